/*
 * Login screen that accepts a phone number and password, or a WEIXIN, SINA or QQ account
 * authorised through the Umeng social service. Both paths add appname and terminal, post on a
 * background thread and hand the reply to mHandler, tagged 0 for password and 1 for third-party.
 * On success the user's details go into the loginmessage preferences and the screen ends with 301.
 * A third-party account the server rejects is sent to registration with its openid. Backing out
 * ends with 300, and any sub-screen that returns 301 is passed straight through.
 */
package com.quavovio.portal.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 登录：手机号+密码，或第三方账号；成功 setResult(301)，返回 300 */
public class QuickLoginActivity extends BaseActivity implements View.OnClickListener {

	// 第三方登录的 openid 和类型（qq/sina/weixin），绑定页取不到 extras 时用
	public static String otherid;
	public static String type;

	private EditText phone, password;
	private Context context;
	private HttpUtil myhttp;
	/**
	 * Used only to run the OAuth step in thirdLogin.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		myhttp = new HttpUtil(this);
		phone = (EditText) findViewById(R.id.login_phone);
		password = (EditText) findViewById(R.id.login_password);
		int[] ids = { R.id.login_back, R.id.login_submit, R.id.login_register, R.id.login_forget,
				R.id.login_weixin, R.id.login_sina, R.id.login_qq };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		Bundle b = getIntent().getExtras();
		// A caller may pass errmsg to show a reason as soon as the screen opens.
		if (b != null && b.containsKey("errmsg")) {
			Toast.makeText(context, b.getString("errmsg"), Toast.LENGTH_SHORT).show();
		}
	}

	/** 注册页：LoginActivity 用 RegisterActivity */
	protected Class<?> registerClass() {
		return QuickRegistActivity.class;
	}

	/** 找回密码页：LoginActivity 用 ForgetPassWordActivity */
	protected Class<?> forgetClass() {
		return QuickForgetPasswordActivity.class;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			onBackPressed();
			break;
		case R.id.login_submit:
			// Both fields must be non-empty before any request is sent; otherwise only a toast
			// appears.
			if (TextUtils.isEmpty(phone.getText())) {
				Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password.getText())) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user", phone.getText().toString()));
				params.add(new BasicNameValuePair("pwd", password.getText().toString()));
				params.add(new BasicNameValuePair("autoLogin", "Y"));
				post(Application.LOGIN_URL, params, 0);
			}
			break;
		case R.id.login_register:
			register("register");
			break;
		case R.id.login_forget:
			// Request code 1, as for registration; a sub-screen that ends with 301 closes this
			// screen with 301 too.
			startActivityForResult(new Intent(context, forgetClass()), 1);
			break;
		case R.id.login_weixin:
			thirdLogin(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.login_sina:
			thirdLogin(SHARE_MEDIA.SINA);
			break;
		case R.id.login_qq:
			thirdLogin(SHARE_MEDIA.QQ);
			break;
		}
	}

	private void register(String registerType) {
		Intent intent = new Intent(context, registerClass());
		intent.putExtra("type", registerType);
		// Only a third-party registration carries the openid and platform, read from the static
		// fields set in thirdLogin.
		if (registerType.equals("thirdregister")) {
			intent.putExtra("openid", otherid);
			intent.putExtra("thirdtype", type);
		}
		startActivityForResult(intent, 1);
	}

	private void thirdLogin(SHARE_MEDIA platform) {
		mController.doOauthVerify(context, platform, new UMSocialService.UMAuthListener() {
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Kept in static fields so register can pass them on if the server later reports
				// the account as unknown.
				otherid = value.getString("openid");
				// The platform enum name is lower-cased, so SINA becomes sina and is then sent as
				// WEIBO, while qq and weixin are sent upper-cased as QQ and WEIXIN.
				type = platform.name().toLowerCase();
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("openId", otherid));
				params.add(new BasicNameValuePair("type", type.equals("sina") ? "WEIBO" : type.toUpperCase()));
				post(Application.OTHER_LOGIN, params, 1);
			}
		});
	}

	/** what: 0 密码登录, 1 第三方登录 */
	private void post(final String path, final ArrayList<NameValuePair> params, final int what) {
		// Appends to the caller's list, so every login request carries appname and terminal.
		params.add(new BasicNameValuePair("appname", "nsanban"));
		params.add(new BasicNameValuePair("terminal", "Android"));
		// doPostNoLogin is called on a new thread, and its result goes back through mHandler,
		// which runs on the thread that created this activity, so views can be touched there.
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = what;
				msg.obj = myhttp.doPostNoLogin(Application.URL + path, params);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.obj.toString();
			try {
				JSONObject json = new JSONObject(result);
				// The user object must hold headimagepath, nickName and idStr; if any is missing,
				// the JSONException ends handling with only a stack trace and nothing is
				// committed.
				if (json.optInt("status") == 1) {
					JSONObject user = json.getJSONObject("user");
					// These are the preferences checkLogin reads: a stored loginname other than 0
					// marks the user as logged in.
					Editor edit = getSharedPreferences("loginmessage", 0).edit();
					// token is optional; when it is absent, any earlier utoken is left in place.
					if (json.has("token")) {
						edit.putString("utoken", json.getString("token"));
					}
					edit.putString("headimagepath", user.get("headimagepath").toString());
					edit.putString("nickName", user.get("nickName").toString());
					edit.putString("idstr", user.get("idStr").toString());
					// Password login stores what the user typed; third-party login takes
					// telephone, loginname and pwdtemp from the reply instead.
					if (msg.what == 0) {
						edit.putString("telephone", phone.getText().toString());
						edit.putString("loginname", phone.getText().toString());
						edit.putString("password", password.getText().toString());
					} else {
						edit.putString("telephone", user.getString("telephone"));
						edit.putString("loginname", user.getString("loginname"));
						edit.putString("password", user.optString("pwdtemp"));
					}
					edit.commit();
					// 301 tells the caller the login succeeded; the detail screens reload or
					// refetch on it.
					setResult(301);
					finish();
				} else {
					Toast.makeText(context, myhttp.getMsg(result), Toast.LENGTH_SHORT).show();
					// Only a failed third-party login leads to registration; a failed password
					// login just shows the message.
					if (msg.what == 1) {
						// 第三方账号未绑定：去注册新账号或绑定已有账号
						register("thirdregister");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A register or password screen that ends with 301 has logged the user in, so the code is
		// passed on and this screen closes.
		if (resultCode == 301) {
			setResult(301);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// 300 marks a cancelled login for the caller; both the system back key and login_back come
		// through here.
		setResult(300);
		super.onBackPressed();
	}
}
