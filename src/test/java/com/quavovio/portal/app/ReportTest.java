/*
 * Tests broker research reports through three screens: the brokers' reports list, a broker's
 * research tab and the report page QuangShangWeiTaoLunActivity. These lists load their rows first
 * and their pictures later, so loaded() is called before a test ends to keep a late load from
 * reaching the next test. Changes made on the report page are checked by opening the broker again,
 * which loads the research tab fresh. comment() and the forward pass PublishActivity results back
 * by hand because Robolectric does not deliver them.
 */
package com.quavovio.portal.app;

import static com.quavovio.portal.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.entity.WeiComment;
import com.quavovio.portal.fragment.QSMSGWeiTaoLunFragment;
import com.quavovio.portal.fragment.QSMSGYanJiuBaoGaoFragment;

/** Broker research reports, a report's page, liking, collecting and commenting on it. */
@RunWith(AppTestRunner.class)
public class ReportTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** The research tab of a broker's page (row 1 is the broker's newest report). */
	private static ListView researchTab(QuanShangMessageActivity m) {
		return BrokerTest.list(m, QSMSGYanJiuBaoGaoFragment.class, R.id.id_stickynavlayout_innerscrollview);
	}

	/** Waits until every row of the list holds key (its picture, loaded after the rows), so no load lands in a later test. */
	static void loaded(ListView l, String key) {
		// Items that are not Maps are skipped, so only map rows must hold the key, and an empty
		// adapter passes at once.
		TestApp.waitFor("pictures of the rows", () -> {
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				Object o = l.getAdapter().getItem(i);
				if (o instanceof Map && !((Map<?, ?>) o).containsKey(key)) {
					return false;
				}
			}
			return true;
		});
	}

	/** The brokers' reports list of the screen, once it shows all 14 reports with their pictures. */
	private static ListView reports(QuanShangJiGouYanBaoActivity yb) {
		ListView l = (ListView) yb.findViewById(R.id.qs_jgyb_list);
		// The exact count of 14 waits for the whole list, not just its first rows.
		TestApp.waitFor("all reports", () -> l.getAdapter().getCount() == 14);
		loaded(l, "headline");
		return l;
	}

	/** Comments on a detail screen (PostDetailActivity) through its 评论 button; waits for it in its list; the PublishActivity used. */
	static PublishActivity comment(Activity d, String text) {
		PublishActivity p = MyListsTest.publish(Nav.click(d.findViewById(R.id.pd_pl)), text);
		// The publisher's result is passed to the detail screen by hand before the wait for the
		// new comment.
		shadowOf(d).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		ListView list = (ListView) d.findViewById(R.id.pd_list);
		TestApp.waitFor("the new comment", () -> TestApp.texts(list).contains(text));
		loaded(list, "msgHeadline");
		return p;
	}

	/** The brokers' reports list opens a report with its text and its comments. */
	@Test
	public void reportsListOpensAReportWithItsComments() {
		QuanShangJiGouYanBaoActivity yb = Nav.open(QuanShangJiGouYanBaoActivity.class,
				Robolectric.buildActivity(QuanShangActivity.class).setup().get().findViewById(R.id.qs_jgyb_button));
		ListView l = reports(yb);
		// Position 1 opens report r4001 with request code 208, both read from the started Intent
		// before the page is built from it.
		shadowOf(l).performItemClick(1);
		IntentForResult open = shadowOf(yb).getNextStartedActivityForResult();
		assertEquals(208, open.requestCode);
		assertEquals("r4001", open.intent.getStringExtra("idStr"));
		QuangShangWeiTaoLunActivity d = Nav.start(QuangShangWeiTaoLunActivity.class, open.intent);
		assertEquals("远景证券研究所", text(d, R.id.pd_nickname));
		assertTrue(text(d, R.id.pd_content).contains("车载模组放量在即"));
		ListView comments = (ListView) d.findViewById(R.id.pd_list);
		TestApp.waitFor("its comments", () -> TestApp.texts(comments).contains("增持评级，目标价没给？")
				&& TestApp.texts(comments).contains("车载模组这块确实有看点"));
		loaded(comments, "msgHeadline");
	}

	/** Like, collect, comment on and forward a report from a broker's page; the broker's page then shows all four. */
	@Test
	public void likeCollectAndCommentShowLater() throws Exception {
		TestApp.newUser();
		QuanShangMessageActivity m = BrokerTest.broker("远景证券");
		ListView l = researchTab(m);
		// The counts are read before any action so the checks on the reopened broker page can
		// compare against them.
		int likes = (Integer) Nav.cell(l, 1, "zanNum"), comments = (Integer) Nav.cell(l, 1, "plNum");
		QuangShangWeiTaoLunActivity d = Nav.start(QuangShangWeiTaoLunActivity.class, Nav.clickRow(l, 0));

		d.findViewById(R.id.pd_zan).performClick();
		// The label becomes 已赞 with the new count: a report with 7 likes shows 已赞 8.
		TestApp.waitFor("liked", () -> ("已赞 " + (likes + 1)).equals(text(d, R.id.pd_zan)));
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.pd_zan).performClick();
		assertEquals("您已经赞过了！", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.pd_coll).performClick();
		TestApp.waitFor("collected", () -> "已收藏".equals(text(d, R.id.pd_coll)));

		// nanoTime makes the comment unique, so text left by earlier runs cannot satisfy the wait.
		// The publisher for a report comment gets type 5.
		assertEquals(5, comment(d, "研报评论 " + System.nanoTime()).getIntent().getIntExtra("type", 0));
		// After a comment, the report page sets result 100.
		assertEquals(100, shadowOf(d).getResultCode());
		Intent zf = Nav.click(d.findViewById(R.id.pd_zf));
		// The forward Intent names the broker under wtlzf.
		assertEquals("远景证券", zf.getStringExtra("wtlzf"));
		String fwd = "研报转发 " + System.nanoTime();
		MyListsTest.publish(zf, fwd);

		QuanShangMessageActivity m2 = BrokerTest.broker("远景证券");
		ListView posts = BrokerTest.list(m2, QSMSGWeiTaoLunFragment.class, R.id.id_stickynavlayout_innerscrollview);
		// The forward is found among the broker's posts by its text and by its data mentioning the
		// report's idStr.
		TestApp.waitFor("the forward with its report in the broker's posts", () -> MyListsTest.items(posts).stream().anyMatch(o -> o instanceof WeiComment
				&& fwd.equals(((WeiComment) o).getContent()) && String.valueOf(((WeiComment) o).getData()).contains(d.getIntent().getStringExtra("idStr"))));
		// m2 is a fresh broker page, so these cells show the state the server kept, not the first
		// page's own changes.
		ListView after = researchTab(m2);
		assertEquals(true, Nav.cell(after, 1, "hasZan"));
		assertEquals(true, Nav.cell(after, 1, "hasColl"));
		assertEquals(likes + 1, Nav.cell(after, 1, "zanNum"));
		assertEquals(comments + 1, Nav.cell(after, 1, "plNum"));

		d.findViewById(R.id.pd_coll).performClick();
		TestApp.waitFor("uncollected", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("收藏", text(d, R.id.pd_coll));
	}

	/** A report's actions need a login: with none, the quick login opens (205) and nothing is sent. */
	@Test
	public void reportActionsAskForALogin() {
		QuangShangWeiTaoLunActivity d = Robolectric.buildActivity(QuangShangWeiTaoLunActivity.class,
				new Intent().putExtra("idStr", "r4005").putExtra("zanNum", 8)).setup().get();
		// Each of like, collect and comment must open the quick login with request code 205.
		for (int id : new int[] { R.id.pd_zan, R.id.pd_coll, R.id.pd_pl }) {
			d.findViewById(id).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			IntentForResult login = shadowOf(d).getNextStartedActivityForResult();
			assertEquals(QuickLoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(205, login.requestCode);
		}
		// The like label still shows the 8 from the Intent, so no like was counted.
		assertEquals("赞 8", text(d, R.id.pd_zan));
	}

	/** The reports list's own like button counts at once and confirms; with no login it asks for one. */
	@Test
	public void likeFromTheReportsList() throws Exception {
		ListView l = reports(Robolectric.buildActivity(QuanShangJiGouYanBaoActivity.class).setup().get());
		// A row is built straight from the adapter, so its buttons can be tapped without the list
		// laying it out.
		View row = l.getAdapter().getView(3, null, l);
		row.findViewById(R.id.jgyb_zan_btn).performClick();
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

		TestApp.newUser();
		ListView l2 = reports(Robolectric.buildActivity(QuanShangJiGouYanBaoActivity.class).setup().get());
		View row2 = l2.getAdapter().getView(3, null, l2);
		String before = text(row2, R.id.jgyb_zan);
		row2.findViewById(R.id.jgyb_zan_btn).performClick();
		// The count rises before the server answers: it is checked before the wait for the
		// confirming toast.
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(text(row2, R.id.jgyb_zan)));
		TestApp.waitFor("confirmed", () -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
