/*
 * Lets the user write a private message of at most 150 characters to the user whose id arrives as
 * the intent extra "id", and sends it on a worker thread. The status parsed from the server reply
 * is sent to mHandler. A status of 1 closes the screen, and any other status shows a failure
 * toast. When the screen is created, a separate thread also posts the stored login name and
 * password to the login endpoint and discards the reply. Nothing orders that login request before
 * the send request.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserRivateLetterActivity extends Activity {
	private TextView qx;
	private TextView submit;
	private EditText content;
	Context context;
	HttpUtil myhttp;
	SharedPreferences preferences;
	private String loginname;
	private String password;
	private String receive_userid;
	/**
	 * msg.what carries the value that myhttp.getStatus returns. Only 1 counts as success. If the
	 * send thread throws, no message arrives and the user sees nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;

			default:
				Toast.makeText(context, "发布失败！", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_rivate_letter);
		ExitApplication.getInstance().addActivity(this);
		myhttp = new HttpUtil(this);
		context = this;
		// The launching intent must carry extras. getExtras() is dereferenced at once and "id"
		// becomes the message recipient.
		receive_userid = getIntent().getExtras().getString("id");
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		// A missing login name or password defaults to "0".
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
		init();
		login();
	}

	@Override
	protected void onResume() {
		super.onResume();
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
	}

	private void init() {
		submit = (TextView) findViewById(R.id.rivate_letter_submit);
		qx = (TextView) findViewById(R.id.rivate_letter_qx);
		content = (EditText) findViewById(R.id.rivate_letter_content);
		// 注册监听
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empty input is rejected before the length check. The length is counted in Java
				// chars, so 150 is the largest length accepted.
				if (TextUtils.isEmpty(content.getText().toString())) {
					Toast.makeText(context, "内容不能为空!", Toast.LENGTH_LONG).show();
				} else if (content.getText().length() > 150) {
					Toast.makeText(context, "内容长度不能大于150!", Toast.LENGTH_LONG)
							.show();
				} else {
					new Thread() {
						public void run() {
							try {
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair(
										"receive_userid", receive_userid));
								params.add(new BasicNameValuePair(
										"send_content", content.getText()
												.toString()));
								String url = "http://www.service.example/web/userRivateLetter/save";
								String strResult = myhttp.doPost(url, params);
								int flag = myhttp.getStatus(strResult);
								Message msg = new Message();
								msg.what = flag;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		});
		qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Posts the stored credentials with fixed appname and terminal values. Its result and any
	 * exception are only printed or dropped, and it does not affect the UI.
	 */
	private void login() {
		new Thread() {
			@Override
			public void run() {
				try {
					// 登录的URL
					String url = "http://www.service.example/web/mologin";
					// 拼装登录参数
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user", loginname));
					params.add(new BasicNameValuePair("pwd", password));
					params.add(new BasicNameValuePair("appname", "nsanban"));
					params.add(new BasicNameValuePair("terminal", "Android"));
					myhttp.doPost(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
