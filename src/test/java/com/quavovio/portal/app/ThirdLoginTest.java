/*
 * Drives third-party sign-in (QQ, WeChat, Weibo) from the login screens when the remote id has no
 * account yet. It then binds that id to an account and checks that a later sign-in with the same
 * button logs straight in. unboundSignIn taps the button, waits for the not-bound toast and
 * returns the register intent the screen started. The test builds that screen from the intent,
 * opens the bind screen and calls bind. signInAgain comes last: it wipes the shared "loginmessage"
 * preferences, where the login state lives, so a fresh login screen has to sign in through the
 * bound id.
 */
package com.quavovio.portal.app;

import static com.quavovio.portal.app.LoginTest.fill;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.quavovio.portal.TestApp;

@RunWith(AppTestRunner.class)
public class ThirdLoginTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Taps a third-party button; the id is not bound yet, so the screen opens its register screen in "thirdregister" mode. */
	static Intent unboundSignIn(Activity login, int button, Class<?> register) {
		login.findViewById(button).performClick();
		// The answer arrives asynchronously, so the toast is awaited first; getNextStartedActivity
		// returns null until the screen has actually started the register activity.
		TestApp.waitFor("not bound", () -> "该账号尚未绑定手机号".equals(ShadowToast.getTextOfLatestToast()));
		// getNextStartedActivity also consumes the intent, so a later call on this screen sees
		// only activities started after it.
		Intent i = shadowOf(login).getNextStartedActivity();
		assertEquals(register.getName(), i.getComponent().getClassName());
		assertEquals("thirdregister", i.getStringExtra("type"));
		return i;
	}

	/** Fills an account on a bind screen and taps 绑定. */
	static void bind(Activity bind, String phone, String pwd) {
		fill(bind, R.id.thirdregister_name, phone);
		fill(bind, R.id.thirdregister_password, pwd);
		bind.findViewById(R.id.thirdregister_bd).performClick();
	}

	/** Forgets the login, then taps the third-party button on a new login screen; the screen, once it has logged in and closed. */
	static Activity signInAgain(Class<? extends Activity> screen, int button) {
		// commit writes synchronously, so the cleared login is gone before the new screen reads it
		// during setup; with nothing saved, the screen can only log in through the button tap.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmessage", 0).edit().clear().commit();
		Activity again = Robolectric.buildActivity(screen).setup().get();
		again.findViewById(button).performClick();
		// The screen finishes itself once it has logged in, so isFinishing is the signal; callers
		// read its result code and the preferences only after this wait.
		TestApp.waitFor("signed in again", again::isFinishing);
		return again;
	}

	/** QQ sign-in of an unbound id leads to ThirdRegisterActivity; binding an account logs in; the next QQ sign-in logs straight in (301). */
	@Test
	public void bindQqToAccountThenLogInWithIt() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent i = unboundSignIn(login, R.id.login_qq, RegisterActivity.class);
		assertEquals("qq", i.getStringExtra("thirdtype"));
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.third_register).getVisibility());
		// Nav.open taps the view and builds the screen it starts; the openid must pass unchanged
		// from the sign-in intent, through the register screen, to the bind screen.
		ThirdRegisterActivity bind = Nav.open(ThirdRegisterActivity.class, reg.findViewById(R.id.third_register));
		assertEquals(i.getStringExtra("openid"), bind.getIntent().getStringExtra("openid"));
		// A wrong password (abc124 against abc123) goes first, so the refusal toast is seen and
		// the same screen can then bind with the right one.
		bind(bind, "13800000002", "abc124");
		TestApp.waitFor("bind refused", () -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
		bind(bind, "13800000002", "abc123");
		TestApp.waitFor("bound and logged in", bind::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		// p names the same preferences file that signInAgain clears and the second sign-in
		// refills, so the assertions after that call see the values it stored, not the ones from
		// the bind.
		SharedPreferences p = bind.getSharedPreferences("loginmessage", 0);
		assertEquals("做市观察", p.getString("nickName", null));

		// The login screen ends with result code 301 when the third-party sign-in logs in
		// directly, with no register step.
		assertEquals(301, shadowOf(signInAgain(LoginActivity.class, R.id.login_qq)).getResultCode());
		assertEquals("u1002", p.getString("idstr", null));
		assertEquals("13800000002", p.getString("loginname", null));
		assertEquals("abc123", p.getString("password", null));
	}

	/** Registering in "thirdregister" mode on RegisterActivity goes on to bind the id to the new account; then WeChat sign-in logs it in. */
	@Test
	public void registerThenBindWeixin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent i = unboundSignIn(login, R.id.login_weixin, RegisterActivity.class);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		RegisterTest.pictureCode();
		String phone = TestApp.newPhone();
		RegisterTest.register(reg, phone, "wx1234");
		// The bind screen is started asynchronously after the registration answer; peek does not
		// consume the intent, so the getNextStartedActivity on the next line still receives it.
		TestApp.waitFor("bind screen", () -> shadowOf(reg).peekNextStartedActivity() != null);
		ThirdRegisterActivity bind = Nav.start(ThirdRegisterActivity.class, shadowOf(reg).getNextStartedActivity());
		assertEquals(i.getStringExtra("openid"), bind.getIntent().getStringExtra("openid"));
		// The new account's own phone and password are bound, so the later WeChat sign-in stores
		// that phone as loginname.
		bind(bind, phone, "wx1234");
		TestApp.waitFor("bound", bind::isFinishing);
		Activity again = signInAgain(LoginActivity.class, R.id.login_weixin);
		assertEquals(phone, again.getSharedPreferences("loginmessage", 0).getString("loginname", null));
	}

	/** From QuickLoginActivity: Weibo sign-in -> QuickRegistActivity -> QuickThirdRegisterActivity binds an account; 301 goes back to the screen that asked. */
	@Test
	public void quickBindWeibo() {
		QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		Intent i = unboundSignIn(quick, R.id.login_sina, QuickRegistActivity.class);
		QuickRegistActivity reg = Robolectric.buildActivity(QuickRegistActivity.class, i).setup().get();
		QuickThirdRegisterActivity bind = Nav.open(QuickThirdRegisterActivity.class, reg.findViewById(R.id.third_register));
		bind(bind, "13800000003", "abc123");
		TestApp.waitFor("bound", bind::isFinishing);
		assertEquals(301, shadowOf(bind).getResultCode());
		assertEquals("创新层小李", bind.getSharedPreferences("loginmessage", 0).getString("nickName", null));
		// Robolectric does not pass results between these screens by itself, so the test hands the
		// bind screen's 301 to the register screen, then passes the register screen's own result
		// code on to the quick login screen.
		shadowOf(reg).receiveResult(bind.getIntent(), 301, null);
		shadowOf(quick).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), null);
		assertEquals("the screen that asked gets 301", 301, shadowOf(quick).getResultCode());

		Activity again = signInAgain(QuickLoginActivity.class, R.id.login_sina);
		assertEquals("u1003", again.getSharedPreferences("loginmessage", 0).getString("idstr", null));
	}
}
