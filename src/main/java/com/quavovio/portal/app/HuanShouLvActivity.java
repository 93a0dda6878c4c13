/*
 * Shows a list of stocks fetched from the server, each row with a name, a formatted current price
 * and a formatted earnings figure, and opens GeGuActivity for a tapped row. onCreate sets up the
 * HTTP and formatting helpers before init, which starts the fetch on a worker thread. The reply
 * travels through mHandler back to the main thread, where HSLList parses it and attaches the
 * adapter. The list field is created once in init and is only appended to.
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

import com.quavovio.portal.adapter.ZhiBiaoReGuAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HuanShouLvActivity extends BaseActivity {
	private Context context;
	private RelativeLayout back;
	private ListView hslList;
	private HttpUtil myhttp;
	private Util util;
	private List<Map<String, Object>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.huan_shou_lv);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		myhttp = new HttpUtil(this);
		util = new Util();
		init();
	}
	private void init(){
		back = (RelativeLayout) findViewById(R.id.hsl_back_button);
		hslList = (ListView) findViewById(R.id.hsl_list);
		list = new ArrayList<Map<String, Object>>();
		ZBRG();
		hslList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows are the maps built in HSLList, so stockCode and stockName hold the strings
				// put there; they are passed on as the code and name extras.
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) hslList.getItemAtPosition(position);
				Intent intent = new Intent(context,GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
	private void ZBRG() {
		new Thread() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					String url = "http://www.new3band.com/web/index/mtelist";

					String strResult = myhttp.doPost(url, params);
					// The status flag travels as msg.what, but handleMessage reads only msg.obj.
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
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * handleMessage runs there and may touch the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HSLList(msg.obj.toString());
		}
	};
	/**
	 * Each row map keeps stockName and stockCode as plain strings and stores currentPrice under
	 * center and earningsLv under right, both passed through util.num.
	 */
	protected void HSLList(String string) {
			try {
				JSONArray jsonArrary = new JSONObject(string)
						.getJSONArray("mteList");
				for (int i = 0; i < jsonArrary.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("stockName",
							jsonArrary.getJSONObject(i).get("stockName")
									.toString());
					map.put("stockCode",
							jsonArrary.getJSONObject(i).get("stockCode")
									.toString());
					map.put("center", util.num(jsonArrary.getJSONObject(i).get("currentPrice")
							.toString()));
					map.put("right", util.num(jsonArrary.getJSONObject(i).get("earningsLv")
							.toString()));
					list.add(map);
				}
				// The adapter is attached only after the loop finishes, so if any entry lacks a
				// key, the exception skips this line and nothing is shown, even though earlier
				// rows are already in list.
				hslList.setAdapter(new ZhiBiaoReGuAdapter(context, list));
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
