/*
 * Registers an account by phone number with a captcha image, an SMS code and a password. Network
 * work runs on plain threads or an AsyncTask, and each reply comes back to the main thread as a
 * Message whose what field holds the server status, where 1 means success. On create, the activity
 * makes one request, then loads the captcha with the current HttpUtil.JSESSIONID cookie. For
 * "register", a successful registration chains into login(), which saves the session and profile
 * to the "loginmessage" preferences and returns result 301. For "thirdregister", it opens
 * QuickThirdRegisterActivity under request 205, and a 301 from that screen is passed straight
 * back.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The caller receives result 300 when the back button is pressed and 301 after a successful login
 * or a completed third-party flow.
 */
public class QuickRegistActivity extends Activity {
	private EditText rand;
	private EditText phone;
	private TextView xy;
	private EditText dynamic;
	private EditText password;
	private EditText againPassword;
	private Button submit;
	private Button freeBtn;
	private QuickRegistActivity mAcitivity;
	private Button registerBack;
	private Context context;
	/**
	 * Holds the message text of the last registration response. It is written on the worker
	 * thread, and mHandler2's failure branch reads this field rather than msg.obj.
	 */
	private String result;
	/**
	 * Expected to be "register" or "thirdregister". init() and mHandler2 call equals on it without
	 * a null check, so the launching intent must supply it.
	 */
	private String type;
	private String openid;
	private String thirdType;
	private TextView thirdRegister;
	private SharedPreferences pref;
	private Toast toast;
	private CheckBox agree;
		private TimeCount time;
	HttpUtil myhttp;
	
	private ImageView randImg;
	private Bitmap bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		mAcitivity =this;
		myhttp = new HttpUtil(this);
		// The same "loginmessage" preferences that login() later fills with the token and profile;
		// isFirstIn is cleared every time this screen opens.
		pref = getSharedPreferences("loginmessage", 0);
		SharedPreferences.Editor editor=pref.edit();
		editor.putBoolean("isFirstIn",false);
		editor.commit();
		
