/*
 * Registers a new account by phone number, either as a plain sign-up or as the first step of a
 * third-party sign-up, depending on the "type" extra. On start it marks first launch as done and
 * fires a background request; only after that request returns is the captcha image loaded and made
 * tappable. The user enters the captcha and phone to request an SMS code, then submits code and
 * password. Each network call runs on its own thread and reports back through one of three
 * handlers, which toast, start the countdown, chain into login(), or open the next screen. login()
 * stores the returned token and user fields in the "loginmessage" preferences before MainActivity
 * is opened.
 */
package com.quavovio.portal.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

public class RegisterActivity extends BaseActivity {

	private Button registerBack, freeBtn,submit;
	private EditText password, phone, dynamic, againPassword,rand;
	private TextView thirdRegister,xy;
	/**
	 * type picks the flow ("register" or "thirdregister"); openid and thirdType stay null unless
	 * the starting intent carries them; result is written by the submit thread and read by
	 * mHandler2.
	 */
	private String type, thirdType, openid,result;
	private CheckBox agree;
	/**
	 * Countdown that locks the SMS button after a code has been requested.
	 */
	private TimeCount time;
	private Context context;
	HttpUtil myhttp;
	/**
	 * Same object as context; passed to Util.getChannelName when choosing the registration
	 * channel.
	 */
	private RegisterActivity mAcitivity;
	private Bitmap bitmap;
	private ImageView randImg;//验证码图片
	
	private SharedPreferences pref;

	/**
	 * Receives the SMS-code request status: what 1 starts the 60-second countdown, any other
	 * status toasts the server message carried in obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				time.start();

				break;

			default:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	/**
	 * Receives the registration status; on success the next step depends on type, on failure the
	 * server message is shown.
	 */
	private Handler mHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// If type is neither value, a successful registration does nothing further.
				if (type.equals("register")) {
					Toast.makeText(context, "注册成功!", Toast.LENGTH_LONG).show();
					login();
				} else if (type.equals("thirdregister")) {
					Intent intent = new Intent(context,
							ThirdRegisterActivity.class);
					Bundle b = new Bundle();
					b.putString("openid", openid);
					b.putString("thirdType", thirdType);
					intent.putExtras(b);
					startActivityForResult(intent, 205);

				}

				break;

