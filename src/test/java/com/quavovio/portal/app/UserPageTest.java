/*
 * Robolectric tests of the Me page and the screens it opens: counters and badges, the update
 * check, logout, avatar upload, feedback and about us. Each test logs in or creates a user through
 * TestApp, builds UserActivity and clicks its views. It then checks toasts, dialogs, started
 * intents, the loginmessage shared preferences and records read back through Store. Asynchronous
 * results are awaited with TestApp.waitFor before any assertion. The count helper posts directly
 * through HttpUtil, so the expected counter values are fetched rather than fixed in the test.
 */
package com.quavovio.portal.app;

import static com.quavovio.portal.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import backend.Store;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.http.HttpUtil;

@RunWith(AppTestRunner.class)
public class UserPageTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** The count the stand-in answers for the logged-in user u1001 on that path. */
	private static String count(String path) throws Exception {
		// Posts userIdStr=u1001 without login to TestApp.WEB plus path and returns the response's
		// count field as a string, so it can be compared with a TextView's text; a response
		// without count makes get throw JSONException, which fails the test.
		return new JSONObject(new HttpUtil(null).doPostNoLogin(TestApp.WEB + path, TestApp.params("userIdStr", "u1001"))).get("count").toString();
	}

	/** Opened from the home avatar in LoginTest: counters and red badges, check for updates (a failed check says so); log out clears the login. */
	@Test
	public void mePageCountersUpdatesAndLogout() throws Exception {
		// Logs in before the page is built; the same page built after logout shows only its login
		// button.
		TestApp.login("13800000001", "abc123");
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		assertEquals("三板老王", text(user, R.id.user_nickname));
		// Waits until all four counters have text and the hdxx badge is visible, since the
		// assertions below read each of them.
		TestApp.waitFor("counters", () -> text(user, R.id.user_nbnum).length() > 0 && text(user, R.id.user_fans).length() > 0
				&& text(user, R.id.user_sc).length() > 0 && text(user, R.id.user_pinglun).length() > 0
				&& user.findViewById(R.id.hdxx_satae).getVisibility() == View.VISIBLE);
		assertEquals("积分\t1260", text(user, R.id.user_nbnum));
		assertEquals(count("attention/fanscount"), text(user, R.id.user_fans));
		assertEquals(count("interact/mysccount"), text(user, R.id.user_sc));
		assertEquals(count("interact/myfayancount"), text(user, R.id.user_pinglun));
		assertEquals(View.VISIBLE, user.findViewById(R.id.fs_satae).getVisibility());
		assertEquals(View.GONE, user.findViewById(R.id.sx_satae).getVisibility());

		user.findViewById(R.id.check_updates).performClick();
		// Online, the first check reports that the installed version is current.
		TestApp.waitFor("update check", () -> "当前版本已是最新!".equals(ShadowToast.getTextOfLatestToast()));
		// Run offline, the same click fails and the page shows a network error toast instead.
		TestApp.offline(() -> user.findViewById(R.id.check_updates).performClick());
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		// Changes the stored app version record in place, so the next check sees 3.6 and offers an
		// update.
		com.alibaba.fastjson.JSONObject version = Store.object("app").getJSONObject("version");
		version.put("version", 3.6);
		try {
			user.findViewById(R.id.check_updates).performClick();
			TestApp.waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		} finally {
			version.put("version", 3.5);
		}
		// Confirming the update dialog starts an ACTION_VIEW intent on the record's download_url.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
		Intent download = shadowOf(user).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(version.getString("download_url"), download.getDataString());

		user.findViewById(R.id.logoout).performClick();
		// Logout asks for confirmation first; sure_tv in the latest dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
		// After logout the page finishes, nickName is gone from loginmessage, and LoginActivity is
		// the next started activity.
		TestApp.waitFor("logged out", user::isFinishing);
		assertFalse(user.getSharedPreferences("loginmessage", 0).contains("nickName"));
		assertEquals(LoginActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
		// the Me page, opened again, shows only its login button
		UserActivity again = Robolectric.buildActivity(UserActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.un_loging).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.user_scoll).getVisibility());
		again.findViewById(R.id.user_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** The avatar: 从相册中选择, the image selector's result picture is uploaded, stored as the user's head image and shown. */
	@Test
	public void avatarUploadShowsOnThePage() throws Exception {
		String phone = TestApp.newUser();
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		user.findViewById(R.id.user_headline).performClick();
		// Item 1 of the avatar menu is 从相册中选择, which starts an ACTION_GET_CONTENT pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(user).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File f = new File(user.getCacheDir(), "me.png");
		// A 300×300 red PNG is written to the cache dir and returned as the data URI of the pick.
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream os = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		// Returns the picture as an OK result for the pick intent, which starts the upload.
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		SharedPreferences p = user.getSharedPreferences("loginmessage", 0);
		// The new user must already have a headimagepath here, since before.equals below would
		// throw on null.
		String before = p.getString("headimagepath", null);
		// The upload counts as done once the stored path changes, and it must then match the
		// user's record in Store.
		TestApp.waitFor("uploaded", () -> !before.equals(p.getString("headimagepath", null)));
		assertEquals(Store.find("users", "telephone", phone).getString("headimagepath"), p.getString("headimagepath", null));
		ImageView head = (ImageView) user.findViewById(R.id.user_headline);
		// The bitmap shown is 100 pixels wide, so the 300-pixel picture is scaled down before it
		// is shown.
		TestApp.waitFor("shown", () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 100);
		// The page also sets its own result code, 301, once the avatar has changed.
		assertEquals(301, shadowOf(user).getResultCode());
	}

	/** Feedback from the Me page (an empty text is refused, a sent one reaches the stand-in) and about us. */
	@Test
	public void feedbackAndAboutUs() throws Exception {
		TestApp.login("13800000002", "abc123");
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		SuggestionActivity s = Nav.open(SuggestionActivity.class, user.findViewById(R.id.suggestion));
		// An empty content is refused with a toast before anything is sent.
		s.findViewById(R.id.suggestion_submit).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.suggestion_content)).setText(new String(new char[151]).replace('\0', '长'));
		s.findViewById(R.id.suggestion_submit).performClick();
		assertEquals("内容长度不能大于150!", ShadowToast.getTextOfLatestToast());
		// nanoTime makes the content unique, so Store.find picks out this run's record.
		String content = "行情刷新太慢 " + System.nanoTime();
		((EditText) s.findViewById(R.id.suggestion_caption)).setText("行情");
		((EditText) s.findViewById(R.id.suggestion_content)).setText(content);
		((EditText) s.findViewById(R.id.suggestion_contact_info)).setText("qq 12345");
		s.findViewById(R.id.suggestion_submit).performClick();
		// A sent feedback finishes the screen, and the stored record carries the login name and
		// the contact info.
		TestApp.waitFor("sent", s::isFinishing);
		com.alibaba.fastjson.JSONObject f = Store.find("feedback", "content", content);
		assertEquals("13800000002", f.getString("loginname"));
		assertEquals("qq 12345", f.getString("contact_info"));

		AboutUsActivity about = Nav.open(AboutUsActivity.class, user.findViewById(R.id.about_us));
		// The about page's WebView shares its id with the Me page's button but is looked up in the
		// about activity; its back button then finishes that activity.
		assertEquals("http://eqxiu.com/s/CzFEwq", shadowOf((WebView) about.findViewById(R.id.about_us)).getLastLoadedUrl());
		about.findViewById(R.id.aboutus_back_button).performClick();
		assertTrue(about.isFinishing());
	}
}
