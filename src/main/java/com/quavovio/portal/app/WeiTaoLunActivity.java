/*
 * Shows a pull-to-refresh list of comment items under three tabs, each with its own list and
 * adapter, chosen by the shared tab index text (1 to 3) and sharing one page counter and one
 * request url. A tab click, the refresh button or certain activity results clear the current list,
 * reset page to 0 and call login(), which posts the saved credentials on a worker thread.
 * lrHandler then starts a second worker that posts page to url, and mHandler hands the reply to
 * stockList on the main thread, which parses it into WeiComment objects and appends them to the
 * tab's list. For the first tab, a page-0 result replaces the DBService cache, and onHiddenChanged
 * fills list1 from that cache the first two times it runs.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.portal.adapter.WeiTaoLunAdapter;
import com.quavovio.portal.entity.WeiComment;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.service.DBService;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose state is held in the fields below; list1/list2/list3 and wtlAdapter1/2/3 pair up
 * with text values 1, 2 and 3 everywhere a switch on text appears.
 */
public class WeiTaoLunActivity extends Fragment {
	private View v;
	private Activity mActivity;
	private XListView wtlList;
	private WeiTaoLunAdapter wtlAdapter1, wtlAdapter2, wtlAdapter3;
	private HttpUtil myhttp;
	/**
	 * Endpoint for the current tab; tab clicks and setHot replace it, and the worker threads read
	 * it when they build the list request.
	 */
	private String url;
	private List<WeiComment> list1, list2, list3;
	private TextView zxWTL,zrWTL,ameWTL;
	private ImageView wtlFB,refresh;
	private View	zxLine, zrLine, ameLine;
	private SharedPreferences userData;
	private String data;
	private String weiId;
	private Context context;
	
	/**
	 * Obtained once when the fragment object is constructed, before onCreateView runs;
	 * onHiddenChanged and stockList use it for the first tab's cache.
	 */
	private DBService dbService=DBService.getInstance(getActivity());
	
	/**
	 * Needed because the platform re-creates fragments through the no-argument constructor;
	 * context is filled in later by onCreateView.
	 */
	public WeiTaoLunActivity()
	{
		
	}
	
	/**
	 * The context stored here does not last, because onCreateView overwrites it with the hosting
	 * activity.
	 */
	public WeiTaoLunActivity(Context _context)
	{
		this.context = _context;
	}
	
	private WeiTaoLunActivity mWeiTaoLunActivity = this;
	
	public WeiTaoLunActivity getWeiTaoLunActivity()
	{
		return mWeiTaoLunActivity;
	}
		
	/**
	 * page is the zero-based page number sent to the server and is shared by all tabs; text is the
	 * visible tab (1, 2 or 3), and requests carry it so stale replies can be dropped.
	 */
	private int page = 0, text = 1;
	
