/*
 * Test helpers that navigate the way a user does: they tap views and list rows and capture the
 * Intent the app starts. started is the core step: it empties Robolectric's record of started
 * activities, runs the tap, idles the main looper, then takes the next started Intent, failing if
 * there is none. Row helpers take data-row indexes and add the header count. start checks the
 * Intent's target class, then builds and shows that screen.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavovio.portal.TestApp;

/** Navigation as the user does it: taps on views and list rows, and the Intent the app starts. */
final class Nav {

	private Nav() {
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The fragment of that class the screen hosts (a tab). */
	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return c.cast(f);
			}
		}
		// Fails the test instead of returning null, so callers can use the result directly.
		throw new AssertionError("no " + c.getSimpleName());
	}

	/** The view with that id in the main screen's tabs or the fragments they host (the home shortcut pages). */
	static View view(MainActivity main, int id) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			List<Fragment> children = f.getChildFragmentManager().getFragments();
			// getFragments may return null for a fragment with no children, and that is treated as
			// an empty list.
			for (Fragment child : children == null ? new ArrayList<Fragment>() : children) {
				// Fragments with no view yet are skipped; the first child view holding the id
				// wins.
				if (child.getView() != null && child.getView().findViewById(id) != null) {
					return child.getView().findViewById(id);
				}
			}
		}
		throw new AssertionError("no view " + id);
	}

	/** Taps the view and returns the Intent the app started for it. */
	static Intent click(View v) {
		return started(v::performClick);
	}

	/** Taps the view; the screen of that class it starts, built and shown. */
	static <T extends Activity> T open(Class<T> c, View tapped) {
		return start(c, click(tapped));
	}

	/** Taps data row i (header rows not counted) and returns the Intent the app started. */
	static Intent clickRow(ListView l, int i) {
		// The list's positions count header rows, so with one header, data row 1 is position 2.
		int p = i + l.getHeaderViewsCount();
		// A fresh row view is built and passed as the clicked view, since rows need not be laid
		// out in the test window.
		return started(() -> l.performItemClick(l.getAdapter().getView(p, null, l), p, l.getAdapter().getItemId(p)));
	}

	/** Taps the row whose map holds the value under the key and returns the Intent the app started. */
	static Intent clickItem(ListView l, String key, String value) {
		int p = position(l, key, value);
		assertTrue(value + " listed", p >= 0);
		// position already counts headers, so they are subtracted here and clickRow adds them
		// back.
		return clickRow(l, p - l.getHeaderViewsCount());
	}

	/** The list position (headers counted) of the first row whose map holds the value under the key, or -1. */
	static int position(ListView l, String key, String value) {
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			Object item = l.getItemAtPosition(i);
			// Header rows are not Maps, so they are skipped.
			if (item instanceof Map && value.equals(((Map<?, ?>) item).get(key))) {
				return i;
			}
		}
		return -1;
	}

	/** The value under the key of the map at that position. */
	static Object cell(AdapterView<?> a, int pos, String key) {
		return ((Map<?, ?>) a.getItemAtPosition(pos)).get(key);
	}

	/** The application's record of started screens, with the ones started so far taken off it. */
	private static ShadowApplication drained() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Each call removes one record until none is left; without this, an Intent from an earlier
		// tap would be returned as this tap's.
		while (app.getNextStartedActivity() != null) {
		}
		return app;
	}

	private static Intent started(Runnable tap) {
		ShadowApplication app = drained();
		tap.run();
		// Idling runs work the click handler posted to the main thread, so a screen it starts that
		// way is recorded before the check.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = app.getNextStartedActivity();
		assertNotNull("nothing started", i);
		return i;
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// Checking the component first makes a wrong target fail with both class names shown.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static int rows(ListView l) {
		// The adapter count includes header and footer views, so 4 data rows with one header and
		// one footer give a count of 6 and a result of 4.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The texts of data row i as the list's adapter draws it. */
	static String row(ListView l, int i) {
		int p = i + l.getHeaderViewsCount();
		return TestApp.texts(l.getAdapter().getView(p, null, l));
	}

	/** Waits until the list shows n data rows. */
	static ListView rows(View root, int id, int n) {
		ListView l = (ListView) root.findViewById(id);
		// Waits for exactly n, so both too few and too many rows fail.
		TestApp.waitFor(n + " rows", () -> rows(l) == n);
		return l;
	}

	/** A pull-to-refresh gesture on the list; its release taps nothing. */
	static void pull(ListView l) {
		ShadowApplication app = drained();
		long t = SystemClock.uptimeMillis();
		// A downward drag at x 50 from y 10 through 400 to 800, released at 800.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_MOVE, 800 },
				{ MotionEvent.ACTION_UP, 800 } }) {
			// Every event uses t as both its down time and its event time.
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		// 100 ms of main-looper time lets the refresh start the work it posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Makes sure the release was not taken as a tap on a row.
		assertNull("a pull started a screen", app.getNextStartedActivity());
	}

	static void assertStock(Intent i, String code, String name) {
		assertEquals(GeGuActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(code, i.getStringExtra("code"));
		assertEquals(name, i.getStringExtra("name"));
	}
}
