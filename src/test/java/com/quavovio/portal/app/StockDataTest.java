/*
 * Robolectric tests that open one stock's detail screen, tap one of its buttons and check the
 * screen that tap starts. Each test goes through the private button helper, which builds the
 * detail intent through StockDetailTest, opens the detail activity and hands the tapped view to
 * Nav.open. The data on these screens arrives after they are created, so each test first waits
 * with TestApp.waitFor on a view or adapter condition and only then asserts. setUp calls
 * TestApp.start before every test, ahead of any screen being opened.
 */
package com.quavovio.portal.app;

import static com.quavovio.portal.TestApp.text;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavovio.portal.AppTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.DataSet;
import com.quavovio.portal.TestApp;

/** One stock's deeper data, opened from the buttons of its detail: 秒懂, financial summary, trade details. */
@RunWith(AppTestRunner.class)
public class StockDataTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Taps a button of the stock's detail; the screen it starts. */
	private static <T extends Activity> T button(Class<T> c, String code, String name, int id) {
		// Opens the detail for code and name, finds the button by id inside it and passes that
		// view to Nav.open, which returns the activity of type c that the tap starts.
		return Nav.open(c, StockDetailTest.open(StockDetailTest.intent(code, name)).findViewById(id));
	}

	@Test
	public void miaoDongShowsTheCardAndItsCharts() {
		MiaoDongActivity a = button(MiaoDongActivity.class, "431000", "华科智能", R.id.gegu_md);
		BarChart income = a.findViewById(R.id.md_chart1);
		BarChart profit = a.findViewById(R.id.md_chart2);
		PieChart parts = a.findViewById(R.id.md_chart3);
		// Waits until the card text is filled and each of the three charts has data, because the
		// assertions below read all four and a null getData would throw before any assertion runs.
		TestApp.waitFor("card and charts", () -> text(a, R.id.md_zichanfuzhailv_message).length() > 0
				&& income.getData() != null && profit.getData() != null && parts.getData() != null);
		assertEquals("华科智能", text(a, R.id.md_title));
		// 负债合计 / 资产总计 of the recent period, and its basic EPS and end date
		assertEquals("26.81%", text(a, R.id.md_zichanfuzhailv_message));
		assertEquals("0.1031", text(a, R.id.md_meigushouyi_message));
		assertEquals("2026年6月", text(a, R.id.md_zichanfuzhailv_date));
		assertEquals("智能终端通信模组的研发、生产和销售", text(a, R.id.md_zhuyingyewu_detail));
		assertEquals("周建华", text(a, R.id.md_chuangshiren_detail));
		// The x values run oldest first, so index 2 below is the 2025 bar.
		assertEquals(Arrays.asList("2023", "2024", "2025"), income.getData().getXVals());
		BarDataSet bars = (BarDataSet) income.getData().getDataSetByIndex(0);
		// 营业收入 2025: 20313.67 万
		assertEquals("20,313.67", bars.getValueFormatter().getFormattedValue(bars.getYVals().get(2).getVal()));
		DataSet<?> net = profit.getData().getDataSetByIndex(0);
		// Index 2 again, the 2025 bar of the profit chart, shown through that data set's own
		// formatter.
		assertEquals("2,365.91", net.getValueFormatter().getFormattedValue(net.getYVals().get(2).getVal()));
		assertEquals(Arrays.asList("通信模组", "车载终端", "技术服务"), parts.getData().getXVals());
		// The first slice is 通信模组 with 62; float values need the 0.01 tolerance.
		assertEquals(62f, parts.getData().getDataSetByIndex(0).getYVals().get(0).getVal(), 0.01f);
	}

	@Test
	public void financialSummaryComparesTheRecentPeriodWithTheEarlierOne() {
		CaiWuZhaiYaoActivity a = button(CaiWuZhaiYaoActivity.class, "431000", "华科智能", R.id.gegu_cwzy);
		TestApp.waitFor("balance sheet", () -> text(a, R.id.zcfz_ago).length() > 0);
		assertEquals("2026-6(万) 2025-6(万)", text(a, R.id.zcfz_ago) + " " + text(a, R.id.zcfz_longago));
		// 货币资金 46153141.31 against 29802603.18: (recent - earlier) / earlier
		assertEquals("4615.31 2980.26 0.55", text(a, R.id.hbzj_ago) + " " + text(a, R.id.hbzj_longago) + " " + text(a, R.id.hbzj_bdl));
		// Total liabilities follow the same rule: (5624.58 - 4855.27) / 4855.27 ≈ 0.158 shows as
		// 0.16.
		assertEquals("5624.58 4855.27 0.16", text(a, R.id.fzhj_ago) + " " + text(a, R.id.fzhj_longago) + " " + text(a, R.id.fzhj_bdl));

		// Switches to the income statement tab, whose rows fill only after the click, so the test
		// waits on the EPS change cell.
		a.findViewById(R.id.cwzy_lrb).performClick();
		TestApp.waitFor("income", () -> text(a, R.id.mgsy_bdl).length() > 0);
		assertEquals("11124.32 10156.83 0.10", text(a, R.id.yysr_ago) + " " + text(a, R.id.yysr_longago) + " " + text(a, R.id.yysr_bdl));
		// EPS 0.1031 against 0.0555
		assertEquals("0.10 0.06 0.86", text(a, R.id.mgsy_ago) + " " + text(a, R.id.mgsy_longago) + " " + text(a, R.id.mgsy_bdl));
		// the row shows the loss on disposal of non-current assets, 88994.57 against 81254.67, and is named for it
		assertEquals("非流动资产处置净损失\n8.90\n8.13\n0.10\n", TestApp.texts((View) a.findViewById(R.id.jzcsyl_ago).getParent()));

		a.findViewById(R.id.cwzy_xjllb).performClick();
		TestApp.waitFor("cash flow", () -> text(a, R.id.xjll_jyhd_bdl).length() > 0);
		// Operating cash flow: (1464.40 - 778.28) / 778.28 ≈ 0.882 shows as 0.88.
		assertEquals("1464.40 778.28 0.88", text(a, R.id.xjll_jyhd_ago) + " " + text(a, R.id.xjll_jyhd_longago) + " "
				+ text(a, R.id.xjll_jyhd_bdl));
	}

	@Test
	public void tradeDetailsListTheTradedDaysNewestFirst() {
		GeGuChengJiaoMingXiActivity a = button(GeGuChengJiaoMingXiActivity.class, "871685", "绿源农业", R.id.gegu_cjmx);
		// The detail screen passes the code on as the stockCode extra of the intent it starts.
		assertEquals("871685", a.getIntent().getStringExtra("stockCode"));
		assertEquals("绿源农业成交明细", text(a, R.id.ggcjmx_title_text));
		ListView l = a.findViewById(R.id.ggcjmx_list);
		// The adapter may be set only once the data arrives, so it is checked for null before its
		// count is read.
		TestApp.waitFor("trades", () -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
		// 30 days, the last one (2026-12-14) without trades is left out: the newest row is 2026-12-11
		assertEquals(29, l.getAdapter().getCount());
		String first = TestApp.texts(l.getAdapter().getView(0, null, l));
		// first is also the failure message, so a mismatch prints the whole row; it must end with
		// the price and then the volume.
		assertEquals(first, true, first.endsWith("23.38\n160000\n"));
	}
}
