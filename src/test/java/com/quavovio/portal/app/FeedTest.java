package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.quavovio.portal.TestApp;
import com.quavovio.portal.entity.WeiComment;
import com.quavovio.portal.http.HttpUtil;

/** Job 10: the discussion tab of MainActivity (WeiTaoLunActivity): latest, hot, about me; paged; cached. */
@RunWith(AppTestRunner.class)
public class FeedTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Opens the discussion tab of a new MainActivity; its list. */
	static ListView feedTab(MainActivity main) {
		main.findViewById(R.id.main_tab_weitaolun).performClick();
		shadowOf(Looper.getMainLooper()).idle();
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
	public void pullingTheListDownReloadsIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = feedTab(main);
		main.findViewById(R.id.wtl_refresh).performClick();
		TestApp.waitFor("the feed", () -> ids(list).size() > 0);
		TestApp.newUser();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("content", "刚发的"));
		final String id = new org.json.JSONObject(new HttpUtil(null).doPost("http://www.portal.example/web/weicomment/add", p)).getString("idStr");
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_MOVE, 800 },
				{ MotionEvent.ACTION_UP, 800 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		TestApp.waitFor("the new post", () -> ids(list).contains(id));
		assertEquals(id, ids(list).get(0));
		assertEquals(25, ids(list).size());
	}

	@Test
	public void hotTabOrdersPostsByInteraction() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = feedTab(main);
		main.findViewById(R.id.wtl_hot).performClick();
		main.findViewById(R.id.wtl_refresh).performClick();
		TestApp.waitFor("hot posts", () -> ids(list).size() > 0);
		// w5020: most liked, commented and forwarded of the seeded posts
		assertEquals("w5020", ids(list).get(0));
		assertEquals(25, ids(list).size());
	}

	@Test
	public void aboutMeAsksForLoginThenShowsPostsForTheUser() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = feedTab(main);
		main.findViewById(R.id.wtl_aboutme).performClick();
		main.findViewById(R.id.wtl_refresh).performClick();
		TestApp.waitFor("the login dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登陆失效"));
		assertTrue(ids(list).isEmpty());

		TestApp.login("13800000001", "abc123");
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView mine = feedTab(again);
		again.findViewById(R.id.wtl_aboutme).performClick();
		again.findViewById(R.id.wtl_refresh).performClick();
		TestApp.waitFor("posts about me", () -> ids(mine).size() > 0);
		// w5012 mentions @三板老王, w5025 is by a user he follows; w5022 is his own, w5026 by one he does not follow
		assertTrue(ids(mine).containsAll(Arrays.asList("w5012", "w5025")));
		assertFalse(ids(mine).contains("w5022") || ids(mine).contains("w5026"));
	}
}
