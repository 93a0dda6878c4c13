/*
 * Boots the app as a user would and captures its home screen. The backend starts first, and
 * GuideActivity runs until it finishes. The intent GuideActivity launched is then used to build
 * MainActivity. The test waits for the home figures and the first banner image, then prints every
 * visible text and draws the window's decor view into a PNG. Each wait goes through
 * TestApp.waitFor, which idles the main looper between checks so that answers from worker threads
 * reach the screen.
 */
package com.quavovio.portal;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovio.portal.app.GuideActivity;
import com.quavovio.portal.app.MainActivity;
import com.quavovio.portal.app.R;

/**
 * The README's start command (not a test: surefire runs it only when asked with -Dtest=StartApp): the stand-in
 * backend, GuideActivity, then MainActivity; prints the home screen's texts and saves it as start/main.png
 * in the build directory.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestApp.start();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// GuideActivity finishing signals that it has already started the next screen, so the
		// started intent is read only after this wait; before it, Robolectric has no started
		// activity to return.
		TestApp.waitFor("MainActivity", guide::isFinishing);
		Intent next = shadowOf(guide).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The two views exist in the layout from the start, so the check is on their text length;
		// they only get text once their requests have answered.
		TestApp.waitFor("home figures", () -> ((TextView) main.findViewById(R.id.shouye_gpsl)).length() > 0
				&& ((TextView) main.findViewById(R.id.yw_1)).length() > 0);
		ViewGroup banners = (ViewGroup) main.findViewById(R.id.sy_pager);
		TestApp.waitFor("banner image", () -> banners.getChildCount() > 0
				&& ((ImageView) banners.getChildAt(0).findViewById(R.id.advertisement_viewpager_cell_img)).getDrawable() != null);
		View screen = main.getWindow().getDecorView();
		System.out.println("---- " + next.getComponent().getShortClassName() + " ----\n" + TestApp.texts(screen));
		// The bitmap takes the decor view's laid-out size, which the w360dp-h800dp qualifier
		// fixes; a width or height of zero would make createBitmap throw IllegalArgumentException.
		Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(b));
		// <build dir>/test-classes/com/quavovio/portal/StartApp.class -> <build dir>/start/main.png
		File build = new File(StartApp.class.getResource("StartApp.class").toURI()).getParentFile().getParentFile()
				.getParentFile().getParentFile().getParentFile();
		File png = new File(build, "start/main.png");
		// mkdirs creates the start directory on the first run; on later runs it returns false, and
		// the PNG is simply overwritten.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}
}
