/*
 * Checks the market statistics screens and stock lists reached from the home tab and its shortcut
 * buttons. Each test taps a button through Nav, takes the Intent it starts and builds that screen
 * from it. It then waits for the asynchronous data before checking labels, chart values or list
 * rows. fromHome looks the id up in the home fragment's own view, while fromButtons searches the
 * child fragments of the main screen's tabs, so each must be given an id that lives in that place.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertArrayEquals;
import static com.quavovio.portal.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.quavovio.portal.TestApp;
import com.quavovio.portal.fragment.ShouYeFragment;
import com.quavovio.portal.pulltorefresh.XListView;

/** Market statistics and stock lists opened from the home tab and its shortcut buttons. */
@RunWith(AppTestRunner.class)
public class MarketListsTest {

	/**
	 * Runs before every test, so counts such as 11673 and the row order come from the same
	 * starting data each time.
	 */
	@Before
	public void setUp() {
		TestApp.start();
	}

	private static Intent fromHome(int id) {
		return Nav.click(Nav.fragment(Nav.main(), ShouYeFragment.class).getView().findViewById(id));
	}

	/**
	 * Uses the window position rather than getTop, which is relative to the parent, so the y value
	 * can be compared with the decor view's height.
	 */
	private static int top(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[1];
	}

	private static Intent fromButtons(int id) {
		return Nav.click(Nav.view(Nav.main(), id));
	}

	/** Listed companies by transfer method today, and the last 6 months stacked 做市/协议, oldest first. */
	@Test
	public void listingCounts() {
		GuaPaiShuLiangActivity a = Nav.start(GuaPaiShuLiangActivity.class, fromHome(R.id.shouye_gpsl_btn));
		BarChart chart = (BarChart) a.findViewById(R.id.gpsl_barChart);
		// Both the chart data and the last label must be present, because they load separately and
		// waiting on one alone would race the other.
		TestApp.waitFor("counts and chart", () -> chart.getData() != null && text(a, R.id.gpsl_brxz_xyzr).length() > 0);
		assertEquals("11673", text(a, R.id.gpsl_gpqy));
		assertTrue("the chart starts on screen", top(chart) < a.getWindow().getDecorView().getHeight());
		assertEquals("1735", text(a, R.id.gpsl_gpqy_zszr));
		assertEquals("2", text(a, R.id.gpsl_brxz));
		assertEquals("1", text(a, R.id.gpsl_brxz_zszr));
		BarData data = chart.getData();
		// Index 0 of the x values is the oldest of the six months.
		assertEquals("2026年07月", data.getXVals().get(0));
		// Entry 5 is the latest month, with its stacked values in dataset order: 1735 and 9938 add
		// up to 11673, the total label checked above.
		assertArrayEquals(new float[] { 1735, 9938 }, ((BarEntry) data.getDataSetByIndex(0).getYVals().get(5)).getVals(), 0f);
	}

	/** Today's turnover (亿) per transfer method, and 6 months of turnover (万元 → 亿元 line) and volume (万股 bars). */
	@Test
	public void turnover() {
		ChengJiaoJinEActivity a = Nav.start(ChengJiaoJinEActivity.class, fromHome(R.id.shouye_cjje));
		CombinedChart chart = (CombinedChart) a.findViewById(R.id.cjje_combinedChart);
		// Waits for the chart and for zongguben_xieyi, the label checked as the last to fill.
		TestApp.waitFor("labels and chart", () -> chart.getData() != null && text(a, R.id.zongguben_xieyi).length() > 0);
		assertEquals("10.00", text(a, R.id.chengjiaoe_jinri));
		assertTrue("the chart starts on screen", top(chart) < a.getWindow().getDecorView().getHeight());
		assertEquals("5.82", text(a, R.id.chengjiaoe_zuoshi));
		assertEquals("0.96", text(a, R.id.chengjiaoshuliang_xieyi));
		CombinedData data = chart.getData();
		assertEquals("2026年12月", data.getXVals().get(5));
		// The line holds turnover already converted from 万元 to 亿元, and the 0.01 tolerance absorbs
		// float rounding from that conversion.
		assertEquals(118.7f, data.getLineData().getDataSetByIndex(0).getYVals().get(5).getVal(), 0.01f);
		// The bars keep the volume unconverted in 万股, so the value must match exactly.
		assertEquals(151000f, data.getBarData().getDataSetByIndex(0).getYVals().get(5).getVal(), 0f);
	}

