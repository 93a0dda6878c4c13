/*
 * Composes and posts a forum message, where the "type" extra decides what the post is attached to
 * and which parameters go with it. Types 4 (转发) and 7 (修改) read extra fields that are later sent
 * or passed on. On create the stored login is read from the "loginmessage" preferences and a login
 * request is sent in the background, its reply ignored. The @ and topic buttons pass the text
 * split at the cursor, plus all context extras, to another screen and close this one. Publishing
 * converts nicknames back to login names, builds type-specific parameters, posts them to the "url"
 * extra, and on status 1 returns the posted text to the caller with a result code chosen by type.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublishActivity extends Activity {

	private TextView qx;
	private TextView back;
	private EditText content;
	private ImageView at;
	private ImageView topic;
	private TextView publish;
	private HttpUtil myhttp;
	private Context context;
	private SharedPreferences preferences;
	/**
	 * Loaded from the "loginmessage" preferences, falling back to "0" for any missing key.
	 */
	private String loginname, password, telephone,text;
	private String url;
	private String idStr,band,weiId,wtlzf,zftype;
	private String headline;
	private String nickname;
	private String wtlContent;
	private String tlTime;
	private Intent resultIntent;
	/**
	 * Selects the post target; sendWTL handles 2, 3, 4, 5, 6, 7, 9 and 10, and any other value
	 * sends only the content.
	 */
	private int type;
	private Bundle bundle;
	private TextView title;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_publish);
		super.onCreate(savedInstanceState);
		title=(TextView) findViewById(R.id.pub_title);
		ExitApplication.getInstance().addActivity(this);
		resultIntent=this.getIntent();
		bundle=resultIntent.getExtras();
		type=bundle.getInt("type");
		// Only types 4 and 7 read these extras; for other types the fields stay null.
		if(type==4){// 转发
			title.setText("转发");
			band=bundle.getString("band");//band
			weiId=bundle.getString("weiId");//supportweibo id
			wtlzf=bundle.getString("wtlzf");//刷选id
			zftype=bundle.getString("zftype");//转发类型
		}else if(type==7){//修改
			title.setText("修改");
			headline=bundle.getString("headline");//人物头像
			nickname=bundle.getString("nickname");//昵称
			wtlContent=bundle.getString("content");//内容
			tlTime=bundle.getString("data");//时间
		}
		// idStr is sent in every typed branch of sendWTL, under a different parameter name per
		// type.
		idStr =bundle.getString("idStr");
		text=bundle.getString("text");
		url = bundle.getString("url");
		myhttp=new HttpUtil(this);
		context=this;
		preferences = this.getSharedPreferences("loginmessage",
				PublishActivity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
		telephone = preferences.getString("telephone", "0");
		init();
		login();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored login each time the screen comes to the foreground.
		preferences = this.getSharedPreferences("loginmessage",
				PublishActivity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
		telephone = preferences.getString("telephone", "0");
	}
	private void init() {
		qx=(TextView) findViewById(R.id.countermand);
		content = (EditText) findViewById(R.id.et_sendmessage);
		at = (ImageView) findViewById(R.id.publish_at);
		topic = (ImageView) findViewById(R.id.publish_topic);
		publish=(TextView) findViewById(R.id.publish_wtl);
		// Login names in the incoming text are shown as nicknames here; sendWTL converts them back
		// before posting.
		content.setText(WeiboContentUtils.LoginnameToNickname(text, context));
		// For every type but a forward the cursor is moved to the end of the loaded text.
		if(type!=4){
			content.setSelection(content.getText().toString().length());
		}
		at.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(PublishActivity.this,
						CommentSearchActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("url",url);
				mBundle.putInt("type", type);
				// The text is split at the selection end: "text" gets what is before it and
				// "after" the rest. Example: "abcd" with the cursor after "ab" gives "ab" and
				// "cd".
				mBundle.putString("text", content.getText().toString()
						.substring(0, content.getSelectionEnd()));
				mBundle.putString("after", content.getText().toString()
						.substring(content.getSelectionEnd()));
				mBundle.putString("idStr", idStr);
				// The type 4 or type 7 fields are passed on as well, so they are not lost when
				// this screen closes.
				if(type==4){//转发
					mBundle.putString("weiId", weiId);
					mBundle.putString("band", band);
					mBundle.putString("wtlzf", wtlzf);
					mBundle.putString("zftype", zftype);
				}else if(type==7){//修改	
					mBundle.putString("headline", headline);
					mBundle.putString("nickname", nickname);
					mBundle.putString("tlTime", tlTime);
					mBundle.putString("content", wtlContent);
				}
				intent.putExtras(mBundle);
				startActivity(intent);
				// This screen closes once the other one is opened.
				finish();
			}
		});
		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only an empty string is rejected; whitespace-only text is still posted.
				if (TextUtils.isEmpty(content.getText().toString())) {
					Toast.makeText(context, "内容不能为空!",Toast.LENGTH_LONG).show();
					return;
				}
				sendWTL();
			}
		});
		qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(PublishActivity.this,
						HotTopicActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("url",url);
				mBundle.putInt("type", type);
				mBundle.putString("text", content.getText().toString()
						.substring(0, content.getSelectionEnd()));
				mBundle.putString("after", content.getText().toString()
						.substring(content.getSelectionEnd()));
				mBundle.putString("idStr", idStr);
				if(type==4){//转发
					mBundle.putString("weiId", weiId);
					mBundle.putString("band", band);
					mBundle.putString("wtlzf", wtlzf);
					mBundle.putString("zftype", zftype);
				}else if(type==7){//修改	
					mBundle.putString("headline", headline);
					mBundle.putString("nickname", nickname);
					mBundle.putString("tlTime", tlTime);
					mBundle.putString("content", wtlContent);
				}
				intent.putExtras(mBundle);
				startActivity(intent);
				finish();
			}
		});
	}
	private void login() {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.new3band.com/web/mologin";
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					// The stored telephone, not loginname, is sent as the user.
					params.add(new BasicNameValuePair("user", telephone));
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
	private void sendWTL() {
		new Thread() {
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					// Runs on the worker thread and reads the EditText from there.
					String content1 = WeiboContentUtils.NicknameToLoginname(
							content.getText().toString(), context);
					params.add(new BasicNameValuePair("content", content1));

					// Each type adds its own parameter set after content; an unmatched type sends
					// content alone.
					if (type == 2) {//新闻
						params.add(new BasicNameValuePair("weiId", idStr));//id
					} else if (type == 3) {//个股
						params.add(new BasicNameValuePair("paramName", "stockCode"));
						params.add(new BasicNameValuePair("paramValue", idStr));
					} else if (type == 4) {	//转发
						// Band "01" branches further on zftype, while "05" and "06" send insName
						// or stockCode with wtlzf. Every forward branch also sends band, zhuanId =
						// idStr and weiId; for zftype 4 and 9 paramValue is idStr rather than
						// wtlzf. A band or zftype with no branch sends content only.
						if(band.equals("01")){//新闻转发
							if(zftype.equals("1")){
								params.add(new BasicNameValuePair("band", band));//band
								params.add(new BasicNameValuePair("zhuanId", idStr));//id
								params.add(new BasicNameValuePair("weiId", weiId));//supportweibo id
							}else if(zftype.equals("2")){
								params.add(new BasicNameValuePair("paramName", "insName"));//机构
								params.add(new BasicNameValuePair("paramValue", wtlzf));//刷选id
								params.add(new BasicNameValuePair("band", band));//band
								params.add(new BasicNameValuePair("zhuanId", idStr));//id
								params.add(new BasicNameValuePair("weiId", weiId));//supportweibo id
							}else if(zftype.equals("3")){
								params.add(new BasicNameValuePair("paramName", "stockCode"));//个股
								params.add(new BasicNameValuePair("paramValue", wtlzf));//代码
								params.add(new BasicNameValuePair("band", band));//band
								params.add(new BasicNameValuePair("zhuanId", idStr));//id
								params.add(new BasicNameValuePair("weiId", weiId));//supportweibo id
							}else if(zftype.equals("4")){
								params.add(new BasicNameValuePair("paramName", "newsId"));//新闻
								params.add(new BasicNameValuePair("paramValue", idStr));//id
								params.add(new BasicNameValuePair("band", band));//band
								params.add(new BasicNameValuePair("zhuanId", idStr));//id
								params.add(new BasicNameValuePair("weiId", weiId));//supportweibo id
							}else if(zftype.equals("9")){
								params.add(new BasicNameValuePair("paramName", "videoId"));//视频
								params.add(new BasicNameValuePair("paramValue", idStr));//id
								params.add(new BasicNameValuePair("band", band));//band
								params.add(new BasicNameValuePair("zhuanId", idStr));//id
								params.add(new BasicNameValuePair("weiId", weiId));//supportweibo id
							}
						}else if(band.equals("05")){//机构转发
							params.add(new BasicNameValuePair("paramName", "insName"));//机构
							params.add(new BasicNameValuePair("paramValue", wtlzf));//刷选id
							
							params.add(new BasicNameValuePair("band", band));//band
							params.add(new BasicNameValuePair("zhuanId", idStr));//id
							params.add(new BasicNameValuePair("weiId", weiId));//supportweibo id
						}else if(band.equals("06")){//个股转发
							params.add(new BasicNameValuePair("paramName", "stockCode"));//个股
							params.add(new BasicNameValuePair("paramValue", wtlzf));//刷选id
							
							params.add(new BasicNameValuePair("band", band));//band
							params.add(new BasicNameValuePair("zhuanId", idStr));//id
							params.add(new BasicNameValuePair("weiId", weiId));//supportweibo id
						}
					} else if (type == 5) {	//主题
						params.add(new BasicNameValuePair("fileId", idStr));//主题id
					} else if (type == 6) { //报告
						params.add(new BasicNameValuePair("paramName", "newsId"));//新闻
						params.add(new BasicNameValuePair("paramValue", idStr));//id
					} else if (type == 7) {	//修改
						// filelist is always sent empty for an edit.
						params.add(new BasicNameValuePair("filelist", ""));//具体文件
						params.add(new BasicNameValuePair("weiId", idStr));//微论坛id
					} else if (type == 9) {	//视频
						params.add(new BasicNameValuePair("paramName", "videoId"));//视频
						params.add(new BasicNameValuePair("paramValue", idStr));//id
					} else if (type == 10) {	//机构
						params.add(new BasicNameValuePair("paramName", "insName"));//机构
						params.add(new BasicNameValuePair("paramValue", idStr));//id
					}
					String strResult = myhttp.doPost(url, params);
					// The status from getStatus becomes msg.what, which mHandler uses to tell
					// success from failure.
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
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only status 1 counts as success; any other value shows the failure toast and keeps
			// the screen and its text.
			switch (msg.what) {
			case 1:
				// The posted text is put into the same bundle and intent this activity was started
				// with, so the caller receives its own extras plus "content".
				bundle.putString("content", content.getText().toString());
				Log.e("content",bundle.getString("content"));
				resultIntent.putExtras(bundle);
				content.setText("");
				// Result codes: 100 for types 2, 4 and 5, 103 for type 6, and 101 for every other
				// type.
				switch (type) {
				case 2://新闻
					setResult(100,resultIntent);
					break;
				case 4:
					setResult(100,resultIntent);
					break;
				case 5:
					setResult(100,resultIntent);
					break;
				case 6:
					setResult(103, resultIntent);
					break;
				default:
					setResult(101, resultIntent);
					break;
				}
				finish();
				Toast.makeText(context, "发布成功！", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, "发布失败！", Toast.LENGTH_SHORT).show();				break;	
			}
		}
	};
}
