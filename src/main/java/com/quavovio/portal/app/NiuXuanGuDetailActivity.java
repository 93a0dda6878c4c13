/*
 * Shows a paged list of stocks for the label id passed in the "idStr" extra, titled with the
 * "sl_name" extra, fetching 20 rows per request on a background thread and appending the parsed
 * rows to the list the adapter shows. Pull-to-refresh increments generation, resets page to 0 and
 * empties the list. Each request records the generation and page current when it starts, and
 * mHandler drops any reply whose generation is out of date, so a reply begun before a refresh
 * never lands in the new list. The loading flag keeps at most one request pending. Tapping a row
 * opens GeGuActivity with that row's stock code and name.
 */
package com.quavovio.portal.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.adapter.ZhiBiaoReGuAdapter;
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

public class NiuXuanGuDetailActivity extends BaseActivity{
	private RelativeLayout back;//返回
	private XListView nxgList;
	private TextView tvTitle;
	private Util util = new Util();
	private HttpUtil myhttp;
	private ArrayList<Map<String, Object>> list;
	private ZhiBiaoReGuAdapter adapter;
	private String idStr;//id
	private String title;
	private Context context;
	/**
	 * Index of the next page to request; starts at 0 and advances only after a reply has been
	 * fully parsed.
	 */
	private int page=0;
	/**
	 * Counts refreshes; each request carries its value in Message.arg1 so replies from before a
	 * refresh can be recognised and ignored.
	 */
	private int generation=0;
	/**
	 * True while a request is pending; ZBRG returns early when it is set, so repeated load-more
	 * pulls cannot request the same page twice.
	 */
	private boolean loading=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_niu_xuan_gu_detail);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		Bundle b=getIntent().getExtras();
		idStr=b.getString("idStr");
		title=b.getString("sl_name");
		context=this;
		myhttp=new HttpUtil(this);
		init();
	}

	private void init() {
		back=(RelativeLayout) findViewById(R.id.nxg_detail_back_button);
		nxgList=(XListView) findViewById(R.id.nxg_detail_list);
		tvTitle=(TextView) findViewById(R.id.nxg_detail_title);
		tvTitle.setText(title);
		tvTitle.invalidate();
		list=new ArrayList<Map<String, Object>>();
		adapter=new ZhiBiaoReGuAdapter(context, list);
		nxgList.setAdapter(adapter);
		nxgList.setPullLoadEnable(true);
		nxgList.setPullRefreshEnable(true);
		// 设置ListView的事件监听,接口 IXListViewListener
		nxgList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Bump generation before anything else so an in-flight reply with the old value is
				// discarded; loading is cleared here because that discarded reply will never clear
				// it.
				generation++;
				loading=false;
				page=0;
				list.clear();
				adapter.notifyDataSetChanged();
				ZBRG();
				onLoad();
			}
			@Override
			public void onLoadMore() {
				ZBRG();
				onLoad();
			}
		});
		ZBRG();
		nxgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>)nxgList.getItemAtPosition(position);
				Intent intent = new Intent(context, GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NiuXuanGuDetailActivity.this.finish();
			}
		});
	}
	private void ZBRG() {
		if (loading) {
			return;
		}
		loading=true;
		// Copy page and generation now, since the main thread can change the fields before the
		// worker thread reads them. Example: page 2 requested at generation 0, then a refresh sets
		// generation to 1, so that reply arrives with arg1 0 and is dropped.
		final int reqPage=page;
		final int gen=generation;
		new Thread() {
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("page", reqPage+""));
					params.add(new BasicNameValuePair("rows", "20"));
					params.add(new BasicNameValuePair("slID", idStr));
					String url = "http://www.new3band.com/web/joinscreenlabelstock/jsslist";
					String strResult = myhttp.doPost(url, params);
					int flag = myhttp.getStatus(strResult);
					Message msg = new Message();
					msg.what = flag;
					msg.arg1 = gen;
					msg.obj = strResult;
					// Parsing and adapter updates happen in mHandler, on the main thread, because
					// the list backs the adapter.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	//刷新，加载调用
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new Date());
		nxgList.stopRefresh();
		nxgList.stopLoadMore();
		nxgList.setRefreshTime(date);
	}
	//接口信息
	protected void ZSGList(String result) {
		try {
			JSONObject jsobject = new JSONObject(result);
			String total=jsobject.getString("total");
			// Called before page++, so it sees the index of the page just received. Example with
			// total 45: page 1 gives (1+1)*20 = 40, not above 45, so load-more stays on; page 2
			// gives 60, above 45, so it is switched off.
			pullLoad(total, nxgList, page);
			JSONArray jsonArrary = jsobject.getJSONArray("list");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// get throws when hqzqjc or jss_stock_code is absent, which ends the loop; rows
				// added before that stay in the list but page is not incremented.
				map.put("stockName", jsonArrary.getJSONObject(i).get("hqzqjc").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("jss_stock_code").toString());
				map.put("center", jsonArrary.getJSONObject(i).optString("dangQianJia"));
				map.put("right", util.number(jsonArrary.getJSONObject(i).optString("hqcjje"), 10000));
				list.add(map);
			}
			page++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 通知listView适配器更改了数据
		adapter.notifyDataSetChanged();
	}
	/**
	 * 处理返回报文
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != generation) {
				return;
			}
			// Cleared before parsing so the next load-more can start as soon as this reply has
			// been handled.
			loading=false;
			ZSGList(msg.obj.toString());
		}
	};
	//处理上啦加载
	protected void pullLoad(String total,XListView list,int page){
		if (total.equals(null) || total.equals("null")
				|| (page+1)*20 > Integer.parseInt(total)) {
			nxgList.setPullLoadEnable(false); // 禁止上拉显示更多
		} else {
			nxgList.setPullLoadEnable(true); // 允许上拉显示更多
		}
	}
}