	/** Today's two new listings with their sponsor and transfer method. */
	@Test
	public void newListings() {
		Activity a = Nav.start(XinGuaPaiActivity.class, fromButtons(R.id.xin_gua_pai));
		ListView l = Nav.rows(a.getWindow().getDecorView(), R.id.xgp_list, 2);
		// Nav.row gives the row's texts as TestApp.texts returns them, here name, code, sponsor
		// and transfer method.
		assertEquals("中科测控\n872918\n启明证券\n挂牌\n", Nav.row(l, 0));
		assertEquals("汇智教育\n433055\n鼎信证券\n协议\n", Nav.row(l, 1));
		// Tapping data row 1 must carry that row's code and name into the stock page Intent.
		Nav.assertStock(Nav.clickRow(l, 1), "433055", "汇智教育");
	}

	/** The stocks that started market making today, with sponsor and industry. */
	@Test
	public void newMarketMaking() {
		Activity a = Nav.start(XinZuoShiActivity.class, fromButtons(R.id.xin_zuo_shi));
		ListView l = Nav.rows(a.getWindow().getDecorView(), R.id.xzs_list, 2);
		// Once rows are loaded, xzs_content is expected to be gone.
		assertEquals(View.GONE, a.findViewById(R.id.xzs_content).getVisibility());
		assertEquals("云帆科技\n832370\n安和证券\n软件和信息技术服务业\n", Nav.row(l, 0));
		Nav.assertStock(Nav.clickRow(l, 0), "832370", "云帆科技");
	}

	/** The 4 innovation-tier stocks by turnover (万元); one page only, so no load-more footer. */
	@Test
	public void innovationTier() {
		Activity a = Nav.start(ChengJiaoEActivity.class, fromButtons(R.id.chuang_xin_ceng));
		XListView l = (XListView) Nav.rows(a.getWindow().getDecorView(), R.id.cje_list, 4);
		assertEquals("新锐电子\n432644\n22.71\n1369.41\n", Nav.row(l, 0));
		// After the pull, the list must settle again on exactly 4 rows, so a refresh that appended
		// instead of replacing would fail.
		Nav.pull(l);
		Nav.rows(a.getWindow().getDecorView(), R.id.cje_list, 4);
		// The footer stays hidden because all 4 stocks fit on one page.
		assertEquals(View.GONE, l.getFooterView().getVisibility());
		Nav.assertStock(Nav.clickRow(l, 3), "831548", "金桥传媒");
	}

	/** The 8 market-making stocks by turnover; back from a stock's page the list shows them again. */
	@Test
	public void marketMakingStocks() {
		Intent i = fromButtons(R.id.zuo_shi_gu);
		assertEquals(ZuoShiGuActivity.class.getName(), i.getComponent().getClassName());
		// Built through a controller rather than Nav.start, so the test can drive the screen's
		// lifecycle later.
		ActivityController<ZuoShiGuActivity> c = Robolectric.buildActivity(ZuoShiGuActivity.class, i).setup();
		View root = c.get().getWindow().getDecorView();
		ListView l = Nav.rows(root, R.id.zsg_list, 8);
		assertEquals("康宁生物\n871274\n16.83\n1460.84\n", Nav.row(l, 0));
		Nav.pull(l);
		Nav.rows(root, R.id.zsg_list, 8);
		Nav.assertStock(Nav.clickRow(l, 1), "432644", "新锐电子");
		// Plays the lifecycle of leaving for the stock page and coming back. The list must then
		// show exactly 8 rows with the same first row, so an emptied or doubled list fails.
		c.pause().stop().restart().start().resume();
		assertEquals("康宁生物\n871274\n16.83\n1460.84\n", Nav.row(Nav.rows(root, R.id.zsg_list, 8), 0));
	}
}