			default:
				// Shows the field result, which the submit thread sets to the same message just
				// before sending.
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};

	/**
	 * Receives the login status from login(); 1 opens the main screen, anything else toasts a
	 * wrong-credentials message.
	 */
	private Handler mHandler3 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				Intent intent = new Intent(context, MainActivity.class);
				// CLEAR_TOP brings an existing MainActivity to the front and drops the activities
				// above it; this screen then finishes itself.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				System.gc();

				break;

			default:
				Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		ExitApplication.getInstance().addActivity(this);

		context = this;
		mAcitivity = this;
		myhttp = new HttpUtil(this);
		pref = getSharedPreferences("loginmessage",
				MODE_PRIVATE);
		// Clears the first-launch flag so later starts skip whatever checks isFirstIn.
		Editor editor = pref.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();

		// The starting intent must carry extras with "type"; getExtras returns null otherwise and
		// the next line throws.
		Bundle bundle = getIntent().getExtras();

		type = bundle.getString("type");

		if (bundle.containsKey("openid")) {
			openid = bundle.getString("openid");
		}

		// Read under the key "thirdtype", while it is passed on to ThirdRegisterActivity under
		// "thirdType".
		if (bundle.containsKey("thirdtype")) {
			thirdType = bundle.getString("thirdtype");
		}

		// 60000 ms total with a tick every 1000 ms, so the button counts down in whole seconds.
		time = new TimeCount(60000, 1000);

		// Session returns at once; its thread loads the captcha later, after init has already
		// bound the views.
		Session();
		init();
		
	}

	private void init() {
		xy = (TextView)findViewById(R.id.nsb_xy);
		rand=(EditText)findViewById(R.id.register_randimg);
		thirdRegister = (TextView) findViewById(R.id.third_register);
		registerBack = (Button) findViewById(R.id.register_backbtn);
		phone = (EditText) findViewById(R.id.register_phone);
		dynamic = (EditText) findViewById(R.id.register_dynamic);
		password = (EditText) findViewById(R.id.register_password);
		againPassword = (EditText) findViewById(R.id.register_password2);
		freeBtn = (Button) findViewById(R.id.register_freeget);
		submit = (Button) findViewById(R.id.register_submit);
		agree = (CheckBox) findViewById(R.id.register_check_box);

		// Any other type leaves the third-party link as the layout sets it.
		if (type.equals("register")) {
			thirdRegister.setVisibility(View.GONE);
		} else if (type.equals("thirdregister")) {
			thirdRegister.setVisibility(View.VISIBLE);
		}

		registerBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		freeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order: network, captcha text, phone present, then phone format;
				// the first failure shows its toast and stops.
				if(!HttpUtil.isNetWork(context)){
	                Toast.makeText(context, "请检查您的网络",Toast.LENGTH_LONG).show();
				}else if(TextUtils.isEmpty(rand.getEditableText().toString())){
					Toast.makeText(getApplicationContext(), "请填写验证码！", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(phone.getText())){
					Toast.makeText(getApplicationContext(), "请完整填入信息！", Toast.LENGTH_SHORT).show();
				}else{
				if(isMobileNO(phone.getText().toString())){
					new Thread() {
						public void run() {
							try {
								// Sends phone and captcha text; the server checks the captcha and
								// sends the SMS.
								String pathurl = "http://www.portal.example/web/newsend_sms_code_rand";
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("u_telephone",phone.getText().toString()));
								params.add(new BasicNameValuePair("validateCodes",rand.getText().toString()));
								String strResult = myhttp.doPostNoLogin(pathurl,
										params);
								int flag = myhttp.getStatus(strResult);
								String randmsg = myhttp.getMsg(strResult);

								Message msg = new Message();
								msg.what = flag;
								msg.obj = randmsg;
								
								mHandler.sendMessage(msg);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}else{
					 Toast.makeText(context, "请检查您的手机号码!",   
	                           Toast.LENGTH_LONG).show();
				}
			}
			}
		});

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!HttpUtil.isNetWork(context)){
	                Toast.makeText(context, "请检查您的网络",Toast.LENGTH_LONG).show();
				}else
				if(!TextUtils.isEmpty(phone.getText())&&!TextUtils.isEmpty(phone.getText())&&!TextUtils.isEmpty(dynamic.getText())){
				if (!password.getText().toString().equals(againPassword.getText().toString())) {
					Toast.makeText(context, "两次密码不一致，请重新输入密码", Toast.LENGTH_LONG).show();
				} else if(!isPwd(password.getText().toString())){
					Toast.makeText(context, "密码长度为6-15位数字加字母", Toast.LENGTH_LONG).show();
				} else if (!agree.isChecked()) {
					Toast.makeText(context, "请阅读并接受用户协议！",
							Toast.LENGTH_SHORT).show();
				} else {
					
					new Thread() {
						public void run() {
							try {
								String url="http://www.portal.example/web/register_user";
								HashMap<String, String> hashmap = new HashMap<String,String>();
								hashmap.put("telephone", phone.getText().toString());
								hashmap.put("u_test", dynamic.getText().toString());
								hashmap.put("password", password.getText().toString());
								hashmap.put("appname", "nsanban");
								hashmap.put("terminal", "Android");
								// Defaults to the Qumi mark for any channel other than Umeng.
								String app_mark="007-001";
								if(Util.getChannelName(mAcitivity).equals("Qumi")){
									app_mark="007-001";
								}else if(Util.getChannelName(mAcitivity).equals("Umeng")){
									app_mark="007-002";
								}
								hashmap.put("registerChannel",app_mark);
								// Registration is sent as a GET with the map, unlike the other
								// requests, which POST.
								String strResult = myhttp.doGet(url,
										hashmap);
								int flag = myhttp.getStatus(strResult);   
								result=myhttp.getMsg(strResult);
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
			}else{
				Toast.makeText(getApplicationContext(), "请完整填入信息！", Toast.LENGTH_SHORT).show();
			}
			}
		});

		thirdRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ThirdRegisterActivity.class);
				Bundle b = new Bundle();

				// Only values that arrived with the starting intent are forwarded.
				if (openid != null) {
					b.putString("openid", openid);
				}
				if (thirdType != null) {
					b.putString("thirdType", thirdType);
				}

				intent.putExtras(b);
				startActivityForResult(intent, 205);
			}
		});
		xy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,AgreementActivity.class);
				startActivity(intent);
				
			}
		});

	}

	/**
	 * Drives the SMS button: each tick shows the remaining seconds and keeps it unclickable, and
	 * the finish restores the label and click.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			freeBtn.setText("免费获取");
			freeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			freeBtn.setClickable(false);
			// Whole seconds left, e.g. 45300 ms shows "45秒".
			freeBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	// 手机号验证
	public static boolean isMobileNO(String mobiles) {
		// matches() needs the whole string: 11 digits, a 1, then 3, 4, 5, 7 or 8; "13812345678"
		// passes, "12812345678" and a 10-digit number fail.
		String telRegex = "[1][34578]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * Logs in with the phone and password just registered and hands the status to mHandler3.
	 */
	private void login() {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.portal.example/web/mologin";

					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user", phone.getText()
							.toString()));
					params.add(new BasicNameValuePair("pwd", password.getText()
							.toString()));
					params.add(new BasicNameValuePair("appname",
							"nsanban"));
					params.add(new BasicNameValuePair("terminal",
							"Android"));
					params.add(new BasicNameValuePair("autoLogin", "Y"));
					String strResult = myhttp.doPostNoLogin(url, params);

					// The status is taken before parsing, so mHandler3 acts on it even if storing
					// the user data fails.
					int flag = myhttp.getStatus(strResult);

					// Any missing field throws before commit, so none of the edits, token
					// included, are saved.
					try {
						JSONObject jsonObject = new JSONObject(strResult);
						SharedPreferences pre = getSharedPreferences("loginmessage",
								0);
						Editor edit = pre.edit();
						if (jsonObject.has("token")) {
							edit.putString("utoken", jsonObject.getString("token"));
						}
						// The "user" value is read as a string and parsed again as its own JSON
						// object.
						String status = jsonObject.getString("user");
						JSONObject jsonObject1 = new JSONObject(status);
						edit.putString("headimagepath", jsonObject1.get("headimagepath").toString());
						edit.putString("nickName", jsonObject1.get("nickName").toString());
						edit.putString("idstr", jsonObject1.get("idStr").toString());
						// The phone is saved as both telephone and loginname, alongside the
						// entered password.
						edit.putString("telephone", phone.getText().toString());
						edit.putString("loginname", phone.getText().toString());
						edit.putString("password", password.getText().toString());
						edit.commit();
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
	 * Binds the captcha view, loads one image and reloads it from the same address on every tap.
	 */
	private void RandImg(){
		randImg = (ImageView) findViewById(R.id.rand_img);
		loadImg("http://www.portal.example/web/cmndd/rand_image?1&imageKey=validateCode");
		randImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				randImg.refreshDrawableState();
				loadImg("http://www.portal.example/web/cmndd/rand_image?1&imageKey=validateCode");
			}
		});

	}
	
	private void loadImg(String image) {
		AsyncTask<String, Void, Bitmap> asyncTask = new AsyncTask<String, Void, Bitmap>() {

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
					// Sends the session id held in HttpUtil.JSESSIONID as the cookie with the
					// image request.
					con.setRequestProperty("Cookie", "JSESSIONID="
							+ HttpUtil.JSESSIONID);
					con.connect();
					OutputStream os = con.getOutputStream();
					os.flush();

					InputStream is = con.getInputStream();
					Options options = new Options();
					options.inJustDecodeBounds = false;
					options.inPurgeable = true;
					options.inSampleSize = 1;
					options.inScaled = true;
					// decodeStream returns null when the data is not an image, so the view is then
					// cleared.
					bitmap = BitmapFactory.decodeStream(is, null, options);
					is.close();
					os.close();
					con.disconnect();

				} catch (MalformedURLException e) {
					// On failure bitmap stays null and onPostExecute sets an empty image.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// onPostExecute runs on the UI thread, so the view can be changed here.
				randImg.setImageBitmap(result);
				super.onPostExecute(result);
			}

		};
		asyncTask.execute(image);
	}
	

	/**
	 * Posts the device platform and ignores the reply; its only visible effect here is that the
	 * captcha is set up after it returns.
	 */
	private void Session() {
		new Thread() {
			public void run() {
				try {

					String url = "http://www.portal.example/web/app/new_version";

					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("devicePlatform",
								"Android"));

					myhttp.doPostNoLogin(url, params);

					// RandImg touches views, so it is posted to the UI thread; if the request
					// throws, it never runs and no captcha appears.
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
	
	//6到15位数字加字母
		public static boolean isPwd(String str) {
			// 6 to 15 letters or digits, not all digits and not all letters: "abc123" passes,
			// "123456", "abcdef" and "abc_12" fail.
			String num="^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$";
			if (TextUtils.isEmpty(str))
				return false;
			else
				return str.matches(num);
		}
}
