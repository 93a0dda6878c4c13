/*
 * Shows a paged list of additional share issues fetched from a server, with five column headers
 * that each cycle their own sort through ascending, descending and none. Every fetch goes through
 * DingZeng, which copies the shared sort params, adds page and row count, posts them on a worker
 * thread and hands the response text to mHandler. qeckList then parses that text on the main
 * thread and appends rows to list, which the adapter displays. Pull-to-refresh resets page to 0
 * and clears list, load-more adds one to page, and a header click clears both rows and params
 * before fetching again from page 0.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.adapter.DingZengAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.CreatLoadingDialog;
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

public class DingZengActivity extends Activity {
	private RelativeLayout back;//返回
	private TextView dzZFJG;//增发价格
	private TextView dzZFSL;//增发数量
	private TextView dzYJMJ;//拟筹集资金
	private TextView dzSYL;//折价率
	private TextView dzFXDX;//发行对象
    private XListView dzList;//list列表

    private ImageView zfjgImg;//增发价格
    private ImageView zfslImg;//增发数量
    private ImageView yjmjImg;//拟筹集资金
    private ImageView sylImg;//折价率
    private ImageView fxdxImg;//发行对象
	/**
	 * Backing rows for the adapter; the same instance is given to DingZengAdapter, so clearing or
	 * appending here and then calling notifyDataSetChanged is what changes the screen.
	 */
	List<Map<String, Object>>list;//数据集合
	DingZengAdapter adapter;
	/**
	 * Holds only the current sort and dir pairs, or nothing; page and rows go into a per-request
	 * copy, so this list stays reusable for refresh and load-more.
	 */
	ArrayList<NameValuePair> params;
	Context context;
	HttpUtil myhttp;
	Dialog m_Dialog2;
    /**
     * Zero-based page index sent as the page parameter; refresh and header clicks set it to 0,
     * load-more adds 1.
     */
    private int page=0;//分页页码
   //点击字样切换升排序降排序
	private int zfjg=0;//增发价格
    private int zfsl=0;//增发数量
	private int yjmj=0;//拟筹集资金
    private int syl=0;//折价率
    private int fxdx=0;//发行对象
	//主线程更新UI
	private Handler mHandler = new Handler() {
		// Created as a field while the activity is constructed on the main thread, so
		// handleMessage runs there; it passes msg.obj, the raw response text, to qeckList.
		@Override
		public void handleMessage(Message msg) {
			qeckList(msg.obj.toString());
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ding_zeng);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		myhttp=new HttpUtil(this);
		init();	
	}
	//初始化各个view
    private void init() {
    	back=(RelativeLayout)findViewById(R.id.dz_back_button);
    	back();
    	dzZFJG=(TextView)findViewById(R.id.dz_zfjg);
    	dzZFSL=(TextView)findViewById(R.id.dz_zfsl);
    	dzYJMJ=(TextView)findViewById(R.id.dz_yjmj);
    	dzSYL=(TextView)findViewById(R.id.dz_syl);
    	dzFXDX=(TextView)findViewById(R.id.dz_fxdx);
    	dzList=(XListView)findViewById(R.id.dz_list);

    	zfjgImg=(ImageView)findViewById(R.id.zfjg_img);
    	zfslImg=(ImageView)findViewById(R.id.zfsl_img);
    	yjmjImg=(ImageView)findViewById(R.id.yjmj_img);
    	sylImg=(ImageView)findViewById(R.id.syl_img);
    	fxdxImg=(ImageView)findViewById(R.id.fxdx_img);
        
        // Must exist before the adapter is built, because the adapter is given this same list.
        list=new ArrayList<Map<String, Object>>();

		dzList.setPullLoadEnable(true);
		dzList.setPullRefreshEnable(true);
        adapter=new DingZengAdapter(context,list);
        dzList.setAdapter(adapter);

        // Created before the first DingZeng call, which copies it.
        params= new ArrayList<NameValuePair>();
		// First fetch: page 0 with no sort.
		DingZeng();
   //list列表分页
        dzList.setXListViewListener(new XListView.IXListViewListener() {
    		//刷新
    		@Override
    		public void onRefresh() {
    			// A delay of 0 only queues the work on the main thread. onLoad then stops the
    			// indicator at once, before the worker's response arrives, and the current sort in
    			// params is kept.
    			mHandler.postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					page=0;
    					list.clear();
    					adapter.notifyDataSetChanged();
    					DingZeng();
    					onLoad();
    				}
    			}, 0);
    		}
    		//加载更多
    		@Override
    		public void onLoadMore() {
    			mHandler.postDelayed(new Runnable() {
    				@Override
    				public void run() {	
    					// qeckList appends the next page's rows to list instead of replacing them.
    					page+=1;
    					DingZeng();
    					onLoad();
    				}
    			}, 0);
    		}
    	});
      //点击排序升降序
        View.OnClickListener listen=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each case follows the same steps: drop the shown rows and go back to page 0 so
				// the new order starts from the top, advance this header's counter, clear the old
				// sort, and show only this header's arrow. The counter then picks ascending,
				// descending, or at 3 hides the arrow and sends no sort.
				switch (v.getId()) {
				case R.id.dz_zfjg://增发价格
					list.clear();//数据集合清空
					adapter.notifyDataSetChanged();
					page=0;
					zfjg++;
					params.clear();
					zfjgImg.setVisibility(View.VISIBLE);
					zfslImg.setVisibility(View.GONE);
					yjmjImg.setVisibility(View.GONE);
					sylImg.setVisibility(View.GONE);
					fxdxImg.setVisibility(View.GONE);
					if(zfjg==1){//升序
						zfjgImg.setImageResource(R.drawable.zhang);
						params.add(new BasicNameValuePair("sort", "addIssuePrice"));
						params.add(new BasicNameValuePair("dir", "ASC"));
					}else if(zfjg==2){//降序
						zfjgImg.setImageResource(R.drawable.die);
						params.add(new BasicNameValuePair("sort", "addIssuePrice"));
						params.add(new BasicNameValuePair("dir", "DESC"));
					}else {
						zfjgImg.setVisibility(View.GONE);
						zfjg=0;//之前保留的状态变0重来
					}
					DingZeng();//请求接口
					break;
				case R.id.dz_zfsl://增发数量
					list.clear();
					adapter.notifyDataSetChanged();
					page=0;
					zfsl++;
					params.clear();
					zfslImg.setVisibility(View.VISIBLE);
					zfjgImg.setVisibility(View.GONE);
					yjmjImg.setVisibility(View.GONE);
					sylImg.setVisibility(View.GONE);
					fxdxImg.setVisibility(View.GONE);
					if(zfsl==1){
						zfslImg.setImageResource(R.drawable.zhang);
						//增发数量排序
						params.add(new BasicNameValuePair("sort", "addIssueNumber"));
						params.add(new BasicNameValuePair("dir", "ASC"));
					}else if(zfsl==2){
						zfslImg.setImageResource(R.drawable.die);
						params.add(new BasicNameValuePair("sort", "addIssueNumber"));
						params.add(new BasicNameValuePair("dir", "DESC"));
					}else {
						zfslImg.setVisibility(View.GONE);
						zfsl=0;
					}
					DingZeng();
					break;
				case R.id.dz_yjmj://拟筹集资金
					list.clear();
					adapter.notifyDataSetChanged();
					page=0;
					yjmj++;
					params.clear();
					yjmjImg.setVisibility(View.VISIBLE);
					zfslImg.setVisibility(View.GONE);
					zfjgImg.setVisibility(View.GONE);
					sylImg.setVisibility(View.GONE);
					fxdxImg.setVisibility(View.GONE);
					if(yjmj==1){
						yjmjImg.setImageResource(R.drawable.zhang);
						//拟筹集资金排序，以及，升降排序
						params.add(new BasicNameValuePair("sort", "raiseMoney"));
						params.add(new BasicNameValuePair("dir", "ASC"));
					}else if(yjmj==2){
						yjmjImg.setImageResource(R.drawable.die);
						params.add(new BasicNameValuePair("sort", "raiseMoney"));
						params.add(new BasicNameValuePair("dir", "DESC"));
					}else {
						yjmjImg.setVisibility(View.GONE);
						yjmj=0;
					}
					DingZeng();
					break;
				case R.id.dz_syl://折价率
					list.clear();
					adapter.notifyDataSetChanged();
					page=0;
					syl++;
					params.clear();
					sylImg.setVisibility(View.VISIBLE);
					yjmjImg.setVisibility(View.GONE);
					zfslImg.setVisibility(View.GONE);
					zfjgImg.setVisibility(View.GONE);
					fxdxImg.setVisibility(View.GONE);
					if(syl==1){
						sylImg.setImageResource(R.drawable.zhang);
						//折价率升降排序
						params.add(new BasicNameValuePair("sort", "rateOfFolding"));
						params.add(new BasicNameValuePair("dir", "ASC"));
					}else if(syl==2){
						sylImg.setImageResource(R.drawable.die);
						params.add(new BasicNameValuePair("sort", "rateOfFolding"));
						params.add(new BasicNameValuePair("dir", "DESC"));
					}else {
						sylImg.setVisibility(View.GONE);
						syl=0;
					}
					DingZeng();
					break;
				case R.id.dz_fxdx://发行对象
					list.clear();
					adapter.notifyDataSetChanged();
					page=0;
					fxdx++;
					params.clear();
					fxdxImg.setVisibility(View.VISIBLE);
					yjmjImg.setVisibility(View.GONE);
					zfslImg.setVisibility(View.GONE);
					zfjgImg.setVisibility(View.GONE);
					sylImg.setVisibility(View.GONE);
					if(fxdx==1){
						fxdxImg.setImageResource(R.drawable.zhang);
						//发行对象升降排序
						params.add(new BasicNameValuePair("sort", "issueObject"));
						params.add(new BasicNameValuePair("dir", "ASC"));
					}else if(fxdx==2){
						fxdxImg.setImageResource(R.drawable.die);
						params.add(new BasicNameValuePair("sort", "issueObject"));
						params.add(new BasicNameValuePair("dir", "DESC"));
					}else {
						fxdxImg.setVisibility(View.GONE);
						fxdx=0;
					}
					DingZeng();
					break;
				default:
					break;
				}
				
			}
		};
		//5个绑定点击事件
		dzZFJG.setOnClickListener(listen);
		dzZFSL.setOnClickListener(listen);
		dzYJMJ.setOnClickListener(listen);
		dzSYL.setOnClickListener(listen);
		dzFXDX.setOnClickListener(listen);
		dzList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// getItemAtPosition returns a row map built by qeckList; its dzCode and dzName go
				// to GeGuActivity as code and name.
				@SuppressWarnings("unchecked")
				HashMap<String, String> map=(HashMap<String, String>)dzList.getItemAtPosition(position);
				Intent intent =new Intent(context,GeGuActivity.class);
				Bundle mBundle=new Bundle();
				mBundle.putString("code", map.get("dzCode"));
				mBundle.putString("name", map.get("dzName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

    //加载页面，获取数据
	private void DingZeng() {
		// A new loading dialog is made on every call and also kept in m_Dialog2. It is shown for
		// page 0, and for later pages only while zfjg is nonzero. The worker thread dismisses it
		// in finally, whether the request succeeds or throws.
		final Dialog dialog = CreatLoadingDialog.createLoadingDialog(context, "正在加载");
		m_Dialog2 = dialog;
		if(page==0||zfjg!=0){
			m_Dialog2.show();
		}
		// Copying keeps page and rows out of params, so the sort pairs survive for the next
		// load-more; for example, after an ascending price sort, page 2 sends sort, dir, page=2
		// and rows=10.
		final List<NameValuePair> pageParams = new ArrayList<NameValuePair>(params);//排序留给加载更多
		pageParams.add(new BasicNameValuePair("page", page+""));
		pageParams.add(new BasicNameValuePair("rows", "10"));
		// 在子线程中请求接口
		new Thread() {
			public void run() {
				try {
					String url = "http://www.portal.example/web/dingzeng/page";
					// If doPost or getStatus throws, no message is sent, so the list stays as it
					// was and only the dialog closes.
					String strResult = myhttp.doPost(url, pageParams);
					int flag = myhttp.getStatus(strResult);
					Message msg = new Message();
					msg.what = flag;
					msg.obj = strResult;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dialog.dismiss();
				}
			};
		}.start();

	}
    //把获取到的json数据解析
	protected void qeckList(String json) {
		try {	
			// Expects an object whose page field holds a datas array; page is turned into text and
			// parsed again as its own object.
			JSONObject jsobject=new JSONObject(json);
			JSONArray jsonArrary =new JSONObject(jsobject.get("page").toString()).getJSONArray("datas");
			// Each array element becomes one map, keyed by the names the adapter and the row click
			// read. dzCode keeps the raw stockCode value while the other values are strings, and
			// dzZJGG takes the time field nested inside newNoticeDate.
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map=new HashMap<String, Object>();
				//解析该接口各项数据
				map.put("dzName", jsonArrary.getJSONObject(i).get("stockName").toString());
				map.put("dzCode", jsonArrary.getJSONObject(i).get("stockCode"));
				map.put("dzState", jsonArrary.getJSONObject(i).get("issueObject").toString());
				map.put("dzSYL", jsonArrary.getJSONObject(i).get("rateOfFolding").toString());
				map.put("dzYJMJ", jsonArrary.getJSONObject(i).get("raiseMoney").toString());
				map.put("dzZFJG", jsonArrary.getJSONObject(i).get("addIssuePrice").toString());
				map.put("dzZFSL", jsonArrary.getJSONObject(i).get("addIssueNumber").toString());
				map.put("dzZJJD", jsonArrary.getJSONObject(i).get("projectSchedule").toString());
				map.put("dzZJGG", jsonArrary.getJSONObject(i).getJSONObject("newNoticeDate").get("time").toString());
				list.add(map);
			}
		} catch (Exception e2) {
			// A missing field or malformed JSON stops the loop, but rows added before it stay and
			// the adapter is still notified below.
			e2.printStackTrace();
		}
		//刷新ui
		adapter.notifyDataSetChanged();
	}
	private void onLoad() {
		// hh is the 12-hour clock field and the pattern has no AM/PM marker, so 1 AM and 1 PM show
		// the same hour.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		// Ends both the refresh and the load-more animations, then stamps the header with the
		// current time.
		dzList.stopRefresh();
		dzList.stopLoadMore();
		dzList.setRefreshTime(date);
	}
	//返回
	private void back() {
		// The back area only finishes this activity.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DingZengActivity.this.finish();
			}
		});
	}
	
}
