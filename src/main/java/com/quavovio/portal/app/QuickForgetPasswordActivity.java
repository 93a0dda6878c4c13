/*
 * Resets a password by phone number. The user requests an SMS verification code, then submits that
 * code with a new password entered twice. Both requests run on background threads and pass the
 * parsed status and server message to a main-thread handler. mHandler starts the SMSCount
 * countdown, which disables the resend button, on status 1. mHandler2 sets result 300 and leaves
 * the screen on status 1. Any other status shows the server message as a toast. isMobileNO and
 * isPwd validate the inputs locally before anything is sent.
 */
package com.quavovio.portal.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.CreatLoadingDialog;
import com.quavovio.portal.utilly.ExitApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuickForgetPasswordActivity extends BaseActivity {
	private Button find;
	private Dialog m_Dialog;
	private Button backBtn;
	private Button freeGet;
	private SMSCount time;
	private EditText phone;
	private String loginname;
	private EditText aginPassword;
	private EditText newPassword ;
	private EditText dynamic;
	private Context context;
	HttpUtil myhttp;
	/**
	 * 获取手机验证码的handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what holds the status parsed by getStatus; only 1 counts as success, and every other
			// value falls to the toast.
			switch (msg.what) {	
			case 1:
				// 动态密码
				time.start();
				break;
			default:
				Toast.makeText(QuickForgetPasswordActivity.this, msg.obj.toString(),Toast.LENGTH_SHORT).show();
				break;
			}	
			
		}
	};
	/**
	 * 修改密码的handler
	 */
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case 1:
				// The result is set before onBackPressed so the caller receives 300 when this
				// activity finishes.
				QuickForgetPasswordActivity.this.setResult(300);
				QuickForgetPasswordActivity.this.onBackPressed();
				Toast.makeText(QuickForgetPasswordActivity.this, "修改成功,请使用新密码登陆",Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(QuickForgetPasswordActivity.this, msg.obj.toString(),Toast.LENGTH_SHORT).show();
				break;
			}
		
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.forget_pass_word);
		super.onCreate(savedInstanceState);
		context= this;
		ExitApplication.getInstance().addActivity(this);
		myhttp = new HttpUtil(this);
		// Counts down 60000 ms in 1000 ms steps, which keeps the resend button locked for about a
		// minute after a code is sent.
		time = new SMSCount(60000, 1000);
		init();
	}
	private void init() {
		backBtn = (Button) findViewById(R.id.froget_backbtn);
		find = (Button) findViewById(R.id.find);
		freeGet = (Button) findViewById(R.id.freeget);
		phone  = (EditText)findViewById(R.id.phone);	
		dynamic  = (EditText)findViewById(R.id.dynamic);
		newPassword = (EditText)findViewById(R.id.new_password);
		aginPassword = (EditText)findViewById(R.id.agin_password);
		//返回按钮
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving with the back button reports the same 300 result as a successful reset.
				QuickForgetPasswordActivity.this.setResult(300);
				QuickForgetPasswordActivity.this.onBackPressed();
			}
		});
		//获取验证码
		freeGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check runs before the format check, so a blank field gets the
				// incomplete-input toast rather than the bad-format one.
				if (TextUtils.isEmpty(phone.getText())) {
					Toast.makeText(getApplicationContext(), "请完整填入信息！",
							Toast.LENGTH_SHORT).show();
				}else{
					if(isMobileNO(phone.getText().toString())) {
						new Thread() {
							@Override
							public void run() {
								try {
									String pathurl = "http://www.portal.example/web/newsend_sms_code_rand";
									ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("u_telephone", phone.getText().toString()));
									params.add(new BasicNameValuePair("apptype","Android"));
									String strResult = myhttp.doPostNoLogin(pathurl, params);
									
									// The status and message are both parsed from the same
									// response string and travel together in one Message.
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
						Toast.makeText(QuickForgetPasswordActivity.this, "手机号码格式有误！", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		//修改密码
		find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the phone and code fields are checked for emptiness here. Empty password
				// fields are still rejected later: two empty entries pass the equality test, then
				// isPwd returns false for the empty string.
				if(TextUtils.isEmpty(phone.getText())||TextUtils.isEmpty(phone.getText())||TextUtils.isEmpty( dynamic.getText())) {
					Toast.makeText(QuickForgetPasswordActivity.this.getApplicationContext(), "请完整填入信息！",
							Toast.LENGTH_SHORT).show();
				}else{
					// Equality is checked first, so mismatched entries show the mismatch toast
					// even when the new password's format is also invalid.
					if(!newPassword.getText().toString().equals(aginPassword.getText().toString())) {	
						Toast.makeText(QuickForgetPasswordActivity.this, "两次密码不一致，请重新输入密码", Toast.LENGTH_LONG).show();
						return;
					}else if(!isPwd(newPassword.getText().toString())) {
						Toast.makeText(QuickForgetPasswordActivity.this, "密码长度为6-15位字母加数字",Toast.LENGTH_LONG).show();
					}else{
						// The loading dialog is dismissed in the finally block, so it closes even
						// when the request throws.
						m_Dialog = CreatLoadingDialog.createLoadingDialog(QuickForgetPasswordActivity.this, "正在找回");
						m_Dialog.show();
						new Thread() {
							@Override
							public void run() {
								try {
									String url = "http://www.portal.example/web/forget_update_pwd";
									HashMap<String, String> hashmap = new HashMap<String, String>();
									hashmap.put("telephone", phone.getText().toString());
									hashmap.put("u_test", dynamic.getText().toString());
									hashmap.put("password", newPassword.getText().toString());
									hashmap.put("appname", "nsanban");
									hashmap.put("terminal", "Android");
									String strResult = myhttp.doGetNoLogin(url, hashmap);
									
									int flag = myhttp.getStatus(strResult);
									String result = myhttp.getMsg(strResult);
									
									Message msg = new Message();
									msg.what = flag;
									msg.obj = result;
									mHandler2.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}finally{
									m_Dialog.dismiss();
								}
							}
						}.start();
					}
				}
			}
		});
	}
	/**
	 * 匹配手机号码
	 * @param mobiles 手机号码
	 * @return true 匹配， false 不匹配
	 */
	public static boolean isMobileNO(String mobiles) {
		// Matches exactly 11 digits that start with 1 followed by 3, 4, 5, 7 or 8. For example,
		// 13812345678 matches, 16812345678 fails, and a 12-digit number fails because matches must
		// cover the whole string.
		String telRegex = "[1][34578]\\d{9}";
		// A null or empty input returns false before the regex runs.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	/**
	 * 匹配密码
	 * @param password 密码
	 * @return true 匹配， false 不匹配
	 */
	public static boolean isPwd(String password) {
		// Allows 6 to 15 ASCII letters and digits; the two lookaheads reject all-digit and
		// all-letter strings. For example, abc123 passes, while 123456, abcdef and abc_123 all
		// fail.
		String num = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$";
		if (TextUtils.isEmpty(password))
			return false;
		else
			return password.matches(num);
	}
	/**
	 * 获取验证码中 计时CountDownTimer
	 */
	class SMSCount extends CountDownTimer {
		public SMSCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the button once the countdown ends, so another code can be requested.
			freeGet.setText("点击重新获取验证码");
			freeGet.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the button unclickable on every tick. Whole seconds are shown by integer
			// division: 45300 ms remaining becomes 45.
			freeGet.setClickable(false);
			freeGet.setText((millisUntilFinished / 1000) + "秒后可重新获取");
		}
	}
}
