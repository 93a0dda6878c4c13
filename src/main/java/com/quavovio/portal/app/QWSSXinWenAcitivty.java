/*
 * Sends the keyword from the launching intent to the search endpoint with type "1" and lists the
 * news items it returns. init builds the list, adapter and back button and calls getNews, which
 * fetches one page on a background thread, advances page, and posts the response to mHandler. The
 * handler parses "datas" into News objects and appends them to the list shared with XinWenAdapter.
 * Tapping an item opens XinWenWeiTaoLunActivity for a result, and onActivityResult passes the
 * result code up.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavovio.portal.adapter.XinWenAdapter;
import com.quavovio.portal.entity.News;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QWSSXinWenAcitivty extends Activity{
	
	private Context context;
	private XinWenAdapter adapter;
	private List<News> list;
	private HttpUtil myhttp;
	private SharedPreferences preferences;
	private Activity mActivity;
	private String loginname,text;
	private RelativeLayout back;
	private int page = 0;
	private ListView xwList;
	private View v;
	/**
	 * Bound to the main thread's Looper, so the list is changed on the same thread the adapter
	 * reads it from.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString();
			try {
                 // If the response is not valid JSON, or if "datas" is missing so that size() is
                 // called on null, the exception is caught, and the adapter is still refreshed
                 // with whatever items were added.
                 JSONObject json = JSON.parseObject(s);
                 String totle = json.getString("total");
                 JSONArray jsonArrary = json.getJSONArray("datas");
                 
                 for (int i = 0; i < jsonArrary.size(); i++) {
                	 News news = new News();
                	 news.setWzimgurl(jsonArrary.getJSONObject(i).getString("imgUrl"));
                	 // Matched keywords arrive wrapped with a highlight class. Swapping that class
                	 // for a red color attribute lets the title and abstract carry their own
                	 // highlight color.
                	 news.setWztitle(jsonArrary.getJSONObject(i).getString("title").replace("class='highlight'", "color='#FF0000'"));
                	 news.setWzabstrace(jsonArrary.getJSONObject(i).getString("content").replace("class='highlight'", "color='#FF0000'"));
                	 news.setIdStr(jsonArrary.getJSONObject(i).getString("idStr"));
                	 list.add(news);
                 }
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qwssxin_wen_acitivty);
		text = getIntent().getExtras().getString("text");
		context = this;
		mActivity = this;
		myhttp = new HttpUtil(QWSSXinWenAcitivty.this);
		preferences = getSharedPreferences("loginmessage", Activity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		preferences = getSharedPreferences("loginmessage", Activity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
	}
	
	private void init(){
		xwList = (ListView) findViewById(R.id.qwssxw_list);
		back = (RelativeLayout) findViewById(R.id.qwssxw_back_button);
		list = new ArrayList<News>();
		adapter = new XinWenAdapter(context,list,new XinWenAdapter.OnScrollToPositionListener() {
			@Override
			public void onScrollToPosition(int position) {
			}
		});
		xwList.setAdapter(adapter);
		xwList.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
            	News news = (News) xwList.getItemAtPosition(position);
            	Intent intent = new Intent(context,XinWenWeiTaoLunActivity.class);
            	Bundle mBundle = new Bundle();
            	mBundle.putString("idStr", news.getIdStr());
				intent.putExtras(mBundle);
            	// Request code 209 is not checked on return; onActivityResult reacts only to the
            	// result code.
            	QWSSXinWenAcitivty.this.startActivityForResult(intent,209);
            }   
        });  
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QWSSXinWenAcitivty.this.finish();
			}
		});
		getNews();
	}
	
	protected void getNews() {
		new Thread(){
			@Override
			public void run() {
				try {
					// A new HttpUtil is built from mActivity for each call instead of reusing
					// myhttp.
					HttpUtil gghttp = new HttpUtil(mActivity);
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "1");
					map.put("page", ""+page);
					map.put("rows", "25");
					map.put("keywords", text);
					String url = "http://www.portal.example/web/search/data";
					String strResult = gghttp.doGet(url,map);
					// page advances only after doGet returns without throwing. The first call asks
					// for page 0 and the next one for page 1.
					page++;
					Message msg = new Message();
					msg.obj = strResult;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	// allow loading more while the total still covers the next page of 25 rows
	protected void pullLoad(String string,XListView list,int page) {
		// For example, page 1 with total "50" gives 2*25 = 50 <= 50, so loading more stays
		// enabled; with total "49" it is disabled.
		if(string != null && !string.equals("null") && (((page+1)*25)<=Integer.parseInt(string))){
			list.setPullLoadEnable(true);
			adapter.setCanLoadMore(true);
		}else{
			list.setPullLoadEnable(false);
			adapter.setCanLoadMore(false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login name is read again when a child screen returns, since it may have changed
		// there.
		preferences = getSharedPreferences("loginmessage", Activity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		// As in the other search screen, a 301 is passed up without data and any other result code
		// is passed up with its intent.
		switch (resultCode) {
		case 301:
			setResult(301);
			break;
		default:
			setResult(resultCode,data);
		}
	}
}
