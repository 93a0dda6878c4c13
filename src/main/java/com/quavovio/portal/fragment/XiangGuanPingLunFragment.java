/*
 * Shows a paged list of comments on one post, whose id is read from WeiTaoLunMessageActivity.idStr
 * when the view is created. getListData sends the id, the page and a row count of 10 from a new
 * thread and hands the raw reply to mHandler. mHandler parses the reply, adds one map per comment
 * to the list shared with the adapter, and asks pullLoad whether more pages may be pulled. Each
 * row also starts its own avatar download, which fills the row in later. Tapping a row that
 * carries its parent post opens WeiTaoLunMessageActivity with that post's fields.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavovio.portal.adapter.WeiTaoLunMessageListAdapter;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.WeiTaoLunMessageActivity;
import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class XiangGuanPingLunFragment extends Fragment{

	private XListView listview;
	private Bitmap bitmap;
	private WeiTaoLunMessageListAdapter adapter;
	private View v;
	private ArrayList<Map<String, Object>> list;
	/**
	 * Zero-based page index sent with each request. onLoadMore raises it before fetching,
	 * onRefresh resets it to 0, and the worker thread reads it only when it runs.
	 */
	private int page=0;
	private HttpUtil myhttp;
	private String idStr;
	private Context context;

	
	/**
	 * Keeps the caller's context. The no-argument constructor leaves it null, so onCreateView
	 * falls back to the host activity.
	 */
	public XiangGuanPingLunFragment(Context context){
		this.context = context;
	}
	public XiangGuanPingLunFragment(){
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.wei_tao_lun_fragment, container, false);
		if (context == null) {
			context = getActivity();
		}
		myhttp = new HttpUtil(getActivity());
		// Read once each time the view is built, so the static value must be set before then;
		// every request in getListData sends it as weiId.
		idStr = WeiTaoLunMessageActivity.idStr;
		init();
		return v;
	}
	
	private void init() {
		list = new ArrayList<Map<String,Object>>();
		adapter = new WeiTaoLunMessageListAdapter(getActivity(), list);
		listview = (XListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
		listview.setAdapter(adapter);
		// Load-more starts enabled and pull-down refresh is off; pullLoad may later switch
		// load-more off once the server total is reached.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		// 设置监听器
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Both callbacks post to mHandler with no delay, so the page change and the
				// request start on the handler's thread. onLoad then stops the indicators at once,
				// before the reply arrives.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// 加载数据
						list.clear();
						adapter.notifyDataSetChanged();
						page=0;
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
						// 加载数据
						page++;
						getListData();
						onLoad();
					}
				}, 0);
			}

			// Stops both the refresh header and the load-more footer, and stamps the current time
			// as the last refresh time.
			private void onLoad() {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");
				String dateFormat = sdf.format(new Date());
				listview.stopRefresh();
				listview.stopLoadMore();
				listview.setRefreshTime(dateFormat);
			}
		});
		
		/*********************************************************************************************************************************
		 ***********************************************向主微讨论详情页面传参数************************************************************* 
		 ********************************************************************************************************************************/
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@SuppressWarnings({ "unchecked", "unused" })
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> map = (HashMap<String, Object>)listview.getItemAtPosition(position);
				// Only rows built from a reply item that had a weiComment object carry
				// wtlListTime, so taps on other rows do nothing.
				if (map.get("wtlListTime") == null) {
					return;
				}
				// wtlListTime holds the post's creation time as epoch milliseconds in text form.
				// It is turned back into a date and formatted with the 24-hour pattern below for
				// the data extra.
				long sd=Long.valueOf((map.get("wtlListTime").toString()));
				Date dat=new Date(sd);
				GregorianCalendar gc=new GregorianCalendar(); 
				gc.setTime(dat);
				
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
					Intent intent = new Intent(context,WeiTaoLunMessageActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("idStr", (String) map.get("idStr")); //主微idStr
					mBundle.putString("userid", (String) map.get("userid")); //发布任务的人的id
					mBundle.putString("headline", (String) map.get("image")); //头像
					mBundle.putString("nickname", (String) map.get("wtlListTitle")); //昵称
					mBundle.putString("data",  format.format(gc.getTime())); //日期
					
					mBundle.putString("content", (String) map.get("content"));//主微内容信息
					mBundle.putString("resource", (String) map.get("data")); //来源、平台
					
					mBundle.putString("band",(String) map.get("band"));//乐队
					// These unboxing casts rely on the handler storing wtlhasZan and wtlhasColl as
					// Boolean and wtlZan as Integer, which the optBoolean and optInt results
					// provide.
					mBundle.putBoolean("hasZan",(Boolean) map.get("wtlhasZan")); //点赞
					mBundle.putInt("zanNum", (Integer) map.get("wtlZan")); //赞的数量
					mBundle.putBoolean("hasColl",(Boolean) map.get("wtlhasColl")); //是否收藏
					mBundle.putString("usertype",(String) map.get("usertype"));//用户类型
					mBundle.putString("zftype", "2");//判断点赞时的参数调什么接口
					mBundle.putString("wtlzf","");//主微转发

					mBundle.putString("contentTitle",(String) map.get(""));

					mBundle.putString("wtlconttenttitle",(String)map.get(""));
					//筛选带图片的
					if(mBundle.getInt("wtlImgCount")!=0){
						for(int i=0; i<mBundle.getInt("wtlImgCount");i++){
							mBundle.putString("wtlImgUrl" +i, (String)map.get("wtlImgUrl"+i));
						}
					}
					if(map.containsKey("imgwtllength")){
						mBundle.putInt("wtlwtlImgCount",(Integer) map.get("imgwtllength"));//主微转发图片的数量
						if(mBundle.getInt("wtlwtlImgCount")!=0){
							for(int i=0; i<mBundle.getInt("wtlwtlImgCount");i++){
								mBundle.putString("wtlwtlImgUrl" +i, (String)map.get("wtlwtlImgUrl"+i));
							}
						}
					}
					intent.putExtras(mBundle);
					startActivity(intent);
				}
		});
		
		// First page load, run once when the view is built.
		getListData();
	}
	
	
	//加载数据
		private void getListData() {
			// Any exception is only printed; no message then reaches mHandler, and the list stays
			// as it was.
			new Thread() {

				public void run() {
					try {
						
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			        	params.add(new BasicNameValuePair("weiId",idStr ));
			        	// page is read when the thread runs, so it reflects the latest onRefresh
			        	// or onLoadMore change.
			        	params.add(new BasicNameValuePair("page",""+page ));
			        	params.add(new BasicNameValuePair("rows","10" ));
			        	//请求地址
			        	String url = "http://www.portal-service.example/web/weicommentcomment/pagelist";
			        	//返回信息
			        	String strResult = myhttp.doPost(url,params);
			        	
			        	//清除问题
			        	params.clear();
			        	
			        	int flag = myhttp.getStatus(strResult);
			        	
			        	myhttp.getToken(strResult);
					        	
					        	//发送消息到mHandler
					        	Message msg = new Message();
					    		msg.what=flag;
					    		msg.obj=strResult;
					    		mHandler.sendMessage(msg);
						} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	
	//处理数据
	@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {

			// Runs on the looper of the thread that created the fragment, so list and adapter
			// changes happen there and not on the worker thread.
			public void handleMessage(android.os.Message msg) {
				String strResult = msg.obj.toString();
				try {
				JSONObject jsobject = new JSONObject(strResult);
				// The page value is turned into text and parsed again. This accepts it whether it
				// arrives as a nested object or as a JSON string.
				JSONObject jspage = new JSONObject(jsobject.get("page").toString());
				String total = jspage.getString("totalProperty");
				pullLoad(total,listview,page);
				JSONArray jsonArrary = jspage.getJSONArray("datas");
					for (int i = 0; i < jsonArrary.length(); i++) {
						final Map<String, Object> map = new HashMap<String, Object>();
						String headline = "http://www.portal-service.example/web/pcenter/loadUserpic?headimagepath="+jsonArrary.getJSONObject(i).getJSONObject("user").get("headimagepath").toString();
						// One download per row, started before the row is added. onPostExecute
						// puts the bitmap under msgHeadline in that row's map and redraws the
						// list, so avatars appear after the text.
						new AsyncTask<String, Void, Bitmap>() {
							@Override
							protected Bitmap doInBackground(String... params) {

								try {
									// 使用URL加载图片
									URL imageUrl = new URL(headline);
									InputStream input = imageUrl.openStream();
									BitmapFactory.Options option = new BitmapFactory.Options();
									option.inJustDecodeBounds = false;
									option.inPurgeable = true;
									option.inSampleSize = 1;
									option.inScaled = true;
									bitmap = BitmapFactory.decodeStream(input, null, option);
									input.close();
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								return bitmap;

							}

							@Override
							protected void onPostExecute(Bitmap result) {
								map.put("msgHeadline", result);
								adapter.notifyDataSetChanged();
								super.onPostExecute(result);
							}
						}.execute(headline);
							map.put("msgNickName", jsonArrary.getJSONObject(i).getJSONObject("user").get("nickName").toString());
							map.put("msgTime", jsonArrary.getJSONObject(i).getJSONObject("createTime").get("time"));
							// Markup is stripped first, then the text goes through
							// WeiboContentUtils.filter with the fragment's context.
							map.put("msgContent", WeiboContentUtils.filter(WeiboContentUtils.ClearHTML(jsonArrary.getJSONObject(i).get("content").toString()),context));
							// 点击评论时打开的主微：行里放入点击处读取的各项
							JSONObject wei = jsonArrary.getJSONObject(i).optJSONObject("weiComment");
							// Rows without weiComment keep only the display fields and are ignored
							// by the click listener.
							if (wei != null) {
								JSONObject weiUser = wei.getJSONObject("user");
								map.put("idStr", wei.getString("idStr"));
								map.put("userid", weiUser.optString("idStr"));
								map.put("image", Application.URL + Application.USER_IMAGEPATH + weiUser.optString("headimagepath"));
								map.put("wtlListTitle", weiUser.optString("nickName"));
								map.put("usertype", weiUser.optString("type"));
								map.put("wtlListTime", wei.getJSONObject("createTime").optString("time"));
								map.put("content", WeiboContentUtils.ClearHTML(wei.optString("content")));
								map.put("data", wei.optString("source"));
								map.put("band", wei.optString("sourceBand"));
								map.put("wtlhasZan", wei.optBoolean("hasZan"));
								// evaluatecount from interactCount becomes the like count that the
								// click listener passes as zanNum.
								map.put("wtlZan", wei.getJSONObject("interactCount").optInt("evaluatecount"));
								map.put("wtlhasColl", wei.optBoolean("hasColl"));
							}
							list.add(map);
						}
					}catch (Exception e) {
					e.printStackTrace();
				}
			// Runs even after a parse failure, so rows added before the error are still shown.
			adapter.notifyDataSetChanged();
			};
		};
		
		//加载下一页
				protected void pullLoad(String total, XListView list, int page) {
					// The text null also turns it off.
					if(total.equals(null)||total.equals("null")){ 
						list.setPullLoadEnable(false);
					}
					else {
						if((page+1)*10>Integer.parseInt(total)){
							list.setPullLoadEnable(false);
						}
					}
				}
		
}