	/**
	 * Set when the tab changes so that stockList attaches the matching adapter on the next reply,
	 * instead of swapping it at click time.
	 */
	private boolean isTabChanged = false;
	/**
	 * Stops the scroll listeners from advancing page again until mHandler receives a reply, which
	 * clears it.
	 */
	private boolean loading=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Login values are read before init() so the publish button and login() see them; "0" for
		// loginname marks a user with no saved login.
		v = inflater.inflate(R.layout.activity_wei_tao_lun, container, false);
		context = WeiTaoLunActivity.this.getActivity();
		mActivity = this.getActivity();
		myhttp = new HttpUtil(getActivity());
		url = "http://www.portal-host.example/web/weicomment/newslist";
		userData = getActivity().getSharedPreferences("userData", Activity.MODE_PRIVATE);
		preferences=getActivity().getSharedPreferences(
				"loginmessage", Context.MODE_PRIVATE);
		loginname=preferences.getString("loginname", "0");
		loginidStr=preferences.getString("idstr", "-1");
		password=preferences.getString("password", "0");
		telephone=preferences.getString("telephone", "0");
		init();
		return v;
	}

	private SharedPreferences preferences;//登录信息保存
	private String loginname;
	private String loginidStr;
	private String password;
	private String telephone;
	// 前两次显示时从本地数据库加载缓存的列表
	private int isFirstStepInThisFragment = 0;
	
	/**
	 * Ignores the hidden flag: for the first two calls the cached comments replace list1 and page
	 * resets to 0. Until the counter reaches 2, stockList keeps list1 on a page-0 reply, so fresh
	 * items are appended after the cached ones.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(isFirstStepInThisFragment < 2){
			Log.e("", "" + isFirstStepInThisFragment + "");
			List<WeiComment> dblist=dbService.loadAllWeiComment();
			// MainActivity 启动时的隐藏和首次显示各调用一次：缓存只显示一份
			list1.clear();
			for(int i=0;i<dblist.size();i++){
				list1.add(dblist.get(i));
			}
			wtlAdapter1.notifyDataSetChanged();
			isFirstStepInThisFragment++;
			page=0;
			
		}
	}

	/**
	 * Lists are created before the adapters because each adapter is built around its list
	 * reference and must see later clear/add calls on that same object.
	 */
	private void init() {
		list1 = new ArrayList<WeiComment>();
		list2 = new ArrayList<WeiComment>();
		list3 = new ArrayList<WeiComment>();
		refresh= (ImageView) v.findViewById(R.id.wtl_refresh);
		// 新闻、热点、关注赋值 
		zxWTL = (TextView) v.findViewById(R.id.wtl_news);
		zrWTL = (TextView) v.findViewById(R.id.wtl_hot);
		ameWTL = (TextView) v.findViewById(R.id.wtl_aboutme);
		zxLine = v.findViewById(R.id.zx_wtl_line);
		zrLine = v.findViewById(R.id.zr_wtl_line);
		ameLine = v.findViewById(R.id.aboutme_wtl_line);
		wtlList = (XListView) v.findViewById(R.id.wtl_list);
		wtlFB = (ImageView) v.findViewById(R.id.wtl_topic_write);
		
		wtlList.setPullLoadEnable(true);
		wtlList.setPullRefreshEnable(true);
		
		//创建适配器
		wtlAdapter1 = new WeiTaoLunAdapter(getActivity(), list1, new WeiTaoLunAdapter.OnScrollToPositionListener() {
			
			@Override
			public void onScrollToPosition(int position) {
				if (position == list1.size()-10&&!loading) {
					loading=true;
					page++;
					onLoad();
				}
				
			}
		});
		
		wtlAdapter2 = new WeiTaoLunAdapter(getActivity(), list2, new WeiTaoLunAdapter.OnScrollToPositionListener() {
			
			@Override
			public void onScrollToPosition(int position) {
				if (position == list2.size()-10&&!loading) {
					loading=true;
					page++;
					onLoad();
				}
				
			}
		});
		
		wtlAdapter3 = new WeiTaoLunAdapter(getActivity(), list3, new WeiTaoLunAdapter.OnScrollToPositionListener() {
			
			@Override
			public void onScrollToPosition(int position) {
				if (position == list3.size()-10&&!loading) {
					loading=true;
					page++;
					onLoad();
				}
				
			}
		});
		
		// The first adapter is attached at start because text starts at 1.
		wtlList.setAdapter(wtlAdapter1);
		
		// Copies every field the detail screen needs from the tapped WeiComment into a Bundle, and
		// starts it with request code 201.
		wtlList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)			
			{
				WeiComment wtl = (WeiComment)wtlList.getItemAtPosition(position);
				// The list time is the millisecond timestamp string that stockList stored from
				// createTime.time; here it is formatted in the device's time zone.
				long sd=Long.valueOf(wtl.getWtlListTime());
				 Date dat = new Date(sd);//时间戳转换为时间
	             GregorianCalendar gc=new GregorianCalendar(); 
	    		 gc.setTime(dat);
	    		 SimpleDateFormat format = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
				Intent intent=new Intent(context, WeiTaoLunMessageActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", wtl.getIdStr());
				mBundle.putString("userid",wtl.getUserid());
				mBundle.putString("headline", wtl.getImage());
				mBundle.putString("nickname", wtl.getWtlListTitle());
				mBundle.putString("data",format.format(gc.getTime()));//设置日期格式
				mBundle.putString("content", wtl.getContent());
				mBundle.putString("resource", wtl.getData());
				mBundle.putString("band", wtl.getBand());
				mBundle.putBoolean("hasZan", wtl.getWtlhasZan());		
				mBundle.putInt("zanNum", wtl.getWtlZan());				
				mBundle.putBoolean("hasColl",wtl.getWtlhasColl());						
				mBundle.putString("usertype",wtl.getUsertype());			                     
				mBundle.putString("zftype","1");
				mBundle.putString("wtlzf","");
				// stockList always stores the image lists as JSON array text ("[]" when absent),
				// so an item without images yields a count of 0. The second array is parsed only
				// when the item has source data, which stockList sets to "" when there is none.
				JSONArray jsarr= null;
				int wtllistnum = 0;
				int wtlwtlnum = 0;
				JSONArray jsarrwtl= null;
				try {
					jsarr = new JSONArray(wtl.getImgList());
					wtllistnum = jsarr.length();
					if(!wtl.getData().equals("null") && !wtl.getData().equals("")){
						jsarrwtl = new JSONArray(wtl.getImgwtlList());
						wtlwtlnum = jsarrwtl.length();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				mBundle.putInt("wtlImgCount",wtllistnum);
				mBundle.putString("contentTitle",wtl.getContenttitle());
				mBundle.putString("wtlContentTitle", wtl.getWtlcontenttitle());
				// One key per image, numbered from zero. For example, two images give wtlImgUrl0
				// and wtlImgUrl1, each built by appending the image's savePath to the image
				// endpoint.
				if(mBundle.getInt("wtlImgCount")!=0){					
					for(int i = 0;i<mBundle.getInt("wtlImgCount");i++){
						mBundle.putString("wtlImgUrl" + i,"http://www.portal-host.example/web/image/weiboImg?fileName=" + jsarr.optJSONObject(i).optString("savePath"));
					}
				}
				 mBundle.putInt("wtlwtlImgCount",wtlwtlnum);	
						if(mBundle.getInt("wtlwtlImgCount")!=0){					
							for(int i = 0;i<mBundle.getInt("wtlwtlImgCount");i++){
								mBundle.putString("wtlwtlImgUrl" + i,"http://www.portal-host.example/web/image/weiboImg?fileName=" + jsarrwtl.optJSONObject(i).optString("savePath"));
							}
						}	             
						// showNews is stored as text, so only the exact string "true" adds the
						// news fields.
						if(wtl.getShowNews()!=null&&wtl.getShowNews().equals("true")){
		                     mBundle.putBoolean("showNews",true);
		                     mBundle.putString("newsId",wtl.getNewsId());
		                     mBundle.putString("newsTitle",wtl.getNewsTitle());
		                     mBundle.putString("newsAbstrace",wtl.getNewsAbstrace());
		                     mBundle.putString("newsImg",wtl.getNewsImg());
		                		}
		                    if(wtl.getSourceShowNews()!=null&&wtl.getSourceShowNews().equals("true")){
		                     mBundle.putBoolean("sourceShowNews",true);
		                     mBundle.putString("sourceNewsId",wtl.getSourceNewsId());
		                     mBundle.putString("sourceNewsTitle",wtl.getSourceNewsTitle());
		                     mBundle.putString("sourceNewsAbstrace",wtl.getSourceNewsAbstrace());
		                     mBundle.putString("sourceNewsImg",wtl.getSourceNewsImg());
		                		}
				intent.putExtras(mBundle);
				// onActivityResult does not look at this request code; it acts only on the result
				// code.
				startActivityForResult(intent, 201);
			}
		});
		wtlList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A delay of 0 queues the work on the main looper, so it runs after the current
				// touch event finishes.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						switch (text) {
						case 1:
							list1.clear();
							wtlAdapter1.notifyDataSetChanged();
							break;
						case 2:
							list2.clear();
							wtlAdapter2.notifyDataSetChanged();
							break;
						case 3:
							list3.clear();
							wtlAdapter3.notifyDataSetChanged();
							break;
						default:
							break;
						}
						// Resetting page before the request makes the reply count as the first
						// page for this tab, both in pullLoad and in the first tab's cache
						// handling.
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
						getListData();
					}
				}, 0);
				
			}

			private void getListData() {
				// Captures the tab at request time. If the user switches tabs before the reply
				// arrives, mHandler sees a different text and discards it.
				final int reqText = text;
				new Thread() {
					public void run() {
						try {
							//请求参数
							ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("page", page + ""));
							params.add(new BasicNameValuePair("rows","25"));
							String strResult = myhttp.doPost(url, params);
							Message msg = new Message();
							msg.obj = strResult;
							msg.arg1 = reqText;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							// When the post fails, no message is sent, so mHandler never runs for
							// this request.
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		View.OnClickListener listen = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				// With no saved login ("0"), the user is sent to QuickLoginActivity with request
				// 201; otherwise PublishActivity opens with type 1 and empty text and idStr.
				case R.id.wtl_topic_write:
					if(loginname.equals("0")){
						Toast.makeText(context, "请先登录!", Toast.LENGTH_LONG).show();
						Intent intent=new Intent(context,QuickLoginActivity.class);

						startActivityForResult(intent,201);
					}else{
						Intent intent=new Intent(context,PublishActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("text", "");	
						mBundle.putInt("type",1);												
						mBundle.putString("url", "http://www.portal-host.example/web/weicomment/add");
						mBundle.putString("idStr", "");
						intent.putExtras(mBundle);
						startActivity(intent);
					}
					break;
				case R.id.wtl_news:
					// Clicking the tab that is already shown changes nothing except clearing
					// isTabChanged. Any other tab clears all three lists, switches url, and
					// reloads from page 0 through login().
					if (text == 1) {
						isTabChanged = false;
						return;
					}
					text = 1;
					isTabChanged = true;
					zxWTL.setTextColor(getResources().getColor(R.color.orange));
					zrWTL.setTextColor(getResources().getColor(R.color.zb_text_color));
					ameWTL.setTextColor(getResources().getColor(R.color.zb_text_color));
					zxLine.setVisibility(View.VISIBLE);
					zrLine.setVisibility(View.GONE);
					ameLine.setVisibility(View.GONE);
					list1.clear();
					list2.clear();
					list3.clear();
					// The old adapter stays attached, now empty, until stockList sees isTabChanged
					// on the first reply and attaches the adapter for the new tab.
					wtlAdapter1.notifyDataSetInvalidated();
					wtlAdapter2.notifyDataSetInvalidated();
					wtlAdapter3.notifyDataSetInvalidated();
					url = "http://www.portal-host.example/web/weicomment/newslist";
					page = 0;
					login();
					break;
				case R.id.wtl_hot:
					if (text == 2) {
						isTabChanged = false;
						return;
					}
					text = 2;
					isTabChanged = true;
					zrWTL.setTextColor(getResources().getColor(R.color.orange));
					zxWTL.setTextColor(getResources().getColor(R.color.zb_text_color));
					ameWTL.setTextColor(getResources().getColor(R.color.zb_text_color));
					zrLine.setVisibility(View.VISIBLE);
					zxLine.setVisibility(View.GONE);
					ameLine.setVisibility(View.GONE);
					list1.clear();
					list2.clear();
					list3.clear();
					wtlAdapter1.notifyDataSetInvalidated();
					wtlAdapter2.notifyDataSetInvalidated();
					wtlAdapter3.notifyDataSetInvalidated();
					url = "http://www.portal-host.example/web/weicomment/hotlist";
					page = 0;
					login();
					break;
				case R.id.wtl_aboutme:
					if (text == 3) {
						isTabChanged = false;
						return;
					}
					text = 3;
					isTabChanged = true;
					zrWTL.setTextColor(getResources().getColor(R.color.zb_text_color));
					zxWTL.setTextColor(getResources().getColor(R.color.zb_text_color));
					ameWTL.setTextColor(getResources().getColor(R.color.orange));
					zrLine.setVisibility(View.GONE);
					zxLine.setVisibility(View.GONE);
					ameLine.setVisibility(View.VISIBLE);
					list1.clear();
					list2.clear();
					list3.clear();
					wtlAdapter1.notifyDataSetInvalidated();
					wtlAdapter2.notifyDataSetInvalidated();
					wtlAdapter3.notifyDataSetInvalidated();
					url = "http://www.portal-host.example/web/weicomment/interestlist";
					page = 0;
					login();
					break;
				default:
					break;
				}
			}
		};
		zxWTL.setOnClickListener(listen);
		zrWTL.setOnClickListener(listen);
		ameWTL.setOnClickListener(listen);
		wtlFB.setOnClickListener(listen);
		// Only wires the refresh button; init itself sends no network request, and the first
		// content comes from the cache in onHiddenChanged.
		Refresh();
	}
	
	/**
	 * Re-reading the preferences here lets a login or logout done in another screen reach the
	 * publish button and the next login() post.
	 */
	@Override
	public void onResume() {
		super.onResume();
		preferences=getActivity().getSharedPreferences(
				"loginmessage", Context.MODE_PRIVATE);
		loginname=preferences.getString("loginname", "0");
		loginidStr=preferences.getString("idstr", "-1");
		password=preferences.getString("password", "0");
		telephone=preferences.getString("telephone", "0");
	}

	/**
	 * Stops both list indicators and stamps the refresh time with a 12-hour "hh" clock field.
	 */
	public void onLoad() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sdf.format(new Date());
		wtlList.stopRefresh();
		wtlList.stopLoadMore();
		wtlList.setRefreshTime(date);
	}

	/**
	 * Same steps as clicking the wtl_hot tab, for callers outside this fragment; nothing happens
	 * when tab 2 is already shown.
	 */
	public void setHot() {
		if (text == 2) {
			isTabChanged = false;
			return;
		}
		text = 2;
		isTabChanged = true;
		zrWTL.setTextColor(getResources().getColor(R.color.orange));
		zxWTL.setTextColor(getResources().getColor(R.color.zb_text_color));
		ameWTL.setTextColor(getResources().getColor(R.color.zb_text_color));
		zrLine.setVisibility(View.VISIBLE);
		zxLine.setVisibility(View.GONE);
		ameLine.setVisibility(View.GONE);
		list1.clear();
		list2.clear();
		list3.clear();
		wtlAdapter1.notifyDataSetInvalidated();
		wtlAdapter2.notifyDataSetInvalidated();
		wtlAdapter3.notifyDataSetInvalidated();
		url = "http://www.portal-host.example/web/weicomment/hotlist";
		page = 0;
		login();
	}

    /**
     * Runs on the main thread from mHandler, which has already checked that the reply belongs to
     * the current tab. Because of that check, the switch at the end adds the items to the list of
     * the tab that asked for them.
     */
    protected void stockList(String result)
    {
    	if(isTabChanged){
    		isTabChanged = false;
    		switch (text) {
    		case 1:
    			wtlList.setAdapter(wtlAdapter1);
    			break;
    		case 2:
    			wtlList.setAdapter(wtlAdapter2);
    			break;
    		case 3:
    			wtlList.setAdapter(wtlAdapter3);
    			break;
    		default:
    			break;
    		}
    	}
    	if(text == 1){
    		// A first-tab page-0 reply replaces list1 only after the two cache loads in
    		// onHiddenChanged. Before that, the reply is appended to the cached rows.
    		if(page == 0 && isFirstStepInThisFragment >= 2){
        		list1.clear();
        		wtlAdapter1.notifyDataSetInvalidated();
        	}	
    	}
    	
		// Any exception while parsing stops the loop; items already added stay in the list, and
		// the cache save and notify below still run.
		try
		{
			JSONObject jsobject = new JSONObject(result);
	        String total= jsobject.getString("total");		
	        // Decides load-more availability from total before any rows are read, so a reply with
	        // a usable total but bad rows still updates it.
	        pullLoad(total,wtlList,page);
			JSONArray jsonArray =jsobject.getJSONObject("page").getJSONArray("datas");
			for(int i=0;i<jsonArray.length();i++)
			{						
				WeiComment wc = new WeiComment();
				wc.setImage("http://www.portal-host.example/web/pcenter/loadUserpic?headimagepath=" + jsonArray.getJSONObject(i).getJSONObject("user").optString("headimagepath"));				
			    wc.setIdStr(jsonArray.getJSONObject(i).getString("idStr"));
				wc.setWtlListTime(jsonArray.getJSONObject(i).getJSONObject("createTime").optString("time"));
				wc.setWtlListTitle(jsonArray.getJSONObject(i).getJSONObject("user").get("nickName").toString());
				wc.setUserName(jsonArray.getJSONObject(i).getJSONObject("user").optString("loginname"));
				wc.setUserid(jsonArray.getJSONObject(i).optJSONObject("user").optString("idStr"));
				wc.setUsertype(jsonArray.getJSONObject(i).getJSONObject("user").optString("type"));
				// Keeps the title only when present and not the literal text "null", which is how
				// a JSON null reads through getString.
				if(jsonArray.getJSONObject(i).has("title")&&jsonArray.getJSONObject(i).getString("title")!=null&&!jsonArray.getJSONObject(i).getString("title").equals("null")){
				wc.setContenttitle(WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i).getString("title")));
				}
				wc.setContent(WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i).optString("content")));
				wc.setWtlListContent(WeiboContentUtils.filter(wc.getContent(),context));
				// Only "05" and "06" are kept as they are; any other value, including a missing
				// one (optString gives ""), is stored as "01".
				String sourceBand = jsonArray.getJSONObject(i).optString("sourceBand");
				if(sourceBand.equals("05")){
					wc.setBand(sourceBand);
				}else if(sourceBand.equals("06")){
					wc.setBand(sourceBand);
				}else{
					wc.setBand("01");
				}	
				wc.setWtlZF(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("zhuanCount"));
				wc.setWtlPL(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("commentcount"));				
			    // getInt and getBoolean throw when these keys are missing, which ends parsing for
			    // the rest of the batch.
			    wc.setWtlZan(jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("evaluatecount"));
			    wc.setWtlSC(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("collCount"));
			    wc.setWtlhasZan(jsonArray.getJSONObject(i).getBoolean("hasZan"));
				wc.setWtlhasColl(jsonArray.getJSONObject(i).getBoolean("hasColl"));
		        // Storing "[]" instead of null lets the item click always parse the image list as
		        // a JSON array.
		        JSONArray imgList = jsonArray.getJSONObject(i).optJSONArray("imgList");
				if(imgList == null){
					wc.setImgList("[]");
				}else{
					wc.setImgList(imgList.toString());
				}
				wc.setWtlzf("");
				wc.setZftype("1");
				// optString returns "" for a missing key, so the equals check that follows cannot
				// fail on null.
				wc.setShowNews(jsonArray.getJSONObject(i).optString("showNews"));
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
				// The source holds a nested JSON object as text. When it is empty or "null", data
				// becomes "" and the second image list "[]", which is exactly what the item click
				// checks for.
				String data = jsonArray.getJSONObject(i).optString("source");
				if(data.equals("null")||data.equals("")||data.equals(null)){
					wc.setData("");
					wc.setImgwtlList("[]");
				}else{
				wc.setData(data);
				JSONObject jsobject1 = new JSONObject(data);
				// Builds the label "相关评论(n)" from the source object's commentcount, for example
				// "相关评论(3)".
				wc.setWtlPlNum("相关评论(" + jsobject1.getJSONObject("interactCount").get("commentcount").toString() + ")");				
				if(jsobject1.has("title")){
				wc.setWtlcontenttitle(WeiboContentUtils.ClearHTML(jsobject1.getString("title")));
				}else{
				wc.setWtlcontenttitle("");	
				}
				wc.setWeiId(jsobject1.getString("idStr"));
				String scwtlContent = WeiboContentUtils.ClearHTML(jsobject1.get("content").toString());
				wc.setWtlContent(WeiboContentUtils.filter(scwtlContent,context));
	             // The source's createTime.time is in milliseconds and is turned into a
	             // "yyyy-MM-dd HH:mm:ss" string in local time.
	             long sd=Long.valueOf(jsobject1.getJSONObject("createTime").get("time").toString());
	             Date dat = new Date(sd);//时间戳转换为时间
	             GregorianCalendar gc=new GregorianCalendar(); 
	    		 gc.setTime(dat);
	    		 SimpleDateFormat format = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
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
				wc.setSourceShowNews(jsobject1.optString("showNews"));
				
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
				}
				
				switch (text) {
				case 1:			
					list1.add(wc);
					break;
				case 2:
					list2.add(wc);
					break;
				case 3:
					list3.add(wc);
					break;
				default:
					break;
				}
			}	
			} catch (Exception e) {
				e.printStackTrace();
		}
		// After every first-tab page-0 reply, the cache is wiped and rewritten with all of list1,
		// including any cached rows that were kept during the first two showings.
		if(page == 0 && text ==1){
			dbService.deleteAllWeiComment();
			dbService.saveWeiCommentList(list1);
		}
		switch (text) {
		case 1:
			wtlAdapter1.notifyDataSetChanged();
			break;
		case 2:
			wtlAdapter2.notifyDataSetChanged();
			break;
		case 3:
			wtlAdapter3.notifyDataSetChanged();
			break;
		default:
			break;
		}		
     }
	
	/**
	 * Turns load-more off when total is the text "null" or when this page reaches past total at 25
	 * rows a page. For example, with total 60, page 0 (25) and page 1 (50) leave it on, and page 2
	 * (75 > 60) turns it off. A non-numeric total throws in parseInt, and stockList's catch drops
	 * the batch.
	 */
	protected void pullLoad(String total, XListView list, int page) {
		if (total.equals(null)||total.equals("null") ||(page + 1)*25 > Integer.parseInt(total)) {
			list.setPullLoadEnable(false);
			switch (text) {
			case 1:
				wtlAdapter1.setCanLoadMore(false);
				break;
			case 2:
				wtlAdapter2.setCanLoadMore(false);
				break;
			case 3:
				wtlAdapter3.setCanLoadMore(false);
				break;
			default:
				break;
			}
			
		} else {
			list.setPullLoadEnable(true);
			switch (text) {
			case 1:
				wtlAdapter1.setCanLoadMore(true);
				break;
			case 2:
				wtlAdapter2.setCanLoadMore(true);
				break;
			case 3:
				wtlAdapter3.setCanLoadMore(true);
				break;
			default:
				break;
			}
			
		}
	}
	// 刷新按钮：清空当前列表后重新登录并加载
	private void Refresh() {
		// Clears only the current tab's list; the other lists are already empty, because every tab
		// switch clears all three.
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (text) {
				case 1:
					list1.clear();
					wtlAdapter1.notifyDataSetChanged();
					break;
				case 2:
					list2.clear();
					wtlAdapter2.notifyDataSetChanged();
					break;
				case 3:
					list3.clear();
					wtlAdapter3.notifyDataSetChanged();
					break;
				default:
					break;
				}
				page = 0;
				login();
			}
		});
	}
	
	
	//登录
	private void login() {
		// Posts the saved telephone and password with fixed appname and terminal values. The reply
		// is passed on but never parsed, so the list loads whatever the login result. If the post
		// throws, no message is sent and no list request follows.
		new Thread() {
			public void run() {
				try {
				String url="http://www.portal-host.example/web/mologin";						
				HttpUtil loginHttp=new HttpUtil(getActivity());
				//请求参数
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user",telephone ));
					params.add(new BasicNameValuePair("pwd",password));
					params.add(new BasicNameValuePair("appname","nsanban"));
					params.add(new BasicNameValuePair("terminal","Android"));
					String strResult = loginHttp.doPost(url, params);
					Message msg = new Message();
					msg.obj=strResult;
					lrHandler.sendMessage(msg);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				} 
			}
		}.start();
	}
	
	// 登录完成后加载当前列表
	private Handler lrHandler = new Handler()
	 {
			// Handles each login reply on the main thread by starting a worker that posts the
			// current page and a limit of 25 to url. The tab is captured first so mHandler can
			// match the reply to it.
			@Override
			public void handleMessage(final Message msg) {
				final int reqText = text;
				new Thread() {
					public void run() {
						try {		
								//请求参数
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("page", page + ""));
								params.add(new BasicNameValuePair("limit","25"));
								String strResult = myhttp.doPost(url, params);
								Message msg = new Message();
								msg.obj = strResult;
								msg.arg1 = reqText;
								mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
	 };
	
    /**
     * Clears loading on every reply, including discarded ones, so scroll loading can resume. A
     * reply tagged with another tab is dropped: a request from tab 1 arriving after a switch to
     * tab 2 has arg1 1 and text 2.
     */
    private Handler mHandler = new Handler()
    {
            @Override
            public void handleMessage(Message msg)
            {
            	loading=false;
            	if (msg.arg1 != text) return;
            	stockList(msg.obj.toString());
            }
    };
    
    /**
     * Switches on resultCode only. Codes 105 and 103 both clear the current tab and reload through
     * login().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            switch(resultCode){
            case 105:
            	switch (text) {
				case 1:
					list1.clear();
					wtlAdapter1.notifyDataSetChanged();
					break;
				case 2:
					list2.clear();
					wtlAdapter2.notifyDataSetChanged();
					break;
				case 3:
					list3.clear();
					wtlAdapter3.notifyDataSetChanged();
					break;
				default:
					break;
				}
				page = 0;
				login();
            	break;
            case 103:
				switch (text) {
				case 1:
					list1.clear();
					wtlAdapter1.notifyDataSetChanged();
					break;
				case 2:
					list2.clear();
					wtlAdapter2.notifyDataSetChanged();
					break;
				case 3:
					list3.clear();
					wtlAdapter3.notifyDataSetChanged();
					break;
				default:
					break;
				} 
				page=0;
				login();
				break;
              // Reloads the current tab straight away without login(), then re-reads the saved
              // login values and has every adapter refresh its login name. The request thread does
              // not use those values, so starting it first does not matter.
              case 301:
      			Log.e("constants", "301");
      			page = 0;
				switch (text) {
				case 1:
					list1.clear();
					wtlAdapter1.notifyDataSetChanged();
					break;
				case 2:
					list2.clear();
					wtlAdapter2.notifyDataSetChanged();
					break;
				case 3:
					list3.clear();
					wtlAdapter3.notifyDataSetChanged();
					break;
				default:
					break;
				}
				// Tags the reload with the tab that is current now, so mHandler drops it if the
				// tab changes before the reply arrives.
				final int reqText = text;
		    new Thread() {
				public void run() {
					try {		
							//请求参数
							ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("page", page + ""));
							params.add(new BasicNameValuePair("limit","25"));
							String strResult = myhttp.doPost(url, params);
							Message msg = new Message();
							msg.obj = strResult;
							msg.arg1 = reqText;
							mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
      				preferences=getActivity().getSharedPreferences(
      						"loginmessage", Context.MODE_PRIVATE);
              		loginname=preferences.getString("loginname", "0");
      				loginidStr=preferences.getString("idstr", "-1");
      				password=preferences.getString("password", "0");
      				telephone=preferences.getString("telephone", "0");
      				wtlAdapter1.refreshLoginName();
      				wtlAdapter2.refreshLoginName();
      				wtlAdapter3.refreshLoginName();
      				
				
      			break;
            }
    }


}
