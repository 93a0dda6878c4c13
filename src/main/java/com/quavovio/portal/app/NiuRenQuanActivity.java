/*
 * Shows a paged list of users fetched from a server endpoint and fills an XListView through
 * NiuRenQuanAdapter, with one map per user. Each list request runs on a plain thread and posts its
 * JSON reply to mHandler, which parses it on the main thread and appends rows. Avatars load
 * separately, through one AsyncTask per row, and are written into that row's map when they arrive.
 * page, list and generation are shared by start, refresh, load-more and the activity-result path,
 * and generation tags each request so that replies to requests started before a 301 result are
 * discarded.
 */
package com.quavovio.portal.app;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.NiuRenQuanAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ImageRound;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NiuRenQuanActivity extends BaseActivity {
	private RelativeLayout back;
	private ImageView search;
	private XListView nrqList;
	private Context context;
	private NiuRenQuanAdapter adapter;
	private List<Map<String, Object>> list;
	private HttpUtil myhttp;
	/**
	 * Zero-based page index sent as the "page" parameter; reset to 0 on start, refresh and a 301
	 * result, and raised by one for each load-more.
	 */
	private int page = 0;
	/**
	 * Raised only on a 301 activity result; each request captures its value, and mHandler drops
	 * replies whose arg1 no longer matches.
	 */
	private int generation = 0;
	/**
	 * preferences holds "loginname" and "password"; logintonick maps a username to the name shown
	 * in the row.
	 */
	private SharedPreferences preferences, logintonick;
	private String loginname, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base class's onCreate runs, so the view hierarchy already
		// exists by then.
		setContentView(R.layout.niu_ren_quan);
		super.onCreate(savedInstanceState);
		context = this;
		myhttp = new HttpUtil(this);
		preferences = getSharedPreferences("loginmessage",
				Context.MODE_PRIVATE);
		logintonick = getSharedPreferences("logintonick", Context.MODE_PRIVATE);
		// "0" is used for either value when nothing is stored.
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// init builds a new list and adapter on every start, so rows from an earlier visit are
		// dropped and page 0 is requested again.
		init();
		list.clear();
		page = 0;
		NiuRenQuan();
		// Posts the stored credentials in parallel with the list request; its reply is not read.
		login();
	}

	@Override
	protected void onResume() {
		super.onResume();
		preferences = getSharedPreferences("loginmessage",
				Context.MODE_PRIVATE);
		logintonick = getSharedPreferences("logintonick", Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.nrq_search_back_button);
		search = (ImageView) findViewById(R.id.nrq_search);
		nrqList = (XListView) findViewById(R.id.nrq_list);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		search.setFocusableInTouchMode(false);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, UserSearchActivity.class);
				startActivity(intent);
			}
		});
		nrqList.setPullLoadEnable(true);
		nrqList.setPullRefreshEnable(true);
		list = new ArrayList<Map<String, Object>>();
		adapter = new NiuRenQuanAdapter(context, list);
		nrqList.setAdapter(adapter);
		nrqList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A zero delay queues the reload on the main thread, the same thread that mHandler
				// parses replies on, so page and list are changed from one thread.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 0;
						list.clear();
						adapter.notifyDataSetChanged();
						NiuRenQuan();
						// Runs right after the request thread starts, so the indicators stop
						// before the reply arrives.
						onLoad();
					}
				}, 0);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// For example, after page 0 a pull-up requests page 1 with 10 rows, and
						// the parsed rows are appended after the existing ones.
						page = page + 1;
						NiuRenQuan();
						onLoad();
					}
				}, 0);
			}
		});
		nrqList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's "nrqloginName" value is passed on as the "name" extra.
				HashMap<String, String> map = (HashMap<String, String>) nrqList
						.getItemAtPosition(position);
				Intent intent = new Intent(context, UserMessageActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("name", map.get("nrqloginName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled on
	 * that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// a reply to a request made before the list was reloaded for a login (301) is dropped
			if (msg.arg1 != generation) {
				return;
			}
			niuRenQuanList(msg.obj.toString());
		}
	};

	private void NiuRenQuan() {
		// Captured when the call is made, so the reply can later be compared with the current
		// generation.
		final int gen = generation;
		new Thread() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// page is read when the thread runs, not when NiuRenQuan is called.
					params.add(new BasicNameValuePair("page", "" + page));
					params.add(new BasicNameValuePair("rows", "10"));
					String url = "http://www.portal.example/web/neeqgpqy/userList";
					// If this throws, no message is sent and the list is left unchanged.
					String strResult = myhttp.doPost(url, params);
					Message msg = new Message();
					msg.arg1 = gen;
					msg.obj = strResult;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Expects an object with a "list" array; optString gives "" for missing keys, and any
	 * exception ends the loop while keeping rows already added, after which the adapter is still
	 * notified.
	 */
	protected void niuRenQuanList(String string) {
		try {
			JSONObject jsonObj = new JSONObject(string);
			JSONArray jsonArrary = jsonObj.getJSONArray("list");
			for (int i = 0; i < jsonArrary.length(); i++) {
				final Map<String, Object> map = new HashMap<String, Object>();
				String image = "http://www.portal.example/web/pcenter/loadUserpic?headimagepath="
						+ jsonArrary.getJSONObject(i).getJSONObject("user")
								.optString("headimagepath");
				// map is final so the callback writes into the same map that has already been
				// added to list, and notifying the adapter redraws that row.
				new AsyncTask<String, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(String... params) {
						Bitmap bitmap = null;
						try {
							URL imgUrl = new URL(params[0]);
							InputStream is = imgUrl.openStream();
							BitmapFactory.Options mBitmapOption = new BitmapFactory.Options();

							mBitmapOption.inJustDecodeBounds = false;// 加载整个图片，而不只是边框数据
							mBitmapOption.inPurgeable = true;// 设置Bitmap显示的图片可被回收
							mBitmapOption.inSampleSize = 1;// 整数倍缩小图片，如3，缩小3倍
							mBitmapOption.inScaled = true;// 是否会根据密度进行缩放
							bitmap = BitmapFactory.decodeStream(is, null,
									mBitmapOption);
							is.close();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Stays null if the URL or the download fails.
						return bitmap;
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						// The avatar is scaled to 100 by 100, then its corners are rounded with
						// radius 20.
						map.put("nrqHeadline", ImageRound.getRoundedCornerBitmap(ImageRound.zoomBitmap(result, 100, 100), 20));
						adapter.notifyDataSetChanged();
						super.onPostExecute(result);
					};
				}.execute(image);
				map.put("nrqloginName", jsonArrary.getJSONObject(i).optString(
						"username"));
				map.put(
						"nrqName",
								logintonick.getString(jsonArrary.getJSONObject(i).optString("username"),
								jsonArrary.getJSONObject(i).optString("username")));
				map.put("nrqContent", jsonArrary.getJSONObject(i).optString(
						"content"));
				map.put("nrqFsNum", jsonArrary.getJSONObject(i)
						.optString("fsnum"));
				map.put("nrqFyNum", jsonArrary.getJSONObject(i)
						.optString("fynum"));
				map.put("careuser", jsonArrary.getJSONObject(i).optString(
						"isguanzhu"));
				map.put("userid", jsonArrary.getJSONObject(i).optString(
						"userid"));
				// The current login name is copied into every row.
				map.put("loginname", loginname);
				list.add(map);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 停止刷新，更新时间
	 */
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new Date());
		nrqList.stopRefresh();
		nrqList.stopLoadMore();
		nrqList.setRefreshTime(date);
	}

	private void login() {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.portal.example/web/mologin";
					HttpUtil loginHttp = new HttpUtil(NiuRenQuanActivity.this);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user", loginname));
					params.add(new BasicNameValuePair("pwd", password));
					params.add(new BasicNameValuePair("appname", "nsanban"));
					params.add(new BasicNameValuePair("terminal", "Android"));
					// The response is discarded, and failures are only printed.
					loginHttp.doPost(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Credentials are reread so that later logins use any values stored by the returning
		// activity.
		preferences = getSharedPreferences("loginmessage",
				Context.MODE_PRIVATE);
		logintonick = getSharedPreferences("logintonick", Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
		switch (resultCode) {
			case 301:
				// Bumping generation before the reload means replies to earlier requests are
				// dropped, and only the new page 0 fills the list.
				generation++;
				list.clear();
				adapter.notifyDataSetChanged();
				page = 0;
				NiuRenQuan();
				onLoad();
				// Passes 301 on to this activity's caller; other codes are forwarded together with
				// their data.
				setResult(301);
				break;
			default:
				setResult(resultCode, data);
				break;
		}
	}
}
