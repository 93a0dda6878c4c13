package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.adapter.AgencyAdapter;
import com.quavovio.portal.entity.WeiComment;
import com.quavovio.portal.fragment.QSMSGQiYePaiMingFragment;
import com.quavovio.portal.fragment.QSMSGWeiTaoLunFragment;
import com.quavovio.portal.fragment.QSMSGYanJiuBaoGaoFragment;

/** Broker rankings, a broker's page, following it, its stock lists, the broker board. */
@RunWith(AppTestRunner.class)
public class BrokerTest {

	@Before
	public void setUp() {
		// Clears the HTTP session and the leftover login dialog, and starts tracking this test's
		// activities so that TestApp.finish can pause, stop and destroy them afterwards.
		TestApp.start();
	}

	/** The list of the fragment of that class hosted by the activity (XListView rows count from 1, after its header). */
	static ListView list(FragmentActivity a, Class<? extends Fragment> c, int id) {
		// Fragment.getView() is null until the fragment's view is created, so this only works on
		// an activity that has been set up.
		return (ListView) Nav.fragment(a, c).getView().findViewById(id);
	}

	/** A broker's page as its callers open it, once its research tab shows its reports with their pictures. */
	static QuanShangMessageActivity broker(String name) {
		QuanShangMessageActivity m = Robolectric.buildActivity(QuanShangMessageActivity.class,
				new Intent().putExtra("qsName", name)).setup().get();
		ListView reports = list(m, QSMSGYanJiuBaoGaoFragment.class, R.id.id_stickynavlayout_innerscrollview);
		// The adapter count includes the XListView header, so a list holding only its own rows is
		// not taken as loaded.
		TestApp.waitFor("research tab", () -> reports.getAdapter().getCount() > 2);
		ReportTest.loaded(reports, "headline");
		return m;
	}

