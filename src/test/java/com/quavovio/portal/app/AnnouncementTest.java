/*
 * Tests the announcement detail screen as it is reached from a stock's announcement tab. The row
 * click produces an intent, and the test then starts that intent itself. With a new user, the test
 * likes, collects and comments. It then reopens the announcement from the list to check that the
 * row carries the new state, that a second like is refused, and that collecting again undoes the
 * collection. Without a login, commenting leads to quick login.
 */
package com.quavovio.portal.app;

import static com.quavovio.portal.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.fragment.GeGuGongGaoFragment;

/** A stock announcement opened from the stock's 公告 tab: like, collect and comment. */
@RunWith(AppTestRunner.class)
public class AnnouncementTest {

	/**
	 * The announcement that the logged-in test changes; the logged-out test uses another one,
	 * g3001.
	 */
	private static final String ID = "g3003";

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** The 公告 tab of 华科智能 with the row of the announcement; returns the intent its click started. */
	private static Intent openFromList(String id) {
		// Each call builds a new stock screen, so the row state comes from the backend and not
		// from an earlier list.
		GeGuActivity a = StockDetailTest.open(StockDetailTest.intent("431000", "华科智能"));
		ListView l = StockDetailTest.tab(a, GeGuGongGaoFragment.class);
		TestApp.waitFor("announcements", () -> Nav.position(l, "idStr", id) >= 0);
		Nav.clickItem(l, "idStr", id);
		// The row starts the detail screen for a result, so the intent is taken from Robolectric's
		// record of started activities.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GongGaoWeiTaoLunMessageActivity.class.getName(), started.intent.getComponent().getClassName());
		// Masking with 0xffff keeps the low 16 bits. A request started through a fragment of a
		// support FragmentActivity carries extra bits above those, so only the low part is
		// compared with 202.
		assertEquals(202, started.requestCode & 0xffff);
		return started.intent;
	}

	@Test
	public void likeCollectAndCommentShowInTheAnnouncementAndItsList() throws Exception {
		TestApp.newUser();
		Intent i = openFromList(ID);
		// A default of -1 makes a missing extra show up later as a wrong count.
		int likes = i.getIntExtra("zanNum", -1);
		assertEquals("431000", i.getStringExtra("wtlzf"));
		GongGaoWeiTaoLunMessageActivity a = Nav.start(GongGaoWeiTaoLunMessageActivity.class, i);
		assertEquals("公告详情", text(a, R.id.pd_title));
		assertEquals("华科智能", text(a, R.id.pd_nickname));
		assertTrue(text(a, R.id.pd_content).startsWith("华科智能："));

		a.findViewById(R.id.pd_zan).performClick();
		// The button's text carries the count, so one like turns, for example, a count of 7 into
		// "已赞 8".
		TestApp.waitFor("liked", () -> text(a, R.id.pd_zan).equals("已赞 " + (likes + 1)));
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.pd_coll).performClick();
		TestApp.waitFor("collected", () -> text(a, R.id.pd_coll).equals("已收藏"));

		String comment = "公告点评 " + System.nanoTime();
		// The comment goes through PublishActivity; the intent it received and its result code 100
		// show what the detail screen passed and what it got back.
		PublishActivity p = ReportTest.comment(a, comment);
		assertEquals(5, p.getIntent().getIntExtra("type", 0));
		assertEquals(ID, p.getIntent().getStringExtra("idStr"));
		assertEquals(100, shadowOf(p).getResultCode());
		assertTrue(Nav.position((ListView) a.findViewById(R.id.pd_list), "msgContent", comment) >= 0);

		// back in the list (it reloads on the detail's 100) the row carries the like and the collection
		assertEquals(100, shadowOf(a).getResultCode());
		// Reopening from a new stock screen proves the like and the collection were stored on the
		// backend, not just shown locally.
		Intent again = openFromList(ID);
		assertTrue(again.getBooleanExtra("hasZan", false));
		assertTrue(again.getBooleanExtra("hasColl", false));
		assertEquals(likes + 1, again.getIntExtra("zanNum", -1));
		GongGaoWeiTaoLunMessageActivity b = Nav.start(GongGaoWeiTaoLunMessageActivity.class, again);
		b.findViewById(R.id.pd_zan).performClick();
		// The toast is checked right after the click with no wait, so the refusal must come
		// without any request answering first.
		assertEquals("您已经赞过了！", ShadowToast.getTextOfLatestToast());
		b.findViewById(R.id.pd_coll).performClick();
		// A second tap on the collect button toggles the collection off again.
		TestApp.waitFor("uncollected", () -> text(b, R.id.pd_coll).equals("收藏"));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutLoginTheActionsAskToLogIn() {
		// No user is created in this test, so the session has no login when the announcement
		// opens.
		GongGaoWeiTaoLunMessageActivity a = Nav.start(GongGaoWeiTaoLunMessageActivity.class, openFromList("g3001"));
		ListView comments = a.findViewById(R.id.pd_list);
		// its two comments of the stand-in's data are listed without login
		TestApp.waitFor("comments", () -> Nav.position(comments, "msgContent", "关注后续发行价格") >= 0);
		// While logged out, tapping the comment button must both show the toast and start
		// QuickLoginActivity for a result.
		a.findViewById(R.id.pd_pl).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(QuickLoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
