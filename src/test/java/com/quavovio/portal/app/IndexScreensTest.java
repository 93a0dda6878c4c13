/*
 * Opens the two index screens from the home tab's buttons and checks their header quote, charts,
 * constituent list, and the discussion and news tabs both screens share. fromHome finds the button
 * in ShouYeFragment's view, so each screen is reached as from the home tab, and tab gives a
 * fragment's root view in the screen. Each test waits for quote and chart data before asserting,
 * then passes the activity to discussionAndNews for the two tabs that behave the same on both
 * screens.
 */
package com.quavovio.portal.app;

import static com.quavovio.portal.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavovio.portal.AppTestRunner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.quavovio.portal.TestApp;
import com.quavovio.portal.fragment.ChengFenGuFragment;
import com.quavovio.portal.fragment.ShouYeFragment;
import com.quavovio.portal.fragment.WeiTaoLunFragment;
import com.quavovio.portal.fragment.XinWenFragment;

/** The 三板做市 and 三板成指 index screens, opened from the home tab, with their three tabs. */
@RunWith(AppTestRunner.class)
public class IndexScreensTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	private static <T extends FragmentActivity> T fromHome(Class<T> c, int button) {
		return Nav.open(c, tab(Nav.main(), ShouYeFragment.class).findViewById(button));
	}

	private static View tab(FragmentActivity a, Class<? extends Fragment> c) {
		return Nav.fragment(a, c).getView();
	}

	/** The discussion and news tabs list the latest posts and news; a news row opens the article. */
	private static void discussionAndNews(FragmentActivity a) {
		// Asks Nav.rows for 25 rows in the discussion list, the same count the news list below
		// must reach.
		Nav.rows(tab(a, WeiTaoLunFragment.class), R.id.id_stickynavlayout_innerscrollview, 25);
		ListView news = (ListView) tab(a, XinWenFragment.class).findViewById(R.id.id_stickynavlayout_innerscrollview);
		// The news list is waited for on its own, since its rows arrive separately from the
		// discussion tab's.
		TestApp.waitFor("a page of news", () -> Nav.rows(news) == 25);
		assertTrue(Nav.row(news, 0).startsWith("华科智能发布年度业绩预告"));
		// The first news row must open the article whose idStr is n2001.
		assertEquals("n2001", Nav.clickRow(news, 0).getStringExtra("idStr"));
	}

	/** 899002's live quote and 242-minute chart; constituents are the 8 market-making stocks. */
	@Test
	public void zuoShiIndex() {
		SanBanZuoShiActivity a = fromHome(SanBanZuoShiActivity.class, R.id.sanbanzuoshi_btn);
		LineChart line = (LineChart) a.findViewById(R.id.sanbanzuoshi_lineChart);
		// Waits for both the chart data and the 振幅 text, since each comes from a separate load and
		// either may arrive last.
		TestApp.waitFor("quote and chart", () -> line.getData() != null && text(a, R.id.sanbanzuoshi_zhenfu).length() > 0);
		assertEquals("921.96", text(a, R.id.sanbanzuoshi_dangqian));
		assertEquals("-1.40%", text(a, R.id.sanbanzuoshi_dangqian_zhangfudu));
		assertEquals("-13.08", text(a, R.id.sanbanzuoshi_dangqian_zhangfuzhi));
		assertEquals("932.42", text(a, R.id.sanbanzuoshi_jinkai));
		assertEquals("2.34%", text(a, R.id.sanbanzuoshi_zhenfu));
		// A zero width would mean the header layout left no room for these two fields, even though
		// their text is set.
		assertTrue("最高 and 振幅 have room", a.findViewById(R.id.sanbanzuoshi_zuigao).getWidth() > 0
				&& a.findViewById(R.id.sanbanzuoshi_zhenfu).getWidth() > 0);
		assertEquals("成交量(万股)", text(a, R.id.sanbanzuoshi_chengjiaoliang_label));
		assertEquals("17456.00", text(a, R.id.sanbanzuoshi_chengjiaoliang));
		assertEquals("成交额(亿元)", text(a, R.id.sanbanzuoshi_chengjiaoe_label));
		assertEquals("25.67", text(a, R.id.sanbanzuoshi_chengjiaoe));
		// The line chart holds 242 points, one per minute, starting at the 9:30 label; the volume
		// bar chart below has the same count.
		assertEquals(242, line.getData().getYValCount());
		assertEquals("9:30", line.getData().getXVals().get(0));
		assertEquals(242, ((BarChart) a.findViewById(R.id.sanbanzuoshi_barChart)).getData().getYValCount());

		// The eight constituents each show as name, code, price, change and percent, joined by
		// newlines.
		ListView cfg = Nav.rows(tab(a, ChengFenGuFragment.class), R.id.id_stickynavlayout_innerscrollview, 8);
		assertEquals("华科智能\n431000\n9.53\n-0.19\n-1.95%\n", Nav.row(cfg, 0));
		// Row 7 is the last of the eight, and clicking it must open the stock page for 872918.
		Nav.assertStock(Nav.clickRow(cfg, 7), "872918", "中科测控");
		discussionAndNews(a);
	}

	/** 899001 has no live quote, so the header comes from its last two days; P/E; 30-day chart; all 16 stocks. */
	@Test
	public void chengZhiIndex() {
		SanBanChengZhiActivity a = fromHome(SanBanChengZhiActivity.class, R.id.sanbanchengzhi_btn);
		LineChart line = (LineChart) a.findViewById(R.id.sanbanchengzhi_lineChart);
		// The wait also covers the P/E and 成交额 fields, because for this index they are filled
		// separately from the chart.
		TestApp.waitFor("quote, P/E and chart", () -> line.getData() != null
				&& text(a, R.id.sanbanchengzhi_shiyinglv).length() > 0 && text(a, R.id.sanbanchengzhi_chengjiaoe).length() > 0);
		assertEquals("1020.23", text(a, R.id.sanbanchengzhi_dangqian));
		assertEquals("0.49%", text(a, R.id.sanbanchengzhi_dangqian_zhangfudu));
		assertEquals("4.98", text(a, R.id.sanbanchengzhi_dangqian_zhangfuzhi));
		assertEquals("18558.40", text(a, R.id.sanbanchengzhi_chengjiaoliang));
		assertEquals("27.25", text(a, R.id.sanbanchengzhi_chengjiaoe));
		assertEquals("30.15", text(a, R.id.sanbanchengzhi_shiyinglv));
		// 30 points, one per day, with index 29 holding the latest day.
		assertEquals(30, line.getData().getYValCount());
		assertEquals("2026-12-14", line.getData().getXVals().get(29));

		// All 16 stocks are listed; row 1 is both checked and clicked.
		ListView cfg = Nav.rows(tab(a, ChengFenGuFragment.class), R.id.id_stickynavlayout_innerscrollview, 16);
		assertTrue(Nav.row(cfg, 1).startsWith("蓝海软件\n831137"));
		Nav.assertStock(Nav.clickRow(cfg, 1), "831137", "蓝海软件");
		discussionAndNews(a);
	}
}