	/** The market tab opens the broker rankings; another ranking reorders them; a row opens that broker. */
	@Test
	public void rankingsOpenABroker() {
		QuanShangActivity qs = Nav.start(QuanShangActivity.class, StockPickTest.fromMarketTab(R.id.quan_shang));
		ListView listed = (ListView) qs.findViewById(R.id.qs_gpsl_list);
		TestApp.waitFor("listed-stock ranking", () -> listed.getAdapter().getCount() == 6);
		assertEquals("远景证券", Nav.cell(listed, 0, "qsName"));
		assertEquals("612", Nav.cell(listed, 0, "right"));

		// Switching to the profit ranking swaps which list is visible, as the two visibility
		// asserts below check.
		qs.findViewById(R.id.qs_tjgp).performClick();
		ListView profit = (ListView) qs.findViewById(R.id.qs_tjgp_list);
		TestApp.waitFor("profit ranking", () -> profit.getAdapter().getCount() == 6);
		assertEquals(View.VISIBLE, profit.getVisibility());
		assertEquals(View.GONE, listed.getVisibility());
		assertEquals("启明证券", Nav.cell(profit, 0, "qsName"));

		shadowOf(profit).performItemClick(1);
		// The row click starts the broker page for a result; Robolectric records that call, so the
		// target intent and its request code (208, as the code passes it) can be read without
		// running the page.
		IntentForResult open = shadowOf(qs).getNextStartedActivityForResult();
		assertEquals(QuanShangMessageActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals("远景证券", open.intent.getStringExtra("qsName"));
		assertEquals(208, open.requestCode);
	}

	/** A broker's page with its callers' extra shows its four tabs and opens its two stock lists. */
	@Test
	public void brokerPageShowsItsTabsAndStockLists() {
		QuanShangMessageActivity m = broker("远景证券");
		assertEquals("远景证券", TestApp.text(m, R.id.qsmsg_name));
		ListView sponsored = list(m, QSMSGQiYePaiMingFragment.class, R.id.qsmsg_tjgp_list);
		ListView made = list(m, QSMSGQiYePaiMingFragment.class, R.id.qsmsg_zsgp_list);
		ListView posts = list(m, QSMSGWeiTaoLunFragment.class, R.id.id_stickynavlayout_innerscrollview);
		ListView reports = list(m, QSMSGYanJiuBaoGaoFragment.class, R.id.id_stickynavlayout_innerscrollview);
		// Each tab loads on its own request, so the wait covers every count and the profile text
		// together; asserting on any one of them earlier could race the others.
		TestApp.waitFor("the four tabs", () -> sponsored.getAdapter().getCount() == 3 && made.getAdapter().getCount() == 2
				&& posts.getAdapter().getCount() == 4 && reports.getAdapter().getCount() == 6
				&& TestApp.texts(m.getWindow().getDecorView()).contains("远景证券股份有限公司"));
		String profile = TestApp.texts(m.getWindow().getDecorView());
		// The profile text carries a tab character after the colon, so the match must keep it.
		assertTrue(profile.contains("注册资本: \t800000(万元)"));
		assertTrue(profile.contains("总经理: 韩立明"));
		assertEquals("华科智能", Nav.cell(sponsored, 2, "stockName"));
		// Item 1 is the first post, because position 0 of this XListView is its header.
		assertTrue(((WeiComment) posts.getAdapter().getItem(1)).getContent().contains("&远景证券&"));
		assertEquals("远景证券研究所", Nav.cell(reports, 1, "title"));

		QuanShangGPListActivity g = Nav.open(QuanShangGPListActivity.class, m.findViewById(R.id.qsmsg_gp));
		// The sponsored-stock list receives the broker under the "name" extra, not "qsName".
		assertEquals("远景证券", g.getIntent().getStringExtra("name"));
		ListView gl = (ListView) g.findViewById(R.id.qs_gp_list);
		// The adapter stays null until the answer arrives, so the condition checks for null before
		// counting.
		TestApp.waitFor("sponsored stocks", () -> gl.getAdapter() != null && gl.getAdapter().getCount() == 5);
		QuanShangZSListActivity z = Nav.open(QuanShangZSListActivity.class, m.findViewById(R.id.qsmsg_zs));
		ListView zl = (ListView) z.findViewById(R.id.qs_zs_list);
		TestApp.waitFor("market-made stocks", () -> zl.getAdapter() != null && zl.getAdapter().getCount() == 4);
		assertTrue(TestApp.texts(zl).contains("金桥传媒"));
	}

	/** Following a broker shows it in my followed institutions; unfollowing takes it out. */
	@Test
	public void followThenSeeItInMyInstitutions() throws Exception {
		// A brand-new account follows nothing yet, so the page starts at "+关注".
		TestApp.newUser();
		QuanShangMessageActivity m = broker("海川证券");
		FollowListTest.toggle(m, R.id.qsmsg_care, "+关注", "已关注");
		// A new WoDeGuanZhuActivity is built on each call, so the followed list is read again from
		// the backend after every toggle.
		assertTrue(myInstitutions().contains("海川证券"));
		FollowListTest.toggle(m, R.id.qsmsg_care, "已关注", "+关注");
		assertFalse(myInstitutions().contains("海川证券"));
	}

	/** The rows of my followed institutions, as text. */
	private static String myInstitutions() {
		return MyListsTest.items(FollowListTest.tab(Robolectric.buildActivity(WoDeGuanZhuActivity.class).setup().get(), 0,
				AgencyAdapter.class, false)).toString();
	}

	/** Following with no login asks for one; a login made there (301) rereads the follow state and is passed up. */
	@Test
	public void followWithoutLoginOpensQuickLogin() throws Exception {
		QuanShangMessageActivity m = broker("远景证券");
		TextView care = (TextView) m.findViewById(R.id.qsmsg_care);
		// The follow state is read by a request; clicking before it arrives would test the label's
		// default rather than the backend's answer.
		TestApp.waitFor("follow state", () -> "+关注".equals(care.getText().toString()));
		care.performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		IntentForResult login = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(QuickLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login preferences are stored before the result is delivered, so the screen's reread
		// after 301 sees a logged-in user.
		TestApp.login("13800000003", "abc123");
		shadowOf(m).receiveResult(login.intent, 301, null);
		TestApp.waitFor("followed by 13800000003", () -> "已关注".equals(care.getText().toString()));
		// The page must set the same 301 as its own result so that its caller learns of the login
		// too.
		assertEquals(301, shadowOf(m).getResultCode());
	}

	/** A login made on a post opened from a broker's posts tab (301) is passed up; the tab then shows its posts once. */
	@Test
	public void loginFromAPostShowsThePostsOnce() throws Exception {
		// Built through the controller rather than broker() so that the test can drive the
		// lifecycle of the post screen covering it.
		ActivityController<QuanShangMessageActivity> c = Robolectric.buildActivity(QuanShangMessageActivity.class,
				new Intent().putExtra("qsName", "远景证券")).setup();
		QuanShangMessageActivity m = c.get();
		ListView posts = list(m, QSMSGWeiTaoLunFragment.class, R.id.id_stickynavlayout_innerscrollview);
		TestApp.waitFor("posts tab", () -> posts.getAdapter().getCount() == 4);
		shadowOf(posts).performItemClick(1);
		IntentForResult post = shadowOf(m).getNextStartedActivityForResult();
		// Mirrors Android's order on return: restart, then onActivityResult, then resume. A reload
		// triggered both by the result and by the resume would show up as doubled rows.
		c.pause().stop().restart();
		TestApp.login("13800000003", "abc123");
		shadowOf(m).receiveResult(post.intent, 301, null);
		c.resume();
		ListView again = list(m, QSMSGWeiTaoLunFragment.class, R.id.id_stickynavlayout_innerscrollview);
		// Waits for at least four posts, then settle() lets any second load finish, so the exact
		// count of 4 proves the posts were not appended twice.
		TestApp.waitFor("posts tab again", () -> again.getAdapter().getCount() >= 4);
		TestApp.settle();
		assertEquals(4, again.getAdapter().getCount());
		assertEquals(301, shadowOf(m).getResultCode());
	}

	/** The broker board lists the posts about institutions; a post made there shows when it is opened again. */
	@Test
	public void boardListsAndTakesAPost() throws Exception {
		QuanShangWeiTaoLunActivity b = Nav.open(QuanShangWeiTaoLunActivity.class,
				Robolectric.buildActivity(QuanShangActivity.class).setup().get().findViewById(R.id.qs_wtl_button));
		// The intent is kept so that the board can be rebuilt with the same extras after the login
		// and after the post.
		Intent i = b.getIntent();
		ListView l = (ListView) b.findViewById(R.id.qswtl_list);
		TestApp.waitFor("board", () -> l.getAdapter().getCount() >= 9);
		// A pull-to-refresh reloads the board, which must again hold at least nine rows.
		Nav.pull(l);
		TestApp.waitFor("board again", () -> l.getAdapter().getCount() >= 9);
		b.findViewById(R.id.qswtl_wtl_fb).performClick();
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

		TestApp.newUser();
		// A new board is built from the kept intent once the account is logged in, rather than
		// reusing the logged-out one.
		b = Robolectric.buildActivity(QuanShangWeiTaoLunActivity.class, i).setup().get();
		Intent p = Nav.click(b.findViewById(R.id.qswtl_wtl_fb));
		// The publish screen gets type 10 from the board; the value is only compared as the board
		// sends it.
		assertEquals(10, p.getIntExtra("type", 0));
		// The nanoTime suffix makes the text unique, so the scan below cannot match a post left by
		// another test.
		String text = "券商板块测试 " + System.nanoTime();
		MyListsTest.publish(p, text);
		QuanShangWeiTaoLunActivity again = Robolectric.buildActivity(QuanShangWeiTaoLunActivity.class, i).setup().get();
		ListView l2 = (ListView) again.findViewById(R.id.qswtl_list);
		TestApp.waitFor("the new post", () -> {
			// The new post's position is unknown, and non-post rows are skipped by the instanceof
			// check.
			for (int k = 0; k < l2.getAdapter().getCount(); k++) {
				Object o = l2.getAdapter().getItem(k);
				if (o instanceof WeiComment && ((WeiComment) o).getContent().equals(text)) {
					return true;
				}
			}
			return false;
		});
	}
}
