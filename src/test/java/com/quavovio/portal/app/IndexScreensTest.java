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
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.BarChart;
import com.quavovio.portal.TestApp;
import com.quavovio.portal.fragment.ShouYeFragment;

@RunWith(RobolectricTestRunner.class)
public class IndexScreensTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	static Intent fromHome(int buttonId) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ShouYeFragment) {
				f.getView().findViewById(buttonId).performClick();
			}
		}
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	@Test
	public void zuoShi() throws Exception {
		Intent i = fromHome(R.id.sanbanzuoshi_btn);
		FragmentActivity a = Robolectric.buildActivity(SanBanZuoShiActivity.class, i).setup().get();
		LineChart line = (LineChart) a.findViewById(R.id.sanbanzuoshi_lineChart);
		TestApp.waitFor("chart", () -> line.getData() != null);
		Thread.sleep(2000);
		TestApp.waitFor("x", () -> true);
		System.out.println("TEXTS " + TestApp.texts(a.getWindow().getDecorView()));
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			System.out.println("FRAG " + f + " " + (f.getView() == null ? null : TestApp.texts(f.getView())));
			if (f.getView() != null) { ListView l = (ListView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview); System.out.println(" count " + l.getAdapter().getCount()); }
		}
	}

	@Test
	public void chengZhi() throws Exception {
		Intent i = fromHome(R.id.sanbanchengzhi_btn);
		FragmentActivity a = Robolectric.buildActivity(SanBanChengZhiActivity.class, i).setup().get();
		Thread.sleep(3000);
		TestApp.waitFor("x", () -> true);
		System.out.println("TEXTS " + TestApp.texts(a.getWindow().getDecorView()));
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			System.out.println("FRAG " + f + " " + (f.getView() == null ? null : TestApp.texts(f.getView())));
			if (f.getView() != null) { ListView l = (ListView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview); System.out.println(" count " + l.getAdapter().getCount()); }
		}
	}
}
