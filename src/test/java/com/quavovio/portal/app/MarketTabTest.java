package com.quavovio.portal.app;

import static com.quavovio.portal.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.quavovio.portal.AppTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.quavovio.portal.TestApp;

import backend.PortalServer;

/** The market tab (HangQingActivity, tab 3 of MainActivity). */
@RunWith(AppTestRunner.class)
public class MarketTabTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	private static View marketTab() {
		MainActivity main = Nav.main();
		main.setTab(3);
		return Nav.fragment(main, HangQingActivity.class).getView();
	}

	private static LineChart chart(View v, int id) {
		return (LineChart) v.findViewById(id);
	}

	/** The four mini charts with their change labels, and the logged-in user's watch-list; a row opens the stock. */
	@Test
	public void showsChartsAndWatchList() throws Exception {
		TestApp.login("13800000002", "abc123");
		View v = marketTab();
		TestApp.waitFor("charts", () -> chart(v, R.id.hq_sbzs).getData() != null && chart(v, R.id.hq_sbcz).getData() != null
				&& chart(v, R.id.hq_gpsl).getData() != null && chart(v, R.id.hq_cjje).getData() != null
				&& text(v, R.id.linechart_sbcz_cje).length() > 0 && text(v, R.id.linechart_sbzs_cje).length() > 0);
		// 三板做市 899002: 30 closes, the last 921.96; its live quote (status 0) gives the change
		assertEquals(30, chart(v, R.id.hq_sbzs).getData().getYValCount());
		assertEquals("921.96", chart(v, R.id.hq_sbzs).getDescription());
		assertEquals("-13.08", text(v, R.id.linechart_sbzs_cje));
		assertEquals("-1.4%", text(v, R.id.linechart_sbzs_cjl));
		assertEquals(v.getResources().getColor(R.color.stock_die), ((TextView) v.findViewById(R.id.linechart_sbzs_cje)).getCurrentTextColor());
		// 三板成指 899001 has no live quote: the change comes from its last two closes 1015.25 -> 1020.23
		assertEquals("1020.23", chart(v, R.id.hq_sbcz).getDescription());
		assertEquals("4.98", text(v, R.id.linechart_sbcz_cje));
		assertEquals("0.49%", text(v, R.id.linechart_sbcz_cjl));
		// 11 months of listings (11673 in December, 22 more than November) and turnover (118.70 亿, from 246.10)
		assertEquals(11, chart(v, R.id.hq_gpsl).getData().getYValCount());
		assertEquals("11673", chart(v, R.id.hq_gpsl).getDescription());
		assertEquals("22", text(v, R.id.linechart_gpsl_cje));
		assertEquals("118.70", chart(v, R.id.hq_cjje).getDescription());
		assertEquals("-127.40", text(v, R.id.linechart_cjje_cje));

		ListView watch = Nav.rows(v, R.id.hq_gz_stock, 3);
		assertEquals(View.VISIBLE, watch.getVisibility());
		assertTrue(Nav.row(watch, 0).startsWith("康宁生物\n871274\n16.83\n-2.38%"));
		Nav.assertStock(Nav.clickRow(watch, 2), "432644", "新锐电子");
	}

	/** Unfollowing a watched stock on its page drops it from the watch-list; following it again brings it back. */
	@Test
	public void watchListFollowsTheStockPage() throws Exception {
		TestApp.login("13800000001", "abc123");
		ListView watch = Nav.rows(marketTab(), R.id.hq_gz_stock, 4);
		assertTrue(Nav.row(watch, 0).startsWith("华科智能\n431000"));
		GeGuActivity stock = Nav.start(GeGuActivity.class, Nav.clickRow(watch, 0));
		FollowListTest.toggle(stock, R.id.gegu_care, "已关注", "+关注");
		ListView after = Nav.rows(marketTab(), R.id.hq_gz_stock, 3);
		for (int i = 0; i < 3; i++) {
			assertFalse(Nav.row(after, i).contains("431000"));
		}
		FollowListTest.toggle(stock, R.id.gegu_care, "+关注", "已关注");
		assertTrue(Nav.row(Nav.rows(marketTab(), R.id.hq_gz_stock, 4), 3).startsWith("华科智能\n431000"));
	}

	/** Logged out, the watch-list is hidden; the shortcuts open 选股, 定增, 券商, 青创 and the search. */
	@Test
	public void loggedOutHidesWatchListAndShortcutsOpenScreens() {
		View v = marketTab();
		assertEquals(View.GONE, v.findViewById(R.id.hq_gz_stock).getVisibility());
		assertEquals(XuanGuActivity.class.getName(), Nav.click(v.findViewById(R.id.hq_xg)).getComponent().getClassName());
		assertEquals(DingZengActivity.class.getName(), Nav.click(v.findViewById(R.id.ding_zeng)).getComponent().getClassName());
		assertEquals(QuanShangActivity.class.getName(), Nav.click(v.findViewById(R.id.quan_shang)).getComponent().getClassName());
		assertEquals(QingEChuangKeActivity.class.getName(),
				Nav.click(v.findViewById(R.id.qing_e_chuang_ke)).getComponent().getClassName());
		assertEquals(UserSearchActivity.class.getName(), Nav.click(v.findViewById(R.id.hq_search)).getComponent().getClassName());
	}

	/** Leaving the app before the charts and their change labels are answered: the answers come to the closed tab harmlessly. */
	@Test
	public void answersAfterLeavingDoNotCrash() throws Exception {
		Field routes = PortalServer.class.getDeclaredField("ROUTES");
		routes.setAccessible(true);
		// the stand-in answers nothing while its routes are held
		synchronized (routes.get(null)) {
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			main.pause().stop().destroy();
		}
		TestApp.settle();
	}
}
