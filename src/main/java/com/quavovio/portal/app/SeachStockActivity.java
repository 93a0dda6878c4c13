/*
 * Stock search screen: each edit of the search box clears the list and asks the server for stocks
 * matching the typed code, 20 rows per page. Pull-to-refresh restarts at page 1 and load-more asks
 * for the next page, whose rows are appended. Every request captures the page, text and a
 * generation counter when sent; the handler drops replies from an older generation so outdated
 * results never mix into the list. Tapping a row opens MoNiMaiMaiActivity with that stock's code
 * and name and closes the search.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovio.portal.adapter.SeachAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.pulltorefresh.XListView.IXListViewListener;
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
import org.json.JSONObject;

/*
 * 搜索界面
 */
public class SeachStockActivity extends Activity{
	private EditText search;//搜索框
	private TextView back;
	
	HttpUtil myhttp;
	/**
	 * Backing list shared with the adapter; SeachList appends to it and the refresh and text paths
	 * clear it.
	 */
	List<Map<String, Object>> list;
	SeachAdapter adapter;
	
	/**
	 * Null until the first edit, in which case the request omits stockCode.
	 */
	String text;
	private XListView searchList;
	private int page=1;
	/**
	 * Bumped every time the list is cleared; replies tagged with any other value are ignored.
	 */
	private int generation;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach_stock);
		// 添加Activity到堆栈
		ExitApplication.getInstance().addActivity(this); 
		context = this;
		myhttp=new HttpUtil(this);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void init() {
		search=(EditText)findViewById(R.id.search_stock);
		searchList=(XListView)findViewById(R.id.seachstock_list);
		back=(TextView)findViewById(R.id.searchstock_back);
		
		list=new ArrayList<Map<String, Object>>();
		searchList.setPullLoadEnable(true);
        searchList.setPullRefreshEnable(true);
		adapter=new SeachAdapter(context,list);
		searchList.setAdapter(adapter);
		
		search.addTextChangedListener(watcher);
		searchList.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// A zero delay just queues the work on the main thread after the current callback.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						page=1;
						list.clear();
						adapter.notifyDataSetChanged();
						generation++;
						Seach();
                        // Stops the refresh indicator at once, before the reply arrives.
                        onLoad();
					}
				}, 0);
			}
			
			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The generation is left unchanged so the next page's rows are appended to
						// the current ones.
						page++;
						Seach();
						onLoad();
					}
				}, 0);
			}
		});
		// First query, sent with no stockCode.
		Seach();
		
		searchList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Items are the maps built in SeachList; the cast works because every value stored
				// there is a String.
				HashMap<String, String> map=(HashMap<String, String>) searchList.getItemAtPosition(arg2);
				Intent intent=new Intent(context,MoNiMaiMaiActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("code"));
				mBundle.putString("name", map.get("name"));
				intent.putExtras(mBundle);
				startActivity(intent);
				finish();
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SeachStockActivity.this.finish();
			}
		});
	}
	
	private void Seach(){
		// Captured now, so a later change of page, text or generation does not alter this request.
		final int reqPage=page;
		final String reqText=text;
		final int reqGeneration=generation;
		new Thread() {
			public void run() {
				try {
					ArrayList<NameValuePair> reqParams=new ArrayList<NameValuePair>();
					if (reqText!=null) {
						reqParams.add(new BasicNameValuePair("stockCode", reqText));
					}
					reqParams.add(new BasicNameValuePair("page", ""+reqPage));
		     		reqParams.add(new BasicNameValuePair("rows",""+20));
					
					String url = "http://www.portal.example/web/sec/queryPageByCode";

					String strResult = myhttp.doPost(url, reqParams);
					// The handler ignores what and uses only arg1 and obj.
					int flag = myhttp.getStatus(strResult); 
					 
					Message msg = new Message();
					msg.what = flag; 
					msg.obj=strResult;
					msg.arg1=reqGeneration;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Example: typing "6" sends generation 1, then "60" sends 2; if the reply for 1
			// arrives later it is dropped.
			if (msg.arg1!=generation) {
				return;
			}
			SeachList(msg.obj.toString());
		};

	};
	
	/**
	 * Reads "page", parses it again as an object and adds one row per entry in "datas"; seachText
	 * is the short name, a line break, then the code.
	 */
	private void SeachList(String string){
		try {
			JSONObject jsobject=new JSONObject(string);
			
			JSONObject jsonObject = new JSONObject(jsobject.get("page").toString());
			
			JSONArray jsonArrary=jsonObject.getJSONArray("datas");
			for (int i = 0; i <jsonArrary.length(); i++) {
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("seachText", jsonArrary.getJSONObject(i).get("stockShortName").toString()+"\n"+jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("name", jsonArrary.getJSONObject(i).get("stockShortName").toString());
				map.put("code", jsonArrary.getJSONObject(i).get("stockCode").toString());
				list.add(map);
			}
		} catch (Exception e) {
			// Rows added before a bad entry stay, and the adapter is still notified below.
			e.printStackTrace();
		}
			
		adapter.notifyDataSetChanged();
	}
	
	private TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Uses the whole current text, not just the changed span.
			text=search.getText().toString();
			list.clear();
			adapter.notifyDataSetChanged();
			generation++;
			Seach();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private void onLoad() {

        // 停止刷新
        searchList.stopRefresh();
        searchList.stopLoadMore();

        // 设置刷新当前时间
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss"); 
        String date = sDateFormat.format(new Date());
        searchList.setRefreshTime(date);
    }
	
}
