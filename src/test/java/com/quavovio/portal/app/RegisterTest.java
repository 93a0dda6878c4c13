/*
 * Walks the registration screens using the picture code and SMS code that the test reads back
 * through TestApp.kept, not from the screen. openRegister reaches RegisterActivity or
 * QuickRegistActivity from a login screen's 注册 link and asks for a second picture code. smsCode
 * and register then fill the form in the order the screen needs: the SMS request needs the phone
 * and picture code, and submitting needs the SMS code. Success is checked through the loginmessage
 * preferences and the screen's result code.
 */
package com.quavovio.portal.app;

import static com.quavovio.portal.app.LoginTest.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovio.portal.TestApp;

/**
 * Each test starts a fresh login screen and registers with a number from TestApp.newPhone(),
 * because a number that is already registered is refused.
 */
@RunWith(AppTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Opens the register screen from the login screen's 注册 link, waits for its picture code and taps it for a new one. */
	static Activity openRegister(Activity login, Class<? extends Activity> screen) {
		Activity reg = Nav.open(screen, login.findViewById(R.id.login_register));
		// Both register screens are opened with type register, so a screen opened for another flow
		// fails here.
		assertEquals("register", reg.getIntent().getStringExtra("type"));
		ImageView img = (ImageView) reg.findViewById(R.id.rand_img);
		TestApp.waitFor("picture code shown", () -> img.getDrawable() != null);
		String code = TestApp.kept("validateCode");
		Drawable shown = img.getDrawable();
		img.performClick();
		// The wait needs both a new drawable and a changed kept code, so a redraw that still shows
		// the old code does not count.
		TestApp.waitFor("a new picture code shown", () -> img.getDrawable() != shown && !code.equals(TestApp.kept("validateCode")));
		return reg;
	}

	static void pictureCode() {
		TestApp.waitFor("picture code", () -> TestApp.kept("validateCode") != null);
	}

	/** Fills phone and picture code, asks for the SMS code and fills it as the person reads it. */
	static void smsCode(Activity reg, String phone) {
		fill(reg, R.id.register_phone, phone);
		fill(reg, R.id.register_randimg, TestApp.kept("validateCode"));
		reg.findViewById(R.id.register_freeget).performClick();
		TextView free = (TextView) reg.findViewById(R.id.register_freeget);
		// The button's text turning into a countdown in seconds shows the SMS request was
		// accepted, and only then is the kept code read.
		TestApp.waitFor("sms countdown", () -> free.getText().toString().contains("秒"));
		fill(reg, R.id.register_dynamic, TestApp.kept("smsCode"));
	}

	/** Fills the form (the SMS code asked and read) with the password twice, accepts the agreement and submits. */
	static void register(Activity reg, String phone, String pwd) {
		smsCode(reg, phone);
		fill(reg, R.id.register_password, pwd);
		fill(reg, R.id.register_password2, pwd);
		((CheckBox) reg.findViewById(R.id.register_check_box)).setChecked(true);
		reg.findViewById(R.id.register_submit).performClick();
	}

	/** Register on RegisterActivity (picture code, SMS code, agreement), which logs the new user in and opens MainActivity. */
	@Test
	public void registerLogsTheNewUserIn() {
		Activity reg = openRegister(Robolectric.buildActivity(LoginActivity.class).setup().get(), RegisterActivity.class);
		Activity agreement = Nav.open(AgreementActivity.class, reg.findViewById(R.id.nsb_xy));
		assertTrue(TestApp.texts(agreement.findViewById(R.id.root_container)).contains("协议"));
		agreement.findViewById(R.id.agreement_back).performClick();
		assertTrue(agreement.isFinishing());

		String phone = TestApp.newPhone();
		register(reg, phone, "new123");
		TestApp.waitFor("registered and logged in", reg::isFinishing);
		// Registering also logs the user in, so the next started Activity must be MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences p = reg.getSharedPreferences("loginmessage", 0);
		// The default nickname is 用户 followed by the phone from index 7 on: for 13800000001 that
		// is 用户0001.
		assertEquals("用户" + phone.substring(7), p.getString("nickName", null));
		assertEquals(phone, p.getString("loginname", null));
		assertNotNull(p.getString("idstr", null));
	}

	/** QuickRegistActivity (from QuickLoginActivity) answers 301 after registering; the new user then logs in on LoginActivity. */
	@Test
	public void quickRegisterThenLogin() {
		QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		Activity reg = openRegister(quick, QuickRegistActivity.class);
		String phone = TestApp.newPhone();
		register(reg, phone, "new456");
		TestApp.waitFor("registered", reg::isFinishing);
		// QuickRegistActivity ends with result 301 instead of opening MainActivity.
		assertEquals(301, shadowOf(reg).getResultCode());
		// The result is handed to QuickLoginActivity by hand, and that screen must finish on 301.
		shadowOf(quick).receiveResult(reg.getIntent(), 301, null);
		assertTrue(quick.isFinishing());

		// Clearing loginmessage removes the stored login, so the LoginActivity below starts with
		// no session.
		reg.getSharedPreferences("loginmessage", 0).edit().clear().commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginTest.submit(login, phone, "new456");
		TestApp.waitFor("login", login::isFinishing);
		assertEquals("用户" + phone.substring(7), login.getSharedPreferences("loginmessage", 0).getString("nickName", null));
	}

	/** The screen's own checks, then the server's: wrong picture code, a registered phone, a wrong SMS code. */
	@Test
	public void mistakesShowTheMessages() {
		Activity reg = openRegister(Robolectric.buildActivity(LoginActivity.class).setup().get(), RegisterActivity.class);
		reg.findViewById(R.id.register_freeget).performClick();
		// With no picture code the request is refused before the phone is checked.
		assertEquals("请填写验证码！", ShadowToast.getTextOfLatestToast());
		fill(reg, R.id.register_randimg, "ZZZZ");
		fill(reg, R.id.register_phone, "23800000001");
		reg.findViewById(R.id.register_freeget).performClick();
		// 23800000001 fails the screen's own phone check, which the toast read with no wait shows.
		assertEquals("请检查您的手机号码!", ShadowToast.getTextOfLatestToast());
		fill(reg, R.id.register_phone, TestApp.newPhone());
		reg.findViewById(R.id.register_freeget).performClick();
		// With a valid new phone, the wrong code ZZZZ reaches the server and is refused there.
		TestApp.waitFor("wrong picture code", () -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		fill(reg, R.id.register_randimg, TestApp.kept("validateCode"));
		// This number must already be registered on the server for the expected refusal.
		fill(reg, R.id.register_phone, "13800000001");
		reg.findViewById(R.id.register_freeget).performClick();
		TestApp.waitFor("registered phone", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		smsCode(reg, TestApp.newPhone());
		fill(reg, R.id.register_password, "new123");
		fill(reg, R.id.register_password2, "new124");
		reg.findViewById(R.id.register_submit).performClick();
		// Submitting checks that the passwords match before it checks their format.
		assertEquals("两次密码不一致，请重新输入密码", ShadowToast.getTextOfLatestToast());
		fill(reg, R.id.register_password, "123456");
		fill(reg, R.id.register_password2, "123456");
		reg.findViewById(R.id.register_submit).performClick();
		// 123456 has no letter, so the digits-and-letters rule rejects it.
		assertEquals("密码长度为6-15位数字加字母", ShadowToast.getTextOfLatestToast());
		fill(reg, R.id.register_password, "new123");
		fill(reg, R.id.register_password2, "new123");
		reg.findViewById(R.id.register_submit).performClick();
		// The agreement box is the last of the screen's own checks, reached only once the
		// passwords pass.
		assertEquals("请阅读并接受用户协议！", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.register_check_box)).setChecked(true);
		// The wrong code always differs from the real one: if the kept code is 000000 it sends
		// 111111, otherwise it sends 000000.
		fill(reg, R.id.register_dynamic, "000000".equals(TestApp.kept("smsCode")) ? "111111" : "000000");
		reg.findViewById(R.id.register_submit).performClick();
		TestApp.waitFor("wrong sms code", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
	}
}
