package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.quavovio.portal.TestApp;

/** Navigation as the user does it in the market screens: taps on views and list rows, and the Intent the app starts. */
final class Nav {

	private Nav() {
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The tab fragment of that class on the main screen. */
	static <T extends Fragment> T fragment(MainActivity main, Class<T> c) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return c.cast(f);
			}
		}
		throw new AssertionError("no " + c.getSimpleName());
	}

	/** The view with that id in the main screen's tabs or the fragments they host (the home shortcut pages). */
	static View view(MainActivity main, int id) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			List<Fragment> children = f.getChildFragmentManager().getFragments();
			for (Fragment child : children == null ? new ArrayList<Fragment>() : children) {
				if (child.getView() != null && child.getView().findViewById(id) != null) {
					return child.getView().findViewById(id);
				}
			}
		}
		throw new AssertionError("no view " + id);
	}

	/** Taps the view and returns the Intent the app started for it. */
	static Intent click(View v) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivity() != null) {
		}
		v.performClick();
		return started();
	}

	/** Taps data row i (header rows not counted) and returns the Intent the app started. */
	static Intent clickRow(ListView l, int i) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivity() != null) {
		}
		int p = i + l.getHeaderViewsCount();
		l.performItemClick(l.getAdapter().getView(p, null, l), p, l.getAdapter().getItemId(p));
		return started();
	}

	private static Intent started() {
		TestApp.waitFor("an activity started", () -> true);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", i);
		return i;
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static int rows(ListView l) {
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
		TestApp.waitFor(n + " rows", () -> rows(l) == n);
		return l;
	}

	static void assertStock(Intent i, String code, String name) {
		assertEquals(GeGuActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(code, i.getStringExtra("code"));
		assertEquals(name, i.getStringExtra("name"));
	}
}
