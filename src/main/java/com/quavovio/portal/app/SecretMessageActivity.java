/*
 * Shows the logged-in user's private messages as a paged list that supports pull-to-refresh and
 * load-more. onCreate reads the login name and id from the "loginmessage" preferences, binds an
 * adapter to the shared `list`, and fetches page 0 on a worker thread. The worker posts the raw
 * JSON to `mHandler`, which calls SiXin on the main thread. SiXin appends one map per message and
 * starts a download for each sender's avatar. When UserActivity.sxStates is "1", UpdateState also
 * posts a status change, and `updateHandler` sets the flag back to "0" when the server reports
 * success.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.PrivateMessageAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.ImageRound;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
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

public class SecretMessageActivity extends Activity{
	
	private RelativeLayout back;
	private XListView listview;
	
	private Context context;
	private String url = "";
	/**
	 * Backing list shared with the adapter; rows are added in SiXin and cleared in onRefresh, both
	 * on the main thread, and each change is followed by notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list;
	PrivateMessageAdapter adapter;
	/**
	 * Zero-based page index sent with each request; onRefresh resets it to 0 and onLoadMore
	 * increments it, and the worker thread reads it when it runs.
	 */
	private int page = 0;
	
	private HttpUtil myhttp;
	private Dialog m_Dialog2;
	private Activity mActivity;
	
	private SharedPreferences preferences;
	private SharedPreferences logintonickData;
    private String uname;
    private String userid;
    
  //处理列表
    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			SiXin(msg.obj.toString());
		}
    };
    
    /**
     * msg.what carries the status from getStatus; only 1 clears the flag, so any other result
     * leaves sxStates at "1" and the update is sent again the next time this activity is created.
     */
    private Handler updateHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			
			//更新成功后清除私信提示标记
			case 1:
				UserActivity.sxStates = "0";		
				break;
			}
		};
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret_message);
		ExitApplication.getInstance().addActivity(this);
		
		context = this;
		mActivity = this;
		
		myhttp = new HttpUtil(this);
		preferences = getSharedPreferences("loginmessage", 0);
        uname = preferences.getString("loginname", "0");
        userid = preferences.getString("idstr", "0");
		
		init();
		
		// sxStates is a static flag on UserActivity; "1" means unread private-message tips are
		// pending.
		if(UserActivity.sxStates.equals("1")){
			UpdateState();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-reading on resume picks up a login change made while this screen was in the
		// background; "0" is the default when nothing is stored.
		preferences = getSharedPreferences("loginmessage", 0);
        uname = preferences.getString("loginname", "0");
        userid = preferences.getString("idstr", "0");
	}
	
	
	private void init(){
		back = (RelativeLayout)findViewById(R.id.sx_back_button);
		
		list = new ArrayList<Map<String, Object>>();
		listview = (XListView)findViewById(R.id.user_sm_list);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		adapter = new PrivateMessageAdapter(context,list);
		listview.setAdapter(adapter);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Clearing and notifying before the refetch keeps old rows from showing,
						// and resetting page makes the request start again from the first batch.
						list.clear();
						adapter.notifyDataSetChanged();
						page = 0;
						getListData();
						onLoad();
					}
				}, 0);
				
			}
			
			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						page ++;
						getListData();
						onLoad();
					}
				}, 0);
			}
			
			private void onLoad(){
				// getListData only starts a thread, so this stops the header and footer indicators
				// before the new rows have arrived.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");       
				String date = sDateFormat.format(new java.util.Date()); 
				listview.stopRefresh();
				listview.stopLoadMore();
				listview.setRefreshTime(date);
			}
		});
		getListData();
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void getListData(){
		
		new Thread(){
			public void run() {
				try{
					Map<String, String> map = new HashMap<String, String>();
					map.put("username", uname);
					// With rows fixed at "10", page 0 asks for entries 1–10 and page 2 asks for
					// entries 21–30.
					map.put("page", page+"");
					map.put("rows", "10");
					
					url = "http://www.appserver.example/web/myselfwei/load_my_sx_list";
					String strResult = myhttp.doGet(url, map);
					Message msg = new Message(); 
					msg.obj = strResult;
                	mHandler.sendMessage(msg);
					
				}catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * Expects {"page":{"datas":[...]}}, where each entry has a send_userid object (headimagepath,
	 * nickName, idStr), send_content, a send_date object with time, and count. Rows are appended,
	 * so load-more adds to earlier pages. A JSONException stops the loop at the bad entry, but the
	 * rows already added are kept and still shown.
	 */
	private void SiXin(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArrayPage = jsonObject.getJSONObject("page").getJSONArray("datas");
			for (int i = 0; i < jsonArrayPage.length(); i++) {
				final Map<String, Object> map = new HashMap<String, Object>();
				final String image = "http://www.appserver.example/web/pcenter/loadUserpic?headimagepath="
						+ jsonArrayPage.getJSONObject(i).getJSONObject("send_userid").get("headimagepath").toString();
				// Each row is shown at once without a picture; the task later puts the avatar into
				// the same final row map and refreshes the adapter.
				new AsyncTask<String, Void, Bitmap>(){
					@Override
					protected Bitmap doInBackground(String... params) {
						Bitmap bitmap = null;
						try {
							URL picurl = new URL(image);
							// 获得连接
							InputStream is = picurl.openStream();
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = false;
							options.inPurgeable = true;
							options.inSampleSize = 1;
							options.inScaled = true;
							bitmap = BitmapFactory.decodeStream(is, null, options); // 生成位图
							is.close();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return bitmap;
					}
					protected void onPostExecute(Bitmap result) {
						// The downloaded image is scaled to 100×100 and given corners of radius 20
						// before it is stored under sxHeadLine.
						Bitmap picture = ImageRound.getRoundedCornerBitmap(
								ImageRound.zoomBitmap(result, 100, 100), 20.0f);
						map.put("sxHeadLine", picture);			
						adapter.notifyDataSetChanged(); 
						super.onPostExecute(result);
					}
				}.execute(image);
				map.put("sxName",
						jsonArrayPage.getJSONObject(i)
								.getJSONObject("send_userid").get("nickName")
								.toString());
				map.put("sxcontent", jsonArrayPage.getJSONObject(i)
						.get("send_content").toString());
				map.put("id", jsonArrayPage.getJSONObject(i)
						.getJSONObject("send_userid").get("idStr").toString());
				map.put("sxData",
						jsonArrayPage.getJSONObject(i).getJSONObject(
								"send_date").get("time").toString());
				// A count of 3, for example, gives the label "回复(3)".
				map.put("sxHFNum",
						"回复("
								+ jsonArrayPage.getJSONObject(i)
										.get("count").toString() + ")");
				list.add(map);
 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged(); 
	}
	
	/**
	 * Posts userId, type "04" and status "0" to the tips-update endpoint on a worker thread; the
	 * status reaches updateHandler.
	 */
	private void UpdateState() {
		new Thread(){
			@Override
			public void run() {
				try {
					HttpUtil updateHttp =  new HttpUtil(mActivity);
					ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("userId",userid));
					pairs.add(new BasicNameValuePair("type","04"));
					pairs.add(new BasicNameValuePair("status","0"));
					
			    	String url = "http://www.appserver.example/web/usertips/update";
			    	String strResult = updateHttp.doPost(url, pairs);
					int flag = updateHttp.getStatus(strResult);
					
					Message msg = new Message();
					msg.what = flag;
					updateHandler.sendMessage(msg);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
