/*
 * Lists research-report posts with pull-to-refresh and paging, and opens a detail screen for a
 * tapped post. getListData POSTs page and rows=25 on a new thread, advances page, and hands the
 * raw JSON to mHandler. On the main thread, mHandler updates the load-more switch through
 * pullLoad, builds a row map per entry and appends it to the list shared with JiGouYanBaoAdapter.
 * Avatars arrive later through one AsyncTask per row. Login fields are reread from the
 * loginmessage preferences in onCreate, onResume and onActivityResult.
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
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.JiGouYanBaoAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.ImageRound;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [券商研报记录]
 */
public class QuanShangJiGouYanBaoActivity extends BaseActivity {

	private XListView listView;
	private Context context;
	private HttpUtil myhttp;
	private SharedPreferences preferences;
	/**
	 * getListData increments it on its worker thread after each response, so after the first fetch
	 * it is 1 and pullLoad sees the number of pages already loaded.
	 */
	private int page = 0;
	private String loginname;
	private String loginidStr;
	private String password;
	private String telephone;
	private List<Map<String, Object>> list = null;
	private JiGouYanBaoAdapter listAdapter = null;
	private Activity mActivity;
	private String url;
	private RelativeLayout back;
	private Handler lrHandler = new Handler() {

		public void handleMessage(Message msg) {
			getListData();
		}
	};
	/**
	 * Bound to the main looper because it is constructed on the main thread, so parsing and list
	 * changes happen on the UI thread; msg.what holds the getStatus value but is not read here.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			String string = msg.obj.toString();
			try {
				JSONObject jsobject = new JSONObject(string);
				String total = jsobject.getString("total");
				// Runs before the rows are parsed, with page already advanced by getListData.
				pullLoad(total, listView, page);
				JSONArray jsonArray = jsobject.getJSONObject("list")
						.getJSONArray("datas");
				for (int i = 0; i < jsonArray.length(); i++) {
					// Final so the avatar task's onPostExecute can store the bitmap in this same
					// map after it has been added to the list, then notify the adapter again.
					final Map<String, Object> map = new HashMap<String, Object>();
					String image = "http://www.stockforum.example/web/pcenter/loadUserpic?headimagepath="
							+ jsonArray
									.getJSONObject(i)
									.getJSONObject("user")
									.get("headimagepath").toString();

					new AsyncTask<String, Void, Bitmap>() {

						// Runs on a background thread and returns null on a malformed URL or an
						// I/O error.
						protected Bitmap doInBackground(String... params) {
							Bitmap bitmap = null;
							try {
								URL url = new URL(params[0]);
								InputStream is = url.openStream();
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = false;
								options.inPurgeable = true;
								options.inSampleSize = 1;
								options.inScaled = true;
								bitmap = BitmapFactory.decodeStream(is, null,
										options);
								is.close();
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							return bitmap;
						}

						protected void onPostExecute(Bitmap result) {
							// Scales the image to 100 by 100 and rounds its corners with radius 20
							// before storing it under headline.
							Bitmap roundBitmap = ImageRound
									.getRoundedCornerBitmap(ImageRound
											.zoomBitmap(result, 100, 100), 20.0f);
							map.put("headline", roundBitmap);
							listAdapter.notifyDataSetChanged();
							super.onPostExecute(result);
						}
					}.execute(image);
					map.put("loginname", loginname);
					map.put("idStr", jsonArray.getJSONObject(i)
							.getString("idStr"));
					map.put("image", image);
					map.put("band", "05");
					map.put("wtlzf", "");
					map.put("zftype", "6");// 6是研报
					map.put("title", jsonArray.getJSONObject(i)
							.getJSONObject("user").getString("nickName"));
					map.put("truetitle", jsonArray.getJSONObject(i)
							.getJSONObject("user").getString("loginname"));
					// Stored as the text of createTime.time; the click handler parses it back as
					// epoch milliseconds.
					map.put("time", jsonArray.getJSONObject(i)
							.getJSONObject("createTime").get("time").toString());
					String conStr = jsonArray.getJSONObject(i).getString(
							"content");
					map.put("ybcontent", conStr);
					// The raw text is kept under ybcontent for the detail screen, and the
					// WeiboContentUtils-filtered form under content.
					map.put("content", WeiboContentUtils.filter(conStr,
							context));
					map.put("idStr", jsonArray.getJSONObject(i)
							.getString("idStr"));
					map.put("hasZan", jsonArray.getJSONObject(i).getBoolean(
							"hasZan"));
					map.put("hasColl", jsonArray.getJSONObject(i).optBoolean(
							"hasColl"));
					map.put("zanNum", jsonArray.getJSONObject(i)
							.getJSONObject("interactCount")
							.getInt("evaluatecount"));
					map.put("zfNum", jsonArray.getJSONObject(i)
							.getJSONObject("interactCount").getInt("zhuanCount"));
					map.put("plNum", jsonArray.getJSONObject(i)
							.getJSONObject("interactCount")
							.getInt("commentcount"));
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Also runs after a JSON error, so rows parsed before the failure still appear.
			listAdapter.notifyDataSetChanged();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.quanshang_jigouyanbao);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		mActivity = this;
		// Mode 0 opens the preferences as private; "0" and "-1" are returned when a key is absent.
		preferences = getSharedPreferences("loginmessage", 0);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		password = preferences.getString("password", "0");
		telephone = preferences.getString("telephone", "0");
		url = "http://www.stockforum.example/web/filecomment/irrlist";
		myhttp = new HttpUtil(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		preferences = getSharedPreferences("loginmessage", 0);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		password = preferences.getString("password", "0");
		telephone = preferences.getString("telephone", "0");
		// Rereads the login fields on every resume and has the adapter refresh its login name.
		listAdapter.refreshLoginName();
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.qsjgyb_back_button);
		list = new ArrayList<Map<String, Object>>();

		listAdapter = new JiGouYanBaoAdapter(context, list);
		listView = (XListView) findViewById(R.id.qs_jgyb_list);
		// The adapter is attached at once over the empty list, so rows appear as mHandler appends
		// them.
		listView.setAdapter(listAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			public void onRefresh() {
				// Refresh resets page to 0 and clears the rows before fetching; onLoad stops the
				// spinner immediately rather than waiting for the response.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						page = 0;
						list.clear();
						listAdapter.notifyDataSetChanged();
						getListData();
						onLoad();
					}
				}, 0);
			}

			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// Load-more leaves page alone and relies on getListData's increment from
						// the previous fetch.
						getListData();
						onLoad();
					}
				}, 0);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> map = (HashMap<String, Object>) listView
						.getItemAtPosition(position);
				// Turns the stored millisecond string into a date, formatted with a 24-hour clock
				// in the device's default time zone, for the detail screen.
				String dataBe = map.get("time").toString();
				long sd = Long.valueOf(dataBe);
				Date dat = new Date(sd);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(dat);
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Intent intent = new Intent(context,
						QuangShangWeiTaoLunActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", (String) map.get("idStr"));
				mBundle.putString("headline", (String) map.get("image"));
				// Shows the nickName unless it is empty, and falls back to the loginname
				// otherwise.
				if (map.get("title").equals(null)
						|| map.get("title").equals("")) {
					mBundle.putString("nickname", (String) map.get("truetitle"));
				} else {
					mBundle.putString("nickname", (String) map.get("title"));
				}
				mBundle.putBoolean("hasZan", (Boolean) map.get("hasZan"));
				mBundle.putBoolean("hasColl", (Boolean) map.get("hasColl"));
				mBundle.putInt("zanNum", (Integer) map.get("zanNum"));
				mBundle.putString("data", format.format(gc.getTime()));
				mBundle.putString("content", (String) map.get("ybcontent"));
				mBundle.putString("resource", "");
				intent.putExtras(mBundle);
				// onActivityResult switches only on the result code, not on request code 208.
				startActivityForResult(intent, 208);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		getListData();
	}

	private void onLoad() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sdf.format(new Date());
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(date);
	}

	private void getListData() {
		new Thread() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("page", page + ""));
					// 25 rows per request, the same page size pullLoad multiplies by.
					params.add(new BasicNameValuePair("rows", 25 + ""));
					url = "http://www.stockforum.example/web/filecomment/irrlist";
					String strResult = myhttp.doPost(url, params);
					int flag = myhttp.getStatus(strResult);
					// Advanced before the message is sent, so mHandler sees the next page index;
					// an exception in doPost skips both the increment and the message.
					page++;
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

	/**
	 * Keeps load-more on while page times 25 is below total. With total 60, page 2 gives 50 < 60,
	 * which keeps it on; page 3 gives 75, which turns it off. A total of "null" also turns it off.
	 */
	protected void pullLoad(String total, XListView list, int page) {
		if (!(total.equals(null)) && !(total.equals("null"))
				&& (page * 25 < Integer.parseInt(total))) {
			list.setPullLoadEnable(true);
		} else {
			list.setPullLoadEnable(false);
		}
	}

	private void login() {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.stockforum.example/web/mologin";
					HttpUtil loginHttp = new HttpUtil(mActivity);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user", telephone));
					params.add(new BasicNameValuePair("pwd", password));
					params.add(new BasicNameValuePair("appname", "nsanban"));
					params.add(new BasicNameValuePair("terminal", "Android"));
					String strResult = loginHttp.doPost(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					lrHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		preferences = getSharedPreferences("loginmessage", 0);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		password = preferences.getString("password", "0");
		telephone = preferences.getString("telephone", "0");

		// Result code 301 reloads the list from page 0 and passes 301 on to this activity's
		// caller; any other result is forwarded unchanged with its data.
		switch (resultCode) {
		case 301:
			page = 0;
			list.clear();
			listAdapter.notifyDataSetChanged();
			getListData();
			onLoad();
			this.setResult(301);
			break;
		default:
			this.setResult(resultCode, data);
			break;
		}

	}
}
