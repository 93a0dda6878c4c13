/*
 * Covers the stock-picking screens: XuanGuActivity, NiuXuanGuActivity and its detail,
 * DingZengActivity, and the ZhangDieFuActivity and HuanShouLvActivity rankings. fromMarketTab
 * switches MainActivity to tab 3, clicks a shortcut on the HangQingActivity fragment and returns
 * the Intent it starts. fromSearch follows that path to UserSearchActivity and then presses one of
 * its ranking buttons. Tests start the screen from that Intent, wait for a set number of rows
 * through Nav.rows on the window's root view, and compare row texts and the stock each row opens.
 * For NiuXuanGuActivity, the main looper is stepped by hand because its pull-to-refresh header
 * keeps posting work.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.pulltorefresh.XListView;

/** 选股, 牛选股, 定增 and the gainers/losers/turnover-rate rankings. */
@RunWith(AppTestRunner.class)
public class StockPickTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** A shortcut of the market tab. */
	static Intent fromMarketTab(int id) {
		MainActivity main = Nav.main();
		// Tab index 3 holds the HangQingActivity fragment looked up on the next line.
		main.setTab(3);
		return Nav.click(Nav.fragment(main, HangQingActivity.class).getView().findViewById(id));
	}

	/** The search screen (opened from the market tab), then one of its ranking buttons. */
	static Intent fromSearch(int id) {
		return Nav.click(Nav.start(UserSearchActivity.class, fromMarketTab(R.id.hq_search)).findViewById(id));
	}

	private static View root(Activity a) {
		// The decor view is the root that the row waits search under, so a list anywhere in the
		// window is found.
		return a.getWindow().getDecorView();
	}

	/** The turnover list first; the turnover-rate list and the hot-industry stocks on a tap. */
	@Test
	public void pickFromPresetLists() {
		XuanGuActivity a = Nav.start(XuanGuActivity.class, fromMarketTab(R.id.hq_xg));
		// Waits until 16 turnover rows are listed; each row's text holds four values, one per
		// line.
		ListView cje = Nav.rows(root(a), R.id.xg_cje_list, 16);
		assertEquals("康宁生物\n871274\n16.83\n1460.84\n", Nav.row(cje, 0));
		a.findViewById(R.id.xg_hsl).performClick();
		ListView hsl = Nav.rows(root(a), R.id.xg_hsl_list, 16);
		// Showing the turnover-rate list hides the turnover list.
		assertEquals(View.GONE, cje.getVisibility());
		assertEquals("恒通精工\n872096\n6.30\n5.52\n", Nav.row(hsl, 0));
		assertEquals("股票\n现价\n换手率\n", TestApp.texts(a.findViewById(R.id.xg_hsl_tab)));
		a.findViewById(R.id.xg_hqrg).performClick();
		// The hot-industry list must reach seven rows.
		ListView hot = Nav.rows(root(a), R.id.hqrg, 7);
		assertTrue(Nav.row(hot, 0), Nav.row(hot, 0).contains("教育板块4.86%，本股4.86%"));
		Nav.assertStock(Nav.clickRow(hot, 0), "433055", "汇智教育");
	}

	/** The 8 screening labels; a label lists its stocks; a stock opens its page. */
	@Test
	public void smartScreens() {
		NiuXuanGuActivity a = Nav.start(NiuXuanGuActivity.class, Nav.click(Nav.view(Nav.main(), R.id.niu_xuan_gu)));
		ListView labels = (ListView) a.findViewById(R.id.niu_xuan_gu_listview);
		// its pull-to-refresh header loads after 150 ms and scrolls (reposting at once) while the clock moves:
		// step the clock task by task until the rows are in and nothing is due
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The 15-second wall-clock cap ends the loop if the rows never reach eight or tasks keep
		// falling due; the assertion below then fails.
		long limit = System.currentTimeMillis() + 15000;
		// Loops while fewer than eight rows are listed or the next task is due at or before the
		// current uptime. Each pass moves the clock 10 ms and runs one task, so a task that
		// reposts itself at once cannot run without time moving forward.
		while ((Nav.rows(labels) < 8 || looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis())
				&& System.currentTimeMillis() < limit) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			looper.runOneTask();
		}
		assertEquals(8, Nav.rows(labels));
		assertTrue(Nav.row(labels, 0).contains("智能制造"));
		Intent i = Nav.clickRow(labels, 0);
		// The label's row passes its id as "idStr" to NiuXuanGuDetailActivity.
		assertEquals("sl01", i.getStringExtra("idStr"));
		NiuXuanGuDetailActivity d = Nav.start(NiuXuanGuDetailActivity.class, i);
		assertEquals("智能制造", TestApp.text(d, R.id.nxg_detail_title));
		ListView stocks = Nav.rows(root(d), R.id.nxg_detail_list, 5);
		assertEquals("华科智能\n431000\n9.53\n501.28\n", Nav.row(stocks, 0));
		// After a pull to refresh, the five rows must come back, and the fifth still opens 872918.
		Nav.pull(stocks);
		Nav.rows(root(d), R.id.nxg_detail_list, 5);
		Nav.assertStock(Nav.clickRow(stocks, 4), "872918", "中科测控");
	}

	private static void firstRow(DingZengActivity a, int n, String start) {
		ListView l = (ListView) a.findViewById(R.id.dz_list);
		// Waits for both the row count and the first row's start, so a sort counts as done only
		// once its new page is listed.
		TestApp.waitFor(start, () -> Nav.rows(l) == n && Nav.row(l, 0).startsWith(start));
	}

	/** 12 placements, newest notice first, 10 a page; a column header sorts up (all pages), down, then off; a new sort starts at its first page. */
	@Test
	public void privatePlacementsSort() {
		DingZengActivity a = Nav.start(DingZengActivity.class, fromMarketTab(R.id.ding_zeng));
		firstRow(a, 10, "新锐电子\n战略投资者");
		assertEquals("the column the discount rate fills", "折价率", TestApp.text(a, R.id.dz_syl));
		XListView l = (XListView) a.findViewById(R.id.dz_list);
		Nav.assertStock(Nav.clickRow(l, 0), "432644", "新锐电子");
		View price = a.findViewById(R.id.dz_zfjg);
		price.performClick();
		// The first click on dz_zfjg sorts ascending and starts again at page one with ten rows.
		firstRow(a, 10, "丰禾种业");
		l.getFooterView().performClick();
		firstRow(a, 12, "丰禾种业");
		for (int i = 2; i <= 12; i++) {
			// Compares each dzZFJG cell with the one before it, for positions 1 to 12, so both
			// pages must be in ascending order.
			assertTrue("page two sorted too", Double.parseDouble((String) Nav.cell(l, i, "dzZFJG")) >= Double.parseDouble((String) Nav.cell(l, i - 1, "dzZFJG")));
		}
		price.performClick();
		// A second click sorts descending; a third turns the sort off, and the newest-notice order
		// returns.
		firstRow(a, 10, "远航装备");
		price.performClick();
		firstRow(a, 10, "新锐电子");
		l.getFooterView().performClick();
		firstRow(a, 12, "新锐电子");
		// Sorting by another column starts at its first page again, with ten rows, before the
		// footer loads the last two.
		a.findViewById(R.id.dz_fxdx).performClick();
		firstRow(a, 10, "华科智能");
		l.getFooterView().performClick();
		firstRow(a, 12, "华科智能");
		a.findViewById(R.id.dz_syl).performClick();
		firstRow(a, 10, "金桥传媒");
	}

	/** Gainers and losers (by the type the search screen puts) and the turnover-rate ranking. */
	@Test
	public void rankings() {
		Intent up = fromSearch(R.id.no_search_content_zfb_button);
		// The gainers button must put type 0; the default of -1 would show the extra is absent.
		assertEquals(0, up.getIntExtra("type", -1));
		ZhangDieFuActivity gainers = Nav.start(ZhangDieFuActivity.class, up);
		assertEquals("涨幅榜", TestApp.text(gainers, R.id.zhangdiefu_title));
		// The gainers list must reach eight rows, the losers seven and the turnover-rate list
		// sixteen.
		ListView l = Nav.rows(root(gainers), R.id.zhangdiefu_listview, 8);
		assertEquals("汇智教育\n433055\n4.10\n4.86%\n", Nav.row(l, 0));
		// Row 7, the last of the eight gainers, opens 831548.
		Nav.assertStock(Nav.clickRow(l, 7), "831548", "金桥传媒");

		ZhangDieFuActivity losers = Nav.start(ZhangDieFuActivity.class, fromSearch(R.id.no_search_content_dfb_button));
		assertEquals("云帆科技\n832370\n13.45\n-4.27%\n", Nav.row(Nav.rows(root(losers), R.id.zhangdiefu_listview, 7), 0));

		HuanShouLvActivity rate = Nav.start(HuanShouLvActivity.class, fromSearch(R.id.no_search_content_hsl_button));
		ListView r = Nav.rows(root(rate), R.id.hsl_list, 16);
		// The top row is the same as in XuanGuActivity's turnover-rate list.
		assertEquals("恒通精工\n872096\n6.30\n5.52\n", Nav.row(r, 0));
		Nav.assertStock(Nav.clickRow(r, 1), "432644", "新锐电子");
	}
}
