/*
 * Tests GeGuActivity, a stock's detail, reached from the market tab's watch-list or from an Intent
 * that intent builds. open waits until the price text is filled, and tab looks up a fragment's
 * inner list; StockDataTest reuses open and intent. The watch-list test checks the quote and the
 * four tabs against Store. The follow tests toggle gegu_care between "+关注" and "已关注" and confirm
 * each change in WoDeGuanZhuActivity's stocks tab. Without a login, they instead go through
 * QuickLoginActivity and its result.
 */
package com.quavovio.portal.app;

import static com.quavovio.portal.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.adapter.GuanZhuStockAdapter;
import com.quavovio.portal.fragment.GeGuGongGaoFragment;
import com.quavovio.portal.fragment.GeGuJianJieFragment;
import com.quavovio.portal.fragment.GeGuWeiTaoLunFragment;
import com.quavovio.portal.fragment.GeGuXinWenFragment;
import com.quavovio.portal.pulltorefresh.XListView;

/** A stock's detail: quote, follow / unfollow against the watch-list, and its four tabs. */
@RunWith(AppTestRunner.class)
public class StockDetailTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Starts GeGuActivity from the intent a caller built and waits for its quote. */
	static GeGuActivity open(Intent intent) {
		// Returns only once the price has text, so callers can read the quote views at once.
		GeGuActivity a = Nav.start(GeGuActivity.class, intent);
		TextView price = a.findViewById(R.id.gegu_price);
		TestApp.waitFor("quote", () -> price.getText().length() > 0);
		return a;
	}

	static Intent intent(String code, String name) {
		// Carries the "code" and "name" extras that callers of GeGuActivity put.
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GeGuActivity.class)
				.putExtra("code", code).putExtra("name", name);
	}

	static ListView tab(GeGuActivity a, Class<? extends Fragment> tab) {
		// Each tab's fragment holds its list under id_stickynavlayout_innerscrollview; the cast
		// fails if that view is not a ListView.
		return (ListView) Nav.fragment(a, tab).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
	}

	@Test
	public void watchListRowOpensDetailWithQuoteAndTabs() throws Exception {
		TestApp.login("13800000001", "abc123");
		MainActivity main = Nav.main();
		// The watch-list lives on the market tab, so that tab is clicked first.
		main.findViewById(R.id.main_tab_hangqing).performClick();
		ListView watch = main.findViewById(R.id.hq_gz_stock);
		TestApp.waitFor("watch-list", () -> Nav.position(watch, "stockCode", "431000") >= 0);
		GeGuActivity a = open(Nav.clickItem(watch, "stockCode", "431000"));
		assertEquals("华科智能", text(a, R.id.gegu_name));
		// Price, change and percent change are joined with newlines, so one comparison covers all
		// three.
		assertEquals("9.53\n-0.19\n-1.95%", text(a, R.id.gegu_price) + "\n" + text(a, R.id.gegu_zde) + "\n" + text(a, R.id.gegu_zdf));
		// The logged-in user follows 431000, so the button reads "已关注".
		assertEquals("已关注", text(a, R.id.gegu_care));

		ListView news = tab(a, GeGuXinWenFragment.class);
		ListView notices = tab(a, GeGuGongGaoFragment.class);
		ListView posts = tab(a, GeGuWeiTaoLunFragment.class);
		// The three lists load separately, so the wait covers all of them before any count is
		// read.
		TestApp.waitFor("tabs", () -> Nav.rows(news) > 0 && Nav.rows(notices) > 0 && Nav.rows(posts) > 0);
		assertEquals(Store.where("news", "gupiaocode", "431000").size(), Nav.rows(news));
		assertTrue(TestApp.texts(news).contains("华科智能发布年度业绩预告"));
		// Announcements arrive in pages of at most ten, so the first count is capped at 10.
		assertEquals(Math.min(10, Store.where("announcements", "stockCode", "431000").size()), Nav.rows(notices));
		assertTrue(TestApp.texts(notices).contains("2026年第四次临时股东大会决议公告"));
		// A visible footer means a further page can be loaded; clicking it must bring the list up
		// to every announcement of the stock.
		assertEquals(View.VISIBLE, ((XListView) notices).getFooterView().getVisibility());
		((XListView) notices).getFooterView().performClick();
		TestApp.waitFor("all notices", () -> Nav.rows(notices) == Store.where("announcements", "stockCode", "431000").size());
		// The posts tab may list more than Store's posts for the stock, hence the at-least check.
		assertTrue(Nav.rows(posts) >= Store.where("weicomments", "stockCode", "431000").size());
		assertTrue(TestApp.texts(posts).contains("华科智能业绩预告点评"));
		View f = Nav.fragment(a, GeGuJianJieFragment.class).getView();
		// Waiting on the broker text ensures the profile answer is in before its full text is
		// read.
		TestApp.waitFor("profile", () -> TestApp.texts(f).contains("海川证券;启明证券;"));
		String profile = TestApp.texts(f);
		assertTrue(profile, profile.contains("主营业务： 智能终端通信模组的研发、生产和销售\n所属行业： 计算机、通信和其他电子设备制造业\n主办券商： 远景证券"));
	}

	/** The stocks tab of 我的关注 (WoDeGuanZhuActivity), once its answer is listed. */
	static ListView myStocks() {
		// Builds a fresh WoDeGuanZhuActivity on each call, so each call reads the watch-list as it
		// currently stands.
		return FollowListTest.tab(Robolectric.buildActivity(WoDeGuanZhuActivity.class).setup().get(), R.id.wdgz_gupiao,
				GuanZhuStockAdapter.class, false);
	}

	@Test
	public void followShowsInWatchListAndUnfollowRemovesIt() throws Exception {
		// A new user follows nothing, so the button first reads "+关注".
		TestApp.newUser();
		GeGuActivity a = open(intent("831137", "蓝海软件"));
		FollowListTest.toggle(a, R.id.gegu_care, "+关注", "已关注");
		assertTrue(Nav.position(myStocks(), "stockCode", "831137") >= 0);
		FollowListTest.toggle(a, R.id.gegu_care, "已关注", "+关注");
		// The stock must be gone from the list after unfollowing.
		assertFalse(Nav.position(myStocks(), "stockCode", "831137") >= 0);
	}

	@Test
	public void followWithoutLoginAsksToLogInThenShowsTheUsersFollow() throws Exception {
		GeGuActivity a = open(intent("431000", "华科智能"));
		TextView care = a.findViewById(R.id.gegu_care);
		assertEquals("+关注", care.getText().toString());
		care.performClick();
		// Without a login, the click shows a toast and starts QuickLoginActivity for a result
		// instead of following.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(QuickLoginActivity.class.getName(), login.getComponent().getClassName());
		// the quick login succeeds (as it stores the session) and answers 301: the header is asked again
		TestApp.login("13800000001", "abc123");
		shadowOf(a).receiveResult(login, 301, null);
		TestApp.waitFor("followed by the user", () -> care.getText().toString().equals("已关注"));
		// GeGuActivity's own result code must then be 301 as well.
		assertEquals(301, shadowOf(a).getResultCode());
	}
}
