/*
 * Lists newly listed stocks. Each onResume rebuilds the list and fetches it again on a background
 * thread. The handler parses the JSON on the main thread into row maps and sets a new adapter.
 * Tapping a row opens the stock's detail screen with its code and name.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.ZhiBiaoReGuAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class XinGuaPaiActivity extends Activity {

	private RelativeLayout back;
	private Context context;
	private HttpUtil myhttp;
	private Util util;
	private ListView xgpList;
	private List<Map<String, Object>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xin_gua_pai);
		myhttp = new HttpUtil(this);
		context = this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume, so coming back from the detail screen repeats the request and
		// refills the list from empty.
		init();
	}
	
	private void init() {
		
		back = (RelativeLayout) findViewById(R.id.xgp_back_button);
		xgpList = (ListView)findViewById(R.id.xgp_list);
		// A new list each time keeps a repeated request from doubling the rows.
		list = new ArrayList<Map<String,Object>>();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				XinGuaPaiActivity.this.finish();
			}
		});
		//请求新挂牌列表
		XinGuaPai();
		xgpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>)xgpList.getItemAtPosition(arg2);
				Intent intent = new Intent(context,GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				Log.e("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));
				Log.e("name", map.get("stockName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}
	private void XinGuaPai() {
		new Thread() {
			public void run() {
				try {
					// The post is sent with no form fields.
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					String url = "http://www.stockportal.example/web/neeqgpqy/todayGP";
					String strResult = myhttp.doPost(url, params);
					
					Message msg = new Message();
					msg.obj = strResult;
					// msg.what stays 0; the handler passes the body on without checking a status.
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
			XZSList(msg.obj.toString());
			}		
		};
		
		protected void XZSList(String string) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				JSONArray jsonArrary = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArrary.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					// optString gives "" for a missing key, while get("hasVideo") throws, which
					// stops the loop before setAdapter, so nothing from that response is shown.
					map.put("stockName", jsonArrary.getJSONObject(i).optString("stockName"));
					//是否有视频
					map.put("hasVideo", jsonArrary.getJSONObject(i).get("hasVideo")
							.toString());
					map.put("stockCode", jsonArrary.getJSONObject(i).optString("stockCode"));
					// A JSON null comes back from optString as the text "null" and is shown as
					// "--"; a missing key gives "" and is stored as is.
					if(jsonArrary.getJSONObject(i).optString("zbqs").equals(null) || 
							jsonArrary.getJSONObject(i).optString("zbqs").equals("null")){
						map.put("center", "--");
					}else{
						map.put("center", jsonArrary.getJSONObject(i).optString("zbqs"));
					}
					//判断交易方式
					if(jsonArrary.getJSONObject(i).optString("jyfs").equals("T")){
						map.put("right", "协议");
					}else{
						map.put("right", "挂牌");
					}
					list.add(map);
				}
				// A fresh adapter over the current list is installed on each response.
				xgpList.setAdapter(new ZhiBiaoReGuAdapter(context, list));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
}
		
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches give this activity the child's result code, so a 301 returned by a child
		// is passed on as 301 to this activity's caller.
		switch (resultCode) {
		case 301:
			setResult(301);
			break;
		default:
			setResult(resultCode);
			break;
		}
	}
}
