/*
 * Runs a stock search (search type 2) for the "text" extra and lists matching stocks. Stock
 * fetches the first page on a worker thread with the shared HttpUtil and posts the response to
 * mHandler. On the main thread stockList turns each entry of "datas" into a row and notifies the
 * adapter. Tapping a row opens GeGuActivity with the stock's code and name, and results from child
 * screens are passed back to this activity's caller.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.QWSSStockAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索个股股票列表界面
 *
 */
public class QWSSGuPiaoActivity extends Activity {

	private Context context;
	private String text;  //搜索文字
	private RelativeLayout back; //返回键
	private ListView listView;
	private List<Map<String, Object>> list;//股票搜索结果list
	private QWSSStockAdapter adapter;//股票listView的adapter
	private HttpUtil myhttp; //访问
	
	/**
	 * Zero-based page index sent as the "page" parameter; nothing in this class changes it.
	 */
	private int page = 0; //页面记录
	/**
	 * Built on the main thread, so stockList runs there and can update the list and adapter.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
				String strResult = msg.obj.toString();
				stockList(strResult);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qwssgu_piao);

		text = this.getIntent().getExtras().getString("text");
		
		context = this;
		
		myhttp = new HttpUtil(this);
		
		init();
	}

	/**
	 * 页面初始化
	 */
	private void init() {
		listView = (ListView)findViewById(R.id.qwss_stock_list);
		back = (RelativeLayout)findViewById(R.id.qwssgp_back_button);//返回键
		
		list = new ArrayList<Map<String,Object>>();
		adapter = new QWSSStockAdapter(context, list);
		listView.setAdapter(adapter);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				QWSSGuPiaoActivity.this.onBackPressed(); //返回键
			}
		});
		Stock(); //股票
	}

	/**
	 * 得到股票列表
	 */
	private void Stock() {
		new Thread() {
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "2");
					map.put("page", page+"");
					map.put("rows", "10");
					map.put("keywords", text);
					String url = "http://www.stockportal.example/web/search/data";
					// Uses the HttpUtil created in onCreate, so Stock must not run before
					// onCreate.
					String strResult = myhttp.doGet(url, map);
					Message msg = new Message(); //发送访问参数
					msg.obj = strResult;
					mHandler.sendMessage(msg); //发送
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 加载股票列表
	 */
	@SuppressWarnings("unchecked")
	protected void stockList(String string) {
		try {
			// Any exception stops parsing and skips setting the click listener, but rows already
			// added stay and the adapter is still notified.
			JSONArray jsonArrary = new JSONObject(string).getJSONArray("datas");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Name and code are stripped of HTML for the detail screen, while "stock" keeps
				// the highlight, shown in red, for the list, e.g. name "Abc" and idStr "600000"
				// give "Abc(600000)".
				map.put("stockName", WeiboContentUtils.ClearHTML(jsonArrary.getJSONObject(i).get("stockName").toString()));
				map.put("stockCode", WeiboContentUtils.ClearHTML(jsonArrary.getJSONObject(i).get("idStr").toString()));
				map.put("stock", 
						jsonArrary.getJSONObject(i).get("stockName").toString().replace("class='highlight'", "color='#FF0000'")+
						"("+
						jsonArrary.getJSONObject(i).get("idStr").toString().replace("class='highlight'", "color='#FF0000'")+
						")"
						);
				map.put("brief", 
						jsonArrary.getJSONObject(i).get("companyBrief").toString().replace("class='highlight'", "color='#FF0000'"));
				list.add(map);
			}
			// Set after the parse loop finishes without error, so rows become clickable only after
			// a full page has been parsed.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					HashMap<String, String> map = (HashMap<String, String>) listView.getItemAtPosition(arg2);
					Intent intent = new Intent(context, GeGuActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("code", map.get("stockCode"));
					mBundle.putString("name", map.get("stockName"));
					intent.putExtras(mBundle);
					// Opens the stock detail screen with request code 207.
					startActivityForResult(intent, 207);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 301 is passed on as result 301 without data; any other request forwards the
		// child's result code and data.
		switch (requestCode) {
		case 301:
			setResult(301);
			break;
		default:
			setResult(resultCode, data);
			break;
		}
	}
	
}
