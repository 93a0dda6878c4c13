/*
 * Sends the keyword from the launching intent to the search endpoint and lists the returned posts.
 * onCreate reads the keyword and login values, then init wires the list, adapter and back button
 * and calls getListData. getListData runs the request on a background thread and hands the raw
 * response string to mHandler. The handler parses each entry of "datas" into a WeiComment and
 * appends it to listData, the same list the adapter was built on. Tapping a row copies that
 * WeiComment's fields into a Bundle and opens WeiTaoLunMessageActivity.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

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

public class QWSSWeiTaoLunActivity extends Activity{

	private Context context;
	private WeiTaoLunAdapter adapter;
	private List<Map<String,Object>> list;
	private List<WeiComment> listData;
	private HttpUtil myhttp;
	private SharedPreferences userData;
	private SharedPreferences preferences;
	private String loginname,loginidStr,text,code;
	private RelativeLayout back;
	private int page = 0;
	private ListView wtlList;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread and listData is only changed on the thread the adapter
	 * reads it from.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// msg.obj must be non-null, because toString is called before the try block.
			String string = msg.obj.toString();
				// A parse error ends the loop at the failing entry. Entries added before it stay
				// in listData, and notifyDataSetChanged still runs after the catch.
				try {
					 JSONObject jsobject = new JSONObject(string);
					 
					 JSONArray jsonArray = jsobject.getJSONArray("datas");
					 
					 for (int i = 0; i < jsonArray.length(); i++) {
						 
						 WeiComment wc = new WeiComment();
						 
						 // headimagepath is read with optString, so a missing key yields an empty
						 // value in the URL rather than an exception.
						 wc.setImage("http://www.portal.example/web/pcenter/loadUserpic?headimagepath="+jsonArray.getJSONObject(i).getJSONObject("user").optString("headimagepath"));
						 wc.setIdStr(jsonArray.getJSONObject(i).getString("idStr"));
						 wc.setWtlListTime(jsonArray.getJSONObject(i).getJSONObject("createTime").optString("time"));
						 // nickName is read with get, so a missing key throws and drops this entry
						 // and all later ones; the other user fields fall back to "" through
						 // optString.
						 wc.setWtlListTitle(jsonArray.getJSONObject(i).getJSONObject("user").get("nickName").toString());
						 wc.setUserName(jsonArray.getJSONObject(i).getJSONObject("user").optString("loginname"));
						 wc.setUserid(jsonArray.getJSONObject(i).optJSONObject("user").optString("idStr"));
						 wc.setUsertype(jsonArray.getJSONObject(i).getJSONObject("user").optString("type"));
						 
						 // The comparison with "null" skips a JSON null title, which getString
						 // returns as the text "null". Only a real title is stripped of HTML;
						 // otherwise contenttitle is left unset.
						 if (jsonArray.getJSONObject(i).has("title") && jsonArray.getJSONObject(i).getString("title")!=null && !jsonArray.getJSONObject(i).getString("title").equals("null")) {
							 wc.setContenttitle(WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i).getString("title")));
						 }
						 // The list text is built from the HTML-stripped content, not from the raw
						 // field.
						 wc.setContent(WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i).optString("content")));
						 wc.setWtlListContent(WeiboContentUtils.filter(wc.getContent(),context));
						 
						 // only bands 05 and 06 are kept, everything else counts as 01
						 String sourceBand = jsonArray.getJSONObject(i).optString("sourceBand");
						 if (sourceBand.equals("05")) {
							 wc.setBand(sourceBand);
						 }else if (sourceBand.equals("06")) {
							 wc.setBand(sourceBand);
						 }else{
							 wc.setBand("01");
						 }
						 
						 wc.setWtlZF(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("zhuanCount"));
						 wc.setWtlPL(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("commentcount"));
						 // evaluatecount is read as an int because it later travels as the
						 // Bundle's int zanNum; the other counts stay strings.
						 wc.setWtlZan(jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("evaluatecount"));
						 wc.setWtlSC(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("collCount"));
						 // hasZan and hasColl are read with getBoolean, so both keys are required
						 // and a missing one throws.
						 wc.setWtlhasZan(jsonArray.getJSONObject(i).getBoolean("hasZan"));
						 wc.setWtlhasColl(jsonArray.getJSONObject(i).getBoolean("hasColl"));
						 
						 JSONArray imgList = jsonArray.getJSONObject(i).optJSONArray("imgList");
						 // A missing imgList is stored as the text "[]", so the click handler can
						 // always parse it as a JSON array, in this case with length 0.
						 if (imgList == null) {
							 wc.setImgList("[]");
						 }else{
							 wc.setImgList(imgList.toString());
						 }
						 wc.setWtlzf(code);
						 wc.setZftype("3");
						 
						 // optString returns "" when showNews is absent, so the equals check never
						 // sees null. Rows that are not "true" get empty news fields rather than
						 // nulls.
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
						 
						 // source holds the forwarded original post as a JSON string. "null"
						 // covers a JSON null and "" covers a missing key. Both cases store "" and
						 // "[]", which the click handler reads as having no forwarded post.
						 String data = jsonArray.getJSONObject(i).optString("source");
						 if (data.equals("null") || data.equals("")) {
								wc.setData("");
								wc.setImgwtlList("[]");
						 }else{
							 	wc.setData(data);
								// The source text is parsed as its own object. Its interactCount,
								// content, idStr, createTime and user are read with get or
								// getJSONObject, so if any of them is missing the entry and all
								// later ones are dropped.
								JSONObject jsobject1 = new JSONObject(data);
								// The label is a fixed prefix followed by the count in
								// parentheses; for example, commentcount 7 gives the prefix plus
								// "(7)".
								wc.setWtlPlNum("相关评论("+jsobject1.getJSONObject("interactCount").get("commentcount").toString()+")");
								if (jsobject1.has("title")) {
									wc.setWtlcontenttitle(WeiboContentUtils.ClearHTML(jsobject1.getString("title")));
								}else {
									wc.setWtlcontenttitle("");
								}
								String scwtlContent = jsobject1.get("content").toString();
								wc.setWtlContent(WeiboContentUtils.filter(scwtlContent,context));
								wc.setWeiId(jsobject1.get("idStr").toString());
								// createTime.time is in epoch milliseconds. It is formatted as
								// yyyy-MM-dd HH:mm:ss in the device's default time zone.
								long sd = Long.valueOf(jsobject1.getJSONObject("createTime").get("time").toString());
								Date dat = new Date(sd);
								GregorianCalendar gc = new GregorianCalendar();
								gc.setTime(dat);
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								wc.setWtlData(format.format(gc.getTime()));
								wc.setWtlName(jsobject1.getJSONObject("user").optString("nickName"));
								wc.setWtluserName(jsobject1.getJSONObject("user").optString("loginname"));
								wc.setWtlusertype(jsobject1.getJSONObject("user").optString("type"));
								// Uses the same "[]" fallback as the main image list, so the click
								// handler can parse it unconditionally.
								JSONArray imgwtlList = jsobject1.optJSONArray("imgList");
								if (imgwtlList == null) {
									wc.setImgwtlList("[]");
								}else{
									wc.setImgwtlList(imgwtlList.toString());
								}
								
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
						}
						 // An entry is added only after every field has been read, so a failing
						 // entry never reaches the list half-filled.
						 listData.add(wc);
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			adapter.notifyDataSetChanged();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qwsswei_tao_lun);
		// getExtras must be non-null and contain "text", which getListData sends as the search
		// keywords.
		text = getIntent().getExtras().getString("text");
		context = this;
		myhttp = new HttpUtil(QWSSWeiTaoLunActivity.this);
		preferences = getSharedPreferences("loginmessage", Activity.MODE_PRIVATE);
		userData = getSharedPreferences("userData", Activity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// These values are reloaded on every resume so that login changes made in another activity
		// are picked up when the user returns.
		preferences = getSharedPreferences("loginmessage", Activity.MODE_PRIVATE);
		userData = getSharedPreferences("userData", Activity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
	}
	
	/**
	 * init looks up views, so it must run after setContentView. It creates listData before the
	 * adapter so that the adapter and mHandler share one list object.
	 */
	private void init(){
		wtlList = (ListView) findViewById(R.id.qwsswtl_list);
		back = (RelativeLayout) findViewById(R.id.qwsstl_back_button);
		list = new ArrayList<Map<String,Object>>();
		listData = new ArrayList<WeiComment>();
		adapter = new WeiTaoLunAdapter(QWSSWeiTaoLunActivity.this,listData,new WeiTaoLunAdapter.OnScrollToPositionListener() {
			@Override
			public void onScrollToPosition(int position) {
			}
		},text);
		wtlList.setAdapter(adapter);
		wtlList.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
            	WeiComment wtl = (WeiComment) wtlList.getItemAtPosition(position);
            	// WtlListTime holds the raw millisecond string from createTime.time. It must be
            	// numeric, because this parse runs outside any try block.
            	long sd = Long.valueOf(wtl.getWtlListTime());
				Date dat = new Date(sd);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(dat);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            	Intent intent = new Intent(context,WeiTaoLunMessageActivity.class);
            	Bundle mBundle = new Bundle();
				mBundle.putString("idStr", wtl.getIdStr());
				mBundle.putString("userid", wtl.getUserid());
				mBundle.putString("headline", wtl.getImage());
				mBundle.putString("nickname", wtl.getWtlListTitle());
				mBundle.putString("data", format.format(gc.getTime()));
				
				mBundle.putString("content", wtl.getContent());
				// "resource" carries the forwarded post's raw JSON, or "" when there is none.
				mBundle.putString("resource", wtl.getData());
				mBundle.putString("band", wtl.getBand());
				
				mBundle.putBoolean("hasZan", wtl.getWtlhasZan());
				mBundle.putInt("zanNum", wtl.getWtlZan());
				mBundle.putBoolean("hasColl", wtl.getWtlhasColl());
				mBundle.putString("usertype", wtl.getUsertype());
				mBundle.putString("zftype", "3");
				mBundle.putString("wtlzf", "");
				
				// Both counts stay 0 if parsing fails, so no image URL keys are written for that
				// list.
				int wtllistnum=0;
				int wtlwtlnum=0;
				JSONArray jsarr = null;
				JSONArray jsarrwtl = null;
				try {
					jsarr = new JSONArray(wtl.getImgList());
					wtllistnum = jsarr.length();
					// getData is "" when there is no forwarded post. In that case jsarrwtl stays
					// null and wtlwtlnum stays 0, and the loop below that reads jsarrwtl does not
					// run.
					if (wtl.getData().equals("null") || wtl.getData().equals("")) {
						
					}else{
						jsarrwtl = new JSONArray(wtl.getImgwtlList());
						wtlwtlnum = jsarrwtl.length();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				mBundle.putInt("wtlImgCount", wtllistnum);
				mBundle.putString("contentTitle", wtl.getContenttitle());
				mBundle.putString("wtlContentTitle", wtl.getWtlcontenttitle());
				
				// Writes one key per image, numbered from 0, with the count key telling the
				// receiver how many to read. For example, two entries give wtlImgUrl0 and
				// wtlImgUrl1, each ending in that entry's savePath.
				if (mBundle.getInt("wtlImgCount") != 0) {
					for (int i = 0; i < mBundle.getInt("wtlImgCount"); i++) {
						mBundle.putString("wtlImgUrl"+i, "http://www.portal.example/web/image/weiboImg?fileName="+jsarr.optJSONObject(i).optString("savePath"));
					}
				}
				
				mBundle.putInt("wtlwtlImgCount", wtlwtlnum);
				// Uses the same numbering with the wtlwtlImgUrl prefix, for the forwarded post's
				// images.
				if (mBundle.getInt("wtlwtlImgCount") != 0) {
					for (int i = 0; i < mBundle.getInt("wtlwtlImgCount"); i++) {
						mBundle.putString("wtlwtlImgUrl"+i, "http://www.portal.example/web/image/weiboImg?fileName="+jsarrwtl.optJSONObject(i).optString("savePath"));
					}
				}
				
				// The showNews and sourceShowNews flags are put only when true. When a flag is
				// absent, Bundle.getBoolean returns false on the receiving side.
				if (wtl.getShowNews() != null && wtl.getShowNews().equals("true")) {
					 mBundle.putBoolean("showNews", true);
					 mBundle.putString("newsId", wtl.getNewsId());
					 mBundle.putString("newsTitle", wtl.getNewsTitle());
					 mBundle.putString("newsAbstrace", wtl.getNewsAbstrace());
					 mBundle.putString("newsImg", wtl.getNewsImg());
				}
				if (wtl.getSourceShowNews() != null && wtl.getSourceShowNews().equals("true")) {
					mBundle.putBoolean("sourceShowNews", true);
					mBundle.putString("sourceNewsId", wtl.getSourceNewsId());
					mBundle.putString("sourceNewsTitle", wtl.getSourceNewsTitle());
					mBundle.putString("sourceNewsAbstrace", wtl.getSourceNewsAbstrace());
					mBundle.putString("sourceNewsImg", wtl.getSourceNewsImg());
				}
				intent.putExtras(mBundle);
            	startActivity(intent);
            }   
        });  
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QWSSWeiTaoLunActivity.this.finish();
			}
		});
		getListData();
	}
	private void getListData(){
		// The request runs off the main thread, and its result goes back through mHandler. If
		// doGet throws, no message is sent and the list stays as it was.
		new Thread(){
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "0");
					map.put("keywords", text);
					map.put("page", ""+page);
					// One page holds 25 rows; pullLoad uses the same page size.
					map.put("rows", "25");
					String url = "http://www.portal.example/web/search/data";
					String strResult = myhttp.doGet(url,map);
					Message msg = new Message();
					msg.obj = strResult;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	// allow loading more while the total still covers the next page of 25 rows
	protected void pullLoad(String string,XListView list,int page) {
		// For example, page 0 with total "25" gives (0+1)*25 = 25 <= 25, so loading more is
		// enabled; a total of "24" disables it. A null total or the text "null" also disables it,
		// and a non-numeric total makes parseInt throw.
		if(string != null && !string.equals("null") && (((page+1)*25)<=Integer.parseInt(string))){
			list.setPullLoadEnable(true);
			adapter.setCanLoadMore(true);
		}else{
			list.setPullLoadEnable(false);
			adapter.setCanLoadMore(false);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The method switches on resultCode, not requestCode. A 301 is passed up without data, and
		// any other code is passed up with its intent, so this activity's caller receives the
		// child's result.
		switch (resultCode) {
		case 301:
			setResult(301);
			break;
		default:
			setResult(resultCode,data);
		}
	}
}
