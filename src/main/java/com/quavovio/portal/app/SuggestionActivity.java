/*
 * Feedback form that checks the content field and then posts title, content and contact info from
 * a worker thread. The status that comes back is handled by `mHandler`: 1 closes the screen, and
 * any other value shows a failure toast. Login name, password and telephone are read from the
 * "loginmessage" preferences in onCreate and onResume. login() sends the telephone and password,
 * but it ignores the response.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SuggestionActivity extends Activity {

	private RelativeLayout back;
	private TextView submit;
	private EditText title;
	private EditText content;
	private EditText caption;
	
	public String loginname;
	public String password;
	public String telephone;
	
	Context context;
	/**
	 * Kept so that each new message cancels the one still showing, instead of the toasts queueing
	 * up.
	 */
	private Toast toast;
	
	HttpUtil myhttp;
	SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion);
		ExitApplication.getInstance().addActivity(this);
		
		myhttp = new HttpUtil(this);
		context = this;
		
		preferences = getSharedPreferences("loginmessage", 0);
		loginname = preferences.getString("loginname", "0");
        password = preferences.getString("password", "0");
        telephone = preferences.getString("telephone", "0");
        
		
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		preferences = getSharedPreferences("loginmessage", 0);
		loginname = preferences.getString("loginname", "0");
        password = preferences.getString("password", "0");
        telephone = preferences.getString("telephone", "0");
        
	}
	
	private void init(){
		back = (RelativeLayout)findViewById(R.id.suggestion_back_button);
		submit = (TextView)findViewById(R.id.suggestion_submit);
		title = (EditText)findViewById(R.id.suggestion_caption);
		content = (EditText)findViewById(R.id.suggestion_content);
		caption = (EditText)findViewById(R.id.suggestion_contact_info);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only an empty string fails here; content made only of whitespace passes. Title
				// and contact info are not checked.
				if(TextUtils.isEmpty(content.getText().toString())){
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "内容不能为空!", Toast.LENGTH_LONG);
					toast.show();
				}else if(content.getText().length()>150){
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "内容长度不能大于150!", Toast.LENGTH_LONG);
					toast.show();
				}else {
					// The network call must stay off the main thread; the three fields are read
					// when the thread runs, not when the button is clicked.
					new Thread() {
						@Override
						public void run() {
							try {
								
								ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
								pairs.add(new BasicNameValuePair("title",title.getText().toString()));
								pairs.add(new BasicNameValuePair("content",content.getText().toString()));
								pairs.add(new BasicNameValuePair("contact_info",caption.getText().toString()));
								
								String url = "http://www.appserver.example/web/feedbackOpinion/save";
						    	String strResult = myhttp.doPost(url, pairs);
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
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
	}
	
	/**
	 * 1 means the server accepted the feedback and the screen closes. Any other status keeps the
	 * typed text so the user can send again.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				onBackPressed();
				break;
			default:
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		};
	};
	
	/**
	 * Posts the stored telephone as user, the stored password, a fixed appname "nsanban" and
	 * terminal "Android"; the reply is not read.
	 */
	private void login(){
		new Thread(){
			@Override
			public void run() {
				try {
					String url = "http://www.appserver.example/web/mologin";
					
					HttpUtil loginHttp = new HttpUtil(SuggestionActivity.this);
					ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("user",telephone));
					pairs.add(new BasicNameValuePair("pwd", password));
					pairs.add(new BasicNameValuePair("appname","nsanban"));
			    	pairs.add(new BasicNameValuePair("terminal","Android"));
			    	loginHttp.doPost(url, pairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
