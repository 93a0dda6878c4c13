/*
 * Shows the user's followed institutions, stocks and friends in one pull-to-refresh list, one tab
 * at a time. A tab switch, refresh or load-more sets url and adds a "page" entry to the shared
 * params. WDGZ then snapshots and clears params and posts on a background thread. mHandler parses
 * the response on the main thread according to wdgz. It appends rows to that tab's list and
 * installs the tab's adapter plus a click listener that opens the matching detail screen. Each tab
 * keeps its own page counter, and init must run before the first request because it creates params
 * and the three lists.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.adapter.AgencyAdapter;
import com.quavovio.portal.adapter.GuanZhuStockAdapter;
import com.quavovio.portal.adapter.MyFansAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;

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

/** @description 我的关注
 **/
public class WoDeGuanZhuActivity extends Activity {

	private AgencyAdapter wdgzAdapter1;                    //机构关注adapter
	private MyFansAdapter adapter3;					//朋友关注adapter
	private GuanZhuStockAdapter adapter2;			    //股票关注adapter
	private TextView wdgz_jigou;						//机构                         
	private TextView wdgz_gupiao;						//股票                         	
	private TextView wdgz_pengyou;						//朋友                         	
	private XListView wdgzList;						//列表
	private RelativeLayout back;						//返回
	private View jgLine;
	private View gpLine;
	private View pyLine;
	private LinearLayout gzQuanshang;
	private LinearLayout gzStock;
	/**
	 * Page counter of the institution tab (wdgz 0); 0 is the first page, and load-more adds one
	 * before each request.
	 */
	private int page=0;
	private List<Map<String, Object>> list1;
	private List<Map<String, Object>> list2;
	private List<Map<String, Object>> list3;
	private Context context;
	private Bitmap bitmap;
	String url;
	HttpUtil myhttp;
	/**
	 * Page counters of the stock tab (page1) and the friend tab (page2), kept apart from page so
	 * each tab pages on its own.
	 */
	private int page1 = 0;
	private int page2 = 0;
	private int wdgz = 0;								//当前标签：0机构 1股票 2朋友
	/**
	 * Shared by every request: callers add "page", WDGZ copies it for the request, adds "rows" to
	 * the copy and clears it before the post.
	 */
	ArrayList<NameValuePair> params;
	/**
	 * Private preferences looked up by a friend's name when a friend row is tapped.
	 */
	private SharedPreferences nicktologin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wo_de_guan_zhu);
		/*释放activity*/
		ExitApplication.getInstance().addActivity(WoDeGuanZhuActivity.this);
		context = this;
		myhttp = new HttpUtil(WoDeGuanZhuActivity.this);
		nicktologin = getSharedPreferences("nicktologin", Activity.MODE_PRIVATE);
		
		
		// init must come first: it creates params, which the next line fills with the first page
		// request for the institution tab.
		init();
		params.add(new BasicNameValuePair("page", page + ""));
		url = "http://www.stockportal.example/web/attention/jigou";
		
		WDGZ();
	}
	private void init(){
		//退出
		back = (RelativeLayout)findViewById(R.id.wdgz_back_button);
		back();
		
		jgLine = findViewById(R.id.wdgz_jigou_line);
		gpLine = findViewById(R.id.wdgz_gupiao_line);
		pyLine = findViewById(R.id.wdgz_pengyou_line);
		gzQuanshang = (LinearLayout)findViewById(R.id.gzqs_title);
		gzStock = (LinearLayout)findViewById(R.id.gzgp_title);
		
		list1 = new ArrayList<Map<String, Object>>();
		list2 = new ArrayList<Map<String, Object>>();
		list3 = new ArrayList<Map<String, Object>>();
		
		//机构
		wdgz_jigou =(TextView)findViewById(R.id.wdgz_jigou);
		//股票
		wdgz_gupiao =(TextView)findViewById(R.id.wdgz_gupiao);
		//朋友
		wdgz_pengyou =(TextView)findViewById(R.id.wdgz_pengyou);
		//列表
		wdgzList = (XListView)findViewById(R.id.wdgz_list);
		// Both gestures are on; they reach the IXListViewListener set at the end of init.
		wdgzList.setPullLoadEnable(true);
		wdgzList.setPullRefreshEnable(true);
		
		params = new ArrayList<NameValuePair>();
		wdgzAdapter1 = new AgencyAdapter(context,list1);
		
		adapter2 = new GuanZhuStockAdapter(context,list2);
		adapter3 = new MyFansAdapter(context,list3);
		
		// Tab switch: styles the chosen tab, empties all three lists and fetches the chosen tab's
		// first page.
		View.OnClickListener listen = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switch(arg0.getId()){
				case R.id.wdgz_jigou:
					gzQuanshang.setVisibility(View.VISIBLE);
					gzStock.setVisibility(View.GONE);
					wdgz_jigou.setTextColor(getResources().getColor(R.color.orange));
					wdgz_gupiao.setTextColor(getResources().getColor(R.color.zb_text_color));
					wdgz_pengyou.setTextColor(getResources().getColor(R.color.zb_text_color));
					jgLine.setVisibility(View.VISIBLE);
					gpLine.setVisibility(View.GONE);
					pyLine.setVisibility(View.GONE);
					// Every tab switch empties all three lists, not just the new tab's, and
					// restarts the chosen tab at page 0.
					wdgz=0;
					list1.clear();
					list2.clear();
					list3.clear();
					page = 0;
					params.add(new BasicNameValuePair("page", page + ""));
					url = "http://www.stockportal.example/web/attention/jigou";
					WDGZ();
					break;
				case R.id.wdgz_gupiao:
					gzQuanshang.setVisibility(View.GONE);
					gzStock.setVisibility(View.VISIBLE);
					wdgz_gupiao.setTextColor(getResources().getColor(R.color.orange));
					wdgz_jigou.setTextColor(getResources().getColor(R.color.zb_text_color));
					wdgz_pengyou.setTextColor(getResources().getColor(R.color.zb_text_color));
					gpLine.setVisibility(View.VISIBLE);
					jgLine.setVisibility(View.GONE);
					pyLine.setVisibility(View.GONE);
					wdgz=1;
					list1.clear();
					list2.clear();
					list3.clear();
					page1 = 0;
					params.add(new BasicNameValuePair("page", page1 + ""));
					url = "http://www.stockportal.example/web/attention/gupiao";
					WDGZ();
					break;
				case R.id.wdgz_pengyou:
					gzQuanshang.setVisibility(View.GONE);
					gzStock.setVisibility(View.GONE);
					wdgz_pengyou.setTextColor(getResources().getColor(R.color.orange));
					wdgz_jigou.setTextColor(getResources().getColor(R.color.zb_text_color));
					wdgz_gupiao.setTextColor(getResources().getColor(R.color.zb_text_color));
					pyLine.setVisibility(View.VISIBLE);
					jgLine.setVisibility(View.GONE);
					gpLine.setVisibility(View.GONE);
					wdgz=2;
					list1.clear();
					list2.clear();
					list3.clear();
					page2 = 0;
					params.add(new BasicNameValuePair("page", page2 + ""));
					url = "http://www.stockportal.example/web/attention/pengyou";
					WDGZ();
					break;
				}				
			}
		};
		wdgz_jigou.setOnClickListener(listen);
		wdgz_gupiao.setOnClickListener(listen);
		wdgz_pengyou.setOnClickListener(listen);
		
		// Pull-down restarts the current tab at page 0 and drops its rows; pull-up asks for the
		// next page and appends.
		wdgzList.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// A zero delay still queues the work on the main thread's handler, so it runs
				// after this callback returns.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(wdgz == 0){
							page = 0;
							list1.clear();
							params.add(new BasicNameValuePair("page", page + ""));
							url = "http://www.stockportal.example/web/attention/jigou";
						}else if(wdgz == 1){
							page1 = 0;
							list2.clear();
							params.add(new BasicNameValuePair("page", page1 + ""));
							url = "http://www.stockportal.example/web/attention/gupiao";
						}else if(wdgz == 2){
							page2 = 0;
							list3.clear();
							params.add(new BasicNameValuePair("page", page2 + ""));
							url = "http://www.stockportal.example/web/attention/pengyou";
						}
						WDGZ();
						// Stops the header and footer spinners right after the request is started,
						// without waiting for the response.
						onLoad();
					}
				}, 0);
				
			}
			
			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(wdgz == 0){
							// Example: after the first load page is 0; one pull-up sends page 1
							// and its rows are appended to list1.
							page++;
							params.add(new BasicNameValuePair("page", page + ""));
							url = "http://www.stockportal.example/web/attention/jigou";
						}else if(wdgz == 1){
							page1++;
							params.add(new BasicNameValuePair("page", page1 + ""));
							url = "http://www.stockportal.example/web/attention/gupiao";
						}else if(wdgz == 2){
							page2++;
							params.add(new BasicNameValuePair("page", page2 + ""));
							url = "http://www.stockportal.example/web/attention/pengyou";
						}
						WDGZ();
						onLoad();
					}
				}, 0);
			}
		});
	}
	//请求我的关注列表
	private void WDGZ() {
		// Snapshots url and params on the calling thread so the worker thread never reads fields
		// that later calls change.
		final String reqUrl = url;
		final ArrayList<NameValuePair> reqParams = new ArrayList<NameValuePair>(params);
		// Clearing here keeps page and rows from piling up across requests.
		params.clear();
		new Thread() {
			public void run() {
				try {
					// rows is added only to the snapshot, so each request carries exactly one page
					// and one rows entry, 10 per page.
					reqParams.add(new BasicNameValuePair("rows", "10"));
					String strResult = myhttp.doPost(reqUrl, reqParams);
					// The status goes into msg.what, but the handler only looks at msg.obj.
					int flag = myhttp.getStatus(strResult);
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
	 * Created on the main thread, so parsing and all list and adapter changes happen there, away
	 * from the worker threads.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Chooses the parser from the tab that is selected when the message arrives.
			if(wdgz == 0){
			agencyList(msg.obj.toString());
			}else if(wdgz == 1){
				stockList(msg.obj.toString());
			}else if(wdgz == 2){
				pengYouList(msg.obj.toString());
			}
		}
	};
	/**
	 * Each entry of "list" is an object; its six fields are copied as strings into a row map
	 * appended to list2. A missing field throws and ends the loop, but rows already added are kept
	 * and still shown.
	 */
	protected void stockList(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string);
			JSONArray jsonArrary = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				
				map.put("stockName", jsonArrary.getJSONObject(i).get("stockName").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("stockDqj", jsonArrary.getJSONObject(i).get("dangQianJia").toString());
				map.put("stockZdf", jsonArrary.getJSONObject(i).get("zhangFuDou").toString());
				map.put("stockZfz", jsonArrary.getJSONObject(i).get("zhangFuZhi").toString());
				map.put("tpbz",jsonArrary.getJSONObject(i).get("tpbz").toString());
				list2.add(map);
			}
			// The adapter and click listener are set again on every response; the adapter wraps
			// list2 itself, so appended rows show after notifyDataSetChanged.
			wdgzList.setAdapter(adapter2);
			wdgzList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The rows were built with String values only, so the unchecked cast to String
					// values is read without a cast failure.
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) wdgzList
							.getItemAtPosition(arg2);
					Intent intent = new Intent(context,
							GeGuActivity.class);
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
		// Runs even after a parse failure, so the list shows whatever rows list2 holds.
		adapter2.notifyDataSetChanged();

	}
	/**
	 * Each entry of "list" is an array read by position: 1 the name, 2 the recommendation count, 3
	 * the certificate count, 4 an object whose "time" gives the date shown.
	 */
	protected void agencyList(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string);
			JSONArray jsonArrary = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				
				map.put("agencyName", jsonArrary.getJSONArray(i).get(1).toString());
				//加V推荐
				String agencyNum = jsonArrary.getJSONArray(i).get(2).toString();
				// An empty value or the text "null" is shown as 0; for example a JSON null in slot
				// 2 becomes "null" by toString and is stored as "0".
				if(agencyNum.equals(null) || agencyNum.equals("") || agencyNum.equals("null")){
					map.put("agencyNum", "0");
				}else{
					map.put("agencyNum", agencyNum);
				}
				//证书个数
				String agencyZsnum = jsonArrary.getJSONArray(i).get(3).toString();
				if(agencyZsnum.equals(null) || agencyZsnum.equals("") || agencyZsnum.equals("null")){
					map.put("agencyZsnum", "0");
				}else{
					map.put("agencyZsnum", agencyZsnum);
				}
				// getJSONObject throws if slot 4 is not an object, which stops the loop with the
				// earlier rows already in list1.
				map.put("agencyData", jsonArrary.getJSONArray(i).getJSONObject(4).get("time").toString());
				list1.add(map);
			}	
			wdgzList.setAdapter(wdgzAdapter1);
			wdgzList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) wdgzList
							.getItemAtPosition(arg2);
					Intent intent = new Intent(context,
							QuanShangMessageActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("qsName",map.get("agencyName"));
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		wdgzAdapter1.notifyDataSetChanged();
	}
	/**
	 * Each entry of "list" is an array: slot 1 the name, slot 3 the count shown, slot 5 the head
	 * image path put into the picture URL.
	 */
	protected void pengYouList(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string);
			JSONArray jsonArrary = jsonObject.getJSONArray("list");
			// Reads the first entry only to touch it; with an empty "list" this throws
			// JSONException, the loop is skipped and only notifyDataSetChanged runs.
			jsonArrary.getJSONArray(0).get(0).toString();
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				
				String image = "http://www.stockportal.example/web/pcenter/loadUserpic?headimagepath="
						  + jsonArrary.getJSONArray(i).getString(5);
				map.put("imgurl", image);
				map.put("fansName", jsonArrary.getJSONArray(i).get(1).toString());
				map.put("fansNum", jsonArrary.getJSONArray(i).get(3).toString());
				list3.add(map);
			}
			//将列表显示
			wdgzList.setAdapter(adapter3);
			wdgzList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) wdgzList
							.getItemAtPosition(arg2);
					Intent intent = new Intent(context,
							UserMessageActivity.class);
					Bundle mBundle = new Bundle();
					// The preferences map a shown name to the name passed on; if no entry exists
					// the shown name itself is sent.
					mBundle.putString("name",nicktologin.getString(map.get("fansName"), map.get("fansName")));
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		adapter3.notifyDataSetChanged();
	}
	
	//把时间和刷新回复初始状态
	private void onLoad() {
		// Format of the last refresh time shown in the list header.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");    
		String date = sDateFormat.format(new Date());
		wdgzList.stopRefresh();
		wdgzList.stopLoadMore();
		wdgzList.setRefreshTime(date);
	}
	
	//退出
	private void back(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishing only this activity returns to the previous screen on the stack.
				WoDeGuanZhuActivity.this.finish();
			}
		});
	}
	
}
