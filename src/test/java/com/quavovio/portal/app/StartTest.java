/*
 * Starts the app through GuideActivity in two cases: with stored credentials and with none. The
 * logged-in test clears HttpUtil.JSESSIONID and lets GuideActivity run its start-up. It then posts
 * with a new HttpUtil to show that the session GuideActivity opened belongs to the stored user.
 * The first-start test follows the guide ViewPager as it advances by itself, and both tests end
 * when GuideActivity finishes and check the next activity it started.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.http.HttpUtil;

/** The app's start through GuideActivity. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** A logged-in start: version check, silent login with the stored credentials, then MainActivity. */
	@Test
	public void launcherLogsInSilentlyAndOpensMain() throws Exception {
		TestApp.login("13800000001", "abc123");
		// Clearing the static session id means any logged-in session seen afterwards was opened by
		// GuideActivity.
		HttpUtil.JSESSIONID = null;
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// isFinishing turns true once GuideActivity has moved on, so it marks the end of start-up.
		TestApp.waitFor("MainActivity started", guide::isFinishing);
		// With a stored login, the guide pager stays hidden.
		assertEquals(View.GONE, guide.findViewById(R.id.adv_pager).getVisibility());
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// the session GuideActivity opened is logged in as the stored user
		String head = new HttpUtil(null).doPost("http://www.portal.example/web/personal/headimg", new ArrayList<>());
		assertTrue(head, head.contains("headimgpath"));
		// the nickname map that turns @nick into a link is filled from the server's users
		assertEquals("13800000002", guide.getSharedPreferences("nicktologin", 0).getString("做市观察", null));
	}

	/** A first start: no stored login, so the three guide pages turn one by one, then MainActivity. */
	@Test
	public void firstStartShowsGuidePagesThenMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.adv_pager);
		TestApp.waitFor("guide pages", () -> pager.getAdapter() != null);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(3, pager.getAdapter().getCount());
		// Waiting for page 1 first shows the pager turns by itself. GuideActivity then finishes on
		// page 2, the last of the three.
		TestApp.waitFor("second page", () -> pager.getCurrentItem() == 1);
		TestApp.waitFor("MainActivity started", guide::isFinishing);
		assertEquals(2, pager.getCurrentItem());
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
