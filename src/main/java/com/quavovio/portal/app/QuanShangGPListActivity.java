/*
 * Shows a paged, pull-to-refresh list of stocks for the name passed in the launching intent's
 * extras. GPStock fetches one page of 10 rows on a new thread and posts the raw response to
 * mHandler. stockList then parses it on the main thread, appends rows to the shared list and
 * notifies the adapter. Tapping a row opens GeGuActivity with that row's stock code and name.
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

/**
 * [券商股票]
 */
public class QuanShangGPListActivity extends Activity {
	private Context context;
	private HttpUtil myhttp;
	private XListView gpList;
	private GuanZhuStockAdapter adapter;
	/**
	 * Read by the worker thread in GPStock, so it must be set before GPStock is called.
	 */
	private int page=0;
	private List<Map<String, Object>> list;
	private String name;
	private RelativeLayout back;
	/**
	 * Constructed on the main thread with no looper argument, so it binds to the main looper and
	 * stockList runs on the UI thread.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			stockList(msg.obj.toString());
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quan_shang_gplist);
		context=this;
		myhttp=new HttpUtil(this);
		// Throws if the activity is started without extras; the name is sent as a query parameter
		// on every page.
		name = this.getIntent().getExtras().getString("name");
		init();
	}
	private void init() {
		gpList=(XListView)findViewById(R.id.qs_gp_list);
		back=(RelativeLayout) findViewById(R.id.qs_gp_back_button);
		list=new ArrayList<Map<String,Object>>();
		gpList.setPullLoadEnable(true);
		gpList.setPullRefreshEnable(true);
		adapter=new GuanZhuStockAdapter(context, list);
		gpList.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				// A 0 delay runs the reset and fetch on the main thread after the listener
				// returns; onLoad stops the spinner at once, before the response arrives.
				mHandler.postDelayed(new Runnable(){
					public void run(){
						page=0;
						list.clear();
						adapter.notifyDataSetChanged();
						GPStock();
						onLoad();
					}
				}, 0);
			}
			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable(){
					public void run(){
						// Incremented before the fetch starts, so the pages requested are 0, 1, 2
						// and so on.
						page++;
						GPStock();
						onLoad();
					}
				}, 0);
			}
		});
		
		GPStock();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	private void GPStock() {
		new Thread(){
			@Override
			public void run() {
				try{
					Map<String,String> map=new HashMap<String, String>();
					map.put("type", "1");//此参数固定
					map.put("name", name);
					map.put("page", page+"");
					map.put("rows","10");
					String url="http://www.stockforum.example/web/institution/ajaxMoresList";
					String strResult=myhttp.doGet(url, map);
					Message msg = new Message();   
		            msg.obj = strResult; 
		            mHandler.sendMessage(msg);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}
	protected void stockList(String json) {
		try {
			JSONObject jsonob = new JSONObject(json);
			// A missing field other than xxtpbz throws and ends the loop, leaving earlier rows in
			// the list; optString gives an empty string when xxtpbz is absent.
			JSONArray jsonArrary = jsonob.getJSONArray("list");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName", jsonArrary.getJSONObject(i).get("stockName").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("stockDqj", jsonArrary.getJSONObject(i).get("dangQianJia").toString());
				map.put("stockZdf", jsonArrary.getJSONObject(i).get("zhangFuDou").toString());
				map.put("stockZfz", jsonArrary.getJSONObject(i).get("zhangFuZhi").toString());
				map.put("tpbz", jsonArrary.getJSONObject(i).optString("xxtpbz"));
				list.add(map);
			}
			// The adapter is attached on the first parsed response; later responses only notify
			// it.
			if (gpList.getAdapter() == null) gpList.setAdapter(adapter);
			
			gpList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					HashMap<String, String> map = (HashMap<String, String>) gpList
							.getItemAtPosition(arg2);
					// 将你的value 添加到intent
					Intent intent = new Intent(context, GeGuActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("code",map.get("stockCode"));
					mBundle.putString("name",map.get("stockName"));
					intent.putExtras(mBundle);
					startActivity(intent);
				}				
			});	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a parse failure, so rows added before the exception still show.
		adapter.notifyDataSetChanged();
	}
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new Date());
		gpList.stopRefresh();
		gpList.stopLoadMore();
		gpList.setRefreshTime(date);
	}
}
