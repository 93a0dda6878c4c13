/*
 * Shows a paged, pull-to-refresh list of stocks for the name passed in the launching Intent.
 * ZSStock fetches one page on a background thread and posts the raw response string to mHandler.
 * mHandler hands it to stockList on the main thread, which parses it into row maps and appends
 * them to the shared list that the adapter displays. The refresh and load-more callbacks share
 * page and list with the fetch: refresh resets both before fetching, and load-more advances page.
 * Tapping a row opens GeGuActivity with that row's code and name.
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

import com.quavovio.portal.adapter.GuanZhuStockAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuanShangZSListActivity extends Activity{
	private HttpUtil myhttp;
	private String name;
	private Context context;
	private RelativeLayout back;
	private GuanZhuStockAdapter adapter;
	private List<Map<String, Object>> list;
	private XListView zsList;
	/**
	 * Zero-based page index; the first request sends 0 and each load-more sends the next index.
	 */
	private int page = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quan_shang_zslist);
		
		context = this;
		myhttp = new HttpUtil(this);
		// The launching Intent must carry extras; this name is sent with every page request.
		name = this.getIntent().getExtras().getString("name");
		
		init();
	}

	private void init() {
		zsList = (XListView) findViewById(R.id.qs_zs_list);
		back = (RelativeLayout) findViewById(R.id.qs_zs_back_button);
		
		list = new ArrayList<Map<String, Object>>();
		
		zsList.setPullLoadEnable(true);
		zsList.setPullRefreshEnable(true);
		// The adapter wraps this same list instance, so rows appended later appear after
		// notifyDataSetChanged; it is not attached to the view until the first parse.
		adapter = new GuanZhuStockAdapter(context, list);
		
		zsList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Resetting page and clearing the rows before fetching makes the new page
						// 0 replace the old rows instead of being appended to them.
						page = 0;
						list.clear();
						adapter.notifyDataSetChanged();
						ZSStock();
						// Stops the header and footer indicators as soon as the request thread
						// starts, not when its result arrives.
						onLoad();
					}
				}, 0);
			}
			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						++page;
						ZSStock();
						onLoad();
					}
				}, 0);
			}
		});
		
		ZSStock();
		
		back.setOnClickListener(new View.OnClickListener() {		
			@Override	
			public void onClick(View v) {
				QuanShangZSListActivity.this.finish();
			}
		});
	}
	
	/**
	 * Sends type, name, page and rows=10 as query parameters. The page value is read when run()
	 * executes. On an exception the trace is printed and no message is posted, so the list stays
	 * as it was.
	 */
	private void ZSStock() {
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "2");
					map.put("name", name);
					map.put("page", page + "");
					map.put("rows", 10 + "");
					
					String url = "http://www.portal.example/web/institution/ajaxMoresList";
					String strResult = myhttp.doGet(url,map);
					
					// Only obj is set; the handler ignores what and treats every message as a page
					// result.
					Message msg= new Message();
					msg.obj = strResult;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	// 请求结果交给 stockList 解析
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {		
			// The handler is created on the main thread, so parsing and adapter updates run there.
			stockList(msg.obj.toString());
		}
	};
	
	/**
	 * Each element of the "list" array becomes a map with six string keys. The five fields read
	 * with get are required: if one is missing, the exception ends the loop, rows already added
	 * stay in list, and the final notify still runs.
	 */
	protected void stockList(String result){
		try {
			JSONArray jsonArrary = new JSONObject(result).getJSONArray("list");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName",jsonArrary.getJSONObject(i).get("stockName").toString());
				map.put("stockCode",jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("stockDqj",jsonArrary.getJSONObject(i).get("dangQianJia").toString());
				map.put("stockZdf",jsonArrary.getJSONObject(i).get("zhangFuDou").toString());
				map.put("stockZfz",jsonArrary.getJSONObject(i).get("zhangFuZhi").toString());
				map.put("tpbz",jsonArrary.getJSONObject(i).optString("xxtpbz"));
				list.add(map);
			}
			// Attaches the adapter only once; later pages just append to list.
			if (zsList.getAdapter() == null) {
				zsList.setAdapter(adapter);
			}
			// Re-registered on every parse, replacing the previous listener.
			zsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String, String> map = (HashMap<String, String>) zsList.getItemAtPosition(position);
					Intent intent = new Intent(context, GeGuActivity.class);
					Bundle mBundle = new Bundle(); 
					mBundle.putString("code", map.get("stockCode"));
					mBundle.putString("name", map.get("stockName"));
					intent.putExtras(mBundle);
					startActivity(intent); 
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}
	private void onLoad() {
		// hh is a 12-hour field without an AM/PM marker, so 14:05:09 is shown as 02:05:09.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new Date());
		zsList.stopRefresh();
		zsList.stopLoadMore();
		zsList.setRefreshTime(date);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a child activity's result up to this screen's caller: 301 is forwarded without
		// data, and any other code is forwarded together with its data.
		switch (resultCode) {
		case 301:
			this.setResult(301);
			break;
		default:
			this.setResult(resultCode,data);
			break;
		}
	}
}
