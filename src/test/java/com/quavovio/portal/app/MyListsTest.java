/*
 * Checks the lists reached from the Me page (UserActivity): favourites, my posts, comments and
 * @-mentions, and fans, along with the red tip views that mark unread items. The helpers build a
 * fresh Me page on each call, read data rows straight from the adapter under any pull header and
 * footer, and send text through PublishActivity. Tests create users with TestApp.newUser, act as
 * one of them, then log in as another to see what arrived. The static UserActivity state fields
 * shared between screens are polled to see each tip being cleared.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.entity.WeiComment;

import backend.Store;

/** From the Me page: my favourites, my posts, comments and @-mentions to me (and their red tips), my fans. */
@RunWith(AppTestRunner.class)
public class MyListsTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** The Me page of the stored login, once its red tips have been read. */
	static UserActivity me() {
		// sxStates is static and outlives screens, so it is reset first; otherwise the wait below
		// could pass on a value left by an earlier page.
		UserActivity.sxStates = null;
		UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
		TestApp.waitFor("red tips", () -> UserActivity.sxStates != null);
		return me;
	}

	/** Taps a button of the Me page; the screen it starts, built and shown. */
	static <T extends Activity> T fromMe(int id, Class<T> screen) {
		return Nav.open(screen, me().findViewById(id));
	}

	static boolean tip(int id) {
		// me() builds a new page each time, so the tip reflects the current server state.
		return me().findViewById(id).getVisibility() == View.VISIBLE;
	}

	static ListAdapter inner(ListView l) {
		ListAdapter a = l.getAdapter();
		// Pull-to-refresh lists wrap their adapter in a HeaderViewListAdapter. Unwrapping it makes
		// index 0 the first data row and leaves header and footer out of the count.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The rows of a list (without the pull header and footer). */
	static List<Object> items(ListView l) {
		List<Object> out = new ArrayList<Object>();
		ListAdapter a = inner(l);
		// A list with no adapter yet gives an empty result instead of failing.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(a.getItem(i));
		}
		return out;
	}

	/** A row's map value, for each row. */
	static List<Object> column(ListView l, String key) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : items(l)) {
			// Each row must be a Map, or the cast throws ClassCastException.
			out.add(((Map<?, ?>) o).get(key));
		}
		return out;
	}

	static List<String> contents(ListView l) {
		List<String> out = new ArrayList<String>();
		for (Object o : items(l)) {
			out.add(((WeiComment) o).getContent());
		}
		return out;
	}

	static View view(ListView l, int i) {
		// Builds a fresh row view from the inner adapter with no recycled view, so i counts data
		// rows only.
		return inner(l).getView(i, null, l);
	}

	/** The index of the first row whose texts contain the text, or -1. */
	static int row(ListView l, String text) {
		// With no adapter yet, the loop does not run and the result is -1.
		for (int i = 0; inner(l) != null && i < inner(l).getCount(); i++) {
			if (TestApp.texts(view(l, i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Writes and sends a PublishActivity started with that Intent; the screen, closed. */
	static PublishActivity publish(Intent i, String text) {
		PublishActivity p = PublishTest.publisher(i);
		((EditText) p.findViewById(R.id.et_sendmessage)).setText(text);
		p.findViewById(R.id.publish_wtl).performClick();
		// The send ends by finishing the screen, so waiting on isFinishing makes sure it completed
		// before the caller checks any results.
		TestApp.waitFor("published", p::isFinishing);
		return p;
	}

	/** A new post of the stored login, from the discussion tab's write button. */
	static void post(String text) {
		MainActivity main = Nav.main();
		// Switches to the discussion tab first, so its write button is found.
		FeedTest.feedTab(main);
		publish(Nav.click(main.findViewById(R.id.wtl_topic_write)), text);
	}

	/** Opens row i of a post list (WeiTaoLunAdapter rows) in WeiTaoLunMessageActivity. */
	static WeiTaoLunMessageActivity openPost(ListView l, int i) {
		return Nav.start(WeiTaoLunMessageActivity.class, Nav.clickRow(l, i));
	}

	static String nick(String phone) {
		// Default nickname: 用户 plus the phone's last four digits, so a phone ending in 0002 gives
		// 用户0002.
		return "用户" + phone.substring(phone.length() - 4);
	}

	/** Two posts collected from a profile show in my favourites; uncollecting one from there leaves the other. */
	@Test
	public void collectedPostsShowAndUncollectRemovesOne() throws Exception {
		TestApp.newUser();
		ListView posts = UserProfileTest.posts(UserProfileTest.profile("定增猎手"));
		// Keeps the first two post texts to compare with the favourites later.
		List<String> two = contents(posts).subList(0, 2);
		for (int i = 0; i < 2; i++) {
			WeiTaoLunMessageActivity d = openPost(posts, i);
			d.findViewById(R.id.pd_coll).performClick();
			TestApp.waitFor("collected", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
			// Resets the toast so the next pass waits for a new 收藏成功！ rather than matching this
			// one.
			ShadowToast.reset();
		}
		CollectActivity sc = fromMe(R.id.user_my_sc, CollectActivity.class);
		ListView list = (ListView) sc.findViewById(R.id.sc_list);
		TestApp.waitFor("favourites", () -> items(list).size() == 2);
		// Favourites list the newest first, so the second post collected is row 0.
		assertEquals(two.get(1), column(list, "scplContent").get(0));
		assertEquals(two.get(0), column(list, "scplContent").get(1));

		WeiTaoLunMessageActivity d = openPost(list, 0);
		// Opened from favourites, the post page gets hasColl true, so the same button now
		// uncollects.
		assertTrue(d.getIntent().getBooleanExtra("hasColl", false));
		d.findViewById(R.id.pd_coll).performClick();
		TestApp.waitFor("uncollected", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		ListView after = (ListView) fromMe(R.id.user_my_sc, CollectActivity.class).findViewById(R.id.sc_list);
		TestApp.waitFor("favourites", () -> items(after).size() > 0);
		// Only the first collected post remains.
		assertEquals(two.subList(0, 1), column(after, "scplContent"));
	}

	/** A post written on the discussion tab shows in my posts, and opens from there. */
	@Test
	public void myPostShowsInMyPosts() throws Exception {
		String phone = TestApp.newUser();
		post("第一次发言，请多指教");
		UserPingLunActivity mine = fromMe(R.id.user_my_pinglun, UserPingLunActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.pl_list);
		TestApp.waitFor("my posts", () -> items(list).size() > 0);
		// A new user has written only this one post.
		assertEquals(1, items(list).size());
		WeiComment w = (WeiComment) items(list).get(0);
		assertEquals("第一次发言，请多指教", w.getContent());
		assertEquals(nick(phone), w.getWtlListTitle());
		// The row's idStr must travel into the post page's Intent.
		assertEquals(w.getIdStr(), openPost(list, 0).getIntent().getStringExtra("idStr"));
	}

	/** My comment shows under 我的评论; to its receiver, it and @-mentions raise the red tip, each tab lists them and clears its tip. */
	@Test
	public void commentsAndMentionsToMeShowAndClearTheirTips() throws Exception {
		String b = TestApp.newUser();
		post("看好做市转让");
		// A second new user, now the one logged in, comments on b's post and writes a post, both
		// mentioning b.
		TestApp.newUser();
		ListView posts = UserProfileTest.posts(UserProfileTest.profile(nick(b)));
		WeiTaoLunMessageActivity d = openPost(posts, 0);
		publish(Nav.click(d.findViewById(R.id.pd_pl)), "同意 @" + nick(b));
		post("@" + nick(b) + " 请看这只股票");
		HuDongXinXiActivity mine = fromMe(R.id.interactive_information, HuDongXinXiActivity.class);
		ListView my = (ListView) mine.findViewById(R.id.hdxx_list);
		// For the commenter, the first tab lists comments to them, which are none, so a set
		// adapter is the only sign it has loaded.
		TestApp.waitFor("comments to me (none)", () -> inner(my) != null);
		// hdmsg_plother switches the same list to the comments this user wrote.
		mine.findViewById(R.id.hdmsg_plother).performClick();
		TestApp.waitFor("my comments", () -> items(my).size() > 0);
		assertTrue(TestApp.texts(view(my, 0)).contains("同意 @" + nick(b)));

		TestApp.login(b, "abc123");
		// Logged in as b, the Me page shows the interactive tip for the comment and the mentions.
		assertTrue(tip(R.id.hdxx_satae));
		HuDongXinXiActivity h = fromMe(R.id.interactive_information, HuDongXinXiActivity.class);
		ListView list = (ListView) h.findViewById(R.id.hdxx_list);
		TestApp.waitFor("comments to me", () -> items(list).size() > 0);
		assertTrue(TestApp.texts(view(list, 0)).contains("同意 @" + nick(b)));
		// Showing the list clears the comment tip, which sets the static commentState to "0".
		TestApp.waitFor("comment tip cleared", () -> "0".equals(UserActivity.commentState));
		// nanoTime makes the reply text unique, so Store.find picks this reply and no other.
		String reply = "回复 " + System.nanoTime();
		publish(Nav.click(view(list, 0).findViewById(R.id.hdxx_replay)), reply);
		// Equal weiId values show that the reply is attached to the same post as the comment it
		// answers.
		assertEquals("the reply goes to the comment's post", Store.find("weicommentcomments", "content", "同意 @" + nick(b)).getString("weiId"),
				Store.find("weicommentcomments", "content", reply).getString("weiId"));

		h.findViewById(R.id.hdmsg_tomefy).performClick();
		// Posts that mention me arrive as WeiComment rows and comments that mention me as Map
		// rows, so the wait checks the row type to avoid reading the previous tab's rows.
		TestApp.waitFor("posts @me", () -> items(list).size() > 0 && items(list).get(0) instanceof WeiComment);
		assertTrue(contents(list).get(0).endsWith(" 请看这只股票"));
		TestApp.waitFor("@post tip cleared", () -> "0".equals(UserActivity.atfyState));

		h.findViewById(R.id.hdmsg_tomepl).performClick();
		TestApp.waitFor("comments @me", () -> items(list).size() > 0 && items(list).get(0) instanceof Map);
		assertTrue(TestApp.texts(view(list, 0)).contains("同意 @" + nick(b)));
		TestApp.waitFor("@comment tip cleared", () -> "0".equals(UserActivity.atcommentState));
		// Once all three tabs have cleared their tips, the Me page's interactive tip is gone.
		assertTrue(!tip(R.id.hdxx_satae));
	}

	/** A new follower shows in my fans with the fans tip, which the list then clears; the row opens the fan. */
	@Test
	public void aFollowerShowsInMyFans() throws Exception {
		String b = TestApp.newUser();
		String a = TestApp.newUser();
		// The user logged in last follows b.
		UserProfileTest.follow(UserProfileTest.profile(nick(b)));

		// Logging in as b shows what the follow produced.
		TestApp.login(b, "abc123");
		assertTrue(tip(R.id.fs_satae));
		MyFansActivity fans = fromMe(R.id.user_my_fans, MyFansActivity.class);
		ListView list = (ListView) fans.findViewById(R.id.fans_list);
		TestApp.waitFor("fans", () -> items(list).size() > 0);
		assertEquals(nick(a), column(list, "fansName").get(0));
		// The new fan has no fans of their own.
		assertEquals("0", column(list, "fansNum").get(0));
		TestApp.waitFor("fans tip cleared", () -> "0".equals(UserActivity.fsState));
		assertTrue(!tip(R.id.fs_satae));
		// The row opens a screen that carries the fan's nickname under "name".
		assertEquals(nick(a), Nav.clickRow(list, 0).getStringExtra("name"));
	}
}
