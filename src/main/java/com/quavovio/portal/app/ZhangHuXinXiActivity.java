/*
 * Loads, shows and saves the signed-in user's account profile. Each time the screen resumes, it
 * rereads the stored login values from the "loginmessage" preferences, binds the form views and
 * starts two background requests, one for account info and one for the province list. Each worker
 * thread passes its raw response to its own Handler, so JSON parsing and view updates run on the
 * main thread. The account reply sets priovinceId and cityId and then requests the cities for that
 * province, and choosing a province in the spinner also reloads the cities. Saving posts the form
 * fields with the chosen sex, province and city ids, and on status 1 it stores the nickname and
 * closes the screen.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.quavovio.portal.entity.City;
import com.quavovio.portal.entity.Province;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhangHuXinXiActivity extends Activity {
	private EditText nickName;
	private EditText accountName;
	private EditText birthday;
	private EditText accountCity;
	private EditText accountPriovince;
	private EditText address;
	private EditText mobiel;
	private EditText phone;
	private RadioGroup sex;
	private RadioButton boy;
	private RadioButton girl;
	private RadioButton secret;
	private Button save;

	Context context;

	private Spinner cityList;
	private Spinner priovinceList;
	private String cityName;
	private String name;
	private RelativeLayout back;
	private int priovinceId = 0;
	private int cityId = 0;
	/**
	 * Holds 1, 2 or 3 from the checked radio button (boy, girl, secret) and is sent as "sex" on
	 * save; it stays 1 until a button is checked.
	 */
	private int xb = 1;
	HttpUtil myhttp;
	HttpUtil loginhttp;
	private Activity mActivity;
	/**
	 * These flags are reset in init; the account's province is applied to the spinner only once
	 * both the account reply and the province list have arrived, in whichever order they come.
	 */
	private boolean isGetAccountInfo = false;
	private boolean isGetProvince = false;
	private boolean isGetCityInfo = false;
	private String accountPriovinceText;
	private String accountCityText;
	DatePicker dp;
	PopupWindow datepop = null;

	/**
	 * Receives the raw account-info response on the main thread, which lets accountInfo touch the
	 * views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			accountInfo(msg.obj.toString());
		}
	};

	// 登陆信息
	public String loginname;
	public String telephone;
	public String password;
	private String idStr;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zhang_hu_xin_xi);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		mActivity = this;
		myhttp = new HttpUtil(this);
		loginhttp = new HttpUtil(this);
		preferences = getSharedPreferences("loginmessage",
				MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		telephone = preferences.getString("telephone", "0");
		password = preferences.getString("password", "0");
	
	}

	/**
	 * Rereads the login values and calls init on every resume, so returning to this screen fetches
	 * the account and province data again and rebinds every listener.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        preferences = getSharedPreferences("loginmessage",
    			MODE_PRIVATE);

    	loginname = preferences.getString("loginname", "0");
    	telephone = preferences.getString("telephone", "0");
    	password = preferences.getString("password", "0");
    	
        init();
	}
	
    	
	private void init() {
		isGetAccountInfo = false;
		isGetProvince = false;
		isGetCityInfo = false;
		back = (RelativeLayout) findViewById(R.id.zhxx_back_button);
		back();
		priovinceList = (Spinner) findViewById(R.id.priovince);
		cityList = (Spinner) findViewById(R.id.city);
		nickName = (EditText) findViewById(R.id.account_nickname);
		accountName = (EditText) findViewById(R.id.account_name);
		birthday = (EditText) findViewById(R.id.account_birthday);
		accountCity = (EditText) findViewById(R.id.account_city);
		accountPriovince = (EditText) findViewById(R.id.account_priovince);
		address = (EditText) findViewById(R.id.account_address);
		mobiel = (EditText) findViewById(R.id.account_mobile);
		phone = (EditText) findViewById(R.id.account_phone);
		sex = (RadioGroup) findViewById(R.id.sex);
		boy = (RadioButton) findViewById(R.id.boy);
		girl = (RadioButton) findViewById(R.id.gir);
		secret = (RadioButton) findViewById(R.id.secret);
		// The mobile and birthday fields cannot take focus from a touch; the birthday changes only
		// through the picker popup.
		mobiel.setFocusableInTouchMode(false);
		birthday.setFocusableInTouchMode(false);
		save = (Button) findViewById(R.id.account_save);

	
		// Both requests run at the same time, so the account and province replies can arrive in
		// either order; see the flags above.
		Account();
		ProvinceInFo();
		// 选择时间

		birthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();	
			}
		});

		// 保存
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Save();
			}
		});

		// Maps the checked button id to xb; an id matching none of the three leaves xb unchanged.
		sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (boy.getId() == checkedId) {
					xb = 1;
				} else if (girl.getId() == checkedId) {
					xb = 2;
				} else if (secret.getId() == checkedId) {
					xb = 3;
				}
			}
		});

	}
	/**
	 * Inflates a picker popup whose maximum date is the current time, so no future birthday can be
	 * picked. On confirm it writes "year-month-day" without zero padding and adds 1 to the 0-based
	 * month, so 5 March 2020 gives "2020-3-5".
	 */
	protected void showDatePicker() {
		
		 View datepickerView = getLayoutInflater().inflate(
				 R.layout.popwindow_datepicker, null);
		 dp = (DatePicker) datepickerView.findViewById(R.id.popw_datepicker);
		 Button sure = (Button) datepickerView.findViewById(R.id.popw_datepicker_commit);
		 Button cancle = (Button) datepickerView.findViewById(R.id.popw_datepicker_cancel);
		
		
		 dp.setMaxDate(System.currentTimeMillis());
		 datepop = new PopupWindow(datepickerView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true) {
		};

		 datepop.setContentView(datepickerView);
		
		 datepop.showAtLocation(datepickerView, Gravity.CENTER, 0, 0);
		//设置popwindow的背景色
		 datepop
				.setBackgroundDrawable(getResources().getDrawable(R.color.gray));
		 datepop.setTouchable(true);
		 datepop.showAsDropDown(birthday);
		
	
		 sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int month = dp.getMonth() + 1;
				birthday.setText(dp.getYear() + "-" + month + "-" + dp.getDayOfMonth());
				datepop.dismiss();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				datepop.dismiss();
			}
		});
	}

	// 账户信息初始化
	private void Account() {
		// Posts with no parameters and passes the raw reply to mHandler; if an exception is
		// thrown, nothing is posted and the form stays empty.
		new Thread() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String _url = "http://www.portal.example/web/pcenter/accountInfo";
					String strResult = myhttp.doPost(_url, params);
					Message msg = new Message();
					msg.obj = strResult;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	// 保存信息
	private void Save() {
		// Province and city are sent as the numeric ids kept from the spinners, not as the text
		// fields. HttpUtil extracts the message text and the status from the reply, and they
		// travel to saveHandler as obj and what.
		new Thread() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("name", accountName
							.getText().toString()));
					params.add(new BasicNameValuePair("nickName", nickName
							.getText().toString()));
					params.add(new BasicNameValuePair("sex", xb + ""));
					params.add(new BasicNameValuePair("birthday", birthday
							.getText().toString()));
					params.add(new BasicNameValuePair("province", priovinceId
							+ ""));
					params.add(new BasicNameValuePair("city", cityId + ""));
					params.add(new BasicNameValuePair("address", address
							.getText().toString()));
					params.add(new BasicNameValuePair("telephone", mobiel
							.getText().toString()));
					params.add(new BasicNameValuePair("tel", phone.getText()
							.toString()));
					String _url = "http://www.portal.example/web/accountInfo/save";
					String strResult = myhttp.doPost(_url, params);
					String result = myhttp.getMsg(strResult);
					int flag = myhttp.getStatus(strResult);
					Message msg = new Message();
					msg.obj = result;
					msg.what = flag;
					saveHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Status 1 means success: the nickname is written under "nickName" in the same preferences and
	 * the screen closes. Any other status shows the server's message in a toast.
	 */
	private Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				SharedPreferences sp=getSharedPreferences("loginmessage",MODE_PRIVATE); 
		 		android.content.SharedPreferences.Editor edit = sp.edit();
		 		edit.putString("nickName", nickName.getText().toString());
		 		edit.commit();
				Toast.makeText(context, "保存成功！", Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			default:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;

			}
		}

	};

	// 省份信息初始化
	private void ProvinceInFo() {
		// Fetched with doGetNoLogin and an empty parameter map, using a fresh HttpUtil for this
		// request.
		new Thread() {
			public void run() {
				try {
					HttpUtil provinceHttp = new HttpUtil(mActivity);
					HashMap<String, String> map = new HashMap<String, String>();
					String _url = "http://www.portal.example/web/accountInfo/priovince";
					String strResult = provinceHttp.doGetNoLogin(_url, map);
					Message msg = new Message();
					msg.obj = strResult;
					provinceHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	// 城市信息初始化
	private void CityInFo() {
		new Thread() {
			public void run() {
				try {
					HttpUtil cityHttp = new HttpUtil(mActivity);
					HashMap<String, String> map = new HashMap<String, String>();
					// Sends the current priovinceId, so that id must be set before this is called,
					// either from the account reply or from a spinner selection.
					map.put("provinceID", priovinceId + "");
					String _url = "http://www.portal.example/web/accountInfo/initcity";
					String strResult = cityHttp.doGetNoLogin(_url, map);
					Message msg = new Message();
					msg.obj = strResult;
					cityHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	private Handler provinceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			provinceList(msg.obj.toString());
		};
	};

	// 省份集合
	private List<Province> provinces;
	private List<City> cities;

	/**
	 * Builds Province items from the "splist" array using provinceID and provinceName; the spinner
	 * shows each item through ArrayAdapter, which displays the item's toString.
	 */
	protected void provinceList(String json) {
		try {
			JSONObject Root = new JSONObject(json);
			JSONArray JSONSplist = Root.getJSONArray("splist");
			provinces = new ArrayList<Province>();

			for (int i = 0; i < JSONSplist.length(); i++) {
				name = JSONSplist.getJSONObject(i).get("provinceName")
						.toString();
				Province pro = new Province(JSONSplist.getJSONObject(i)
						.getInt("provinceID"), name);
				provinces.add(pro);
			}		
			ArrayAdapter<Province> myaAdapter = new ArrayAdapter<Province>(this,
					android.R.layout.simple_spinner_item, provinces);
			priovinceList.setAdapter(myaAdapter);
			myaAdapter.notifyDataSetChanged();
			// Treats the list position as the id minus one, so with id 3 the third entry is
			// selected.
			priovinceList.setSelection(priovinceId-1);
			myaAdapter.notifyDataSetChanged();
			// 给spiner设置一个选中监听器
			priovinceList
					.setOnItemSelectedListener(new OnItemSelectedListener() {
						// 选中事件的处理方法，其中position代表选中项的位置
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Takes the id from the selected Province and reloads the cities, so
							// every selection change, including one made by code, starts a new
							// city request.
							priovinceId = ((Province) (parent.getSelectedItem()))
									.getProvinceIdStr();
							CityInFo();
						}

						// 没有选中时的处理方法
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			isGetProvince = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Applies the account's province only when the account reply arrived first; otherwise
		// accountInfo does this when it finishes.
		if (isGetAccountInfo && isGetProvince) {
			priovinceList.setSelection(priovinceId, true);
		}
	}

	private Handler cityHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			cityList(msg.obj.toString());
		};
	};

	/**
	 * Builds City items from the "sclist" array, tracks the selected city in cityId, and then
	 * tries to select the account's city by its text.
	 */
	protected void cityList(String json) {
		try {
			JSONObject Root = new JSONObject(json);
			JSONArray JSONSplist = Root.getJSONArray("sclist");
			cities = new ArrayList<City>();

			for (int i = 0; i < JSONSplist.length(); i++) {
				cityName = JSONSplist.getJSONObject(i).get("cityName")
						.toString();
				City ct = new City(JSONSplist.getJSONObject(i).getInt("cityID"),
						cityName);
				cities.add(ct);
			}
			ArrayAdapter<City> myaAdapter = new ArrayAdapter<City>(this,
					android.R.layout.simple_spinner_item, cities);
			cityList.setAdapter(myaAdapter);
			myaAdapter.notifyDataSetChanged();
			// 给spiner设置一个选中监听器
			cityList.setOnItemSelectedListener(new OnItemSelectedListener() {
				// 选中事件的处理方法，其中position代表选中项的位置
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					cityId = ((City) (cityList.getSelectedItem()))
							.getCityIdStr();
				}

				// 没有选中时的处理方法
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// The match uses display text, so the account city text must equal the City item's
			// toString; with no match the spinner keeps its default first item.
			setSpinnerItemSelectedByValue(cityList, accountCity.getText()
					.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static final int DATE_DIALOG = 0;
	private Calendar c = null;

	// 账户信息初始化
	protected void accountInfo(String json) {
		try {
			JSONObject jsobject;
			jsobject = new JSONObject(json);
			jsobject.getString("sp");
			// The province id is parsed only when "sp" is not the text "null"; a missing "sp" key
			// throws JSONException, and the whole method then falls to the catch.
			if (!jsobject.getString("sp").equals(null)
					&& !jsobject.getString("sp").equals("null")) {
				priovinceId = Integer.parseInt(jsobject.optJSONObject("sp")
						.optString("provinceID"));
			}
			JSONObject jsobject1 = new JSONObject(jsobject.get("accountInfo")
					.toString());
			accountPriovinceText = jsobject1.get("province").toString();
			accountName.setText(jsobject1.get("name").toString());
			nickName.setText(jsobject1.get("nickName").toString());
			accountPriovince.setText(jsobject1.get("province").toString());

			String birth;
			// The birthday arrives as an object whose "time" field holds epoch milliseconds; it is
			// shown zero-padded as yyyy-MM-dd, unlike the unpadded form the picker writes.
			JSONObject birthJson = jsobject1.optJSONObject("birthday");
			if (birthJson != null) {
				birth = birthJson.get("time").toString();
				long sd = Long.valueOf(birth);
				Date dat = new Date(sd);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(dat);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				birthday.setText(format.format(gc.getTime()));
			}
			accountCityText = jsobject1.get("city").toString();
			accountCity.setText(jsobject1.get("city").toString());
			address.setText(jsobject1.get("address").toString());
			mobiel.setText(jsobject1.get("telephone").toString());
			phone.setText(jsobject1.get("tel").toString());
			// "1" checks boy and "2" checks girl; any other value, including an empty one, checks
			// secret. Checking a button fires the sex listener, which updates xb to match.
			String accountSex = jsobject1.get("sex").toString();
			if (accountSex.equals("1")) {
				boy.setChecked(true);
			} else if (accountSex.equals("2")) {
				girl.setChecked(true);
			} else {
				secret.setChecked(true);
			}
			
			if (!jsobject1.getString("sc").equals(null)
					&& !jsobject1.getString("sc").equals("null")
					&& !jsobject1.getString("sc").equals("")) {

				// optInt returns 0 when "sc" has no cityID.
				cityId = jsobject1
						.optJSONObject("sc").optInt("cityID");
			
			}
			// The city request starts only after the province id from this reply is set; a JSON
			// failure before this line skips both the flag and the city request.
			isGetAccountInfo = true;
			CityInFo();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isGetAccountInfo && isGetProvince) {
			priovinceList.setSelection(priovinceId,true);
		}
	}

	/**
	 * For DATE_DIALOG, builds a date dialog set to today that writes the same unpadded
	 * "year-month-day" text as the popup picker.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					birthday.setText(year + "-" + (month + 1) + "-"
							+ dayOfMonth);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog;
	}

	// 登陆帐号
	private void login() {
		new Thread() {
			public void run() {
				try {
					String _url = "http://www.portal.example/web/mologin";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user", loginname));
					params.add(new BasicNameValuePair("pwd", password));
					params.add(new BasicNameValuePair("appname", "nsanban"));
					params.add(new BasicNameValuePair("terminal", "Android"));
					loginhttp.doPost(_url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void back() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Scans the adapter from the start and selects the first item whose toString equals value; an
	 * empty adapter leaves the selection as it is.
	 */
	private void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		SpinnerAdapter apsAdapter = spinner.getAdapter();
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			if (value.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i, true);// 默认选中项
				break;
			}
		}
	}
}
