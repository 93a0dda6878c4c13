/*
 * Drives the two password-reset screens under Robolectric against the test backend, checking the
 * screen's own input checks, the server's refusals and a finished reset. Shared static helpers
 * open a reset screen from a login screen, request and enter the SMS code, submit the new password
 * twice, and confirm that a password is refused; the tests chain them in that order. Each test
 * starts from TestApp.start and a new user whose password is abc123, which is why loginFails
 * checks abc123 after a reset.
 */
package com.quavovio.portal.app;

import static com.quavovio.portal.app.LoginTest.fill;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.TextView;

import com.quavovio.portal.TestApp;

@RunWith(AppTestRunner.class)
public class ForgetPasswordTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Opens the screen from the login screen's 忘记密码 link. */
	static Activity openForget(Activity login, Class<? extends Activity> screen) {
		return Nav.open(screen, login.findViewById(R.id.login_forget));
	}

	/** Asks for the SMS code of the phone and fills it in as the person reads it. */
	static void smsCode(Activity a, String phone) {
		fill(a, R.id.phone, phone);
		// The tap starts the code request; the button's text turning into a countdown containing 秒
		// is taken as the sign the code was sent, so the kept code is read only after that.
		a.findViewById(R.id.freeget).performClick();
		TextView free = (TextView) a.findViewById(R.id.freeget);
		TestApp.waitFor("sms countdown", () -> free.getText().toString().contains("秒"));
		fill(a, R.id.dynamic, TestApp.kept("smsCode"));
	}

	static void newPassword(Activity a, String pwd, String again) {
		fill(a, R.id.new_password, pwd);
		fill(a, R.id.agin_password, again);
		a.findViewById(R.id.find).performClick();
	}

	/**
	 * Builds a fresh LoginActivity on every call, so the check never depends on a login screen an
	 * earlier step already finished, and waits for the server's refusal toast.
	 */
	static void loginFails(String phone, String pwd) {
		LoginTest.submit(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, pwd);
		TestApp.waitFor("refused", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** ForgetPassWordActivity sets a new password with the SMS code and returns to LoginActivity, where it logs in; the old one no longer does. */
	@Test
	public void resetPasswordThenLogIn() throws Exception {
		String phone = TestApp.newUser();
		Activity forget = openForget(Robolectric.buildActivity(LoginActivity.class).setup().get(), ForgetPassWordActivity.class);
		smsCode(forget, phone);
		newPassword(forget, "new789", "new789");
		TestApp.waitFor("reset", forget::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Clears the stored login preferences, so the login that follows starts with nothing kept
		// from before.
		forget.getSharedPreferences("loginmessage", 0).edit().clear().commit();
		// Replays the Intent the reset screen started as it finished, so the test follows the
		// screen's own way back to LoginActivity.
		LoginActivity login = Nav.start(LoginActivity.class, shadowOf(forget).getNextStartedActivity());
		LoginTest.submit(login, phone, "new789");
		TestApp.waitFor("login", login::isFinishing);
		// 301 is the result code a successful login leaves, as LoginTest also checks.
		assertEquals(301, shadowOf(login).getResultCode());
		loginFails(phone, "abc123");
	}

	/** QuickForgetPasswordActivity (from QuickLoginActivity): the screen's checks, the server's refusals, then a reset that answers 300. */
	@Test
	public void quickResetChecksThenResets() throws Exception {
		String phone = TestApp.newUser();
		Activity forget = openForget(Robolectric.buildActivity(QuickLoginActivity.class).setup().get(), QuickForgetPasswordActivity.class);
		// With the phone empty, the screen answers at once with its own message and no request is
		// made.
		forget.findViewById(R.id.freeget).performClick();
		assertEquals("请完整填入信息！", ShadowToast.getTextOfLatestToast());
		// "1380000" has only seven digits, so the screen's format check refuses it.
		fill(forget, R.id.phone, "1380000");
		forget.findViewById(R.id.freeget).performClick();
		assertEquals("手机号码格式有误！", ShadowToast.getTextOfLatestToast());
		// A well-formed number that no user has, so the refusal comes from the server and must be
		// waited for.
		fill(forget, R.id.phone, "13999999999");
		forget.findViewById(R.id.freeget).performClick();
		TestApp.waitFor("unknown phone", () -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));

		smsCode(forget, phone);
		// The mismatch is caught by the screen itself, so the toast is asserted straight away
		// without waiting.
		newPassword(forget, "new789", "new780");
		assertEquals("两次密码不一致，请重新输入密码", ShadowToast.getTextOfLatestToast());
		// "abcdef" has letters but no digit, so it breaks the letters-plus-digits rule.
		newPassword(forget, "abcdef", "abcdef");
		assertEquals("密码长度为6-15位字母加数字", ShadowToast.getTextOfLatestToast());
		String code = TestApp.kept("smsCode");
		// Picks a code certain to differ from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		fill(forget, R.id.dynamic, "000000".equals(code) ? "111111" : "000000");
		newPassword(forget, "new789", "new789");
		TestApp.waitFor("wrong code", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The new password must still be refused after the wrong code, showing the refused reset
		// changed nothing.
		loginFails(phone, "new789");

		fill(forget, R.id.dynamic, code);
		newPassword(forget, "new789", "new789");
		TestApp.waitFor("reset", forget::isFinishing);
		// The quick reset screen answers 300 on success, unlike the 301 of a login.
		assertEquals(300, shadowOf(forget).getResultCode());
		assertEquals("修改成功,请使用新密码登陆", ShadowToast.getTextOfLatestToast());
		loginFails(phone, "abc123");
	}
}
