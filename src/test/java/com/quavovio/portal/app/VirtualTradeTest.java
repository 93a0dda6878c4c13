/*
 * Places virtual orders and checks the account screen's holdings, history and closed P&L tabs.
 * trade walks the whole order path: from the account to the order screen, into the stock search,
 * back with the picked stock, then fill and submit. It returns the new account screen the order
 * starts, which callers must use from then on. rows switches tab when asked and reads one column
 * of a list once it has rows. Each test uses a new user, so the account starts empty with its
 * starting cash.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quavovio.portal.TestApp;

/** Virtual trading from the Me page: an order through the stock search, then holdings, history and P&L. */
@RunWith(AppTestRunner.class)
public class VirtualTradeTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/**
	 * Price and number are typed and the buy or sell choice tapped before submit, so the toast
	 * seen after this call comes from the submit.
	 */
	static void fill(MoNiMaiMaiActivity m, String price, String num, boolean sell) {
		((EditText) m.findViewById(R.id.mnmm_price)).setText(price);
		((EditText) m.findViewById(R.id.mnmm_num)).setText(num);
		m.findViewById(sell ? R.id.sell : R.id.buy).performClick();
		m.findViewById(R.id.mnmm_sumit).performClick();
	}

	/** From the account's 模拟买卖: the code field opens the search, a found stock comes back filled; the order done opens the account. */
	static XuNiCaoPanActivity trade(XuNiCaoPanActivity x, String search, String price, String num, boolean sell) {
		MoNiMaiMaiActivity m = Nav.open(MoNiMaiMaiActivity.class, x.findViewById(R.id.xncp_mnmm));
		SeachStockActivity s = Nav.open(SeachStockActivity.class, m.findViewById(R.id.mnmm_stockcode));
		ListView found = (ListView) s.findViewById(R.id.seachstock_list);
		// The search first lists all stocks; waiting for that before typing ensures the single row
		// that follows comes from the search text.
		TestApp.waitFor("all stocks", () -> MyListsTest.items(found).size() > 1);
		((EditText) s.findViewById(R.id.search_stock)).setText(search);
		TestApp.waitFor("the stock", () -> MyListsTest.items(found).size() == 1);
		// Picking the row starts a fresh order screen with the stock filled in, which replaces m.
		m = Nav.start(MoNiMaiMaiActivity.class, Nav.clickRow(found, 0));
		fill(m, price, num, sell);
		// done is a final copy for the lambda, since m is reassigned above.
		MoNiMaiMaiActivity done = m;
		TestApp.waitFor("the order", () -> shadowOf(done).peekNextStartedActivity() != null);
		// The finished order starts a new account screen; the x passed in is not used after this.
		return Nav.start(XuNiCaoPanActivity.class, shadowOf(m).getNextStartedActivity());
	}

	/** The rows of a tab of the account: each {name, code, two, three, right}. */
	static List<Object> rows(XuNiCaoPanActivity x, int tab, int list, String key) {
		// tab 0 means stay on the current tab: a tab is tapped once, and later reads of the same
		// list pass 0.
		if (tab != 0) {
			x.findViewById(tab).performClick();
		}
		ListView l = (ListView) x.findViewById(list);
		TestApp.waitFor("account rows", () -> MyListsTest.items(l).size() > 0);
		return MyListsTest.column(l, key);
	}

	/** A buy through the search shows as a holding at its cost, with the stock's current price. */
	@Test
	public void buyThroughTheSearchShowsTheHolding() throws Exception {
		TestApp.newUser();
		XuNiCaoPanActivity x = MyListsTest.fromMe(R.id.user_xncp, XuNiCaoPanActivity.class);
		x = trade(x, "康宁", "16.5", "1000", false);
		assertEquals(List.of("康宁生物"), rows(x, 0, R.id.ccqk_list, "stockName"));
		assertEquals(List.of("871274"), rows(x, 0, R.id.ccqk_list, "stockCode"));
		assertEquals(List.of("16.83"), rows(x, 0, R.id.ccqk_list, "two"));
		// The cost shows the typed 16.5 with two decimals, 16.50, beside the current price and the
		// 1000 shares bought.
		assertEquals(List.of("16.50"), rows(x, 0, R.id.ccqk_list, "three"));
		assertEquals(List.of("1000"), rows(x, 0, R.id.ccqk_list, "right"));
	}

	/** After a buy and a partial sell, holdings, history and the closed P&L follow from the two trades. */
	@Test
	public void holdingsHistoryAndPnlFollowTheTrades() throws Exception {
		TestApp.newUser();
		XuNiCaoPanActivity x = MyListsTest.fromMe(R.id.user_xncp, XuNiCaoPanActivity.class);
		x = trade(x, "华科", "9", "1000", false);
		x = trade(x, "华科", "9.9", "400", true);
		// 1000 bought less 400 sold leaves 600, and the cost stays at the buy price 9.00.
		assertEquals(List.of("600"), rows(x, 0, R.id.ccqk_list, "right"));
		assertEquals(List.of("9.00"), rows(x, 0, R.id.ccqk_list, "three"));
		// History lists the newest trade first: the sell, then the buy.
		assertEquals(List.of("卖出400", "买入1000"), rows(x, R.id.xncp_mmls, R.id.mmls_list, "three"));
		assertEquals(List.of("9.90", "9.00"), rows(x, 0, R.id.mmls_list, "two"));
		assertEquals(List.of("2026-12-14", "2026-12-14"), rows(x, 0, R.id.mmls_list, "right"));
		assertEquals(List.of("华科智能"), rows(x, R.id.xncp_pcyk, R.id.pcrq_list, "stockName"));
		assertEquals(List.of("10.00"), rows(x, 0, R.id.pcrq_list, "two"));
		assertEquals(List.of("9.00"), rows(x, 0, R.id.pcrq_list, "three"));
	}

	/** Empty fields and a price starting with "." show the screen's messages; selling unheld shares or buying past the cash, the server's. */
	@Test
	public void badOrdersShowTheirMessages() throws Exception {
		TestApp.newUser();
		Intent i = new Intent().putExtra("code", "871274").putExtra("name", "康宁生物");
		MoNiMaiMaiActivity m = Robolectric.buildActivity(MoNiMaiMaiActivity.class, i).setup().get();
		fill(m, "", "100", false);
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		fill(m, ".5", "100", false);
		assertEquals("提交不成功!", ShadowToast.getTextOfLatestToast());
		fill(m, "16", "100", true);
		TestApp.waitFor("no shares", () -> "可卖数量不足，当前持有0股".equals(ShadowToast.getTextOfLatestToast()));
		// 60000 shares at 20 cost 1,200,000, more than the 1,000,000.00 of starting cash, so the
		// server refuses the order.
		fill(m, "20", "60000", false);
		TestApp.waitFor("no cash", () -> "可用资金不足，当前可用资金1000000.00元".equals(ShadowToast.getTextOfLatestToast()));
		// None of the four bad orders started the account screen.
		assertTrue(shadowOf(m).peekNextStartedActivity() == null);
	}
}
