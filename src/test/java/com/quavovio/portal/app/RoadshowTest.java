package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.pulltorefresh.XListView;

/** E-roadshows, a roadshow's page and its video. */
@RunWith(AppTestRunner.class)
public class RoadshowTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** The market tab opens the roadshows; one opens its page (brief, PPT pages), whose button plays its video. */
	@Test
	public void roadshowPageAndVideo() {
		QingEChuangKeActivity q = Nav.start(QingEChuangKeActivity.class, StockPickTest.fromMarketTab(R.id.qing_e_chuang_ke));
		ListView l = (ListView) q.findViewById(R.id.qeck_list);
		TestApp.waitFor("first page of roadshows", () -> l.getAdapter().getCount() == 12);
		QingEChuangKeMessageActivity m = Nav.start(QingEChuangKeMessageActivity.class, Nav.clickRow(l, 1));
		assertEquals("r4002", m.getIntent().getStringExtra("idStr"));
		assertEquals(5, m.getIntent().getIntExtra("pptSize", 0));
		String page = TestApp.texts(m.getWindow().getDecorView());
		assertTrue(page.contains("蓝海软件(831137)"));
		assertTrue(page.contains("行业龙头客户稳定，在手订单充足。"));
		// its three text views, the cover and the five PPT pages
		assertEquals(3 + 1 + 5, ((LinearLayout) m.findViewById(R.id.qeckmsg_ppt)).getChildCount());

		ELuYanVideoActivity v = Nav.open(ELuYanVideoActivity.class, m.findViewById(R.id.qeckmsg_video));
		assertEquals("http://www.portal.example/chuangke_resources/media/r4002.mp4", v.getIntent().getStringExtra("urlpath"));
		assertEquals("http://www.portal.example/chuangke_resources/media/r4002.mp4",
				shadowOf((VideoView) v.findViewById(R.id.ely_video)).getVideoURIString());
	}

	/**
	 * A load-more that fails keeps offering the same page; loading more appends the last page and then stops
	 * offering more; refreshing starts again from page 1 and offers more again.
	 */
	@Test
	public void loadMoreThenRefresh() throws Exception {
		QingEChuangKeActivity q = Robolectric.buildActivity(QingEChuangKeActivity.class).setup().get();
		XListView l = (XListView) q.findViewById(R.id.qeck_list);
		TestApp.waitFor("first page", () -> l.getAdapter().getCount() == 12);
		TestApp.offline(() -> l.getFooterView().performClick());
		assertEquals(12, l.getAdapter().getCount());
		l.getFooterView().performClick();
		TestApp.waitFor("second page", () -> l.getAdapter().getCount() == 14);
		assertEquals(View.GONE, l.getFooterView().getVisibility());
		Nav.pull(l);
		TestApp.waitFor("page 1 again", () -> l.getAdapter().getCount() == 12);
		assertEquals(View.VISIBLE, l.getFooterView().getVisibility());
		l.getFooterView().performClick();
		TestApp.waitFor("second page again", () -> l.getAdapter().getCount() == 14);
	}
}
