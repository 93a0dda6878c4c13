/*
 * Tests the follows screen. A new user follows two stocks, a broker and a user from their own
 * screens, and each tab of the follows screen must then list exactly those. Unfollowing a stock
 * opened from its row must remove it. tab(), friends() and toggle() are shared with other tests.
 * Both tab() and toggle() wait for the screen's current state before acting, because the tabs
 * reuse one request's parameters and the follow buttons show their state only after loading.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.adapter.AgencyAdapter;
import com.quavovio.portal.adapter.GuanZhuStockAdapter;
import com.quavovio.portal.adapter.MyFansAdapter;
import com.quavovio.portal.pulltorefresh.XListView;

/** Whom I follow (WoDeGuanZhuActivity from the Me page): institutions, stocks, friends; unfollowing. */
@RunWith(AppTestRunner.class)
public class FollowListTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Taps a tab of my follows (0: the first) and waits for its list, with rows if asked. */
	static ListView tab(WoDeGuanZhuActivity w, int tabId, Class<?> adapter, boolean rows) {
		// MyListsTest.inner gives the list's own adapter, which stays null until the first tab's
		// answer arrives.
		ListView l = (ListView) w.findViewById(R.id.wdgz_list);
		// the tabs share one parameter list: let the first request finish before another starts
		TestApp.waitFor("the first tab", () -> MyListsTest.inner(l) != null);
		if (tabId != 0) {
			w.findViewById(tabId).performClick();
		}
		// A tab switch is complete once the inner adapter has the expected class; when rows is
		// false, an empty tab is accepted.
		TestApp.waitFor("followed rows", () -> adapter.isInstance(MyListsTest.inner(l)) && (!rows || MyListsTest.items(l).size() > 0));
		return l;
	}

	/** The nicknames in the friends tab of my follows. */
	static List<Object> friends() {
		return MyListsTest.column(tab(MyListsTest.fromMe(R.id.my_watchlist, WoDeGuanZhuActivity.class), R.id.wdgz_pengyou,
				MyFansAdapter.class, true), "fansName");
	}

	/** Taps a follow button once the screen knows whether it is followed; waits for the new state. */
	static void toggle(Activity a, int careId, String before, String after) {
		TextView care = (TextView) a.findViewById(careId);
		// settle first, so a load that is still running cannot reset the label after the checks
		// below.
		TestApp.settle();
		TestApp.waitFor(before, () -> before.equals(care.getText().toString()));
		care.performClick();
		TestApp.waitFor(after, () -> after.equals(care.getText().toString()));
	}

	/** What a new user followed on the stock, broker and user screens shows in the three tabs; a stock unfollowed from its row leaves. */
	@Test
	public void followedStocksInstitutionsAndFriendsShowAndUnfollowRemoves() throws Exception {
		TestApp.newUser();
		// The order of these two stocks is the order the stock tab is expected to list them in.
		for (String[] s : new String[][] { { "871274", "康宁生物" }, { "431000", "华科智能" } }) {
			toggle(Nav.start(GeGuActivity.class, StockDetailTest.intent(s[0], s[1])), R.id.gegu_care, "+关注", "已关注");
		}
		toggle(Robolectric.buildActivity(QuanShangMessageActivity.class, new Intent().putExtra("qsName", "启明证券")).setup().get(),
				R.id.qsmsg_care, "+关注", "已关注");
		UserProfileTest.follow(UserProfileTest.profile("做市观察"));

		WoDeGuanZhuActivity w = MyListsTest.fromMe(R.id.my_watchlist, WoDeGuanZhuActivity.class);
		ListView inst = tab(w, 0, AgencyAdapter.class, true);
		// Single-element lists pin the exact contents; the two count columns must match the
		// backend's figures for that broker.
		assertEquals(List.of("启明证券"), MyListsTest.column(inst, "agencyName"));
		assertEquals(List.of("356"), MyListsTest.column(inst, "agencyNum"));
		assertEquals(List.of("96"), MyListsTest.column(inst, "agencyZsnum"));
		((XListView) inst).getFooterView().performClick();
		// The footer tap asks for more rows, and settle lets that answer land before switching
		// tabs; the last institutions check then expects the first page alone.
		TestApp.settle();
		ListView stocks = tab(w, R.id.wdgz_gupiao, GuanZhuStockAdapter.class, true);
		assertEquals(List.of("康宁生物", "华科智能"), MyListsTest.column(stocks, "stockName"));
		assertEquals(List.of("16.83", "9.53"), MyListsTest.column(stocks, "stockDqj"));
		assertEquals(List.of("做市观察"), MyListsTest.column(tab(w, R.id.wdgz_pengyou, MyFansAdapter.class, true), "fansName"));
		assertEquals("after a load more and other tabs, the first page", List.of("启明证券"),
				MyListsTest.column(tab(w, R.id.wdgz_jigou, AgencyAdapter.class, true), "agencyName"));

		stocks = tab(w, R.id.wdgz_gupiao, GuanZhuStockAdapter.class, true);
		// Nav.clickRow returns the intent the row starts, and row 0 is the first followed stock.
		GeGuActivity gg = Nav.start(GeGuActivity.class, Nav.clickRow(stocks, 0));
		assertEquals("871274", gg.getIntent().getStringExtra("code"));
		toggle(gg, R.id.gegu_care, "已关注", "+关注");
		// Tapping the stock tab again reloads it, so the list reflects the unfollow just made.
		assertEquals(List.of("华科智能"), MyListsTest.column(tab(w, R.id.wdgz_gupiao, GuanZhuStockAdapter.class, true), "stockName"));
	}
}
