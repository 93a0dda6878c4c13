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
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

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
		TestApp.waitFor("not bound", () -> "该账号尚未绑定手机号".equals(ShadowToast.getTextOfLatestToast()));
		Intent i = shadowOf(login).getNextStartedActivity();
		assertEquals(register.getName(), i.getComponent().getClassName());
		assertEquals("thirdregister", i.getStringExtra("type"));
		return i;
	}

	/** Job 6: QQ sign-in of an unbound id leads to ThirdRegisterActivity; binding an account logs in; the next QQ sign-in logs straight in (301). */
	@Test
	public void bindQqToAccountThenLogInWithIt() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent i = unboundSignIn(login, R.id.login_qq, RegisterActivity.class);
		assertEquals("qq", i.getStringExtra("thirdtype"));
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.third_register).getVisibility());
		reg.findViewById(R.id.third_register).performClick();
		Intent b = shadowOf(reg).getNextStartedActivity();
		assertEquals(i.getStringExtra("openid"), b.getStringExtra("openid"));
		ThirdRegisterActivity bind = Robolectric.buildActivity(ThirdRegisterActivity.class, b).setup().get();
		fill(bind, R.id.thirdregister_name, "13800000002");
		fill(bind, R.id.thirdregister_password, "abc124");
		bind.findViewById(R.id.thirdregister_bd).performClick();
		TestApp.waitFor("bind refused", () -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
		fill(bind, R.id.thirdregister_password, "abc123");
		bind.findViewById(R.id.thirdregister_bd).performClick();
		TestApp.waitFor("bound and logged in", bind::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences p = bind.getSharedPreferences("loginmessage", 0);
		assertEquals("做市观察", p.getString("nickName", null));

		p.edit().clear().commit();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.login_qq).performClick();
		TestApp.waitFor("qq login", again::isFinishing);
		assertEquals(301, shadowOf(again).getResultCode());
		assertEquals("u1002", p.getString("idstr", null));
		assertEquals("13800000002", p.getString("loginname", null));
		assertEquals("abc123", p.getString("password", null));
	}

	/** Registering in "thirdregister" mode on RegisterActivity goes on to bind the id to the new account; then WeChat sign-in logs it in. */
	@Test
	public void registerThenBindWeixin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent i = unboundSignIn(login, R.id.login_weixin, RegisterActivity.class);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		TestApp.waitFor("picture code", () -> {
			try {
				return TestApp.kept("validateCode") != null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		String phone = TestApp.newPhone();
		RegisterTest.smsCode(reg, phone);
		fill(reg, R.id.register_password, "wx1234");
		fill(reg, R.id.register_password2, "wx1234");
		((CheckBox) reg.findViewById(R.id.register_check_box)).setChecked(true);
		reg.findViewById(R.id.register_submit).performClick();
		TestApp.waitFor("bind screen", () -> shadowOf(reg).peekNextStartedActivity() != null);
		Intent b = shadowOf(reg).getNextStartedActivity();
		assertEquals(ThirdRegisterActivity.class.getName(), b.getComponent().getClassName());
		assertEquals(i.getStringExtra("openid"), b.getStringExtra("openid"));
		ThirdRegisterActivity bind = Robolectric.buildActivity(ThirdRegisterActivity.class, b).setup().get();
		fill(bind, R.id.thirdregister_name, phone);
		fill(bind, R.id.thirdregister_password, "wx1234");
		bind.findViewById(R.id.thirdregister_bd).performClick();
		TestApp.waitFor("bound", bind::isFinishing);

		bind.getSharedPreferences("loginmessage", 0).edit().clear().commit();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.login_weixin).performClick();
		TestApp.waitFor("weixin login", again::isFinishing);
		assertEquals(phone, again.getSharedPreferences("loginmessage", 0).getString("loginname", null));
	}

	/** From QuickLoginActivity: Weibo sign-in -> QuickRegistActivity -> QuickThirdRegisterActivity binds an account and answers 301. */
	@Test
	public void quickBindWeibo() {
		QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		Intent i = unboundSignIn(quick, R.id.login_sina, QuickRegistActivity.class);
		QuickRegistActivity reg = Robolectric.buildActivity(QuickRegistActivity.class, i).setup().get();
		reg.findViewById(R.id.third_register).performClick();
		Intent b = shadowOf(reg).getNextStartedActivity();
		assertEquals(QuickThirdRegisterActivity.class.getName(), b.getComponent().getClassName());
		QuickThirdRegisterActivity bind = Robolectric.buildActivity(QuickThirdRegisterActivity.class, b).setup().get();
		fill(bind, R.id.thirdregister_name, "13800000003");
		fill(bind, R.id.thirdregister_password, "abc123");
		bind.findViewById(R.id.thirdregister_bd).performClick();
		TestApp.waitFor("bound", bind::isFinishing);
		assertEquals(301, shadowOf(bind).getResultCode());
		assertEquals("创新层小李", bind.getSharedPreferences("loginmessage", 0).getString("nickName", null));

		bind.getSharedPreferences("loginmessage", 0).edit().clear().commit();
		QuickLoginActivity again = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		again.findViewById(R.id.login_sina).performClick();
		TestApp.waitFor("weibo login", again::isFinishing);
		assertEquals("u1003", again.getSharedPreferences("loginmessage", 0).getString("idstr", null));
	}
}
