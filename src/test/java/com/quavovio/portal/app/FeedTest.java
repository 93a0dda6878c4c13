/*
 * Tests MainActivity's discussion tab against the backend's weicomments store. The latest list
 * must equal the store's first 25 ids, and paging must append the next 25. A pull must reload the
 * list and show a new post first, the hot tab must put the most-interacted post first, and the
 * about-me tab needs a login. stored() reads the store directly, so the expected order comes from
 * the same data the server lists.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.quavovio.portal.TestApp;
import com.quavovio.portal.entity.WeiComment;

/** The discussion tab of MainActivity (WeiTaoLunActivity): latest, hot, about me; paged; cached. */
@RunWith(AppTestRunner.class)
public class FeedTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Opens the discussion tab of a new MainActivity; its list. */
	static ListView feedTab(MainActivity main) {
		main.findViewById(R.id.main_tab_weitaolun).performClick();
		// Idling lets the work the tab switch posted run before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) main.findViewById(R.id.wtl_list);
	}

	/** The main screen's discussion tab with that sub-tab (wtl_hot, wtl_aboutme) tapped, or refreshed (null); its list, once it has posts. */
	static ListView loaded(MainActivity main, Integer tab) {
		ListView list = feedTab(main);
		// A null tab taps refresh instead, which reloads the sub-tab that is currently selected.
		main.findViewById(tab != null ? tab : R.id.wtl_refresh).performClick();
		TestApp.waitFor("the feed", () -> ids(list).size() > 0);
		return list;
	}

	/** The idStr of each post row shown. */
	static List<String> ids(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof WeiComment) {
				out.add(((WeiComment) o).getIdStr());
			}
		}
		return out;
	}

	/** The stand-in's posts, newest first, from..to. */
	static List<String> stored(int from, int to) {
		List<String> out = new ArrayList<String>();
		List<JSONObject> all = Store.all("weicomments");
		// subList is clipped at the store's size, so stored(0, 50) over 40 posts returns all 40; a
		// start beyond the size would throw IndexOutOfBoundsException.
		for (JSONObject p : all.subList(from, Math.min(to, all.size()))) {
			out.add(p.getString("idStr"));
		}
		return out;
	}

	@Test
	public void latestFeedLoadsPagesAndShowsTheCacheOnTheNextStart() {
		ListView list = loaded(Nav.main(), null);
		// The first load equals the store's newest 25, which is one page.
		assertEquals(stored(0, 25), ids(list));
		// scrolling past row 15 turns the page, the footer then loads it
		list.setSelection(16);
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolling to the last row makes the footer the last laid-out child, whose first child
		// the next line taps.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
		TestApp.waitFor("the second page", () -> ids(list).size() > 25);
		assertEquals(stored(0, 50), ids(list));

		// A second MainActivity shows the first page with no refresh and no wait, and it holds
		// only the first 25 even though two pages were loaded before.
		assertEquals(stored(0, 25), ids(feedTab(Nav.main())));
	}

	@Test
	public void pullingTheListDownReloadsIt() throws Exception {
		ListView list = loaded(Nav.main(), null);
		// The user and the post are created after the first load, so the new post is absent until
		// the pull.
		TestApp.newUser();
		String id = TestApp.post("刚发的");
		Nav.pull(list);
		TestApp.waitFor("the new post", () -> ids(list).contains(id));
		assertEquals(id, ids(list).get(0));
		// Still 25 after the pull: the reload replaces the list with one page instead of appending
		// to it.
		assertEquals(25, ids(list).size());
	}

	@Test
	public void hotTabOrdersPostsByInteraction() {
		ListView list = loaded(Nav.main(), R.id.wtl_hot);
		// w5020: most liked, commented and forwarded of the seeded posts
		assertEquals("w5020", ids(list).get(0));
		assertEquals(25, ids(list).size());
	}

	@Test
	public void aboutMeAsksForLoginThenShowsPostsForTheUser() throws Exception {
		MainActivity main = Nav.main();
		ListView list = feedTab(main);
		main.findViewById(R.id.wtl_aboutme).performClick();
		main.findViewById(R.id.wtl_refresh).performClick();
		// Without a login, the refresh leaves the list empty and shows the application's login
		// dialog, the one start() clears between tests.
		TestApp.waitFor("the login dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登陆失效"));
		assertTrue(ids(list).isEmpty());

		// A new MainActivity is built after the login because the login is only stored in
		// preferences, which the new screen reads.
		TestApp.login("13800000001", "abc123");
		ListView mine = loaded(Nav.main(), R.id.wtl_aboutme);
		// w5012 mentions @三板老王, w5025 is by a user he follows; w5022 is his own, w5026 by one he does not follow
		assertTrue(ids(mine).containsAll(Arrays.asList("w5012", "w5025")));
		assertFalse(ids(mine).contains("w5022") || ids(mine).contains("w5026"));
	}
}
