/*
 * Covers LoginActivity and QuickLoginActivity: a login from the home header, the screen's and the
 * server's refusals, and the quick login a screen asks for when the session is gone. fill and
 * submit are shared with other tests in the package, which log in or fail to log in through the
 * same fields. Results are read through Robolectric shadows, with 301 marking a login, 300 a
 * return without one, and the loginmessage preferences showing what a login kept.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.http.HttpUtil;

@RunWith(AppTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/**
	 * Sets the text directly on the EditText, without focus or key events.
	 */
	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills phone and password on a login screen and taps 登录. */
	static void submit(Activity login, String phone, String pwd) {
		fill(login, R.id.login_phone, phone);
		fill(login, R.id.login_password, pwd);
		login.findViewById(R.id.login_submit).performClick();
	}

	/** The home header opens LoginActivity; a login stores the preferences, returns 301, and the header then opens the Me page of that user. */
	@Test
	public void loginFromHomeHeaderShowsTheUser() {
		MainActivity main = Nav.main();
		// Logged out, the home header's avatar opens LoginActivity.
		LoginActivity login = Nav.open(LoginActivity.class, main.findViewById(R.id.sy_login_img));
		submit(login, "13800000004", "abc123");
		TestApp.waitFor("login", login::isFinishing);
		assertEquals(301, shadowOf(login).getResultCode());
		SharedPreferences p = main.getSharedPreferences("loginmessage", 0);
		assertEquals("定增猎手", p.getString("nickName", null));
		assertEquals("u1004", p.getString("idstr", null));
		assertEquals("13800000004", p.getString("loginname", null));
		assertEquals("abc123", p.getString("password", null));

		// Feeds the 301 result back to MainActivity, so its header knows of the login before the
		// avatar is clicked again.
		shadowOf(main).receiveResult(login.getIntent(), 301, null);
		UserActivity user = Nav.open(UserActivity.class, main.findViewById(R.id.sy_login_img));
		assertEquals("定增猎手", TestApp.text(user, R.id.user_nickname));
		// The points arrive later from the server, so their text is waited for; the label and
		// number are joined by a tab.
		TestApp.waitFor("points", () -> TestApp.text(user, R.id.user_nbnum).equals("积分\t2040"));
	}

	/** Empty fields show the screen's messages, a wrong password and an unknown phone the server's; nothing is stored. */
	@Test
	public void emptyFieldsAndWrongPasswordShowTheMessages() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The screen checks the phone first and the password second, each with its own message and
		// no request.
		login.findViewById(R.id.login_submit).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.login_phone, "13800000004");
		login.findViewById(R.id.login_submit).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		submit(login, "13800000004", "abc124");
		TestApp.waitFor("wrong password", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown phone gives a message different from a wrong password's.
		submit(login, "13899999999", "abc124");
		TestApp.waitFor("unknown phone", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(login.getSharedPreferences("loginmessage", 0).contains("nickName"));
		// Leaving by the back button answers 300, the result for no login.
		login.findViewById(R.id.login_back).performClick();
		assertEquals(300, shadowOf(login).getResultCode());
	}

	/** An expired login (stored preferences, no session) makes a screen ask for QuickLoginActivity; logging in there answers 301 and the screen reloads. */
	@Test
	public void expiredLoginAsksForQuickLogin() throws Exception {
		TestApp.login("13800000005", "abc123");
		// Dropping JSESSIONID keeps the stored preferences but ends the session, which is what
		// makes the login expired here.
		HttpUtil.JSESSIONID = null;
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		TestApp.waitFor("login dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The dialog's sure button opens QuickLoginActivity.
		QuickLoginActivity quick = Nav.open(QuickLoginActivity.class, ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv));
		submit(quick, "13800000005", "abc123");
		TestApp.waitFor("quick login", quick::isFinishing);
		assertEquals(301, shadowOf(quick).getResultCode());
		// A new session id must be set by the quick login.
		assertTrue(HttpUtil.JSESSIONID != null);
		// Feeding 301 back to UserActivity makes it reload, after which this user's points show.
		shadowOf(user).receiveResult(quick.getIntent(), 301, null);
		TestApp.waitFor("points after login", () -> TestApp.text(user, R.id.user_nbnum).equals("积分\t95"));
	}
}
