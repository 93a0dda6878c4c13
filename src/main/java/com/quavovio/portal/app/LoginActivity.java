/*
 * Runs the same login flow as QuickLoginActivity and only changes which register and
 * forgot-password screens it opens.
 */
package com.quavovio.portal.app;

/** 完整登录页：与 QuickLoginActivity 相同，只是注册和找回密码用 RegisterActivity / ForgetPassWordActivity */
public class LoginActivity extends QuickLoginActivity {

	@Override
	protected Class<?> registerClass() {
		return RegisterActivity.class;
	}

	@Override
	protected Class<?> forgetClass() {
		return ForgetPassWordActivity.class;
	}
}
