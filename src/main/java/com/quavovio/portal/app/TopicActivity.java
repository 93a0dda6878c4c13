/*
 * Shows a paged, pull-to-refreshable list of posts for the topic string passed in the "topic"
 * extra. topic() fetches one page of 25 rows on a worker thread and posts the raw response to
 * mHandler. mHandler then runs topicList() on the main thread, which parses the JSON into
 * WeiComment objects appended to listData, and the adapter redraws. The next page is requested
 * when the adapter reports a scroll to ten rows before the end; pull-to-refresh and some result
 * codes from the detail screen reset page to 0 and reload. Tapping a row copies its fields into a
 * Bundle and opens WeiTaoLunMessageActivity with request code 103.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.adapter.WeiTaoLunAdapter;
import com.quavovio.portal.entity.WeiComment;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * topic的列表
 *
 */

public class TopicActivity extends Activity {
	private Context context;
	/**
	 * Topic text from the starting intent; it is both the query sent to the server and the heading
	 * shown as "#title#".
	 */
	private String title;
	private String weiId;
	private String data;
	private String loginname;
	private String loginidStr;
	private XListView topicList;  //列表控件
	private WeiTaoLunAdapter adapter;
	private List<WeiComment> listData;  //评论信息列表
	private SharedPreferences preferences;
	private SharedPreferences userData;   //个人本地信息
	private HttpUtil myhttp;
	/**
	 * Zero-based page index sent with each request; it is incremented before a next-page fetch and
	 * set back to 0 on every reload.
	 */
	private int page=0;
	private RelativeLayout back;  //返回按钮
	private TextView bt;
	private TextView tlnum;
	/**
	 * Set on the first parsed response and never cleared, so the count label keeps the total from
	 * the first load even after refreshes.
	 */
	private boolean istotal=false;    //是否获取了总数
	/**
	 * Guards the scroll-triggered fetch so a page is requested only once until its response
	 * arrives.
	 */
	private boolean loading=false;    //是否正在加载下一页
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and can
	 * touch the list and adapter; msg.what (the status flag) is not read.
	 */
	private Handler mHandler=new Handler(){       //加载数据 
		public void handleMessage(Message msg) {
			loading=false;
			topicList(msg.obj.toString());
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up in init() and below, so the layout must be set before those
		// findViewById calls.
		setContentView(R.layout.activity_topic);
		super.onCreate(savedInstanceState);
		// getExtras() is used directly, so the activity expects to be started with a "topic"
		// string extra.
		title=getIntent().getExtras().getString("topic");
		tlnum=(TextView)findViewById(R.id.topic_tlnum);
		context=this;
		myhttp=new HttpUtil(this);
		preferences = getSharedPreferences("loginmessage", 0);
		userData = getSharedPreferences("userData", 0);
		// Defaults "0" and "-1" stand in when no login is stored.
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		init();
	}


	/**
	 * Login values are read again here so that a login or logout on another screen is picked up
	 * when this one returns to the front.
	 */
	protected void onResume() {
		super.onResume();
		preferences = getSharedPreferences("loginmessage", 0);
		userData = getSharedPreferences("userData", 0);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
	}


	/**
	 * Wires the list, adapter, listeners and back button, then starts the first fetch; listData
	 * must exist before the adapter is built because the adapter is given that same list.
	 */
	private void init() {
		bt=(TextView)findViewById(R.id.topic_bt);
		back=(RelativeLayout)findViewById(R.id.topic_back_button);
		bt.setText("#"+title+"#");
		topicList=(XListView)findViewById(R.id.topic_list);
		listData = new ArrayList<WeiComment>();
		topicList.setPullLoadEnable(true);
		topicList.setPullRefreshEnable(true);
		adapter=new WeiTaoLunAdapter(this, listData, new WeiTaoLunAdapter.OnScrollToPositionListener(){  //添加listview的加载方法

			@Override
			public void onScrollToPosition(int position) {
				// Equality means the fetch fires when the row exactly ten from the end is reached:
				// after one page of 25 rows, reaching position 15 requests page 1.
				if(position==listData.size()-10&&!loading){
					loading=true;
					// page is advanced before topic() runs because the worker thread reads the
					// field when it builds the request.
					page++;
					topic();
					onLoad();
				}
			}});
		topicList.setAdapter(adapter);
		
		// Pull-to-refresh restarts from page 0; pull-up load-more posts an empty runnable, so
		// paging happens only through the adapter's scroll callback.
		topicList.setXListViewListener(new XListView.IXListViewListener(){    //列表正常加载

			@Override
			public void onRefresh() {
				// Posting with no delay defers the reset until the current event finishes and
				// keeps it on the main thread, where listData may be changed.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
							page=0;
							listData.clear();
							adapter.notifyDataSetChanged();
							topic();
							onLoad();
					}
				}, 0);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
					}
				}, 0);
			}});
		
		back.setOnClickListener(new View.OnClickListener() {     //返回
			
			@Override
			public void onClick(View v) {
				TopicActivity.this.finish();
			}
		});
		
		// First fetch uses page 0 with an empty list.
		topic();
		topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, 
                          View view, int position, long id) {
                       WeiComment wtl=(WeiComment)topicList.getItemAtPosition(position);
                      
                      //解析时间
              		long sd=Long.valueOf(wtl.getWtlListTime());
              		// wtlListTime holds epoch milliseconds, from the "time" field of createTime,
              		// and is shown in 24-hour "yyyy-MM-dd HH:mm:ss" form.
              		Date dat = new Date(sd);
              		GregorianCalendar gc = new GregorianCalendar();
              		gc.setTime(dat);
              		SimpleDateFormat format= new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");;
                      Intent intent=new Intent(context,WeiTaoLunMessageActivity.class);
                      Bundle mBundle=new Bundle();
      				mBundle.putString("idStr", wtl.getIdStr());
      				mBundle.putString("userid", wtl.getUserid());
      				mBundle.putString("headline",wtl.getImage());
      				mBundle.putString("nickname", wtl.getWtlListTitle());
      				mBundle.putString("data", format.format(gc.getTime()));
      				mBundle.putString("content", wtl.getContent());
      				mBundle.putString("resource", wtl.getData());
      				mBundle.putString("band", wtl.getBand());
      				mBundle.putBoolean("hasZan", wtl.getWtlhasZan());
      				mBundle.putInt("zanNum", wtl.getWtlZan());
      				mBundle.putBoolean("hasColl", wtl.getWtlhasColl());
      				// Every row opens the detail screen as a forward of type "1" with an empty
      				// forward text.
      				mBundle.putString("zftype", "1");
      				mBundle.putString("wtlzf", "");
      				int wtllistnum=0;
      				int wtlwtlnum=0;
      				JSONArray jsarr=null;
      				JSONArray jsarrwtl=null;
      				try {
      					jsarr=new JSONArray(wtl.getImgList());
      					wtllistnum=jsarr.length();
      					// The original post's image list is parsed only when the row has source
      					// data; otherwise wtlwtlImgCount stays 0.
      					if(!wtl.getData().equals("null")&&!wtl.getData().equals("")){
      						jsarrwtl=new JSONArray(wtl.getImgwtlList());
      						wtlwtlnum=jsarrwtl.length();
      					}
      				} catch (JSONException e) {
      					e.printStackTrace();
      				}
      				   // If parsing threw, the count keeps whatever was set before the exception,
      				   // 0 at least, so the URL loops below never index past a parsed array.
      				   mBundle.putInt("wtlImgCount", wtllistnum);
      				   mBundle.putString("contentTitle", wtl.getContenttitle());
      				   mBundle.putString("wtlContentTitle", wtl.getWtlcontenttitle());
      						if(mBundle.getInt("wtlImgCount")!=0){
      							for(int i=0;i<mBundle.getInt("wtlImgCount");i++  ){
      								// Each image becomes an indexed key, e.g. three images give
      								// wtlImgUrl0 to wtlImgUrl2, each built from that entry's
      								// savePath.
      								mBundle.putString("wtlImgUrl"+i, "http://www.portal.example/web/image/weiboImg?fileName="+
      										jsarr.optJSONObject(i).optString("savePath"));
      							}
      						}
      						mBundle.putInt("wtlwtlImgCount", wtlwtlnum);
      						if(mBundle.getInt("wtlwtlImgCount")!=0){
      							for(int i=0;i<mBundle.getInt("wtlwtlImgCount");i++  ){
      								mBundle.putString("wtlwtlImgUrl"+i, "http://www.portal.example/web/image/weiboImg?fileName="+
      										jsarrwtl.optJSONObject(i).optString("savePath"));
      							}
      						}
      						//添加新闻卡片  ---微博
      						if (wtl.getShowNews()!=null&&wtl.getShowNews().equals("true")) {
      				        	mBundle.putBoolean("showNews",true);
      				        	mBundle.putString("newsId", wtl.getNewsId());
      				        	mBundle.putString("newsTitle", wtl.getNewsTitle());
      				        	mBundle.putString("newsAbstrace", wtl.getNewsAbstrace());
      				        	mBundle.putString("newsImg", wtl.getNewsImg());
      				        }
      						//添加新闻卡片   --- 微博源数据
      						if (wtl.getSourceShowNews()!=null&&wtl.getSourceShowNews().equals("true")) {
      				        	mBundle.putBoolean("sourceShowNews",true);
      				        	mBundle.putString("sourceNewsId", wtl.getSourceNewsId());
      				        	mBundle.putString("sourceNewsTitle", wtl.getSourceNewsTitle());
      				        	mBundle.putString("sourceNewsAbstrace", wtl.getSourceNewsAbstrace());
      				        	mBundle.putString("sourceNewsImg", wtl.getSourceNewsImg());
      				        }
      				intent.putExtras(mBundle);
                      // Request code 103; the reply is handled in onActivityResult by its result
                      // code only.
                      startActivityForResult(intent, 103);
                      
              }
		});
		
		
	}

	/**
	 * Runs the request off the main thread and hands the raw body to mHandler; if the request
	 * throws, the trace is printed and no message is sent.
	 */
	protected void topic() {
		new Thread() {
			public void run() {
				try {
					String url="http://www.portal.example/web/topic/page";
					Map<String,String> map=new HashMap<String,String>();
					map.put("content", title);
					map.put("page", page+"");
					// 25 rows per page, the same size pullLoad uses to decide whether more pages
					// remain.
					map.put("rows", 25+"");
					String strResult=myhttp.doGet(url,  map );
					int flag=myhttp.getStatus(strResult);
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
	 * Parses one page of the response, appends its posts to listData and refreshes the adapter; it
	 * runs on the main thread via mHandler.
	 */
	protected void topicList(String string) {
		try {
			JSONObject jsobject=new JSONObject(string);
			String total=jsobject.getString("total");
			if(!istotal){
				istotal=true;
				tlnum.setText("当前讨论数\t"+total+"条");
			}
			// Paging is re-evaluated from the total before the rows are added, using the page that
			// was just requested.
			pullLoad(total, topicList, page);
			// Any missing required field, such as interactCount, evaluatecount, hasZan or hasColl,
			// throws; the rows added before it stay, the rest of the page is dropped, and the
			// adapter is still notified.
			JSONArray jsonArray=jsobject.getJSONObject("page").getJSONArray("datas");
			for(int i=0;i<jsonArray.length();i++){
				WeiComment wc=new WeiComment();
				wc.setImage("http://www.portal.example/web/pcenter/loadUserpic?headimagepath="+
						jsonArray.getJSONObject(i).getJSONObject("user").optString("headimagepath"));
				wc.setIdStr(jsonArray.getJSONObject(i).getString("idStr"));
				wc.setWtlListTime(jsonArray.getJSONObject(i).getJSONObject("createTime").optString("time"));
				wc.setWtlListTitle(jsonArray.getJSONObject(i).getJSONObject("user")
						.get("nickName").toString());
				wc.setUserName(jsonArray.getJSONObject(i).getJSONObject("user").optString("loginname"));
				wc.setUserid(jsonArray.getJSONObject(i).optJSONObject("user")
						.optString("idStr"));
				wc.setUsertype(jsonArray.getJSONObject(i).getJSONObject("user").optString("type"));
				// The title is copied only when present and not the literal text "null", after
				// HTML is stripped.
				if (jsonArray.getJSONObject(i).has("title")
						&&jsonArray.getJSONObject(i).getString("title")!=null
						&& !jsonArray.getJSONObject(i).getString("title").equals("null")) {
					wc.setContenttitle(WeiboContentUtils.ClearHTML(
							jsonArray.getJSONObject(i).getString("title")));
				}
				wc.setContent(WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i).optString("content")));
				// The list shows a filtered form of the HTML-free content, while the plain text is
				// kept for the detail screen.
				wc.setWtlListContent(WeiboContentUtils.filter(wc.getContent(), context));
				// Band falls back to "01" when the server sends nothing, an empty string or
				// "null".
				if(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band")!=null
						&& !jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band").equals("")
						&& !jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band").equals("null")){
					wc.setBand(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band"));
				}else{
					wc.setBand("01");
				}
				wc.setWtlZF(jsonArray.getJSONObject(i).getJSONObject("interactCount")
						.optString("zhuanCount"));
				wc.setWtlPL(jsonArray.getJSONObject(i).getJSONObject("interactCount")
						.optString("commentcount"));
				wc.setWtlZan(jsonArray.getJSONObject(i).getJSONObject("interactCount")
						.getInt("evaluatecount"));
				wc.setWtlSC(jsonArray.getJSONObject(i).getJSONObject("interactCount")
						.optString("collCount"));
				wc.setWtlhasZan(jsonArray.getJSONObject(i).getBoolean("hasZan"));
				wc.setWtlhasColl(jsonArray.getJSONObject(i).getBoolean("hasColl"));
				JSONArray imgList=jsonArray.getJSONObject(i).optJSONArray("imgList");  //获取图片列表
				// An absent image list is stored as "[]" so the click handler can always parse it
				// as a JSON array.
				if (imgList==null) {
					wc.setImgList("[]");
				}else {
					wc.setImgList(imgList.toString());
				}
				wc.setWtlzf("");
				wc.setZftype("1");
				//添加新闻卡片
			    wc.setShowNews(jsonArray.getJSONObject(i).optString("showNews"));
			    if (wc.getShowNews().equals("true")) {
			        wc.setNewsId(jsonArray.getJSONObject(i).optString("newsId"));
			        wc.setNewsTitle(jsonArray.getJSONObject(i).optString("newsTitle"));
			        wc.setNewsAbstrace(jsonArray.getJSONObject(i).optString("newsAbstrace"));
			        wc.setNewsImg(jsonArray.getJSONObject(i).optString("newsImg"));
			    }else {
			        wc.setNewsId("");
			        wc.setNewsTitle("");
			        wc.setNewsAbstrace("");
			        wc.setNewsImg("");
			    }
				// source, when present, is a JSON string of the post this one forwards; its fields
				// fill the wtl-prefixed properties.
				String data=jsonArray.getJSONObject(i).optString("source");
				if(!data.equals("null")&&!data.equals("")&&!data.equals(null)){
					wc.setData(data);
					JSONObject jsobject1=new JSONObject(data);
					wc.setWtlPlNum("相关评论("+
							jsobject1.getJSONObject("interactCount").get("commentcount").toString()
							+ ")");
						if (jsobject1.has("title")) {
						wc.setWtlcontenttitle(WeiboContentUtils.ClearHTML(jsobject1.getString("title")));
					}else {
						wc.setWtlcontenttitle("");
					}
					wc.setWeiId(jsobject1.getString("idStr"));
					String scwtlContent=WeiboContentUtils.ClearHTML(
							jsobject1.get("content").toString());
					wc.setWtlContent(WeiboContentUtils.filter(scwtlContent, context));
					//解析时间
					long sd=Long.valueOf(jsobject1.getJSONObject("createTime").get("time").toString());
					// The source post's creation time is also epoch milliseconds, formatted as
					// 24-hour date and time.
					Date dat = new Date(sd);
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(dat);
					SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					wc.setWtlData(format.format(gc.getTime()));
					wc.setWtlName(jsobject1.getJSONObject("user").optString("nickName"));
					wc.setWtluserName(jsobject1.getJSONObject("user").optString("loginname"));
					wc.setWtlusertype(jsobject1.getJSONObject("user").optString("type"));
					JSONArray imgwtlList=jsobject1.optJSONArray("imgList");  //获取图片列表
					if (imgwtlList==null) {
						wc.setImgwtlList("[]");
					}else {
						wc.setImgwtlList(imgwtlList.toString());
					}
					//源数据 添加新闻卡片
			        wc.setSourceShowNews(jsobject1.optString("showNews"));
			        if (wc.getSourceShowNews().equals("true")) {
			            wc.setSourceNewsId(jsobject1.optString("newsId"));
			            wc.setSourceNewsTitle(jsobject1.optString("newsTitle"));
			            wc.setSourceNewsAbstrace(jsobject1.optString("newsAbstrace"));
			            wc.setSourceNewsImg(jsobject1.optString("newsImg"));
			        }else {
			            wc.setSourceNewsId("");
			            wc.setSourceNewsTitle("");
			            wc.setSourceNewsAbstrace("");
			            wc.setSourceNewsImg("");
			        }
				}else{
					wc.setData("");
					wc.setImgwtlList("[]");
				}
				// Rows are appended, so a next page extends the list and only a reset clears it.
				listData.add(wc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a parse failure so rows added before the error still appear.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Ends any pull-down or pull-up animation and stamps the header with the current time, whose
	 * hour uses the 12-hour "hh" pattern.
	 */
	private void onLoad() {  
		  SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
          String    date = sDateFormat.format(new java.util.Date());
          topicList.stopRefresh();
          topicList.stopLoadMore(); 
          topicList.setRefreshTime(date);
    }
	/**
	 * Turns pull-up loading and the adapter's more-rows flag off when the requested page reaches
	 * the total, and on otherwise.
	 */
	protected void pullLoad(String string,XListView list,int page) {
		// With a total of 60: page 1 gives 50 > 60, false, so loading stays on; page 2 gives 75 >
		// 60, so it turns off. A total of "null" also turns it off.
		if(string.equals(null)||string.equals("null")||(page+1)*25>Integer.parseInt(string)){
			topicList.setPullLoadEnable(false);
			adapter.setCanLoadMore(false);
		}else {
			topicList.setPullLoadEnable(true);
			adapter.setCanLoadMore(true);
		}
	}

	/**
	 * Login values are re-read whatever the result, since the detail screen may have changed them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		   preferences = getSharedPreferences("loginmessage",MODE_PRIVATE);
		   userData=getSharedPreferences("userData", MODE_PRIVATE);
		   loginname=preferences.getString("loginname", "0");
		   loginidStr=preferences.getString("idstr", "-1");
		// Result codes 100, 103 and 105 all reload the list from page 0; any other code leaves the
		// list as it is.
		switch(resultCode){
		case 100:
			page=0;
			listData.clear();
			adapter.notifyDataSetChanged();
			topic();
			break;
		case 103:
			page=0;
			listData.clear();
			adapter.notifyDataSetChanged();
			topic();
			break;
		case 105:  //刷新数据
			page=0;
			listData.clear();
			adapter.notifyDataSetChanged();
			topic();
			break;
		}
	}
	
}
