/*
 * Binds a third-party account id to an existing portal account and then signs in with the same
 * credentials. The bind button starts a background thread that sends the login name, password,
 * openid and provider type. Its reply reaches mHandler on the main thread, which on status 1
 * stores the returned user fields in the "loginmessage" preferences and starts a second thread to
 * post the login. That reply goes to m2Handler, which stores the token and profile, and then
 * m3Handler closes the screen with result 301. The name and pwd fields carry the typed credentials
 * from the bind thread to the login thread.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.portal.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuickThirdRegisterActivity extends Activity {

	private TextView back;
	private Context context;
	private Button bindButton;//绑定按钮
	private EditText loginname;
	private EditText password;
	private HttpUtil myhttp;
	private Toast toast;
	private String openid;
	private String type;
	private String name;
	private String pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_register);
		// The openid and provider type come from intent extras when present, otherwise from static
		// fields of QuickLoginActivity.
		Bundle b=getIntent().getExtras();
		if(b.containsKey("openid")){
			openid=b.getString("openid");
		}else{
			openid=QuickLoginActivity.otherid;
		}
		if(b.containsKey("thirdType")){
			type=b.getString("thirdType");
		}else{
			type=QuickLoginActivity.type;
		}	
		myhttp = new HttpUtil(this);
		context=this;
		init();
	}

	private void init() {
		back=(TextView) findViewById(R.id.thirdregister_backbtn);
		loginname=(EditText) findViewById(R.id.thirdregister_name);
		password=(EditText) findViewById(R.id.thirdregister_password);
		bindButton=(Button) findViewById(R.id.thirdregister_bd);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Result code 300 tells the caller the user backed out, while 301 is set after a
				// successful bind and login.
				setResult(300);
				onBackPressed();
			}
		});
		bindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ThirdRegister();
			}
		});

	}

	/**
	 * Handles the bind reply on the thread that created the activity. A status of 1 from getStatus
	 * counts as success; any other value shows a failure toast, and the previous toast is
	 * cancelled first so they don't queue up.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				UserInfo(msg.obj.toString());

				break;
			default:
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(context, "绑定失败",
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		}
	};
	private void ThirdRegister(){
		new Thread() {
			public void run() {
				try {
					String url="http://www.portal.example/web/thirdregister/bangding";
					HashMap hashmap=new HashMap();
					hashmap.put("loginname", loginname.getText().toString());
					// The typed values are also kept in fields so Login can send the same
					// credentials after the bind succeeds.
					name=loginname.getText().toString();
					hashmap.put("pwd", password.getText().toString());
					pwd=password.getText().toString();
					hashmap.put("openId", openid);
					// Maps the internal type names to the server's: "qq" to QQ, "sina" to WEIBO
					// and "weixin" to WEIXIN. Any other value sends no type parameter.
					if(type.equals("qq")){
						hashmap.put("type", "QQ");
					}else if(type.equals("sina")){
						hashmap.put("type", "WEIBO");
					}else if(type.equals("weixin")){
						hashmap.put("type", "WEIXIN");
					}
					String strResult = myhttp.doGetNoLogin(url, hashmap);
					int flag = myhttp.getStatus(strResult);
					Message msg = new Message();
					msg.what = flag;
					msg.obj = strResult;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	
	}
	private void UserInfo(String strResult){

		try {

			// The "user" value is read as a string and parsed again as its own object.
			String status = new JSONObject(strResult).getString("user");
			JSONObject jsonObject = new JSONObject(status);
	
			SharedPreferences preferences =
					getSharedPreferences("loginmessage", 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("headimagepath",
					jsonObject.get("headimagepath").toString());
			editor.putString("nickName", jsonObject.get("nickName").toString());
			editor.putString("idstr", jsonObject.get("idStr").toString());
			editor.putString("loginname", jsonObject.getString("loginname"));
			// Stores "pwdtemp" from the bind reply under "password". UserInfoForLogin later
			// overwrites it with the typed password.
			editor.putString("password", jsonObject.getString("pwdtemp"));
			editor.commit();
			// Login is reached only when every field above was present; a missing key jumps to the
			// catch and the flow stops silently.
			Login();

		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void Login(){
		new Thread() {
			public void run() {
				try {
					String url="http://www.portal.example/web/mologin";
					ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user", name));
					params.add(new BasicNameValuePair("pwd", pwd));
					params.add(new BasicNameValuePair("appname", "nsanban"));
					params.add(new BasicNameValuePair("terminal", "Android"));
					params.add(new BasicNameValuePair("autoLogin", "Y"));
					String strResult = myhttp.doPostNoLogin(url, params);
					// The login reply gets the same status check as the bind reply, here in
					// m2Handler.
					int flag = myhttp.getStatus(strResult);
					Message msg = new Message();
					msg.what = flag;
					msg.obj = strResult;
					m2Handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	
	}
	private Handler m2Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				UserInfoForLogin(msg.obj.toString());
				break;
			default:
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(QuickThirdRegisterActivity.this, "用户名或密码错误",
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		}
	};
	/**
	 * Sent as a separate message, so the screen closes only after UserInfoForLogin has committed
	 * the preferences and returned.
	 */
	private Handler m3Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			setResult(301);
			onBackPressed();

		}
	};
	private void UserInfoForLogin(String strResult){

		try {

			JSONObject	jsonObject = new JSONObject(strResult);	
			SharedPreferences preferences =
					getSharedPreferences("loginmessage", 0);
			SharedPreferences.Editor editor = preferences.edit();
			// The token is optional; when it is absent, any earlier "utoken" value is left as it
			// was.
			if(jsonObject.has("token")){
				editor.putString("utoken", jsonObject.getString("token"));
			}
			String status = jsonObject.getString("user");
			JSONObject	jsonObject1 = new JSONObject(status);		
			editor.putString("headimagepath",
					jsonObject1.get("headimagepath").toString());
			editor.putString("nickName", jsonObject1.get("nickName").toString());
			editor.putString("idstr", jsonObject1.get("idStr").toString());
			editor.putString("loginname", jsonObject1.getString("loginname"));
			// Saves the password the user typed, not one taken from the reply.
			editor.putString("password", pwd);
			editor.putString("telephone", jsonObject1.getString("telephone"));	
			editor.commit();
			m3Handler.sendEmptyMessage(0);

		}  catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result codes from a launched screen: 300 is passed on without closing, and 301 is passed
		// on and closes this screen too.
		switch (resultCode) {
		case 300:
			setResult(300);	
			break;
		case 301:
			setResult(301);
			onBackPressed();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
