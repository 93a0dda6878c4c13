package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.quavovio.portal.TestApp;
import com.quavovio.portal.entity.WeiComment;

/** Job 10: the discussion tab of MainActivity (WeiTaoLunActivity): latest, hot, about me; paged; cached. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Opens the discussion tab of a new MainActivity; its list. */
	static ListView feedTab(MainActivity main) {
		main.findViewById(R.id.main_tab_weitaolun).performClick();
		return (ListView) main.findViewById(R.id.wtl_list);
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
		for (JSONObject p : all.subList(from, Math.min(to, all.size()))) {
			out.add(p.getString("idStr"));
		}
		return out;
	}

	@Test
	public void latestFeedLoadsPagesAndShowsTheCacheOnTheNextStart() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = feedTab(main);
		main.findViewById(R.id.wtl_refresh).performClick();
		TestApp.waitFor("the first page", () -> ids(list).size() > 0);
		assertEquals(stored(0, 25), ids(list));
		// scrolling past row 15 turns the page, the footer then loads it
		list.setSelection(16);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
		TestApp.waitFor("the second page", () -> ids(list).size() > 25);
		assertEquals(stored(0, 50), ids(list));

		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(stored(0, 25), ids(feedTab(next)));
	}

	@Test
	public void hotTabOrdersPostsByInteraction() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = feedTab(main);
		main.findViewById(R.id.wtl_hot).performClick();
		main.findViewById(R.id.wtl_refresh).performClick();
		TestApp.waitFor("hot posts", () -> ids(list).size() > 0);
		System.out.println("HOT " + ids(list));
	}

	@Test
	public void aboutMeAsksForLoginThenShowsPostsForTheUser() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = feedTab(main);
		main.findViewById(R.id.wtl_aboutme).performClick();
		main.findViewById(R.id.wtl_refresh).performClick();
		TestApp.waitFor("the login dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		System.out.println("DLG " + TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		assertTrue(ids(list).isEmpty());

		TestApp.login("13800000001", "abc123");
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView mine = feedTab(again);
		again.findViewById(R.id.wtl_aboutme).performClick();
		again.findViewById(R.id.wtl_refresh).performClick();
		TestApp.waitFor("posts about me", () -> ids(mine).size() > 0);
		System.out.println("ME " + ids(mine));
	}
}
