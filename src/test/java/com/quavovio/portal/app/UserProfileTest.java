/*
 * Opens another user's profile and checks its head, its five tab lists against Store, following,
 * and the logged-out case. The profile is opened either with a name extra or by tapping a post's
 * author in the main feed. profile builds the screen and shown waits for the name, because the
 * head loads asynchronously. tab finds a tab's fragment and waits for rows before its list is
 * read. Expected rows come from Store records for the same login name.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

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

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.quavovio.portal.TestApp;
import com.quavovio.portal.fragment.UserFaYanFragment;
import com.quavovio.portal.fragment.UserFriendFragment;
import com.quavovio.portal.fragment.UserJiGouFragment;
import com.quavovio.portal.fragment.UserPingLunFragment;
import com.quavovio.portal.fragment.UserStockFragment;

/** Another user's profile with its five tabs (posts, comments, institutions, stocks, friends); following them. */
@RunWith(AppTestRunner.class)
public class UserProfileTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** The profile of that nickname, opened with the extra a list row puts, once its head has loaded. */
	static UserMessageActivity profile(String name) {
		// Only the name extra is set; the id used later for the letter comes from what the profile
		// loads for that name.
		Intent i = new Intent();
		i.putExtra("name", name);
		return shown(Robolectric.buildActivity(UserMessageActivity.class, i).setup().get());
	}

	static UserMessageActivity shown(UserMessageActivity p) {
		TestApp.waitFor("the profile head", () -> TestApp.text(p, R.id.usermsg_name).length() > 0);
		return p;
	}

	/** The list of the profile's tab of that fragment class, once it has rows. */
	static ListView tab(UserMessageActivity p, Class<? extends Fragment> type, int listId) {
		// The fragment's view is read directly, so the tab's fragment must already exist with its
		// view created.
		ListView l = (ListView) Nav.fragment(p, type).getView().findViewById(listId);
		TestApp.waitFor(type.getSimpleName() + " rows", () -> MyListsTest.items(l).size() > 0);
		return l;
	}

	/** Taps 关注 on the profile and waits for 已关注. */
	static void follow(UserMessageActivity p) {
		p.findViewById(R.id.usermsg_care).performClick();
		TestApp.waitFor("followed", () -> p.findViewById(R.id.usermsg_have_care).getVisibility() == View.VISIBLE);
	}

	static ListView posts(UserMessageActivity p) {
		return tab(p, UserFaYanFragment.class, R.id.usermsg_fy_list);
	}

	/** From a post's author in the discussion tab, the profile shows the stand-in's rows in every tab; rows open their screens. */
	@Test
	public void profileFromAPostShowsItsTabs() {
		ListView feed = FeedTest.loaded(Nav.main(), null);
		TestApp.waitFor("w5025", () -> FeedTest.ids(feed).contains("w5025"));
		// The feed index of w5025 picks the row, and its head view opens that post author's
		// profile.
		UserMessageActivity p = shown(Nav.open(UserMessageActivity.class,
				MyListsTest.view(feed, FeedTest.ids(feed).indexOf("w5025")).findViewById(R.id.wtl_list_head)));
		assertEquals("做市观察", p.getIntent().getStringExtra("name"));
		assertEquals("13800000002", p.getIntent().getStringExtra("username"));
		assertEquals("做市观察", TestApp.text(p, R.id.usermsg_name));
		TestApp.waitFor("points", () -> "积分\t830".equals(TestApp.text(p, R.id.usermsg_nbnum)));

		List<String> stored = new ArrayList<String>();
		for (JSONObject w : Store.where("weicomments", "loginname", "13800000002")) {
			stored.add(w.getString("idStr"));
		}
		// The posts tab lists the first page of at most 25 posts in Store order: 30 stored posts
		// would show the first 25, and 7 would show all 7.
		assertEquals(stored.subList(0, Math.min(25, stored.size())), FeedTest.ids(posts(p)));
		ListView comments = tab(p, UserPingLunFragment.class, R.id.user_list);
		// The comments tab holds at most 20 rows, so 26 stored comments would show 20.
		assertEquals(Math.min(20, Store.where("weicommentcomments", "loginname", "13800000002").size()),
				MyListsTest.items(comments).size());
		assertTrue(MyListsTest.column(comments, "plContent").contains("做市报价已经上移了两档，量也跟上来了。"));

		ListView inst = tab(p, UserJiGouFragment.class, R.id.user_list);
		// The row is found by its name, not by position, so the test does not depend on row order.
		int q = MyListsTest.column(inst, "useragencyName").indexOf("启明证券");
		Intent qs = Nav.clickRow(inst, q);
		assertEquals(QuanShangMessageActivity.class.getName(), qs.getComponent().getClassName());
		assertEquals("启明证券", qs.getStringExtra("qsName"));

		ListView stocks = tab(p, UserStockFragment.class, R.id.user_list);
		int s = MyListsTest.column(stocks, "stockCode").indexOf("871274");
		assertEquals("康宁生物", MyListsTest.column(stocks, "stockName").get(s));
		Intent gg = Nav.clickRow(stocks, s);
		assertEquals(GeGuActivity.class.getName(), gg.getComponent().getClassName());
		assertEquals("871274", gg.getStringExtra("code"));

		ListView friends = tab(p, UserFriendFragment.class, R.id.usermsg_list);
		List<String> follows = new ArrayList<String>();
		// follows holds login names; each one is mapped to its nickname in order, because the
		// friends tab lists nicknames in that same order.
		for (Object name : Store.find("users", "loginname", "13800000002").getJSONArray("follows")) {
			follows.add(Store.find("users", "loginname", (String) name).getString("nickName"));
		}
		assertEquals(follows, MyListsTest.column(friends, "fansName"));
		assertEquals(follows.get(0), Nav.clickRow(friends, 0).getStringExtra("name"));
	}

	/** Follow shows 已关注 and the user among my friends; 私信 opens a letter to them; 已关注 asks, then unfollows; following myself fails. */
	@Test
	public void followAndUnfollowFromTheProfile() throws Exception {
		String phone = TestApp.newUser();
		UserMessageActivity p = profile("创新层小李");
		assertEquals(View.VISIBLE, p.findViewById(R.id.usermsg_care).getVisibility());
		follow(p);
		assertEquals(List.of("创新层小李"), FollowListTest.friends());

		Intent letter = Nav.click(p.findViewById(R.id.usermsg_sixin));
		assertEquals(UserRivateLetterActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals("u1003", letter.getStringExtra("id"));

		// Tapping 已关注 asks for confirmation; confirming unfollows, and the 关注 button shows again.
		p.findViewById(R.id.usermsg_have_care).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
		TestApp.waitFor("unfollowed", () -> p.findViewById(R.id.usermsg_care).getVisibility() == View.VISIBLE);

		// Opens the profile of the test's own new user; following oneself ends with the failure
		// toast.
		profile(MyListsTest.nick(phone)).findViewById(R.id.usermsg_care).performClick();
		TestApp.waitFor("refused", () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logged out, follow and 私信 ask for a login and open the quick login. */
	@Test
	public void loggedOutFollowAndLetterAskForLogin() {
		UserMessageActivity p = profile("创新层小李");
		// No login is made in this test, so each tap shows the login toast and starts the quick
		// login for a result.
		for (int id : new int[] { R.id.usermsg_care, R.id.usermsg_sixin }) {
			p.findViewById(id).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertEquals(QuickLoginActivity.class.getName(), shadowOf(p).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
	}
}
