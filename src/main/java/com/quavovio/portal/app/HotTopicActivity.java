/*
 * Lets the user pick a hot topic, or use the text of the add-topic view, and reopens
 * PublishActivity with that topic placed between the `text` and `after` strings from the incoming
 * Intent. onCreate copies the extras; types 4 and 7 carry extra fields that are passed back
 * unchanged so the publish screen can rebuild its state. topic() fetches the list on a worker
 * thread, mHandler passes the response to HotTopicList on the main thread, and HotTopicList fills
 * the list and attaches the adapter.
 */
package com.quavovio.portal.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.adapter.SeachAdapter;
import com.quavovio.portal.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotTopicActivity extends BaseActivity {
	private Context context;
	private RelativeLayout back;
	private TextView addTopic;
	private ListView listView;
	private HttpUtil myHttp;
	List<Map<String, Object>> list;
	SeachAdapter adapter;
	Intent intent;
	private String text;
	private String after;
	private String path;
	int type;
	private String idStr;
	private String wtlzf;//内容
	private String band;
	private String weiId;
	private String zftype;
	private String headline;
	private String tlTime;
	private String nickname;
	private String wtlContent;
	
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hot_topic);
        super.onCreate(savedInstanceState);
        
        context=HotTopicActivity.this;
        myHttp=new HttpUtil(this);
        
        Bundle bundle=getIntent().getExtras();
        text=bundle.getString("text");
        after=bundle.getString("after");
        path=bundle.getString("url");
		// If "type" is absent, getInt returns 0, so neither extra branch below runs.
		type=bundle.getInt("type");
		idStr=bundle.getString("idStr");
		// Type 4 carries forwarding fields and type 7 carries the quoted post's fields. The post
		// time is read from the extra "data" but forwarded as "tlTime".
		if(type==4){
			wtlzf=bundle.getString("wtlzf");
			band=bundle.getString("band");
			weiId=bundle.getString("weiId");
			zftype=bundle.getString("zftype");
		} else if(type==7){
			headline=bundle.getString("headline");
			nickname=bundle.getString("nickname");
			wtlContent=bundle.getString("content");
			tlTime=bundle.getString("data");
		}
		
        init();
    }

	private void init() {
		addTopic=(TextView)findViewById(R.id.add_topic);
		back=(RelativeLayout)findViewById(R.id.hottopic_back_button);
		listView=(ListView)findViewById(R.id.hottopic_list);
		// The adapter wraps the same list object that HotTopicList fills later, and it is attached
		// only once that list has been populated.
		list=new ArrayList<Map<String, Object>>();
		adapter=new SeachAdapter(context, list);
		
		topic();
		
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Each row map holds the '#'-wrapped topic under "seachText".
				HashMap<String, String> map = (HashMap) listView.getItemAtPosition(position); 
                Bundle mBundle = new Bundle();  
                intent=new Intent(context, PublishActivity.class);
        		// Example: text "Hi ", topic "#stocks#", after " now" gives "Hi #stocks# now".
        		mBundle.putString("text", text+map.get("seachText")+after);
        		mBundle.putString("url", path);
        		mBundle.putInt("type", type);
        		mBundle.putString("idStr", idStr);
        		if(type==4){
        			mBundle.putString("weiId", weiId);
        			mBundle.putString("band", band);
        			mBundle.putString("wtlzf", wtlzf);
        			mBundle.putString("zftype", zftype);
        		} else if(type==7){
        			mBundle.putString("headline", headline);
        			mBundle.putString("nickname", nickname);
        			mBundle.putString("tlTime", tlTime);
        			mBundle.putString("content", wtlContent);
        		}
        		intent.putExtras(mBundle);
				startActivity(intent);
				// This screen finishes, so going back from PublishActivity does not return here.
				finish();
			}
        });
		
		addTopic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
                intent=new Intent(context, PublishActivity.class);
        		// Uses whatever text the add-topic view currently shows, without '#' wrapping.
        		mBundle.putString("text", text+addTopic.getText().toString()+after);
        		mBundle.putString("url", path);
        		mBundle.putInt("type", type);
        		mBundle.putString("idStr", idStr);
        		if(type==4){
        			mBundle.putString("weiId", weiId);
        			mBundle.putString("band", band);
        			mBundle.putString("wtlzf", wtlzf);
        			mBundle.putString("zftype", zftype);
        		} else if(type==7){
        			mBundle.putString("headline", headline);
        			mBundle.putString("nickname", nickname);
        			mBundle.putString("tlTime", tlTime);
        			mBundle.putString("content", wtlContent);
        		}
        		intent.putExtras(mBundle);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * Sends no parameters. If the request throws, no message is posted and the list stays empty.
	 */
	private void topic() {
		new Thread() {
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					String url = "http://www.host.example/web/topic/hotlist";
					
					String strResult = myHttp.doPost(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			HotTopicList(msg.obj.toString());
		}
	};
	
	/**
	 * Each entry's content is wrapped in '#', so "stocks" becomes "#stocks#". The adapter is
	 * attached only after the loop completes; a JSON error partway through leaves the ListView
	 * without an adapter, so nothing is shown.
	 */
	private void HotTopicList(String json) {
		try {
			JSONObject jsobject = new JSONObject(json);
			JSONArray jsonArrary = jsobject.getJSONArray("list");

			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonObject2 = jsonArrary.getJSONObject(i);
				map.put("seachText", "#"+jsonObject2.get("content").toString()+"#");
				list.add(map);
			}
			listView.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
