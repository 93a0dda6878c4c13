/*
 * Shows, in a pull-to-refresh list, the posts of the user whose name came in through newInstance,
 * fetched 25 at a time from the server. onResume builds the list and adapter through init, which
 * sends the first PingLun request. PingLun runs the HTTP GET on a worker thread and passes the raw
 * reply to mHandler, whose handleMessage hands it to myFY. myFY turns each entry of page.datas
 * into a WeiComment, appends it to listData, lets pullLoad decide from total whether more pages
 * exist, and refreshes the adapter. The page field is shared by the refresh and scroll callbacks
 * and by PingLun, so it must be set before each request starts.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class UserFaYanFragment extends Fragment {
	/**
	 * Bundle key under which newInstance stores the user name and onCreate reads it back.
	 */
	private static final String ARG_PARAM1 = "param1";
	
	private View v;
	private HttpUtil myhttp;
	private Context context;
	private Activity mActivity;
	private XListView fyList;
	private WeiTaoLunAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; myFY appends to it and onRefresh clears it, each followed
	 * by notifyDataSetChanged.
	 */
	private List<WeiComment> listData;
	/**
	 * Zero-based page index sent as the page parameter; init and onRefresh reset it to 0, and the
	 * adapter's scroll callback advances it.
	 */
	private int page=0;
	private SharedPreferences preferences;
	private String loginname;
	private String loginidStr;
	private String name;
	private SharedPreferences logintonickData;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the fragment. Each message carries a server reply string in obj, and the
	 * refresh and scroll callbacks also post their work here.
	 */
	private Handler mHandler=new Handler() {
		public void handleMessage(Message msg) {
			UserFaYanFragment.this.myFY(msg.obj.toString());
		};
	};
	
	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param name User name whose posts are listed.
	 * @return A new instance of fragment UserFaYanFragment.
	 */
	public static UserFaYanFragment newInstance(String name) {
		UserFaYanFragment fragment = new UserFaYanFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, name);
		fragment.setArguments(args);
		return fragment;
	}

	public UserFaYanFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, as when the plain constructor is used, name stays null for every
		// request.
		if (getArguments() != null) {
			name = getArguments().getString(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		 v = inflater.inflate(R.layout.usermsg_fayan_fragment, container, false);
		 // The list is not set up here; init runs from onResume and needs v from this method.
		 mActivity = getActivity();
		 context = getActivity();
		return v;
	}

	/**
	 * Runs on every onResume, so each return to the fragment rebuilds listData and the adapter
	 * from page 0 and issues a fresh first request. It depends on v from onCreateView and myhttp
	 * from onResume.
	 */
	private void init(){
		fyList = (XListView) v.findViewById(R.id.usermsg_fy_list);

		listData = new ArrayList<WeiComment>();
		page = 0;
		fyList.setPullLoadEnable(true);
		fyList.setPullRefreshEnable(true);
		mAdapter = new WeiTaoLunAdapter(getActivity(),listData, new WeiTaoLunAdapter.OnScrollToPositionListener() {
			// adapter滚动到末尾时回调，加载下一页
			@Override
			public void onScrollToPosition(int position) {
					// Posting keeps page, listData and the list view on the handler's thread; page
					// is advanced before PingLun so the worker thread sends the next page number.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							page++;
							PingLun();
							// onLoad runs as soon as the request thread is started, so the header
							// and footer indicators stop before the reply is parsed.
							onLoad();
						}

					});
			}
		});
		
		fyList.setAdapter(mAdapter);
		fyList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// The order matters: page is reset and the old rows are cleared and
						// redrawn before the request, so the page 0 reply is appended to an empty
						// list rather than after stale rows.
						page=0;
						listData.clear();
						mAdapter.notifyDataSetChanged();
						PingLun();
						onLoad();
					}

				});
			}

			@Override
			public void onLoadMore() {
				// 加载更多由adapter的滚动回调处理
				mHandler.post(new Runnable() {

					@Override
					public void run() {
					}

				});
			}
		});
		fyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				WeiComment wtl=(WeiComment) fyList.getItemAtPosition(position);
				Intent intent = new Intent(context, WeiTaoLunMessageActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", wtl.getIdStr());
				mBundle.putString("userid", wtl.getUserid());
				mBundle.putString("headline", wtl.getImage());
				mBundle.putString("nickname", wtl.getWtlListTitle());
				mBundle.putString("data", wtl.getWtlData());
				mBundle.putString("content",wtl.getContent());
				mBundle.putString("resource", wtl.getData());
				mBundle.putString("band", wtl.getBand());
				mBundle.putBoolean("hasZan", wtl.getWtlhasZan());
				mBundle.putInt("zanNum", wtl.getWtlZan());
				mBundle.putBoolean("hasColl", wtl.getWtlhasColl());
				mBundle.putString("usertype", wtl.getUsertype());
				//正常的微淘论
				int wtllistnum=0;
				int wtlwtlnum=0;
				JSONArray jsarr=null;
				JSONArray jsarrwtl=null;
				// Both counts stay 0 if parsing throws, which skips the URL loops below. The
				// forwarded image array is parsed only when getData holds a forwarded post; myFY
				// stores the source JSON there and otherwise stores an empty string.
				try {
					jsarr=new JSONArray(wtl.getImgList());
					wtllistnum=jsarr.length();
					if(!wtl.getData().equals("null")&&!wtl.getData().equals("")){
						jsarrwtl=new JSONArray(wtl.getImgwtlList());
						wtlwtlnum=jsarrwtl.length();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


				//第一个页面的回调用
				mBundle.putString("zftype","1");
				mBundle.putString("wtlzf","");
				mBundle.putInt("wtlImgCount", wtllistnum);
				mBundle.putString("contentTitle",wtl.getContenttitle());
				mBundle.putString("wtlContentTitle", wtl.getWtlcontenttitle());
				// Each image becomes a numbered key. For example, an imgList of two entries gives
				// wtlImgUrl0 and wtlImgUrl1, each the weiboImg URL with that entry's savePath
				// appended.
				if(mBundle.getInt("wtlImgCount")!=0){
					for(int i=0;i<mBundle.getInt("wtlImgCount");i++){
						mBundle.putString("wtlImgUrl"+i,"http://www.stockforum.example/web/image/weiboImg?fileName="+jsarr.optJSONObject(i).optString("savePath"));

					}
				}
				// Images of the forwarded post use the same scheme under wtlwtlImgCount and
				// wtlwtlImgUrl0 to n-1.
				mBundle.putInt("wtlwtlImgCount", wtlwtlnum);
				if(mBundle.getInt("wtlwtlImgCount")!=0){
					for(int i=0;i<mBundle.getInt("wtlwtlImgCount");i++){
						mBundle.putString("wtlwtlImgUrl"+i,"http://www.stockforum.example/web/image/weiboImg?fileName="+jsarrwtl.optJSONObject(i).optString("savePath"));
					}
				}
				// News extras are added only when the flag is exactly the text true; otherwise
				// showNews and its fields are absent from the bundle.
				if(wtl.getShowNews()!=null&&wtl.getShowNews().equals("true")){
					mBundle.putBoolean("showNews",true);
					mBundle.putString("newsId", wtl.getNewsId());
					mBundle.putString("newsTitle", wtl.getNewsTitle());
					mBundle.putString("newsAbstrace", wtl.getNewsAbstrace());
					mBundle.putString("newsImg", wtl.getNewsImg());
				}
				if(wtl.getSourceShowNews()!=null&&wtl.getSourceShowNews().equals("true")){
					mBundle.putBoolean("sourceShowNews",true);
					mBundle.putString("sourceNewsId",wtl.getSourceNewsId());
					mBundle.putString("sourceNewsTitle",wtl.getSourceNewsTitle());
					mBundle.putString("sourceNewsAbstrace",wtl.getSourceNewsAbstrace());
					mBundle.putString("sourceNewsImg",wtl.getSourceNewsImg());
				}
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		// The first page 0 request is sent after the adapter is in place, so its reply has an
		// adapter to append to and notify.
		PingLun();
	}
	
	/**
	 * The parameters are built inside run, so the page sent is whatever the field holds when the
	 * thread executes. rows is fixed at 25, matching the page size in pullLoad. If doGet throws,
	 * the exception is printed, no message is sent and the list stays as it was.
	 */
	private void PingLun() {
		new Thread(){
			@Override
			public void run() {
				try{
					// 服务器可以接受的参数
					Map<String, String> map = new HashMap<String, String>();
					map.put("uname", name);
					map.put("page", page + "");
					map.put("rows", "25");
					String postUrl = "http://www.stockforum.example/web/myselfwei/load_my_fy_list";
					String strResult = myhttp.doGet(postUrl, map);

					Message msg = new Message();
					msg.obj = strResult;
					mHandler.sendMessage(msg);

				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	/**
	 * Runs on mHandler's thread with the raw reply. pullLoad sees total before any rows are
	 * parsed. Any exception ends the loop, keeps the rows already appended, and
	 * notifyDataSetChanged still runs after the catch.
	 */
	protected void myFY(String string) {
		try {
			JSONObject jsobject=new JSONObject(string);
			//----上拉加载更多-----
			String total=jsobject.getString("total");
			pullLoad(total,fyList, page);
			//---------------			
			//得到page下的json
			JSONObject jsobject1 = new JSONObject(jsobject.get("page").toString());
			JSONArray jsonArray=jsobject1.optJSONArray("datas");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Fields read with getJSONObject, getString, getInt or getBoolean must be present:
				// user, createTime, interactCount, idStr, evaluatecount, hasZan and hasColl. A
				// missing one stops parsing at this entry. Values read with optString default to
				// an empty string.
				WeiComment wc = new WeiComment();
				/* 发微淘论人的头像 */
				String image = "http://www.stockforum.example/web/pcenter/loadUserpic?headimagepath="
						+ jsonArray.getJSONObject(i).getJSONObject("user").optString("headimagepath");
				wc.setImage(image);
				/*微淘ID*/
				wc.setIdStr(jsonArray.getJSONObject(i).getString("idStr"));
				/*内容发布的时间*/
				wc.setWtlListTime(jsonArray.getJSONObject(i).getJSONObject("createTime").optString("time"));
				/*发表微博用户名*/
				wc.setWtlListTitle(jsonArray.getJSONObject(i).getJSONObject("user").get("nickName").toString());
				wc.setUserName(jsonArray.getJSONObject(i).getJSONObject("user").optString("loginname"));
				/*userId*/
				wc.setUserid(jsonArray.getJSONObject(i).optJSONObject("user").optString("idStr"));
				/*用户类型*/
				wc.setUsertype(jsonArray.getJSONObject(i).getJSONObject("user").optString("type"));
				/*发微淘论的标题*/
				if(jsonArray.getJSONObject(i).has("title")){
					// A JSON null comes back from getString as the text null, so that case is
					// excluded; when the title is skipped, contenttitle is left unset.
					if(jsonArray.getJSONObject(i).getString("title")!=null&&!jsonArray.getJSONObject(i).getString("title").equals("null")){
						wc.setContenttitle(WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i).getString("title")));
					}
				}
				/*发微淘论的内容*/
				wc.setContent(WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i).optString("content")));
				wc.setWtlListContent(WeiboContentUtils.filter(wc.getContent(), context));
				/* 发布人的band等级 */
				if(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band")!=null&&!jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band").equals("")&&!jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band").equals("null")){
					// A band that is missing, empty or the text null falls back to 01.
					wc.setBand(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band"));
				}else{
					wc.setBand("01");
				}
				/*微淘论转发数量*/
				wc.setWtlZF(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("zhuanCount"));
				/*微淘论评论数量*/
				wc.setWtlPL(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("commentcount"));
				/*微淘论点赞数量*/
				wc.setWtlZan(jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("evaluatecount"));
				/*微淘论收藏数量*/
				wc.setWtlSC(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("collCount"));
				/*判断对次微淘论是否点过赞*/
				wc.setWtlhasZan(jsonArray.getJSONObject(i).getBoolean("hasZan"));
				/*判断对次微淘论是否收藏*/
				wc.setWtlhasColl(jsonArray.getJSONObject(i).getBoolean("hasColl"));
          		/*微淘论图片的JSON*/
                JSONArray imgList=jsonArray.getJSONObject(i).optJSONArray("imgList");
                /*没有图片时使用空数组*/
                if(imgList==null){
                	// Storing [] instead of null lets the click handler parse imgList with new
                	// JSONArray and get a length of 0.
                	wc.setImgList("[]");
                }else{
                	wc.setImgList(imgList.toString());
                }

				wc.setWtlzf("");
				wc.setZftype(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("band"));
				/*判断关联资讯是否显示*/
                wc.setShowNews(jsonArray.getJSONObject(i).optString("showNews"));
                // optString gives an empty string when showNews is absent, so equals here never
                // runs on null; otherwise the four news fields are set to empty strings.
                if(wc.getShowNews().equals("true")){
                /*资讯ID*/	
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

				/**
				 * 开始封装转发
				 */

				/* 被转发内容 */

				String data = jsonArray.getJSONObject(i).optString("source");
				/* 有转发内容 */
				if (!data.equals("null")&&!data.equals("")) {
					wc.setData(data);
					JSONObject jsobject2=new JSONObject(data);
					// The source JSON is kept as a string in data and parsed again here. Its
					// interactCount.commentcount is wrapped into the label, so a count of 3 gives
					// 相关评论(3).
					wc.setWtlPlNum("相关评论("+jsobject2.getJSONObject("interactCount").get("commentcount").toString()+")");

                    if(jsobject2.has("title")){
                    	wc.setWtlcontenttitle(WeiboContentUtils.ClearHTML(jsobject2.getString("title")));
                    }else{
                    	wc.setWtlcontenttitle("");
                    }

					String scwtlContent=WeiboContentUtils.ClearHTML(jsobject2.get("content").toString());
					wc.setWtlContent(WeiboContentUtils.filter(scwtlContent, context));

					//被转发微淘论的ID
					wc.setWeiId(jsobject2.get("idStr").toString());
					/* 时间 */
					long sd = Long.valueOf(jsobject2.getJSONObject("createTime").get("time").toString());
					Date dat = new Date(sd);
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(dat);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					wc.setWtlData(format.format(gc.getTime()));
					/* 获得转发人的名字 */
					wc.setWtlName(jsobject2.getJSONObject("user").optString("nickName"));
					wc.setWtluserName(jsobject2.getJSONObject("user").optString("loginname"));
					/* 获得转发人的用户类型 */
					wc.setWtlusertype(jsobject2.getJSONObject("user").optString("type"));

                    /*转发微淘论图片的JSON*/
					JSONArray imgwtlList=jsobject2.optJSONArray("imgList");
					if(imgwtlList==null){
						wc.setImgwtlList("[]");
					}else{
						wc.setImgwtlList(imgwtlList.toString());
					}
                    /*判断转发关联资讯是否显示*/
                   wc.setSourceShowNews(jsobject2.optString("showNews"));
                   if(wc.getSourceShowNews().equals("true")){
                   /*资讯ID*/
                    wc.setSourceNewsId(jsobject2.optString("newsId"));
                    wc.setSourceNewsTitle(jsobject2.optString("newsTitle"));
                    wc.setSourceNewsAbstrace(jsobject2.optString("newsAbstrace"));
                    wc.setSourceNewsImg(jsobject2.optString("newsImg"));
                   }else{
                   	wc.setSourceNewsId("");
                   	wc.setSourceNewsTitle("");
                   	wc.setSourceNewsAbstrace("");
                   	wc.setSourceNewsImg("");
                   }

				}else{
					// Posts that are not forwards get an empty data string and an empty image
					// array, which the click handler's checks use to skip the forwarded branch.
					wc.setData("");
				    wc.setImgwtlList("[]");
				}
				listData.add(wc);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Stops both the pull-down and pull-up indicators and labels the header with the current time,
	 * using hh, a 12-hour clock with no AM/PM marker.
	 */
	private void onLoad() {
		// 得到系统当前时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		fyList.stopRefresh();
		fyList.stopLoadMore();
		fyList.setRefreshTime(date);
	}
	//上拉添加
		protected void pullLoad(String string,XListView list,int page){
			if(!string.equals(null)&&!string.equals("null")){
				if((page+1)*25<=Integer.parseInt(string)){
					list.setPullLoadEnable(true);
					mAdapter.setCanLoadMore(true);
				}else{
					list.setPullLoadEnable(false);
					mAdapter.setCanLoadMore(false);
				}
			}else{
				list.setPullLoadEnable(false);
				mAdapter.setCanLoadMore(false);
			}
		}
	/**
	 * Runs after onCreateView, so v exists when init runs, and myhttp is created before init's
	 * first PingLun uses it. Both login values are read with fallbacks of 0 and -1.
	 */
	@Override
	public void onResume() {
		super.onResume();
		myhttp = new HttpUtil(getActivity());
		preferences = getActivity().getSharedPreferences("loginmessage", Activity.MODE_PRIVATE);
		logintonickData = getActivity().getSharedPreferences("logintonick", Activity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		init();
	}
}
