/*
 * Shows a paged list of screening labels in a ListView inside a PtrFrameLayout pull-to-refresh
 * frame. Each onResume builds a new list and adapter, configures the frame and triggers a refresh
 * after 150 ms. A refresh fetches page 0, and load-more starts when the adapter reports that the
 * row five from the end was reached. Both requests run on background threads and post the raw
 * reply to mHandler with arg1 as a flag, where 0 replaces the list and 2 appends. GetListData
 * parses the reply and pullLoad uses the total to decide whether more pages exist; canLoadMore is
 * set to false while a request is in flight and set again by pullLoad.
 */
package com.quavovio.portal.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.adapter.NiuXuanGuAdapter;
import com.quavovio.portal.http.HttpUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NiuXuanGuActivity extends BaseActivity {
	private RelativeLayout back;
	private ListView mListView;
	private NiuXuanGuAdapter mAdapter;
	private List<Map<String, Object>> mListData;
	private Context context;
	private NiuXuanGuActivity mActivity;
	private PtrFrameLayout mPtrFrame = null;
	/**
	 * Zero-based page index; every request asks for 20 rows.
	 */
	private int page = 0;
	/**
	 * Inflated once in InitView; pullLoad changes its hint text after each reply.
	 */
	private View footer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_niu_xuan_gu);
		super.onCreate(savedInstanceState);
		mActivity = this;
		context = this;
		// InitView binds the views once, while init runs on every onResume.
		InitView();
	}

	private void InitView(){
		back = (RelativeLayout)findViewById(R.id.niu_xuan_gu_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mPtrFrame = (PtrFrameLayout)findViewById(R.id.niu_xuan_gu_ptr_frame);
		mListView = (ListView)findViewById(R.id.niu_xuan_gu_listview);
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's idStr and sl_name are passed to the detail screen.
				HashMap<String, Object> map = (HashMap<String, Object>)mListView.getItemAtPosition(position);
				Intent intent = new Intent(context,NiuXuanGuDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr",map.get("idStr").toString());
				mBundle.putString("sl_name",map.get("sl_name").toString());
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		footer = LayoutInflater.from(this).inflate(R.layout.xlistview_footer,null);
		// Added as not selectable, so taps on the footer never reach the item click listener.
		mListView.addFooterView(footer,null,false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	private void init() {
		// A new list and adapter on every resume mean returning to the screen reloads from page 0
		// through the auto refresh below.
		mListData = new ArrayList<Map<String, Object>>();
		mAdapter = new NiuXuanGuAdapter(this,mListData, new NiuXuanGuAdapter.OnScrollToPositionListener() {
			@Override
			public void onScrollToPosition(int position) {
				// Exact equality: with 20 rows loaded, only reaching position 15 starts the
				// request for page 1.
				if(position == mListData.size() - 5){
					page = page + 1;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								HttpUtil myhttp = new HttpUtil(mActivity);
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("page", "" + page));
								params.add(new BasicNameValuePair("rows", "20"));
								String url = "http://www.portal.example/web/screenlabel/sllist";
								String strResult = myhttp.doPost(url, params);
								params.clear();
								Message msg = new Message();
								msg.obj = strResult;
								// Flag 2 makes GetListData append, because only flag 0 clears the
								// list.
								msg.arg1 = 2;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					mAdapter.setCanLoadMore(false);//加载中，暂停自动加载更多
				}
			}
		});
		mListView.setAdapter(mAdapter);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setEnabledNextPtrAtOnce(true);
		final StoreHouseHeader header = new StoreHouseHeader(this);
		header.setPadding(0, PtrLocalDisplay.dp2px(5), 0, PtrLocalDisplay.dp2px(5));
		header.initWithString("Portal");
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 下拉刷新从第一页重新加载
				page = 0;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							HttpUtil myhttp = new HttpUtil(mActivity);
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("page", "" + page));
							params.add(new BasicNameValuePair("rows", "20"));
							String url = "http://www.portal.example/web/screenlabel/sllist";
							String strResult = myhttp.doPost(url, params);
							params.clear();
							Message msg = new Message();
							msg.obj = strResult;
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				mAdapter.setCanLoadMore(false);//下拉刷新的时候就禁止那个上拉滑动加载更多，不让他继续自动刷新
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows the pull only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		// Posted through the frame with a 150 ms delay; autoRefresh(true) shows the header and
		// calls onRefreshBegin, which loads the first page.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh(true);
			}
		}, 150);
	}

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			String  strResult= msg.obj.toString();
			GetListData(strResult, msg.arg1);
		}
	};

	private void GetListData(String strResult, int flag){
		// A refresh reply replaces the old rows, while a load-more reply is appended to them.
		if (flag == 0) {
			mListData.clear();
		}
		try {
			JSONObject jsobject = new JSONObject(strResult);
			String Total = jsobject.getString("total");
			// Evaluated before the rows are parsed, using the page that was just requested.
			pullLoad(Total, mListView, page);
			JSONArray jsonArray = jsobject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				final Map<String, Object> map = new HashMap<String, Object>();
				map.put("idStr", jsonArray.getJSONObject(i)
						.optString("idStr"));
				map.put("sl_type",
						jsonArray.getJSONObject(i).optString("sl_type"));
				map.put("sl_img", jsonArray.getJSONObject(i).optString("sl_img"));
				map.put("sl_desc",
						jsonArray.getJSONObject(i).optString("sl_desc"));
				map.put("sl_name",
						jsonArray.getJSONObject(i).optString("sl_name"));
				mListData.add(map);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
		// Closes the refresh header after both refresh and load-more replies.
		mPtrFrame.refreshComplete();
	}

	protected void pullLoad(String Total, ListView list, int cpage) {
		// Example with a total of 45: page 0 gives 20 <= 45 and page 1 gives 40 <= 45, so more can
		// load; page 2 gives 60 > 45, so the footer shows no more records.
		if(!Total.equals(null) && !Total.equals("null") && (cpage+1)*20<=Integer.parseInt(Total)){//分页大于一页就显示查看更多，并且可以加载更多页
			mAdapter.setCanLoadMore(true);
			((TextView)footer.findViewById(R.id.xlistview_footer_hint_textview)).setText("查看更多");
		}else{//不显示查看更多，不可继续加载更多
			mAdapter.setCanLoadMore(false);
			((TextView)footer.findViewById(R.id.xlistview_footer_hint_textview)).setText("无更多记录");
		}
	}

}
