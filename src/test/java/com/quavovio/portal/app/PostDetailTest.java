/*
 * Opens posts from MainActivity's hot feed and checks the detail screen: its comments and
 * pictures, like, collect, the login gate and deleting one's own post. openFromFeed and open
 * return the Intent that a tapped row starts rather than the screen. This lets a test read extras
 * such as zanNum, hasZan and hasColl before detail() builds WeiTaoLunMessageActivity from that
 * Intent. Each openFromFeed call loads a fresh feed, so reopening a post is how the tests check
 * state saved on the server.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavovio.portal.TestApp;

/** A post with its comments (WeiTaoLunMessageActivity + XiangGuanPingLunFragment), opened from the feed. */
@RunWith(AppTestRunner.class)
public class PostDetailTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** A new MainActivity's hot feed (seeded posts stay on its first page), loaded; the Intent its row of the post starts. */
	static Intent openFromFeed(String idStr) {
		return open(FeedTest.loaded(Nav.main(), R.id.wtl_hot), idStr);
	}

	/** Waits for the post in a list of posts and taps its row; the Intent it starts. */
	static Intent open(ListView list, String idStr) {
		// The wait confirms the id is listed first, so the indexOf passed to clickRow is never -1.
		TestApp.waitFor(idStr, () -> FeedTest.ids(list).contains(idStr));
		return Nav.clickRow(list, FeedTest.ids(list).indexOf(idStr));
	}

	static WeiTaoLunMessageActivity detail(Intent i) {
		return Nav.start(WeiTaoLunMessageActivity.class, i);
	}

	@Test
	public void postShowsItsCommentsPictureAndOpensFromAComment() {
		Intent i = openFromFeed("w5020");
		WeiTaoLunMessageActivity d = detail(i);
		final ListView comments = (ListView) d.findViewById(R.id.id_stickynavlayout_innerscrollview);
		TestApp.waitFor("comments", () -> comments.getAdapter().getCount() > 2);
		String shown = TestApp.texts(d.getWindow().getDecorView());
		assertTrue(shown.contains("三板老王"));
		assertTrue(shown.contains("年度业绩预告出来了"));
		// c6021 of weicommentcomments.json, by 定增猎手
		assertTrue(shown.contains("业绩预告之后一般有定增，留意一下。"));

		// The first picture sits inside the first child of pd_imgs, so the tap goes to that nested
		// view. The viewer opens with a URL list that holds one picture for w5020.
		ImageViewActivity viewer = Nav.open(ImageViewActivity.class,
				((ViewGroup) ((LinearLayout) d.findViewById(R.id.pd_imgs)).getChildAt(0)).getChildAt(0));
		assertTrue(viewer.getIntent().getStringArrayListExtra("imgUrls").get(0).endsWith("wb_5020_1.jpg"));
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.imgview_viewpager)).getAdapter().getCount());

		// Tapping comment row 0 opens the post itself again, with the same idStr, author and like
		// count as the feed's Intent.
		Intent again = Nav.clickRow(comments, 0);
		assertEquals("w5020", again.getStringExtra("idStr"));
		assertEquals("三板老王", again.getStringExtra("nickname"));
		// The two Intents use different defaults, -1 and -2, so the check cannot pass just because
		// both lack zanNum.
		assertEquals(i.getIntExtra("zanNum", -1), again.getIntExtra("zanNum", -2));
		assertTrue(TestApp.texts(detail(again).getWindow().getDecorView()).contains("年度业绩预告出来了"));
	}

	@Test
	public void likeAndCollectShowWhenThePostIsOpenedAgain() throws Exception {
		TestApp.newUser();
		Intent i = openFromFeed("w5023");
		int zans = i.getIntExtra("zanNum", -1);
		WeiTaoLunMessageActivity d = detail(i);
		d.findViewById(R.id.pd_zan).performClick();
		TestApp.waitFor("liked", () -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The second tap is checked with no wait, so the already-liked refusal must appear at
		// once.
		d.findViewById(R.id.pd_zan).performClick();
		assertEquals("您已经赞过了！", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.pd_coll).performClick();
		TestApp.waitFor("collected", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(103, shadowOf(d).getResultCode());

		Intent later = openFromFeed("w5023");
		assertTrue(later.getBooleanExtra("hasZan", false));
		assertTrue(later.getBooleanExtra("hasColl", false));
		// The like reaches the feed: a post first opened with zanNum 10 reopens with 11.
		assertEquals(zans + 1, later.getIntExtra("zanNum", -1));
		WeiTaoLunMessageActivity d2 = detail(later);
		assertTrue(TestApp.texts(d2.getWindow().getDecorView()).contains("已收藏"));
		d2.findViewById(R.id.pd_coll).performClick();
		TestApp.waitFor("uncollected", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(openFromFeed("w5023").getBooleanExtra("hasColl", true));
	}

	@Test
	public void withoutLoginLikeOpensTheLoginScreen() {
		WeiTaoLunMessageActivity d = detail(openFromFeed("w5019"));
		d.findViewById(R.id.pd_zan).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(QuickLoginActivity.class.getName(),
				shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void ownPostCanBeDeletedAndLeavesTheFeed() throws Exception {
		TestApp.newUser();
		String id = TestApp.post("待删除的发言");

		// w5019 is not this user's post, so its delete button stays hidden.
		assertEquals(View.GONE, detail(openFromFeed("w5019")).findViewById(R.id.pd_delete).getVisibility());
		MainActivity main = Nav.main();
		// The list is kept so it can be read again after the delete result reaches main.
		ListView list = FeedTest.loaded(main, null);
		Intent open = open(list, id);
		WeiTaoLunMessageActivity d = detail(open);
		d.findViewById(R.id.pd_delete).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor("deleted", d::isFinishing);
		assertEquals(105, shadowOf(d).getResultCode());
		// Robolectric does not pass the finished screen's result back to its caller, so it is
		// delivered by hand. The wait below then needs main to reload its feed.
		shadowOf(main).receiveResult(open, 105, null);
		TestApp.waitFor("the feed again", () -> FeedTest.ids(list).size() > 0);
		assertFalse(FeedTest.ids(list).contains(id));
	}
}
