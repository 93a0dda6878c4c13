/*
 * Checks that MainActivity shows exactly one main tab at a time and highlights its label in the
 * tab bar, whether switched from the bar or from links elsewhere. TABS and BAR are parallel
 * arrays: index i is the fragment class of a tab in one and its bar label in the other, and shown
 * relies on that pairing to check both at once.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavovio.portal.AppTestRunner;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.fragment.ShouYeFragment;
import com.quavovio.portal.fragment.VideoFragment;

/** The main tabs, from the tab bar and from the home screen's links. */
@RunWith(AppTestRunner.class)
public class MainTabsTest {

	private static final Class<?>[] TABS = { ShouYeFragment.class, XinWenActivity.class, VideoFragment.class,
			HangQingActivity.class, WeiTaoLunActivity.class };
	private static final int[] BAR = { R.id.main_tab_shouye, R.id.main_tab_xinwen, R.id.main_tab_video,
			R.id.main_tab_hangqing, R.id.main_tab_weitaolun };

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** The tab shown (the only one not hidden), as an index into TABS; its bar label is highlighted. */
	private static int shown(MainActivity main) {
		// Runs pending main-looper work first, so fragment transactions from the last click have
		// taken effect before visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		int shown = -1;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			for (int i = 0; i < TABS.length; i++) {
				if (TABS[i] == f.getClass() && f.isVisible()) {
					// A second visible tab fails the test, since shown must still be -1 when the
					// first is found.
					assertEquals("one tab shown", -1, shown);
					shown = i;
				}
			}
		}
		int colour = main.getResources().getColor(R.color.title_color);
		for (int i = 0; i < BAR.length; i++) {
			// A label must have the title colour exactly when it is the shown tab; with shown at 3
			// only main_tab_hangqing is coloured, and with shown at -1 none may be.
			assertEquals(i == shown, ((TextView) main.findViewById(BAR[i])).getCurrentTextColor() == colour);
		}
		return shown;
	}

	/** Home first; each tab bar label shows its tab, in any order. */
	@Test
	public void tabBarSwitchesTabs() {
		MainActivity main = Nav.main();
		assertEquals(0, shown(main));
		// The order jumps between tabs and returns to 4, so each switch is checked apart from its
		// neighbours and a tab can be shown again.
		for (int i : new int[] { 3, 1, 4, 2, 0, 4 }) {
			main.findViewById(BAR[i]).performClick();
			assertEquals(i, shown(main));
		}
	}

	/** Home's "更多" news link opens the news tab; the video tab's setTab picks its category page. */
	@Test
	public void homeLinksSwitchTabs() {
		MainActivity main = Nav.main();
		main.findViewById(R.id.yw_more).performClick();
		assertEquals(1, shown(main));
		// setTab(2) shows the video tab; VideoFragment's own setTab(3) then moves its pager to the
		// fourth page.
		main.getMainActivity().setTab(2);
		((VideoFragment) main.getmFragment2()).setTab(3);
		assertEquals(2, shown(main));
		assertEquals(3, ((ViewPager) main.findViewById(R.id.sy_video_viewpager)).getCurrentItem());
	}
}
