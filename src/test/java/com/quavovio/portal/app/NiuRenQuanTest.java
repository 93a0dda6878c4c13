package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.fragment.ShouYeFragment;

/** Job 40: the expert users (牛人圈) from the home buttons; following one. */
@RunWith(AppTestRunner.class)
public class NiuRenQuanTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Taps 牛人圈 among the home page's buttons and waits for the experts. */
	static ListView open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			for (Fragment c : f instanceof ShouYeFragment ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
				View b = c.getView() == null ? null : c.getView().findViewById(R.id.niu_ren_quan);
				if (b != null) {
					b.performClick();
				}
			}
		}
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(NiuRenQuanActivity.class.getName(), i.getComponent().getClassName());
		NiuRenQuanActivity a = Robolectric.buildActivity(NiuRenQuanActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.nrq_list);
		TestApp.waitFor("experts", () -> MyListsTest.row(list, "创新层小李") >= 0);
		return list;
	}

	/** The list shows each user's signature and counts; follow turns the row to 已关注 and the user joins my friends. */
	@Test
	public void followAnExpertShowsItFollowedAndInMyFollows() throws Exception {
		TestApp.newUser();
		ListView list = open();
		assertTrue(TestApp.texts(MyListsTest.view(list, MyListsTest.row(list, "做市观察"))).contains("只看做市股"));
		int i = MyListsTest.row(list, "创新层小李");
		View row = MyListsTest.view(list, i);
		assertEquals(View.VISIBLE, row.findViewById(R.id.nrq_care).getVisibility());
		row.findViewById(R.id.nrq_care).performClick();
		TestApp.waitFor("followed", () -> row.findViewById(R.id.nrq_havecare).getVisibility() == View.VISIBLE);
		assertEquals("true", ((Map<?, ?>) MyListsTest.items(list).get(i)).get("careuser"));
		assertTrue(FollowListTest.friends().contains("创新层小李"));

		// 已关注 asks first, then unfollows
		row.findViewById(R.id.nrq_havecare).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
		TestApp.waitFor("unfollowed", () -> row.findViewById(R.id.nrq_care).getVisibility() == View.VISIBLE);
		ListView again = open();
		assertEquals("false", ((Map<?, ?>) MyListsTest.items(again).get(MyListsTest.row(again, "创新层小李"))).get("careuser"));
	}

	/** Logged out: no row is followed, follow asks to log in; a row opens that user's profile. */
	@Test
	public void loggedOutFollowAsksForLoginAndRowOpensProfile() {
		ListView list = open();
		for (Object o : MyListsTest.items(list)) {
			assertEquals("false", ((Map<?, ?>) o).get("careuser"));
		}
		int i = MyListsTest.row(list, "做市观察");
		MyListsTest.view(list, i).findViewById(R.id.nrq_care).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent p = MyListsTest.click(list, i);
		assertEquals(UserMessageActivity.class.getName(), p.getComponent().getClassName());
		assertEquals("做市观察", p.getStringExtra("name"));
	}
}
