/*
 * Lists the current user's fans in a pull-to-refresh list, 20 per page. Each onResume rebuilds the
 * list and adapter and requests the current page on a worker thread. mHandler hands the raw JSON
 * reply to fansList on the main thread, which appends one map per fan and starts an AsyncTask per
 * row to fetch its avatar. Refresh resets page to 0 and clears the list, load-more increments
 * page, and PullLoad turns load-more off once the server total is reached. When
 * UserActivity.fsState ends with "1", UpdateState posts a status reset and sets fsState back to
 * "0" on success.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.MyFansAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.pulltorefresh.XListView.IXListViewListener;
import com.quavovio.portal.utilly.CreatLoadingDialog;
import com.quavovio.portal.utilly.ExitApplication;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MyFansActivity extends BaseActivity {

	Context context;
	HttpUtil myhttp;
	SharedPreferences preferences;
	private String userid;
	private XListView fansList;
	Dialog m_Dialog2;
	/**
	 * Rows shared with MyFansAdapter; each holds "fansName", "fansNum", "image" and "imgurl", plus
	 * "fansHeadLine" once its avatar has loaded.
	 */
	private List<Map<String, Object>> list;
	private RelativeLayout back;
	/**
	 * Zero-based page index sent to the server.
	 */
	private int page = 0;
	private MyFansAdapter adapter;
	private Activity mActivity;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The status in msg.what is not checked; every reply string is parsed.
			fansList(msg.obj.toString());
		}
	};
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clearing the flag keeps the next onResume from sending the update again.
				UserActivity.fsState = "0";
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_fans);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		mActivity=this;
		myhttp = new HttpUtil(this);
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		userid = preferences.getString("idstr", "0");
	}

	protected void onResume() {
		super.onResume();
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		userid = preferences.getString("idstr", "0");
		// init runs on each resume rather than in onCreate, so returning to this screen drops the
		// old rows and fetches again with the current page value.
		init();
		if (UserActivity.fsState.endsWith("1")) {
			UpdateState();
		}
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.myfans_back_button);
		fansList = (XListView) findViewById(R.id.fans_list);
		list = new ArrayList<Map<String, Object>>();
		fansList.setPullLoadEnable(true);
		fansList.setPullRefreshEnable(true);
		adapter = new MyFansAdapter(context, list);
		fansList.setAdapter(adapter);
		fansList.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// The zero delay queues the work on the main thread to run after the current
				// callback returns.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page = 0;
						list.clear();
						adapter.notifyDataSetChanged();
						fans();
						// onLoad runs right after the request starts, so the pull indicator stops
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
						page++;
						fans();
						onLoad();
					}
				}, 0);

			}
		});

		// 设置行点击事件
		fansList.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) fansList
						.getItemAtPosition(position);
				Intent intent = new Intent(context, UserMessageActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("name", map.get("fansName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		fans();
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void fans() {
		// Each request gets its own loading dialog, which finally dismisses whether the request
		// succeeds or throws.
		final Dialog dialog = CreatLoadingDialog.createLoadingDialog(context, "正在加载");
		m_Dialog2 = dialog;
		m_Dialog2.show();
		new Thread() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("page", page + ""));
					// This page size of 20 has to match the 20 used in PullLoad.
					params.add(new BasicNameValuePair("rows", 20 + ""));
					String url = "http://www.stock-app.example/web/attention/fans";
					String strResult = myhttp.doPost(url, params);
					int flag = myhttp.getStatus(strResult);
					Message msg = new Message();
					msg.what = flag;
					msg.obj = strResult;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dialog.dismiss();
				}
			}
		}.start();
	}

	protected void fansList(String json) {
		try {
			JSONObject jsobject = new JSONObject(json);
			// Expects "list" to be an array of arrays: index 0 is the fan name, 1 the fan count,
			// and 2 the head image path appended to the avatar URL.
			JSONArray jsonArrary = jsobject.getJSONArray("list");
			String total = jsobject.getString("total");
			// Runs before the rows are added, using the page the request was made with.
			PullLoad(total);
			for (int i = 0; i < jsonArrary.length(); i++) {
				final Map<String, Object> map = new HashMap<String, Object>();
				String image = "http://www.stock-app.example/web/pcenter/loadUserpic?headimagepath="
						+ jsonArrary.getJSONArray(i).get(2).toString();
				map.put("imgurl", image);
				// One download per row; the map is captured so the bitmap can be stored after this
				// loop has finished.
				new AsyncTask<String, Void, Bitmap>() {

					@Override
					protected Bitmap doInBackground(String... params) {
						Bitmap bitmap = null;
						try {
							URL url = new URL(params[0]);
							InputStream is;
							is = url.openStream();
							Options options = new Options();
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
						// Scales the avatar to 100 by 100 and rounds its corners with radius 20
						// before the adapter is told to redraw.
						map.put("fansHeadLine", ImageRound.getRoundedCornerBitmap(
								ImageRound.zoomBitmap(result, 100, 100),
								20));
						adapter.notifyDataSetChanged();
						super.onPostExecute(result);
					}
				}.execute(image);

				map.put("image", image);
				map.put("fansName", jsonArrary.getJSONArray(i).get(0)
						.toString());
				map.put("fansNum", jsonArrary.getJSONArray(i).get(1)
						.toString());
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Redraws even when parsing failed, so rows added before the exception still show.
		adapter.notifyDataSetChanged();
	}

	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new Date());
		fansList.stopRefresh();
		fansList.stopLoadMore();
		fansList.setRefreshTime(date);
	}

	private void PullLoad(String i) {
		// Once turned off, load-more stays off until init enables it again. With a total of 45,
		// pages 0 and 1 give 20 and 40, neither above 45, so it stays on; on page 2, 60 exceeds 45
		// and it is turned off.
		if (i.equals(null) || i.equals("null")) {
			fansList.setPullLoadEnable(false);
		} else if ((page + 1) * 20 > Integer.parseInt(i)) {
			fansList.setPullLoadEnable(false);
		}
	}

	private void UpdateState() {
		new Thread() {

			@Override
			public void run() {
				try {
					// Uses its own HttpUtil instance rather than the shared myhttp.
					HttpUtil updateHttp = new HttpUtil(mActivity);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userId", userid));
					params.add(new BasicNameValuePair("type", "05"));
					params.add(new BasicNameValuePair("status", "0"));
					String url = "http://www.stock-app.example/web/usertips/update";
					String strResult = updateHttp.doPost(url, params);
					int flag = updateHttp.getStatus(strResult);
					Message msg = new Message();
					msg.what = flag;
					updateHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
