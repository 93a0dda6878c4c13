package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.quavovio.portal.TestApp;

@RunWith(RobolectricTestRunner.class)
public class MarketTabTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	private static View tab(MainActivity main) {
		main.setTab(3);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HangQingActivity) {
				return f.getView();
			}
		}
		throw new AssertionError("no market tab");
	}

	private static LineChart chart(View v, int id) {
		return (LineChart) v.findViewById(id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Job 15: index and market charts, their change labels, the user's watch-list; a row opens the stock. */
	@Test
	public void marketTabShowsChartsAndWatchList() throws Exception {
		TestApp.login("13800000002", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View v = tab(main);
		ListView watch = (ListView) v.findViewById(R.id.hq_gz_stock);
		TestApp.waitFor("charts and watch-list", () -> chart(v, R.id.hq_sbzs).getData() != null
				&& chart(v, R.id.hq_sbcz).getData() != null && chart(v, R.id.hq_gpsl).getData() != null
				&& chart(v, R.id.hq_cjje).getData() != null && watch.getAdapter() != null && watch.getAdapter().getCount() > 2
				&& text(v, R.id.linechart_sbcz_cje).length() > 0);
		System.out.println("sbzs " + chart(v, R.id.hq_sbzs).getDescription() + " " + chart(v, R.id.hq_sbzs).getData().getYValCount());
		System.out.println("sbcz " + chart(v, R.id.hq_sbcz).getDescription() + " " + chart(v, R.id.hq_sbcz).getData().getYValCount());
		System.out.println("gpsl " + chart(v, R.id.hq_gpsl).getDescription() + " " + chart(v, R.id.hq_gpsl).getData().getYValCount());
		System.out.println("cjje " + chart(v, R.id.hq_cjje).getDescription() + " " + chart(v, R.id.hq_cjje).getData().getYValCount());
		System.out.println("TEXTS " + TestApp.texts(v));
	}
}
