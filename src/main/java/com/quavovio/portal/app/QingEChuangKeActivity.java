/*
 * Shows a server-side list, ten rows per page, in a pull-to-refresh list and opens a detail screen
 * for a tapped row. Qeck posts the current page from a background thread and hands the reply,
 * stamped with the current generation, to mHandler on the main thread. The handler drops replies
 * from an older generation and passes the rest to qeckList, which appends one map per item to the
 * list shared with the adapter. Refresh clears that list, bumps the generation and returns to page
 * one. Load-more advances the page, and PullLoad turns load-more off once the loaded pages cover
 * the server's total.
 */
package com.quavovio.portal.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.QingEChuangKeAdapter;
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
import org.json.JSONObject;

public class QingEChuangKeActivity extends BaseActivity{
	
	private RelativeLayout back;
	
	private XListView qeck;
	
	Context context;
	
	/**
	 * One-based. Raised by onLoadMore, reset to 1 by onRefresh, and lowered by qeckList when a
	 * reply fails to parse.
	 */
	private int page=1;
	/**
	 * Only onRefresh increments it. Every request carries the value it had when sent.
	 */
	private int generation = 0;
	/**
	 * Set by Qeck and cleared only by a reply of the current generation or by onRefresh.
	 */
	private boolean loading = false;
	
	HttpUtil myhttp;
	
	List<Map<String, Object> > list;
	
	QingEChuangKeAdapter adapter;
	
	/**
	 * The totalProperty from the last reply that parsed that far. It stays null until then.
	 */
	String total;
	
	private Bitmap bitmap;
	// Receives the server response from the worker thread and parses it on the UI thread
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message is a server reply from Qeck; any other message sent here would be
			// parsed as JSON. A reply to a request made before the last refresh is dropped.
			if (msg.arg1 != generation) {
				return;
			}
			loading = false;
			qeckList(msg.obj.toString());
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.qing_echuang_ke);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		
		myhttp = new HttpUtil(this);
		
		init();
	}
	
	private void init(){
		back = (RelativeLayout) findViewById(R.id.qeck_back_button);
		
		list = new ArrayList<Map<String, Object> >();
		
		
		qeck = (XListView) findViewById(R.id.qeck_list);
		qeck.setPullLoadEnable(true);
		qeck.setPullRefreshEnable(true);
		adapter = new QingEChuangKeAdapter(context, list);
		qeck.setAdapter(adapter );
		
		
		
		// Pull-to-refresh reloads from the first page; load-more fetches the next page
		qeck.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The list is emptied and redrawn before the new request so rows from the old
				// generation never stay visible. The generation is bumped before Qeck so the new
				// request carries the new stamp.
				qeck.setEnabled(false);
				list.clear();
				adapter.notifyDataSetChanged();
				generation++;
				loading = false;
				page = 1;
				qeck.setPullLoadEnable(true);
				Qeck();
				// Runs right away, so the refresh header stops before the reply arrives.
				onLoad();
			}

			@Override
			public void onLoadMore() {
				// One load-more at a time. The page moves forward before the request; qeckList
				// steps it back when the reply fails.
				if (loading) {
					onLoad();
					return;
				}
				page++;
				 Qeck();
				onLoad();
			}
		});

		// Opens the detail screen for the tapped item
		
		qeck.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are built as HashMap in qeckList, so this cast matches them.
				HashMap<String, Object> map=(HashMap<String, Object>) qeck.getItemAtPosition(position);
				
				Intent intent = new Intent(context, QingEChuangKeMessageActivity.class);
				
				Bundle mBundle = new Bundle();
				mBundle.putString("qeckName", map.get("qeckStockName").toString());
				mBundle.putString("qeckxmjj", map.get("qeckLiangDian").toString());
				mBundle.putString("stockCode", map.get("stockCode").toString());
				mBundle.putString("idStr", map.get("idStr").toString());
				// pptSize was stored with getInt, so it unboxes here as an Integer.
				mBundle.putInt("pptSize", (Integer) map.get("pptSize"));
				mBundle.putString("video", map.get("video").toString());
				mBundle.putString("image",map.get("image").toString());
				intent.putExtras(mBundle);
				startActivity(intent);
			}
	    });
		
		Qeck();
		
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
	}
	
	// Requests the current page of the list in the background
	private void Qeck() {
		loading = true;
		// Copies are taken now so that a later refresh or load-more cannot change what this
		// request sends or how its reply is stamped.
		final int reqPage = page;
		final int gen = generation;
		new Thread() {
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					// The page as it was when the request was made.
					params.add(new BasicNameValuePair("page", reqPage + ""));
					params.add(new BasicNameValuePair("rows", "10"));
					String url = "http://www.portal.example/web/chuangke/page";
					String strResult = myhttp.doPost(url, params);
					Message msg = new Message();
					msg.arg1 = gen;
					msg.obj = strResult;
					// mHandler was created on the main thread with the activity, so the reply is
					// parsed there.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	protected void qeckList(String jsonStr) {
		try {
			JSONObject jsobject=new JSONObject(jsonStr);
			// The "page" value is turned into a string and parsed again as an object.
			JSONObject jsobject1=new JSONObject(jsobject.get("page").toString());
			total = jsobject1.getString("totalProperty");
			JSONArray jsonArrary = jsobject1.getJSONArray("datas");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				
				String image="";
				// The item's image path is appended to the site root.
				image="http://www.portal.example/"+jsonArrary.getJSONObject(i).get("image").toString();
				map.put("image",image);
				
				// Title and stockCode are joined with no separator.
				map.put("qeckProjectName", jsonArrary.getJSONObject(i).get("title").toString()+jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("qeckStockName", jsonArrary.getJSONObject(i).get("title").toString());
				map.put("qeckProjectJD","当前阶段:"+jsonArrary.getJSONObject(i).get("currentStage").toString());
				
				map.put("idStr",jsonArrary.getJSONObject(i).getString("idStr"));
				map.put("stockCode",jsonArrary.getJSONObject(i).getString("stockCode"));
				map.put("pptSize",jsonArrary.getJSONObject(i).getInt("pptSize"));
				map.put("video", jsonArrary.getJSONObject(i).getString("video"));
				map.put("qeckLiangDian",jsonArrary.getJSONObject(i).get("brief").toString());
				
				map.put("qeckPlayData", "" + jsonArrary.getJSONObject(i).get("showType").toString());
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (page > 1) {
				page--;
			}
		}
		
		// Runs even after a failure, so any rows parsed before it are shown.
		adapter.notifyDataSetChanged();
		PullLoad(total);
	}
	
	// Ends the refresh/load-more state and updates the refresh time
		private void onLoad() {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			String date = sDateFormat.format(new java.util.Date());
			qeck.stopRefresh();
			qeck.stopLoadMore();
			qeck.setRefreshTime(date);
			// Re-enables the list that onRefresh disabled.
			qeck.setEnabled(true);
		}
		
		// Disables load-more once all items have been loaded
		private void PullLoad(String total) {
			// With total "25", page 2 gives 20 > 25, which is false, so load-more stays on. Page 3
			// gives 30 > 25, which turns it off. A null total, or the text "null", also turns it
			// off.
			if (total == null || total.equals("null")
					|| page * 10 > Integer.parseInt(total)) {
				qeck.setPullLoadEnable(false);
			}
		}
	
}
