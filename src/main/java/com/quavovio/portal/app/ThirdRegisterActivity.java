/*
 * Links a third-party account, given by the "openid" and "thirdType" intent extras, to an existing
 * login name and password. Clicking bind runs ThirdRegister, which sends a GET whose status
 * reaches `mHandler`. On success UserInfo saves the profile to "loginmessage" preferences and
 * calls Login, which posts the credentials with autoLogin set to Y and passes the result to
 * `m2Handler`. UserInfoForLogin then saves the token and profile, and `m3Handler` opens
 * MainActivity and finishes this screen. Pressing back sets result code 300.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class ThirdRegisterActivity extends Activity{
	
	private TextView back;
	private EditText loginname;
	private EditText password;
	private Button bd;
	
	private String openid;
	private String type;
	
	private Context context;
    private Toast toast;
    private HttpUtil myhttp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.third_register);
		Bundle b = getIntent().getExtras();
		// Each extra is optional; a missing one leaves its field null.
		if(b.containsKey("openid")){
			openid = b.getString("openid");
		}
		if(b.containsKey("thirdType")){
			type = b.getString("thirdType");
		}
		
		myhttp = new HttpUtil(this);
		
		context = this;
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void init(){
		back = (TextView)findViewById(R.id.thirdregister_backbtn);
		loginname = (EditText)findViewById(R.id.thirdregister_name);
		password = (EditText)findViewById(R.id.thirdregister_password);
		bd = (Button)findViewById(R.id.thirdregister_bd);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Result code 300 tells the calling activity that the user left without binding.
				setResult(300);
				onBackPressed();
			}
		});
		
		bd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ThirdRegister();
			}
		});
	}
	
	private void ThirdRegister() {
		new Thread(){
			@Override
			public void run() {
				try {
					String url = "http://www.appserver.example/web/thirdregister/bangding";
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("loginname", loginname.getText().toString());
					map.put("pwd", password.getText().toString());
					map.put("openId", openid);
					// The extra is mapped to the server's name: "qq" → "QQ", "sina" → "WEIBO",
					// "weixin" → "WEIXIN". Any other value adds no type entry; the log call below
					// then throws, the catch swallows it, and no request is sent.
					if(type.equals("qq")){
						map.put("type", "QQ");
					}else if(type.equals("sina")){
						map.put("type", "WEIBO");
					}else if(type.equals("weixin")){
						map.put("type", "WEIXIN");
					}
					Log.e("openId", openid);
					Log.e("type", map.get("type").toString());
					
					String strResult = myhttp.doGetNoLogin(url, map);
					
					int flag = myhttp.getStatus(strResult);
					
					Message msg = new Message();
					msg.what = flag;
					msg.obj = strResult;
					mHandler.sendMessage(msg);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// msg.obj carries the full response; UserInfo reads the "user" object from it.
			case 1:
				UserInfo(msg.obj.toString());
				break;
			default:
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		};
	};

	/**
	 * The "user" field is read as a string and parsed again. The password saved is the one typed,
	 * because the response holds none. commit writes synchronously, so the saved profile is in
	 * place before Login starts.
	 */
	private void UserInfo(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			Log.e("usermessage", strResult);
			String status = jsonObject.getString("user");
			JSONObject jsonObject1 = new JSONObject(status);
			SharedPreferences preferences = getSharedPreferences("loginmessage", 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("headimagepath", jsonObject1.get("headimagepath").toString());
			editor.putString("nickName", jsonObject1.get("nickName").toString());
			editor.putString("idstr", jsonObject1.get("idStr").toString());
			editor.putString("loginname",
					jsonObject1.getString("loginname"));
			editor.putString("password", password.getText().toString());
			editor.putString("telephone",
					jsonObject1.getString("telephone"));

			editor.commit();
			Login();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
  	}
	
	/**
	 * Handles the status from Login: 1 moves on to UserInfoForLogin, and any other value reports a
	 * wrong user name or password.
	 */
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
				toast = Toast.makeText(ThirdRegisterActivity.this, "用户名或密码错误",Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		}
	}; 
	/**
	 * Uses the same typed login name and password that were just bound, and asks the server for
	 * auto-login.
	 */
	private void Login() {
		new Thread(){
			@Override
			public void run() {
				try {
					String url = "http://www.appserver.example/web/mologin";
					ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("user",loginname.getText().toString()));
					pairs.add(new BasicNameValuePair("pwd", password.getText().toString()));
					pairs.add(new BasicNameValuePair("appname","nsanban"));
			    	pairs.add(new BasicNameValuePair("terminal","Android"));
			    	pairs.add(new BasicNameValuePair("autoLogin", "Y"));
			    	
			    	String strResult =  myhttp.doPostNoLogin(url, pairs);
					
				    int flag = myhttp.getStatus(strResult);
				    
				    Message msg = new Message();
					msg.what = flag;
					msg.obj = strResult;
					m2Handler.sendMessage(msg);
				    
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private void UserInfoForLogin(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			SharedPreferences preferences = getSharedPreferences("loginmessage", 0);
			SharedPreferences.Editor editor = preferences.edit();
			
			// The token is optional; when it is missing, the earlier utoken value is left as it
			// was.
			if (jsonObject.has("token")) {
				editor.putString("utoken", jsonObject.getString("token"));
			}
			String status = jsonObject.getString("user");
			JSONObject jsonObject1 = new JSONObject(status);
			editor.putString("headimagepath", jsonObject1.get("headimagepath")
					.toString());
			editor.putString("nickName", jsonObject1.get("nickName").toString());
			editor.putString("idstr", jsonObject1.get("idStr").toString());
			editor.putString("loginname",
					jsonObject1.getString("loginname"));
			editor.putString("password", password.getText().toString());
			editor.putString("telephone",
					jsonObject1.getString("telephone"));

			editor.commit();
			
			// The navigation is queued as a message, so it runs after this handler call returns.
			m3Handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Handler m3Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(context,MainActivity.class);
			// With CLEAR_TOP, an existing MainActivity in the task has the activities above it
			// closed, and finish() removes this screen as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			System.gc();
		};
	};
}
