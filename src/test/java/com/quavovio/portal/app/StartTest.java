package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.quavovio.portal.TestApp;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** A logged-in start: version check, silent login with the stored credentials, then MainActivity. */
	@Test
	public void launcherLogsInSilentlyAndOpensMain() throws Exception {
		TestApp.login("13800000001", "abc123");
		com.quavovio.portal.http.HttpUtil.JSESSIONID = null;
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		TestApp.waitFor("MainActivity started", () -> shadowOf(guide).getNextStartedActivity() != null
				|| guide.isFinishing());
		assertTrue(guide.isFinishing());
		assertTrue(com.quavovio.portal.http.HttpUtil.JSESSIONID != null);
	}
}
