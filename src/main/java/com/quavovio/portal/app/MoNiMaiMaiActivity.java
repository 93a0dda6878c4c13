/*
 * Shows a simulated trade order form for one stock and posts it to the server. onCreate reads the
 * saved login name and password and fires a background login request whose reply is discarded,
 * then sets up the form. The stock code and name come only from the launching intent's "code" and
 * "name" extras, because those fields take no touch input. Submit checks the fields and posts them
 * with the buy or sell choice on a worker thread. mHandler gets the result back on the main
 * thread: status 1 clears the form and opens XuNiCaoPanActivity, and any other status shows the
 * server text.
 */
package com.quavovio.portal.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoNiMaiMaiActivity extends BaseActivity {

	private EditText stockCode;
	private EditText stockName;
	private EditText price;
	private EditText num;
	private Button submit;
	Context context;
	HttpUtil myhttp;
	SharedPreferences preferences;
	private String loginname;
	private String password;
	private RadioGroup type;
	private RadioButton buy = null, sell;
	/**
	 * Buy/sell flag sent as "businessType": 0 means buy and is also the value before any radio
	 * change; 1 means sell.
	 */
	private int businessType = 0;
	Dialog m_Dialog2;
	private RelativeLayout back;
	private String code;
	private String name;

	/**
	 * Receives the submit result from the worker thread; what holds HttpUtil.getStatus of the
	 * reply and obj holds the getError text.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				stockCode.setText("");
				stockName.setText("");
				price.setText("");
				num.setText("");
				Intent intent = new Intent(context, XuNiCaoPanActivity.class);
				startActivity(intent);
				break;
			default:
				// Any status other than 1, including 0, shows the error text taken from the reply.
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mo_ni_mai_mai);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		myhttp = new HttpUtil(this);
		context = this;
		// Missing entries default to the string "0", so login() still sends a request before any
		// credentials have been saved.
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
		Bundle bundle = this.getIntent().getExtras();
		code = bundle.getString("code");
		name = bundle.getString("name");
		login();
		init();
	}

	protected void onResume() {
		super.onResume();
		// Credentials are read again on every resume, so changes made on another screen are
		// current here; login() itself runs only from onCreate.
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
	};

	private void init() {
		back = (RelativeLayout) findViewById(R.id.mnmm_back_button);
		stockCode = (EditText) findViewById(R.id.mnmm_stockcode);
		stockName = (EditText) findViewById(R.id.mnmm_stockname);
		price = (EditText) findViewById(R.id.mnmm_price);
		num = (EditText) findViewById(R.id.mnmm_num);
		type = (RadioGroup) findViewById(R.id.type);
		buy = (RadioButton) findViewById(R.id.buy);
		sell = (RadioButton) findViewById(R.id.sell);
		submit = (Button) findViewById(R.id.mnmm_sumit);
		// Code and name can't be typed in; tapping the code field opens the stock search and
		// finishes this screen instead.
		stockCode.setFocusableInTouchMode(false);
		stockName.setFocusableInTouchMode(false);
		type.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (buy.getId() == checkedId) {
					businessType = 0;
				} else if (sell.getId() == checkedId) {
					businessType = 1;
				}
			}
		});
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(stockCode.getText().toString())
						|| TextUtils.isEmpty(stockName.getText().toString())
						|| TextUtils.isEmpty(price.getText().toString())
						|| TextUtils.isEmpty(num.getText().toString())) {
					Toast.makeText(context, "内容不能为空!", Toast.LENGTH_LONG).show();
				} else {
					// The field is known to be non-empty here, so a first character exists; a
					// price such as ".5" is refused while "0.5" is sent.
					if (price.getText().toString().substring(0, 1)
							.equals(".")) {
						Toast.makeText(context, "提交不成功!",
								Toast.LENGTH_LONG).show();
					} else {
						// Network work runs off the main thread, and the result returns through
						// mHandler because toasts and view changes must run on the main thread.
						new Thread() {
							@Override
							public void run() {
								try {
									ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair(
											"stockCode", stockCode.getText()
													.toString()));
									params.add(new BasicNameValuePair(
											"stockName", stockName.getText()
													.toString()));
									params.add(new BasicNameValuePair("price",
											price.getText().toString()));
									params.add(new BasicNameValuePair(
											"numbers", num.getText().toString()));
									params.add(new BasicNameValuePair(
											"businessType", businessType + ""));
									String url = "http://www.stock-app.example/web/vir/addVirtual";
									String strResult = myhttp
											.doPost(url, params);
									int flag = myhttp.getStatus(strResult);
									String result = myhttp.getError(strResult);
									Message msg = new Message();
									msg.obj = result;
									msg.what = flag;
									mHandler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				}

			}
		});
		// The fields are filled only when both extras hold real text; the literal "null" counts
		// the same as an empty value.
		if (!code.equals("") && !code.equals("null") && !name.equals("") && !name.equals("null")) {
			stockName.setText(name);
			stockCode.setText(code);
		}
		stockCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, SeachStockActivity.class);
				startActivity(intent);
				finish();
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Posts the stored credentials to the login endpoint and ignores the response, so a submit can
	 * start before this request finishes.
	 */
	private void login() {
		new Thread() {

			@Override
			public void run() {
				try {
					String url = "http://www.stock-app.example/web/mologin";
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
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
