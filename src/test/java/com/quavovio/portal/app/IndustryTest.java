/*
 * Reaches the industry sector ranking through the search screen's button, checks the leading
 * sector on the today and five-day tabs, then opens a sector's stock list and a stock from it.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavovio.portal.AppTestRunner;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.fragment.IndustryPlateFragment;

/** Industry sectors ranked today and over 5 days, a sector's stocks, and a stock's page. */
@RunWith(AppTestRunner.class)
public class IndustryTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/**
	 * The tab fragments are told apart only by their "param1" argument, 0 for today and 1 for five
	 * days; the list must reach 7 rows, and a missing tab fails the test.
	 */
	private static ListView ranking(IndustryPlateActivity a, int days) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof IndustryPlateFragment && f.getArguments().getInt("param1") == days) {
				return Nav.rows(f.getView(), R.id.industry_plate_list, 7);
			}
		}
		throw new AssertionError("no tab " + days);
	}

	@Test
	public void sectorsAndTheirStocks() {
		IndustryPlateActivity a = Nav.start(IndustryPlateActivity.class,
				StockPickTest.fromSearch(R.id.no_search_content_hybkzfb_button));
		assertEquals("教育\n4.86%\n", Nav.row(ranking(a, 0), 0));
		ListView fiveDays = ranking(a, 1);
		assertEquals("专用设备制造业\n4.70%\n", Nav.row(fiveDays, 0));

		// The clicked sector passes its industry code as the "hy" extra, which
		// IndustryDetailActivity is then started with.
		Intent i = Nav.clickRow(fiveDays, 0);
		assertEquals("C35", i.getStringExtra("hy"));
		IndustryDetailActivity d = Nav.start(IndustryDetailActivity.class, i);
		assertEquals("专用设备制造业", TestApp.text(d, R.id.industry_detail_name));
		RecyclerView stocks = (RecyclerView) d.findViewById(R.id.industry_detail_list);
		// Waits for both the adapter count and the laid-out children, since the next lines read
		// the child views and not the adapter.
		TestApp.waitFor("3 stocks", () -> stocks.getAdapter().getItemCount() == 3 && stocks.getChildCount() == 3);
		assertEquals("远航装备\n431411\n36.37\n5164540.00\n", TestApp.texts(stocks.getChildAt(0)));
		// Position 1 is the second row, whose click must open 恒通精工.
		Nav.assertStock(Nav.click(stocks.findViewHolderForAdapterPosition(1).itemView), "872096", "恒通精工");
	}
}
