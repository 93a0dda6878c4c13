/*
 * Sets up an XListView of three rows on a bare activity, with listeners that only count refreshes,
 * load-mores and row taps. The tests then drive it with synthetic touches and footer clicks. JUnit
 * makes a new instance per test, so the counters start at zero each time.
 */
package com.quavovio.portal.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

@RunWith(AppTestRunner.class)
public class XListViewTest {

	private XListView list;
	private int refreshes;
	private int loads;
	private int taps;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "一", "二", "三" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		list.setOnItemClickListener((parent, view, position, id) -> taps++);
		activity.setContentView(list);
		// Runs pending layout so the header has its resting height before the first test measures
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put down at y 100, moved to y to, then lifted. */
	private void pull(float to) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		// The finger makes two moves, halfway and then to the end. For example, pull(140) drags 40
		// px (100, 120, 140) and pull(500) drags 400 px, while pull(100) never moves and so acts
		// as a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (100 + to) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, to, 0));
	}

	@Test
	public void refreshesOnlyWhenTheHeaderIsPulledPastItsHeight() {
		assertEquals("no header strip at rest", 0, list.getChildAt(0).getHeight());
		pull(140);
		assertEquals(0, refreshes);
		pull(500);
		assertEquals(1, refreshes);
		pull(500);
		assertEquals("no second refresh before stopRefresh", 1, refreshes);
		list.stopRefresh();
		pull(500);
		assertEquals(2, refreshes);
		// Lets delayed work on the main looper run, so any click a release posted would already
		// have reached the tap counter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("a pull's release is no tap on a row", 0, taps);
		pull(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("a tap still is", 1, taps);
	}

	@Test
	public void tappingTheFooterLoadsMoreOnlyWhenEnabledAndNotAlreadyLoading() {
		list.getFooterView().performClick();
		assertEquals(0, loads);
		list.setPullLoadEnable(true);
		list.getFooterView().performClick();
		// This second click comes while loading is still in progress and must be ignored until
		// stopLoadMore.
		list.getFooterView().performClick();
		assertEquals(1, loads);
		list.stopLoadMore();
		list.getFooterView().performClick();
		assertEquals(2, loads);
	}
}
