package com.quavovio.portal.app;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

import com.quavovio.portal.TestApp;

@RunWith(RobolectricTestRunner.class)
public class UsersScratchTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	static Intent fromMe(int id) {
		UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
		me.findViewById(id).performClick();
		return shadowOf(me).getNextStartedActivity();
	}

	static void dump(String name, Activity a) throws Exception {
		Thread.sleep(2000);
		TestApp.waitFor("x", () -> true);
		System.out.println("=====" + name + "\n" + TestApp.texts(a.getWindow().getDecorView()));
	}

	@Test
	public void all() throws Exception {
		TestApp.login("13800000001", "abc123");
		dump("NRQ", Robolectric.buildActivity(NiuRenQuanActivity.class, ExploreTest.fromButtons(R.id.niu_ren_quan)).setup().get());
		Intent p = new Intent(); p.putExtra("name", "做市观察");
		dump("UMSG", Robolectric.buildActivity(UserMessageActivity.class, p).setup().get());
		dump("SC", Robolectric.buildActivity(CollectActivity.class, fromMe(R.id.user_my_sc)).setup().get());
		dump("SM", Robolectric.buildActivity(SecretMessageActivity.class, fromMe(R.id.user_my_sm)).setup().get());
		dump("PL", Robolectric.buildActivity(UserPingLunActivity.class, fromMe(R.id.user_my_pinglun)).setup().get());
		dump("FANS", Robolectric.buildActivity(MyFansActivity.class, fromMe(R.id.user_my_fans)).setup().get());
		dump("XNCP", Robolectric.buildActivity(XuNiCaoPanActivity.class, fromMe(R.id.user_xncp)).setup().get());
		dump("HDXX", Robolectric.buildActivity(HuDongXinXiActivity.class, fromMe(R.id.interactive_information)).setup().get());
		dump("WDGZ", Robolectric.buildActivity(WoDeGuanZhuActivity.class, fromMe(R.id.my_watchlist)).setup().get());
	}
}
