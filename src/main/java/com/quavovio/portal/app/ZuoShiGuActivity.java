/*
 * Shows a paged, pull-to-refresh list of stocks fetched from ZUOSHIGU_LIST and opens GeGuActivity
 * for the tapped row. Each resume rebuilds the adapter and requests page 1. Pulling down clears
 * the list and fetches again, and pulling up asks for the next page. ZBRG posts on a worker
 * thread, mHandler hands the reply back, and ZSGList appends up to 20 rows and advances page. The
 * loading flag allows one request at a time, and generation tags each request so that replies
 * begun before a reset are dropped.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.ZhiBiaoReGuAdapter;
import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZuoShiGuActivity extends Activity {
	private RelativeLayout back;
	private Context context;

	private Activity act;

	private XListView zsgList;
	private HttpUtil myhttp;
	private Util util = new Util();

	private ArrayList<Map<String, Object>> list;
	private ZhiBiaoReGuAdapter adapter;

	private int page = 1;
	private int generation = 0;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuo_shi_gu);

		ExitApplication.getInstance().addActivity(this);

		this.context = this;
		this.act = this;

		myhttp = new HttpUtil(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume, not once, so returning from GeGuActivity discards the loaded
		// pages and starts again from page 1.
		init();
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.zsg_back_button);
		zsgList = (XListView) findViewById(R.id.zsg_list);

		list = new ArrayList<Map<String, Object>>();
		// Bumping generation before the first request makes any reply still in flight from an
		// earlier resume stale; clearing loading lets the new ZBRG start even if that reply never
		// arrives.
		generation++;
		loading = false;
		page = 1;
		adapter = new ZhiBiaoReGuAdapter(act, list);
		zsgList.setAdapter(adapter);

		zsgList.setPullLoadEnable(true);
		zsgList.setPullRefreshEnable(true);
		zsgList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Same reset as init, but the adapter is kept and the shared list is emptied in
				// place, so the view redraws blank before page 1 arrives.
				generation++;
				loading = false;
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				ZBRG(); 
				// onLoad stops the header and footer spinners at once, while the request started
				// by ZBRG is still running.
				onLoad();
			}

			@Override
			public void onLoadMore() {
				// If a request is still loading, ZBRG returns at once and this pull only stops the
				// footer.
				ZBRG();
				onLoad();
			}
		});

		ZBRG();

		zsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) zsgList
						.getItemAtPosition(position);
				Intent intent = new Intent(context, GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode")); // 压入数据
				mBundle.putString("name", map.get("stockName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void ZBRG() {
		if (loading) {
			return;
		}
		loading = true;
		// page and generation are copied here on the UI thread, so the worker reports the values
		// that were current when the request began.
		final int reqPage = page;
		final int gen = generation;
		new Thread() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("page", reqPage + ""));
					params.add(new BasicNameValuePair("rows", "20"));

					String url = Application.URL + Application.ZUOSHIGU_LIST;
					String strResult = myhttp.doPost(url, params);
					int flag = myhttp.getStatus(strResult);

					Message msg = new Message();
					msg.what = flag;
					// handleMessage reads only arg1 and obj; what carries the getStatus result but
					// is not checked.
					msg.arg1 = gen;
					msg.obj = strResult;

					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		zsgList.stopRefresh();
		zsgList.stopLoadMore();
		zsgList.setRefreshTime(date);
	}

	/**
	 * Built along with the activity, so handleMessage runs on the activity's thread and can touch
	 * list, adapter and page without locks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 != generation) {
				return;
			}
			loading = false;
			ZSGList(msg.obj.toString());
		};
	};

	protected void ZSGList(String json) {
		try {
			JSONObject jsobject = new JSONObject(json);
			String total = jsobject.getJSONObject("page").getString(
					"totalProperty");
			// pullLoad sees page before the increment below, so it counts the rows up to and
			// including this page.
			pullLoad(total, zsgList, page);

			JSONArray jsonArrary = jsobject.getJSONObject("page")
					.getJSONArray("datas");

			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName",
						jsonArrary.getJSONObject(i).get("stockName").toString());
				map.put("stockCode",
						jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("center",
						util.num(jsonArrary.getJSONObject(i)
								.get("currentPrice").toString()));
				map.put("right", util.number(jsonArrary.getJSONObject(i)
						.get("cje").toString(), 10000));
				map.put("hasVideo",jsonArrary.getJSONObject(i)
								.get("hasVideo").toString());
				list.add(map);
			}

			// Reached only when parsing succeeds; a malformed reply leaves page unchanged, so the
			// next load asks for the same page again.
			page++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Example with total 45: on page 2, 2*20=40 <= 45 keeps load-more on; on page 3, 60 > 45 turns
	 * it off. A total of exactly 40 on page 2 still leaves it on.
	 */
	protected void pullLoad(String total, XListView list, int page) {
		if (!total.equals(null) && !total.equals("null")) {
			if (page * 20 <= Integer.parseInt(total)) {
				zsgList.setPullLoadEnable(true);
			} else {
				zsgList.setPullLoadEnable(false);
			}
		} else {
			zsgList.setPullLoadEnable(false);
		}
	}
}
