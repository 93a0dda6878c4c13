package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.fragment.GeGuGongGaoFragment;

/** A stock announcement opened from the stock's 公告 tab: like, collect and comment. */
@RunWith(AppTestRunner.class)
public class AnnouncementTest {

	private static final String ID = "g3003";

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** The 公告 tab of 华科智能 with the row of the announcement; returns the intent its click started. */
	private static Intent openFromList(String id) {
		GeGuActivity a = StockDetailTest.open(StockDetailTest.intent("431000", "华科智能"));
		ListView l = StockDetailTest.tab(a, GeGuGongGaoFragment.class);
		TestApp.waitFor("announcements", () -> StockDetailTest.has(l, "idStr", id));
		StockDetailTest.click(a, l, "idStr", id);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GongGaoWeiTaoLunMessageActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(202, started.requestCode & 0xffff);
		return started.intent;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void likeCollectAndCommentShowInTheAnnouncementAndItsList() throws Exception {
		TestApp.newUser();
		Intent i = openFromList(ID);
		int likes = i.getIntExtra("zanNum", -1);
		assertEquals("431000", i.getStringExtra("wtlzf"));
		GongGaoWeiTaoLunMessageActivity a = Robolectric.buildActivity(GongGaoWeiTaoLunMessageActivity.class, i).setup().get();
		assertEquals("公告详情", text(a, R.id.pd_title));
		assertEquals("华科智能", text(a, R.id.pd_nickname));
		assertTrue(text(a, R.id.pd_content).startsWith("华科智能："));

		a.findViewById(R.id.pd_zan).performClick();
		TestApp.waitFor("liked", () -> text(a, R.id.pd_zan).equals("已赞 " + (likes + 1)));
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.pd_coll).performClick();
		TestApp.waitFor("collected", () -> text(a, R.id.pd_coll).equals("已收藏"));

		a.findViewById(R.id.pd_pl).performClick();
		ShadowActivity.IntentForResult pub = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(5, pub.intent.getIntExtra("type", 0));
		assertEquals(ID, pub.intent.getStringExtra("idStr"));
		PublishActivity p = Robolectric.buildActivity(PublishActivity.class, pub.intent).setup().get();
		String comment = "公告点评 " + System.nanoTime();
		((TextView) p.findViewById(R.id.et_sendmessage)).setText(comment);
		p.findViewById(R.id.publish_wtl).performClick();
		TestApp.waitFor("published", p::isFinishing);
		assertEquals(100, shadowOf(p).getResultCode());
		shadowOf(a).receiveResult(pub.intent, 100, shadowOf(p).getResultIntent());
		ListView comments = a.findViewById(R.id.pd_list);
		TestApp.waitFor("comment listed", () -> StockDetailTest.has(comments, "msgContent", comment));

		// back in the list (it reloads on the detail's 100) the row carries the like and the collection
		assertEquals(100, shadowOf(a).getResultCode());
		Intent again = openFromList(ID);
		assertTrue(again.getBooleanExtra("hasZan", false));
		assertTrue(again.getBooleanExtra("hasColl", false));
		assertEquals(likes + 1, again.getIntExtra("zanNum", -1));
		GongGaoWeiTaoLunMessageActivity b = Robolectric.buildActivity(GongGaoWeiTaoLunMessageActivity.class, again).setup().get();
		b.findViewById(R.id.pd_zan).performClick();
		assertEquals("您已经赞过了！", ShadowToast.getTextOfLatestToast());
		b.findViewById(R.id.pd_coll).performClick();
		TestApp.waitFor("uncollected", () -> text(b, R.id.pd_coll).equals("收藏"));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutLoginTheActionsAskToLogIn() {
		GongGaoWeiTaoLunMessageActivity a = Robolectric.buildActivity(GongGaoWeiTaoLunMessageActivity.class,
				openFromList("g3001")).setup().get();
		ListView comments = a.findViewById(R.id.pd_list);
		// its two comments of the stand-in's data are listed without login
		TestApp.waitFor("comments", () -> StockDetailTest.has(comments, "msgContent", "关注后续发行价格"));
		a.findViewById(R.id.pd_pl).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(QuickLoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