		// The intent must carry extras, because type is read unconditionally. openid and thirdtype
		// are read only when present, and otherwise stay null and are left out of the bundles
		// built later.
		Bundle bundle = this.getIntent().getExtras();
		type = bundle.getString("type");
		if(bundle.containsKey("openid")){
			openid = bundle.getString("openid");
		}
		if(bundle.containsKey("thirdtype")){
			thirdType = bundle.getString("thirdtype");
		}
		// Runs for 60 seconds with a tick every second; mHandler starts it only after the SMS
		// request succeeds.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象		
		init();
		// Must run after init(), because Session() ends by calling RandImg(), which looks up and
		// fills the captcha view.
		Session();
	}
	private void init() {
		xy = (TextView) findViewById(R.id.nsb_xy);
		rand = (EditText) findViewById(R.id.register_randimg);
		thirdRegister = (TextView) findViewById(R.id.third_register);
		registerBack = (Button) findViewById(R.id.register_backbtn);
		phone = (EditText) findViewById(R.id.register_phone);
		dynamic = (EditText) findViewById(R.id.register_dynamic);
		password = (EditText) findViewById(R.id.register_password);
		againPassword = (EditText) findViewById(R.id.register_password2);
		freeBtn = (Button) findViewById(R.id.register_freeget);
		submit = (Button) findViewById(R.id.register_submit);
		agree = (CheckBox) findViewById(R.id.register_check_box);
		// Any other type value leaves thirdRegister with whatever visibility the layout gives it.
		if(type.equals("register")){
			thirdRegister.setVisibility(View.GONE);
		}
		else if(type.equals("thirdregister")){
			thirdRegister.setVisibility(View.VISIBLE);
		}
		
		registerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QuickRegistActivity.this.setResult(300);
				onBackPressed();
			}
		});
		
		freeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Checks run in order: network, captcha text, phone text, then phone format, and
				// the first failure wins. The previous toast is cancelled each time so messages
				// replace each other instead of queueing.
				if (!HttpUtil.isNetWork(context)) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "请检查您的网络", Toast.LENGTH_LONG);
					toast.show();
				} else if (TextUtils.isEmpty(rand.getText())) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(getApplicationContext(),
							"请填写验证码！", Toast.LENGTH_SHORT);
					toast.show();
				} else if (TextUtils.isEmpty(phone.getText())) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(getApplicationContext(),
							"请完整填入信息！", Toast.LENGTH_SHORT);
					toast.show();
				} else if (isMobileNO(phone.getText().toString())) {
					// The request runs off the main thread. Any exception is only printed, so no
					// Message is sent and the button gives no feedback for that attempt.
					new Thread() {
						@Override
						public void run() {
							try {
								String pathurl = "http://www.portal.example/web/newsend_sms_code_rand";
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("u_telephone", phone
										.getText().toString()));
								params.add(new BasicNameValuePair("validateCodes",
										rand.getText().toString()));
								String strResult = myhttp.doPostNoLogin(pathurl, params);
								int flag = myhttp.getStatus(strResult);
								String randmsg = myhttp.getMsg(strResult);
								Message msg = new Message();
								msg.what = flag;
								msg.obj = randmsg;
								// mHandler starts the countdown when what is 1 and otherwise shows
								// randmsg as a toast.
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
				else {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "请检查您的手机号码!",
							Toast.LENGTH_LONG);
					toast.show();
				}

			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: network, required fields, matching passwords, password
				// format, then the agreement box. Only the final branch contacts the server.
				if (!HttpUtil.isNetWork(context)) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "请检查您的网络", Toast.LENGTH_LONG);
					toast.show();
				} else if (TextUtils.isEmpty(phone.getText())
						|| TextUtils.isEmpty(phone.getText())
						|| TextUtils.isEmpty(dynamic.getText())) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(getApplicationContext(),
							"请完整填入信息！", Toast.LENGTH_SHORT);
					toast.show();
				} else if (!password.getText().toString()
						.equals(againPassword.getText().toString())) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "两次密码不一致，请重新输入密码",
							Toast.LENGTH_LONG);
					toast.show();
				} else if (!isPwd(password.getText().toString())) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "密码长度为6-15位数字加字母", Toast.LENGTH_LONG);
					toast.show();
				} else if (!agree.isChecked()) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "请阅读并接受用户协议！",
							Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// The registration request is sent as a GET built from a map, while the SMS
					// and login requests are POSTs built from pair lists.
					new Thread() {			
						public void run() {				
							try {
								String url = "http://www.portal.example/web/register_user";
								HashMap<String, String> hashmap = new HashMap<String, String>();
								hashmap.put("telephone", phone.getText().toString());
								hashmap.put("u_test", dynamic.getText().toString());
								hashmap.put("password", password.getText().toString());
								hashmap.put("appname", "nsanban");
								hashmap.put("terminal", "Android");
								// Starts at "007-001". One channel name maps to that same code and
								// another to "007-002", so any other channel keeps the default.
								String channelCode = "007-001";
								if (Util.getChannelName(mAcitivity).equals("Qumi")){
									channelCode = "007-001";
								}else if (Util.getChannelName(mAcitivity).equals("Umeng")){
									channelCode = "007-002";
								}
								hashmap.put("registerChannel", channelCode);
								String strResult = myhttp.doGetNoLogin(url, hashmap);
								int flag = myhttp.getStatus(strResult);
								// Kept in the field as well as in msg.obj because mHandler2 shows
								// the field on failure.
								result = myhttp.getMsg(strResult);
								Message msg = new Message();
								msg.what = flag;
								msg.obj = result;
								mHandler2.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		});
		
		// Uses request code 205, the same one mHandler2 uses, so onActivityResult handles both
		// entry points alike.
		thirdRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QuickThirdRegisterActivity.class);
				Bundle mBundle = new Bundle();
				if(openid != null){
					mBundle.putString("openid", openid);
				}
				if(thirdType != null){
					mBundle.putString("thirdType", thirdType);
				}
				intent.putExtras(mBundle);
				startActivityForResult(intent, 205);
			}
		});
		
		xy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AgreementActivity.class);
				startActivity(intent);
			}
			
		});
	}
	/**
	 * Requires the whole string to be 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more.
	 * For example, "13812345678" passes, while "16812345678" fails at the second digit and
	 * "1381234567" fails on length.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][34578]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	/**
	 * Logs in with the number and password just registered. The status is read before any JSON
	 * parsing, so mHandler3 gets the flag even when saving the profile fails.
	 */
	private void login() {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.portal.example/web/mologin";
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user", phone
							.getText().toString()));
					params.add(new BasicNameValuePair("pwd", password
							.getText().toString()));
					params.add(new BasicNameValuePair("appname", "nsanban"));
					params.add(new BasicNameValuePair("terminal", "Android"));
					params.add(new BasicNameValuePair("autoLogin", "Y"));
					String strResult = myhttp.doPostNoLogin(url, params);
					int flag = myhttp.getStatus(strResult);
					try {
						JSONObject jsonObject = new JSONObject(strResult);
						SharedPreferences preferences = getSharedPreferences(
								"loginmessage", 0);
						SharedPreferences.Editor editor = preferences.edit();
						// The token is optional, but the "user" object and its three fields are
						// required. If any is missing, an exception skips commit(), so none of the
						// edits are saved.
						if (jsonObject.has("token")) {
							editor.putString("utoken",
									jsonObject.getString("token"));
						}
						String status = jsonObject.getString("user");
						JSONObject jsonObject1 = new JSONObject(status);
						editor.putString("headimagepath", jsonObject1.get(
								"headimagepath").toString());
						editor.putString("nickName", jsonObject1.get("nickName")
								.toString());
						editor.putString("idstr", jsonObject1.get("idStr")
								.toString());
						// The phone number is stored under both loginname and telephone.
						editor.putString("loginname", phone.getText().toString());
						editor.putString("telephone", phone.getText().toString());
						editor.putString("password", password
								.getText().toString());
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = flag;
					mHandler3.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Binds the captcha view and loads the image; each tap loads the same address again.
	 */
	private void RandImg() {
		randImg = (ImageView)findViewById(R.id.rand_img);
		loadImg("http://www.portal.example/web/cmndd/rand_image?1&imageKey=validateCode");
		randImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				randImg.refreshDrawableState();
				loadImg("http://www.portal.example/web/cmndd/rand_image?1&imageKey=validateCode");
			}
		});
	}
	/**
	 * The download and decode run in doInBackground, and onPostExecute sets the result on the main
	 * thread. After an IO failure the bitmap is null, which clears the image view.
	 */
	private void loadImg(String image) {
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;
				try {
					URL url = new URL(params[0]);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					con.setRequestMethod("GET");
					con.setDoInput(true);
					con.setDoOutput(true);
					// Sends the session id so the server can tie this captcha to the session that
					// later checks validateCodes.
					con.setRequestProperty("Cookie", "JSESSIONID="+HttpUtil.JSESSIONID);
					con.connect();
					
					OutputStream os = con.getOutputStream();
					os.flush();
					
					InputStream is = con.getInputStream();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;

					//inPurgeable 设定一个支援清洗位图要求的标识。当这个标识设为true时，系统为该位图分配的内存能够在必要时被回收。
					options.inPurgeable = true;
					// A sample size of 1 decodes the image at full resolution.
					options.inSampleSize = 1;
					options.inScaled = true;
					bitmap = BitmapFactory.decodeStream(is,null,options);
					
					is.close();
					os.close();
					
					con.disconnect();
				} catch (final MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bitmap;
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				randImg.setImageBitmap(result);
				super.onPostExecute(result);
			}
		}.execute(image);
	}
	/**
	 * Makes one request, ignores its response, and only then loads the captcha on the UI thread.
	 * An exception skips the captcha load entirely.
	 */
	private void Session() {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.portal.example/web/app/new_version";
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("devicePlatform", "Android"));
					myhttp.doPostNoLogin(url, params);
					runOnUiThread(new Runnable() {
						public void run() {
							RandImg();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created during construction on the main thread, so it handles messages there. It reacts to
	 * the SMS request: status 1 starts the countdown, and anything else shows the server message
	 * carried in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				time.start(); 
				break;
			default:
				Toast.makeText(context, msg.obj.toString(), 0).show();
				break;
			}
		}
	};
	/**
	 * Reacts to registration. On success, "register" continues to login() and "thirdregister"
	 * opens the binding screen; on failure it shows the saved message.
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (type.equals("register")) {
					Toast.makeText(context, "注册成功!", Toast.LENGTH_LONG).show();
					login();
				} else if (type.equals("thirdregister")) {
					Intent intent = new Intent(context, QuickThirdRegisterActivity.class);
					Bundle mBundle = new Bundle();
					if(openid != null){
						mBundle.putString("openid", openid);
					}
					if(thirdType != null){
						mBundle.putString("thirdType", thirdType);
					}
					intent.putExtras(mBundle);
					startActivityForResult(intent,205);
				}
				break;
			default:
				Toast.makeText(context, result, 0).show();
				break;
			}
		}
	};
	
	/**
	 * Reacts to login. Status 1 returns 301 and closes; any other status shows a wrong-credentials
	 * toast.
	 */
	private Handler mHandler3 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setResult(301);
				onBackPressed();
				break;
			default:
				Toast.makeText(context, "用户名或密码错误", 0).show();
				break;
			}
		}
	};
	// 第三方绑定(205)成功：把 301 交给请求登录的页面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, including a cancel, leaves this screen open so the user can try
		// again.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 301) {
			setResult(301);
			onBackPressed();
		}
	}
	/* 判断密码是否6-15位数字加字母 */
	public static boolean isPwd(String string) {
		// The lookaheads reject strings made only of digits or only of letters, and the class
		// allows only ASCII letters and digits, 6 to 15 of them. For example, "abc123" passes,
		// "123456" and "abcdef" fail, "abc12" is too short, and "abc_123" has a disallowed
		// character.
		String num = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$";
		if (TextUtils.isEmpty(string))
			return false;
		else
			return string.matches(num);
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Makes the button usable again once the 60 seconds are over.
			freeBtn.setText("点击重新获取验证码");
			freeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			freeBtn.setClickable(false);
			// Integer division truncates, so a tick with 42,500 ms left shows 42.
			freeBtn.setText(millisUntilFinished / 1000 + "秒后可重新获取");
		}
	}

}
