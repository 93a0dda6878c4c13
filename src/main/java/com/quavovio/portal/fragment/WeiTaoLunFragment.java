/*
 * Shows a paged list of discussion posts fetched from the server, 25 per request. weiTaoLun posts
 * the current page on a background thread and passes the raw response through mHandler to
 * stockList on the handler's thread. stockList turns each post, plus any quoted source post, into
 * a WeiComment, appends it to listData and refreshes the adapter, while pullLoad decides from the
 * reported total whether more pages may load. The next page is requested when the adapter reports
 * a scroll to ten rows from the end. Tapping a row packs the post's fields into a Bundle and opens
 * the detail activity, and any result from it clears the list and reloads from page 0.
 */
package com.quavovio.portal.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavovio.portal.adapter.WeiTaoLunAdapter;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.WeiTaoLunMessageActivity;
import com.quavovio.portal.entity.WeiComment;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiTaoLunFragment extends Fragment {
	private View v;
	private XListView listView;
	private WeiTaoLunAdapter adapter;
	private List<WeiComment> listData;
	private List<Map<String, Object>> list;
	private Context context;
	private HttpUtil myhttp;
	/**
	 * Zero-based page index sent to the server; each load-more raises it by one, and every reload
	 * sets it back to 0.
	 */
	private int page = 0;
	private String url;
	private Dialog m_Dialog2;
	private SharedPreferences preferences,userData;
	private String loginname;
	private String loginidStr;
	private String data;
	private String weiId;
	private int text = 1;
	/**
	 * Set when a load-more request starts and cleared when any response reaches the handler, so
	 * only one scroll-triggered request runs at a time.
	 */
	private boolean loading=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.wei_tao_lun_fragment, container, false);
		context = getActivity();
		myhttp = new HttpUtil(getActivity());
		url = "http://www.portal-host.example/web/weicomment/newslist";
		preferences = getActivity().getSharedPreferences("loginmessage", Activity.MODE_PRIVATE);
		userData = getActivity().getSharedPreferences("userData", Activity.MODE_PRIVATE);
		// Falls back to "0" and "-1" when no login is stored.
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		init();
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reread on every resume so the values follow logins or logouts made on other screens.
		preferences = getActivity().getSharedPreferences("loginmessage", Activity.MODE_PRIVATE);
		userData = getActivity().getSharedPreferences("userData", Activity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
	}


	private void init() {
		listData = new ArrayList<WeiComment>();
		listView = (XListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// Only pull-up loading is on; pull-down refresh is off, so the refresh gesture never calls
		// onRefresh.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		adapter = new WeiTaoLunAdapter(getActivity(), listData,
				new WeiTaoLunAdapter.OnScrollToPositionListener() {
					@Override
					public void onScrollToPosition(int position) {
						// Fires for one exact row, e.g. with 25 posts loaded it fires when row 15
						// is reported. With fewer than 10 posts the target is negative and it
						// never fires.
						if (position == listData.size() - 10&&!loading) {
							loading=true;
							page++;
							weiTaoLun();
							// Runs right after the request starts, not after the data arrives; it
							// only stops the list's header and footer animations and stamps the
							// time.
							onLoad();
						}
					}
				});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				WeiComment wtl = (WeiComment)listView.getItemAtPosition(position);
					Intent intent = new Intent(context,WeiTaoLunMessageActivity.class);
					Bundle mBundle = new Bundle();
					// 设置属性值
					mBundle.putString("idStr", wtl.getIdStr());
					mBundle.putString("userid", wtl.getUserid());
					mBundle.putString("headline", wtl.getImage()); // 头像地址
					mBundle.putString("nickname", wtl.getWtlListTitle()); // 昵称
					mBundle.putString("data", wtl.getWtlData()); // 发布时间
					mBundle.putString("content", wtl.getContent()); // 内容
					mBundle.putString("resource", wtl.getData()); // 原文
					mBundle.putString("band", wtl.getBand()); // 区域
					mBundle.putBoolean("hasZan", wtl.getWtlhasZan()); // 是否赞过
					mBundle.putInt("zanNum", wtl.getWtlZan()); // 赞数量
					mBundle.putBoolean("hasColl", wtl.getWtlhasColl()); // 是否收藏过
					mBundle.putString("usertype", wtl.getUsertype());
					mBundle.putString("zftype", "1");
					mBundle.putString("wtlzf", "");
					// Both counts stay 0 if a stored image list fails to parse, so no image URL
					// keys are added for it.
					int wtllistnum = 0;
					int wtlwtlnum = 0;
					JSONArray jsarr = null;
					JSONArray jsarrwtl = null;
					try {
						jsarr = new JSONArray(wtl.getImgList());
						wtllistnum = jsarr.length();
						// The quoted post's images are read only when the post has a source;
						// stockList stores "[]" for them otherwise.
						if(!wtl.getData().equals("null") && !wtl.getData().equals("")){
							jsarrwtl = new JSONArray(wtl.getImgwtlList());
							wtlwtlnum=jsarrwtl.length();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Each image becomes its own key, e.g. two images give wtlImgUrl0 and
					// wtlImgUrl1, each built from that entry's savePath.
					mBundle.putInt("wtlImgCount", wtllistnum);
					mBundle.putString("contentTitle",wtl.getContenttitle());
					mBundle.putString("wtlContentTitle", wtl.getWtlcontenttitle());
					if(mBundle.getInt("wtlImgCount")!=0){
						for(int i=0;i<mBundle.getInt("wtlImgCount");i++){
							mBundle.putString("wtlImgUrl"+i, "http://www.portal-host.example/web/image/weiboImg?fileName="+jsarr.optJSONObject(i).optString("savePath"));
						}
					}
					mBundle.putInt("wtlwtlImgCount", wtlwtlnum);
					if(mBundle.getInt("wtlwtlImgCount")!=0){
						for(int i=0;i<mBundle.getInt("wtlwtlImgCount");i++){
							mBundle.putString("wtlwtlImgUrl"+i, "http://www.portal-host.example/web/image/weiboImg?fileName="+jsarrwtl.optJSONObject(i).optString("savePath"));
						}
					}
					// The news keys are added only when the flag is the string "true"; otherwise
					// they are left out of the bundle.
					if(wtl.getShowNews() != null && wtl.getShowNews().equals("true")){
						mBundle.putBoolean("showNews", true);
						mBundle.putString("newsId", wtl.getNewsId());
						mBundle.putString("newsTitle", wtl.getNewsTitle());
						mBundle.putString("newsAbstrace", wtl.getNewsAbstrace());
						mBundle.putString("newsImg", wtl.getNewsImg());
					}
					if(wtl.getSourceShowNews() != null && wtl.getSourceShowNews().equals("true")){
						mBundle.putBoolean("sourceShowNews", true);
						mBundle.putString("sourceNewsId", wtl.getSourceNewsId());
						mBundle.putString("sourceNewsTitle", wtl.getSourceNewsTitle());
						mBundle.putString("sourceNewsAbstrace", wtl.getSourceNewsAbstrace());
						mBundle.putString("sourceNewsImg", wtl.getSourceNewsImg());
					}
					intent.putExtras(mBundle);
					// Any result from this activity triggers a full reload in onActivityResult,
					// whatever the request code.
					startActivityForResult(intent, 202);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A delay of 0 runs the body on the handler's thread after the current message
				// finishes.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						list.clear();
						page = 0;
						getListData();
						onLoad();
					}
				}, 0);
			}
			@Override
			public void onLoadMore() {
				// Does nothing; further pages load through the adapter's scroll callback instead.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 0);
			}

			// Sends the same request as weiTaoLun and is reached only from onRefresh.
			private void getListData() {
				new Thread() {
					@Override
					public void run() {
						try {

							ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("page", "" + page));
							params.add(new BasicNameValuePair("limit", "25"));
							String strResult = myhttp.doPost(url, params);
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
		});
		weiTaoLun();
	}
	
	 /**
	  * Created when the fragment is constructed, so it runs on the looper of the thread that
	  * builds the fragment. Every response is parsed whatever status msg.what carries, and the
	  * loading guard is cleared first.
	  */
	 private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loading=false;
				stockList(msg.obj.toString());
		 }
	 };
	 
	private void onLoad() {
		// The hour uses hh, a 12-hour clock with no AM/PM marker, unlike the HH used in stockList.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sdf.format(new java.util.Date());
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(date);
	}
	
	// 微讨论列表
	protected void weiTaoLun() {
			// Each call starts a new thread. page is read when the thread runs, so a change made
			// before then is what gets sent.
			new Thread() {
				@Override
				public void run() {
					try {
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("page", "" + page));
						params.add(new BasicNameValuePair("limit", "25"));
						String strResult = myhttp.doPost(url, params);
						// The status from getStatus travels in msg.what, and the raw body in
						// msg.obj.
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
	
	//微讨论列表数据
	protected void stockList(String string) {
		// One try covers all posts, so a missing required field stops the loop. Posts added before
		// that point stay in the list, and the adapter is still notified.
		try {
			JSONObject jsobject = new JSONObject(string);
			String total = jsobject.getString("total");
			// Runs before any post is added. A total that is not a number throws here, so nothing
			// from that response is added.
			pullLoad(total, listView, page);
			JSONArray jsonArray = jsobject.getJSONObject("page").getJSONArray("datas");
			for (int i = 0; i < jsonArray.length(); i++) {
				WeiComment wc = new WeiComment();
				wc.setImage("http://www.portal-host.example/web/pcenter/loadUserpic?headimagepath="+jsonArray.getJSONObject(i).getJSONObject("user").optString("headimagepath"));
				wc.setIdStr(jsonArray.getJSONObject(i).getString("idStr"));
				wc.setWtlListTime(jsonArray.getJSONObject(i).getJSONObject("createTime").optString("time"));
				wc.setWtlListTitle(jsonArray.getJSONObject(i).getJSONObject("user").get("nickName").toString());
				wc.setUserName(jsonArray.getJSONObject(i).getJSONObject("user").optString("loginname"));
				wc.setUserid(jsonArray.getJSONObject(i).optJSONObject("user").optString("idStr"));
				wc.setUsertype(jsonArray.getJSONObject(i).getJSONObject("user").optString("type"));
				// The title is set only when the key exists and its value is not the text "null".
				if(jsonArray.getJSONObject(i).has("title")){
					if(jsonArray.getJSONObject(i).getString("title") != null && !jsonArray.getJSONObject(i).getString("title").equals("null")){
						wc.setContenttitle(WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i).getString("title")));
					}
				}
				wc.setContent(WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i).optString("content")));
				wc.setWtlListContent(WeiboContentUtils.filter(wc.getContent(),context)); 
				// optString returns text, never null. The band falls back to "01" when it is
				// missing, empty or "null".
				if(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band")!=null
						&& !jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band").equals("")
						&&!jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band").equals("null")){
					wc.setBand(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band"));
				}else{
					wc.setBand("01");
				}
				wc.setWtlZF(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("zhuanCount"));
				wc.setWtlPL(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("commentcount"));
				wc.setWtlZan(jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("evaluatecount"));
				wc.setWtlSC(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("collCount"));
				wc.setWtlhasZan(jsonArray.getJSONObject(i).getBoolean("hasZan"));
				wc.setWtlhasColl(jsonArray.getJSONObject(i).getBoolean("hasColl"));
				
				JSONArray imgList = jsonArray.getJSONObject(i).optJSONArray("imgList");
				if(imgList == null){
					wc.setImgList("[]");
				}else{
					wc.setImgList(imgList.toString());
				}
				wc.setWtlzf("");
				// zftype gets the raw band value without the "01" fallback used above.
				wc.setZftype(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band"));
				wc.setShowNews(jsonArray.getJSONObject(i).optString("showNews"));
				// Any showNews value other than "true" leaves all the news fields as empty
				// strings.
				if(wc.getShowNews().equals("true")){
					wc.setNewsId(jsonArray.getJSONObject(i).optString("newsId"));
					wc.setNewsTitle(jsonArray.getJSONObject(i).optString("newsTitle"));
					wc.setNewsAbstrace(jsonArray.getJSONObject(i).optString("newsAbstrace"));
					wc.setNewsImg(jsonArray.getJSONObject(i).optString("newsImg"));
				}else{
					wc.setNewsId("");
					wc.setNewsTitle("");
					wc.setNewsAbstrace("");
					wc.setNewsImg("");
				}
				
				// The quoted original post arrives as a JSON string. A JSON null reads back
				// through optString as the text "null".
				String data =  jsonArray.getJSONObject(i).optString("source");
				if(!data.equals("null") && !data.equals("")){
					wc.setData(data);
					JSONObject jsobject1 = new JSONObject(data);
					// Builds the label from the source's comment count, e.g. a count of 7 ends the
					// label with "(7)".
					wc.setWtlPlNum("相关评论(" + jsobject1.getJSONObject("interactCount").get("commentcount").toString() + ")");
					if(jsobject1.has("title")){
						wc.setWtlcontenttitle(WeiboContentUtils.ClearHTML(jsobject1.getString("title")));
					}else{
						wc.setWtlcontenttitle("");
					}
					String scwtlContent = WeiboContentUtils.ClearHTML(jsobject1.get("content").toString());
					wc.setWtlContent(WeiboContentUtils.filter(scwtlContent,context));
					wc.setWeiId(jsobject1.get("idStr").toString());
					// The source's createTime.time is taken as milliseconds since the epoch and
					// formatted as a 24-hour time in the device's default time zone.
					long sd = Long.valueOf(jsobject1.getJSONObject("createTime").get("time").toString());
					Date dat = new Date(sd);
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(dat);
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					wc.setWtlData(format.format(gc.getTime()));
					wc.setWtlName(jsobject1.getJSONObject("user").optString("nickName"));
					wc.setWtluserName(jsobject1.getJSONObject("user").optString("loginname"));
					wc.setWtlusertype(jsobject1.getJSONObject("user").optString("type"));
					
					JSONArray imgwtlList = jsobject1.optJSONArray("imgList");
					if(imgwtlList == null){
						wc.setImgwtlList("[]");
					}else{
						wc.setImgwtlList(imgwtlList.toString());
					}
					wc.setSourceShowNews((jsobject1.optString("showNews")));
					if(wc.getSourceShowNews().equals("true")){
						wc.setSourceNewsId(jsobject1.optString("newsId"));
						wc.setSourceNewsTitle(jsobject1.optString("newsTitle"));
						wc.setSourceNewsAbstrace(jsobject1.optString("newsAbstrace"));
						wc.setSourceNewsImg(jsobject1.optString("newsImg"));
					}else{
						wc.setSourceNewsId("");
						wc.setSourceNewsTitle("");
						wc.setSourceNewsAbstrace("");
						wc.setSourceNewsImg("");
					}
				}else{
					// With no source, the empty data and "[]" image list make the click handler
					// skip the quoted images.
					wc.setData("");
					wc.setImgwtlList("[]");
				}
				// Posts are only appended; the reload paths clear listData before requesting page
				// 0.
				listData.add(wc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 是否上拉获取跟多数据判断
	 */
	protected void pullLoad(String string, XListView list, int page) {
		// The JSON value null reaches this method as the text "null" and turns off further
		// loading.
		if (!string.equals(null) && !string.equals("null")) {
			int dataCount = Integer.parseInt(string);
			// With a total of 60: page 0 gives 25 ≤ 60 and page 1 gives 50 ≤ 60, both enabling
			// loading, while page 2 gives 75 > 60 and disables it.
			if ((page + 1) * 25 <= dataCount) {
				list.setPullLoadEnable(true);
				adapter.setCanLoadMore(true);
			} else {
				list.setPullLoadEnable(false);
				adapter.setCanLoadMore(false);
			}
		} else {
			list.setPullLoadEnable(false);
			adapter.setCanLoadMore(false);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login values are reread because the detail screen may have changed them.
		preferences = getActivity().getSharedPreferences("loginmessage", Activity.MODE_PRIVATE);
		userData = getActivity().getSharedPreferences("userData", Activity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		// Both branches clear the list and reload page 0; only a result of 301 is also passed on
		// as the host activity's result.
		switch (resultCode) {
		case 301:
			// Clearing and notifying before the request empties the screen at once, instead of
			// showing old posts until the response arrives.
			listData.clear();
			adapter.notifyDataSetChanged();
			page = 0;
			weiTaoLun();
			onLoad();
			this.getActivity().setResult(301);
			break;
		default:
			listData.clear();
			adapter.notifyDataSetChanged();
			page = 0;
			weiTaoLun();
			onLoad();
			break;
		}
	}
}
