/*
 * Pages through stock entries fetched over HTTP and lists them in a pull-to-refresh XListView,
 * opening GeGuActivity for a tapped row. ZBRG posts the page number and rows=20 on a background
 * thread and hands the raw reply to mHandler on the main thread, tagged with the generation it was
 * requested under. handleMessage drops replies from older generations, and CJEList parses the
 * rest, appends rows and advances page. A pull-to-refresh bumps generation and resets page and
 * list, so replies to requests made before it are ignored.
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
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.Util;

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

public class ChengJiaoEActivity extends Activity {

	private XListView cjeList;
	private ZhiBiaoReGuAdapter adapter;
	private List<Map<String, Object>> list;
	private Context context;
	private RelativeLayout back;
	private HttpUtil myhttp;
	private Util util;
	/**
	 * Next page to request, starting at 1; it advances only after a reply has been parsed without
	 * error.
	 */
	private int page = 1;
	/**
	 * Incremented on every refresh, and each reply carries the value current when its request
	 * started.
	 */
	private int generation = 0;
	/**
	 * While true, ZBRG returns at once, so only one request is started at a time.
	 */
	private boolean loading = false;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: a request leaves with generation 0, the user refreshes (generation becomes
			// 1), and the late reply with arg1 0 is discarded here.
			if (msg.arg1 != generation) {
				return;
			}
			loading = false;
			CJEList(msg.obj.toString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cje);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		myhttp = new HttpUtil(this);
		util = new Util();
		init();
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.cje_back_button);
		cjeList = (XListView) findViewById(R.id.cje_list);
		list = new ArrayList<Map<String, Object>>();
		adapter = new ZhiBiaoReGuAdapter(context, list);
		cjeList.setAdapter(adapter);
		cjeList.setPullLoadEnable(true);
		cjeList.setPullRefreshEnable(true);
		cjeList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Bumping generation and clearing loading let the new page-1 request start even
				// while an older one is pending; the older reply is then dropped.
				generation++;
				loading = false;
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				ZBRG();
				onLoad();
			}

			@Override
			public void onLoadMore() {
				// If a request is already pending, ZBRG does nothing and this pull only resets the
				// footer.
				ZBRG();
				onLoad();
			}
		});
		ZBRG();
		cjeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are the maps built in CJEList, and their stockCode and stockName values
				// become the code and name extras.
				HashMap<String, String> map = (HashMap<String, String>) cjeList
						.getItemAtPosition(position);
				Intent intent = new Intent(context, GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));
				intent.putExtras(mBundle);
				ChengJiaoEActivity.this.startActivityForResult(intent, 206);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChengJiaoEActivity.this.finish();
			}
		});
	}

	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new Date());
		// Both indicators are stopped whichever gesture started the load.
		cjeList.stopRefresh();
		cjeList.stopLoadMore();
		cjeList.setRefreshTime(date);
	}

	private void ZBRG() {
		if (loading) {
			return;
		}
		loading = true;
		// Page and generation are copied now because a refresh on the main thread may change the
		// fields before the thread runs.
		final int reqPage = page;
		final int gen = generation;
		new Thread() {
			@Override
			public void run() {
				String url;
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("page", reqPage + ""));
					// The fixed page size of 20 matches the page*20 check in pullLoad.
					params.add(new BasicNameValuePair("rows", "20"));
					url = "http://www.portal-api.example/web/sec/queryInnovate";
					String strResult = myhttp.doPost(url, params);
					Message msg = new Message();
					msg.arg1 = gen;
					msg.obj = strResult;
					// The reply is posted to the main-thread handler, so list and adapter are
					// touched only on that thread.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start(); // 开启线程
	}

	protected void CJEList(String json) {
		try {
			JSONObject jsobject = new JSONObject(json);
			// pullLoad runs with page still holding the page just received, before the increment
			// below.
			String total = jsobject.getJSONObject("page").getString("totalProperty");
			pullLoad(total, cjeList, page);
			JSONArray jsonArrary = jsobject.getJSONObject("page").getJSONArray("datas");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName", jsonArrary.getJSONObject(i).get("stockName").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("center", util.num(jsonArrary.getJSONObject(i).get("currentPrice").toString()));
				map.put("right",
						util.number(jsonArrary.getJSONObject(i).get("cje").toString(), 1000 * 10));
				map.put("hasVideo", jsonArrary.getJSONObject(i).get("hasVideo").toString());
				list.add(map);
			}
			adapter.notifyDataSetChanged();
			// A parse exception skips this increment, so the next load asks for the same page
			// again.
			page++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns load-more off once the pages fetched cover the total. With a total of 45, pages 1 (20)
	 * and 2 (40) keep it on, while page 3 (60 > 45) turns it off. A total of "null" also turns it
	 * off. A non-numeric total makes parseInt throw into CJEList's catch, so that page's rows are
	 * not added.
	 */
	protected void pullLoad(String totalCount, XListView list, int page) {
		if (totalCount.equals(null) || totalCount.equals("null")
				|| (page * 20) > Integer.parseInt(totalCount)) // 加载全部完毕
		{
			cjeList.setPullLoadEnable(false);
		} else {
			cjeList.setPullLoadEnable(true);
		}
	}
}
