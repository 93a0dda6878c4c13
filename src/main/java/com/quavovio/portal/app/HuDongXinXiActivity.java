package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.adapter.AtMyPLAdapter;
import com.quavovio.portal.adapter.HuDongXinXiAdapter;
import com.quavovio.portal.adapter.WeiTaoLunAdapter;
import com.quavovio.portal.entity.WeiComment;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.ImageRound;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.io.InputStream;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuDongXinXiActivity extends Activity {
	private Activity mActivity;
	private TextView pl, plother, toMeFy, toMePl;
	private XListView hdxxList;
	private View plLine, plotherLine, toMeFyLine, toMePlLine;
	private RelativeLayout back;
	private Context context;
	private String loginname,loginidStr;
	private int page = 0;
	private int plmy = 0;
	private int mypl = 0;
	private int atfy = 0;
	private int atpl = 0;
	HttpUtil myhttp;
    String url;
	ArrayList<NameValuePair> params;
	List<Map<String, Object>> list1;
	List<Map<String, Object>> list2;
	List<Map<String, Object>> list3;
	List<Map<String, Object>> list4;
	HuDongXinXiAdapter plAdapter;
	AtMyPLAdapter atPlAdapter;
	List<WeiComment> listData3;
	private WeiTaoLunAdapter fyAdapter;
	private SharedPreferences preferences;
	private String userid;
	private String name;
	private String state = "01";
	private ImageView sdplState,atmyfyState,atmyplState;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 != page) {
				return;
			}
			if (page == 0 || page == 1) {
				recivicePl(msg.obj.toString());
			} else if (page == 2) {
				atMyFY(msg.obj.toString());
			} else if (page == 3) {
				AtMyPl(msg.obj.toString());
			}
		};
	};
	
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(state.equals("01")){
					UserActivity.commentState = "0";
				}else if(state.equals("02")){
					UserActivity.atfyState = "0";
				}else if(state.equals("03")){
					UserActivity.atcommentState = "0";
				}
				
				State();
				break;
			case 0:

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hu_dong_xin_xi);
		ExitApplication.getInstance().addActivity(this);
		mActivity = this;
		context = this;
		myhttp = new HttpUtil(this);
		url = "http://www.portal.example/web/myselfwei/load_pl_my_list";
		preferences = getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		userid = preferences.getString("idstr", "0");
		init();
		if(UserActivity.commentState.equals("1"))
		{
			
			UpdateState();
		}
		else{
			
			State();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		preferences = getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		userid = preferences.getString("idstr", "0");
        }

	private void init() {
		back = (RelativeLayout) findViewById(R.id.hdxx_back_button);
		back();
		pl = (TextView) findViewById(R.id.hdmsg_pl);
		plother = (TextView) findViewById(R.id.hdmsg_plother);
		toMeFy = (TextView) findViewById(R.id.hdmsg_tomefy);
		toMePl = (TextView) findViewById(R.id.hdmsg_tomepl);
		plLine = (View) findViewById(R.id.hdmsg_pl_line);
		plotherLine = (View) findViewById(R.id.hdmsg_plother_line);
		toMeFyLine = (View) findViewById(R.id.hdmsg_tomefy_line);
		toMePlLine = (View) findViewById(R.id.hdmsg_tomepl_line);
		toMeFy.setText("@我的发言");
		toMePl.setText("@我的评论");
		hdxxList = (XListView) findViewById(R.id.hdxx_list);
		hdxxList.setPullLoadEnable(true);
		hdxxList.setPullRefreshEnable(true);
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", plmy + ""));
		list1 = new ArrayList<Map<String, Object>>();
		list2 = new ArrayList<Map<String, Object>>();
		list3 = new ArrayList<Map<String, Object>>();
		list4 = new ArrayList<Map<String, Object>>();
		listData3 = new ArrayList<WeiComment>();
		plAdapter = new HuDongXinXiAdapter(mActivity, list1);
		atPlAdapter = new AtMyPLAdapter(mActivity, list4);
		fyAdapter = new WeiTaoLunAdapter(this, listData3,
				new WeiTaoLunAdapter.OnScrollToPositionListener() {
					@Override
					public void onScrollToPosition(int position) {
					}
				});

		View.OnClickListener listen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.hdmsg_pl:
					Visibility(plLine, plotherLine, toMeFyLine, toMePlLine);
					url = "http://www.portal.example/web/myselfwei/load_pl_my_list";
					Color(pl, plother, toMeFy, toMePl);
					list2.clear();
					list1.clear();
					listData3.clear();
					list4.clear();
					plAdapter.notifyDataSetChanged();
					fyAdapter.notifyDataSetChanged();
					atPlAdapter.notifyDataSetChanged();
					plmy = 0;
					params.add(new BasicNameValuePair("page", plmy + ""));
					state = "01";
					page = 0;
					HuDongXinXi();
					if(UserActivity.commentState.equals("1"))
					{
						
						UpdateState();
					}
					break;
				case R.id.hdmsg_plother:
					Visibility(plotherLine, plLine, toMeFyLine, toMePlLine);
					Color(plother, pl, toMeFy, toMePl);
					list2.clear();
					list1.clear();
					listData3.clear();
					list4.clear();
					plAdapter.notifyDataSetChanged();
					fyAdapter.notifyDataSetChanged();
					atPlAdapter.notifyDataSetChanged();
					url = "http://www.portal.example/web/myselfwei/load_my_pl_list";
					mypl = 0;
					params.add(new BasicNameValuePair("page", mypl + ""));
					page = 1;
					HuDongXinXi();
					break;
				case R.id.hdmsg_tomefy:
					Visibility(toMeFyLine, plotherLine, plLine, toMePlLine);
					Color(toMeFy, plother, pl, toMePl);
					list2.clear();
					list1.clear();
					listData3.clear();
					list4.clear();
					plAdapter.notifyDataSetChanged();
					fyAdapter.notifyDataSetChanged();
					atPlAdapter.notifyDataSetChanged();
					url = "http://www.portal.example/web/myselfwei/load_at_myfy_list";
					atfy = 0;
					params.add(new BasicNameValuePair("page", atfy + ""));
					page = 2;
					state = "02";
					hdxxList.setAdapter(fyAdapter);
					HuDongXinXi();
					if(UserActivity.atfyState.equals("1"))
					{
						
						UpdateState();
					}
					break;
				case R.id.hdmsg_tomepl:
					Visibility(toMePlLine, plotherLine, toMeFyLine, plLine);
					Color(toMePl, plother, toMeFy, pl);
					list2.clear();
					list1.clear();
					listData3.clear();
					list4.clear();
					plAdapter.notifyDataSetChanged();
					fyAdapter.notifyDataSetChanged();
					atPlAdapter.notifyDataSetChanged();
					url = "http://www.portal.example/web/myselfwei/load_at_mypl_list";
					atpl = 0;
					params.add(new BasicNameValuePair("page", atpl + ""));
					page = 3;
					state = "03";
					HuDongXinXi();
					if(UserActivity.atcommentState.equals("1"))
					{
						
						UpdateState();
					}
					break;
				}
			}

		};
		pl.setOnClickListener(listen);
		plother.setOnClickListener(listen);
		toMeFy.setOnClickListener(listen);
		toMePl.setOnClickListener(listen);
		hdxxList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (page == 0) {
							list1.clear();
							plmy = 0;
							url = "http://www.portal.example/web/myselfwei/load_pl_my_list";
							params.add(new BasicNameValuePair("page", plmy + ""));
						} else if (page == 1) {
							mypl = 0;
							list1.clear();
							url = "http://www.portal.example/web/myselfwei/load_my_pl_list";
							params.add(new BasicNameValuePair("page", mypl + ""));
						} else if (page == 2) {
							listData3.clear();
							atfy = 0;
							url = "http://www.portal.example/web/myselfwei/load_at_myfy_list";
							params.add(new BasicNameValuePair("page", atfy + ""));
						} else if (page == 3) {
							list4.clear();
							atpl = 0;
							url = "http://www.portal.example/web/myselfwei/load_at_mypl_list";
							params.add(new BasicNameValuePair("page", atpl + ""));
						}
						HuDongXinXi();
						onLoad();
					};
				}, 0);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (page == 0) {
							plmy++;
							url = "http://www.portal.example/web/myselfwei/load_pl_my_list";
							params.add(new BasicNameValuePair("page", plmy + ""));
						} else if (page == 1) {
							mypl++;
							url = "http://www.portal.example/web/myselfwei/load_my_pl_list";
							params.add(new BasicNameValuePair("page", mypl + ""));
						} else if (page == 2) {
							atfy++;
							url = "http://www.portal.example/web/myselfwei/load_at_myfy_list";
							params.add(new BasicNameValuePair("page", atfy + ""));
						} else if (page == 3) {
							atpl++;
							url = "http://www.portal.example/web/myselfwei/load_at_mypl_list";
							params.add(new BasicNameValuePair("page", atpl + ""));
						}
						HuDongXinXi();
						onLoad();
					}
				}, 0);
			}
		});
		HuDongXinXi();
	}

	/**
	 * 互动信息
	 * */
	private void HuDongXinXi() {
		final int reqPage = page;
		final String reqUrl = url;
		final String reqName = loginname;
		final ArrayList<NameValuePair> reqParams = new ArrayList<NameValuePair>(params);
		params.clear();
		new Thread() {
			public void run() {
				try {
					reqParams.add(new BasicNameValuePair("uname", reqName));
					reqParams.add(new BasicNameValuePair("rows", "10"));
					String strResult = myhttp.doPost(reqUrl, reqParams);
					Message msg = new Message();
					msg.obj = strResult;
					msg.arg1 = reqPage;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	protected void recivicePl(String result) {
		try {
			JSONObject jsobject = new JSONObject(result);
			JSONArray jsonArrary = (new JSONObject(jsobject.get("page")
					.toString())).getJSONArray("datas");
			for (int i = 0; i < jsonArrary.length(); i++) {
				final String image;
				final Map<String, Object> map = new HashMap<String, Object>();
				image = "http://www.portal.example/web/pcenter/loadUserpic?headimagepath="+ jsonArrary.getJSONObject(i)
								.getJSONObject("user").get("headimagepath")
								.toString();
				new Thread() {
					public void run() {
						try {
							URL imageUrl = new URL(image);
							InputStream is = imageUrl.openStream();
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = false;
							options.inPurgeable=true;
							options.inSampleSize=1;
							options.inScaled=true;
							Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
							Bitmap roundcorner = ImageRound.getRoundedCornerBitmap(ImageRound.zoomBitmap(bitmap, 100,
											100), 20);
							map.put("hdxxHeadLine", roundcorner);
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
				map.put("image", image);
				map.put("hdxxplContent", WeiboContentUtils.filter(WeiboContentUtils.ClearHTML(jsonArrary
								.getJSONObject(i).get("content").toString()),context));
				map.put("idStr", jsonArrary.getJSONObject(i).get("idStr")
						.toString());
				map.put("zanNum", jsonArrary.getJSONObject(i).optInt(
						"zanCount"));
				map.put("hasZan", jsonArrary.getJSONObject(i).getBoolean(
						"hasZan"));
				map.put("idStr", jsonArrary.getJSONObject(i).get("idStr")
						.toString());
				map.put("hdxxNickName", jsonArrary.getJSONObject(i)
						.getJSONObject("user").get("nickName"));
				map.put("userName", (String) jsonArrary.getJSONObject(i)
						.optJSONObject("user").optString("loginname"));
				map.put("userid", jsonArrary.getJSONObject(i)
						.getJSONObject("user").opt("idStr"));
				map.put("usertype", (String) jsonArrary.getJSONObject(i)
						.getJSONObject("user").optString("type"));
				map.put("hdxxplxxData",
						jsonArrary.getJSONObject(i).getJSONObject("createTime")
								.get("time").toString());
				String data = jsonArrary.getJSONObject(i).get("weiComment")
						.toString();
				if ((!data.equals("null")) && (!data.equals(""))) {
					map.put("data", data);
					JSONObject jsobject1 = new JSONObject(data);
					map.put("hdxxwtlPlNum", "相关评论("
							+ jsobject1.getJSONObject("interactCount")
									.get("commentcount").toString() + ")");
					map.put("hdxxwtlNickName", jsobject1
							.getJSONObject("user").get("nickName")
							.toString());
					map.put("hdxxwtlContent",  WeiboContentUtils.filter(WeiboContentUtils.ClearHTML(jsobject1.get("content")
							.toString()),context));
					long sd = Long.valueOf(jsobject1
							.getJSONObject("createTime").get("time")
							.toString());
					Date dat = new Date(sd);
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(dat);
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					map.put("hdxxwtlData", format.format(gc.getTime()));
				} else {
					map.put("data", data);

				}
				list1.add(map);
			}
			hdxxList.setAdapter(plAdapter);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		plAdapter.notifyDataSetChanged();
		hdxxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

			}
		});
	}

	protected void atMyFY(String result) {
		try {
			JSONObject jsobject = new JSONObject(result);
			JSONObject jsobject1 = new JSONObject(jsobject.get("page")
					.toString());
			JSONArray jsonArray = jsobject1.getJSONArray("datas");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsobject2 = jsonArray.optJSONObject(i)
						.optJSONObject("weiComment");
				final WeiComment wc = new WeiComment();
				wc.setImage("http://www.portal.example/web/pcenter/loadUserpic?headimagepath="
						+ jsobject2.getJSONObject("user").optString(
								"headimagepath"));
				wc.setIdStr(jsobject2.getString("idStr"));
				wc.setWtlListTime(jsobject2.getJSONObject("createTime")
						.optString("time"));
				wc.setWtlListTitle(jsobject2.getJSONObject("user")
						.get("nickName").toString());
				wc.setUserName((String) jsobject2.getJSONObject("user")
						.optString("loginname"));
				wc.setUserid(jsobject2.optJSONObject("user").optString(
						"idStr"));
				wc.setUsertype(jsobject2.getJSONObject("user").optString(
						"type"));
				if (jsobject2.has("title")
						&& (jsobject2.optString("title") != null && !jsobject2
								.optString("title").equals("null"))
						&& !(jsobject2.optString("title").equals(""))) {
					wc.setContenttitle(WeiboContentUtils.ClearHTML(jsobject2.getString("title")));
				}
				wc.setContent(WeiboContentUtils.ClearHTML(jsobject2.optString("content")));
				wc.setWtlListContent(WeiboContentUtils.filter(wc.getContent(),context));
				if ((jsobject2.getJSONObject("interactCount").optString("band")!= null
						&& (!jsobject2.getJSONObject("interactCount").optString("band").equals("")) && 
						(!jsobject2.getJSONObject("interactCount").optString("band").equals("null")))) {
					wc.setBand(jsobject2.getJSONObject("interactCount").optString("band"));

				} else {
					wc.setBand("01");
				}
				wc.setWtlZF(jsobject2.getJSONObject("interactCount").optString("zhuanCount"));
				wc.setWtlPL(jsobject2.getJSONObject("interactCount").optString("commentcount"));
				wc.setWtlZan(jsobject2.getJSONObject("interactCount").getInt("evaluatecount"));
				wc.setWtlSC(jsobject2.getJSONObject("interactCount").optString("collCount"));
				wc.setWtlhasZan(jsobject2.getBoolean("hasZan"));
				wc.setWtlhasColl(jsobject2.getBoolean("hasColl"));
				JSONArray imgList = jsobject2.optJSONArray("imgList");
				if (imgList == null) {
					wc.setImgList("[]");
				} else {
					wc.setImgList(imgList.toString());
				}
				wc.setWtlzf("");
				wc.setZftype(jsobject2.getJSONObject("interactCount").optString("band"));
				wc.setShowNews(jsobject2.optString("showNews"));
				if(wc.getShowNews().equals("true")){
					wc.setNewsId(jsobject2.optString("newsId"));
					wc.setNewsTitle(jsobject2.optString("newsTitle"));
					wc.setNewsAbstrace(jsobject2.optString("newsAbstrace"));
					wc.setNewsImg(jsobject2.optString("newsImg"));
				}else{
					wc.setNewsId("");
					wc.setNewsTitle("");
					wc.setNewsAbstrace("");
					wc.setNewsImg("");
				}
				String data = jsobject2.optString("source");
				if ((!data.equals("null")) && (!data.equals(""))) {
					wc.setData(data);
					JSONObject jsobject21 = new JSONObject(data);
					wc.setWtlPlNum("相关评论("+ jsobject21.getJSONObject("interactCount")
							.get("commentcount").toString() + ")");
					if (jsobject21.has("title")) {
						if ((jsobject21.optString("title") != null && (!jsobject21
								.optString("title").equals("null")))
								&& !(jsobject21.optString("title").equals(""))) {
							wc.setWtlcontenttitle(WeiboContentUtils.ClearHTML(jsobject21.getString("title")));
						}
					} else {
						wc.setWtlcontenttitle("");
					}
					String scwtlContent = WeiboContentUtils.ClearHTML(jsobject21.get("content").toString());
					wc.setWtlContent(WeiboContentUtils.filter(scwtlContent,context));
					wc.setWeiId(jsobject21.get("idStr").toString());
					long sd = Long.valueOf(jsobject21.getJSONObject("createTime").get("time").toString());
					Date dat = new Date(sd);
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(dat);
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					wc.setWtlData(format.format(gc.getTime()));
					wc.setWtlName(jsobject21.getJSONObject("user").optString("nickName"));
					wc.setWtluserName(jsobject21.getJSONObject("user").optString("loginname"));
					wc.setWtlusertype(jsobject21.getJSONObject("user").optString("type"));
					JSONArray imgwtlList = jsobject21.optJSONArray("imgList");
					if (imgwtlList == null) {
						wc.setImgwtlList("[]");
					} else {
						wc.setImgwtlList(imgwtlList.toString());
					}
					wc.setSourceShowNews(jsobject21.optString("showNews"));
					if(wc.getSourceShowNews().equals("true")){
						wc.setSourceNewsId(jsobject21.optString("newsId"));
						wc.setSourceNewsTitle(jsobject21.optString("newsTitle"));
						wc.setSourceNewsAbstrace(jsobject21.optString("newsAbstrace"));
						wc.setSourceNewsImg(jsobject21.optString("newsImg"));
					}else{
						wc.setSourceNewsId("");
						wc.setSourceNewsTitle("");
						wc.setSourceNewsAbstrace("");
						wc.setSourceNewsImg("");
					}
				} else {
					wc.setData("");
					wc.setImgwtlList("[]");

				}
				listData3.add(wc);
			}
			hdxxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					WeiComment wtl = (WeiComment) hdxxList.getItemAtPosition(position);
					Intent intent = new Intent(context, WeiTaoLunMessageActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("idStr", wtl.getIdStr());
					mBundle.putString("userid", wtl.getUserid());
					mBundle.putString("headline", wtl.getImage());
					mBundle.putString("nickname", wtl.getWtlListTitle());
					mBundle.putString("data", wtl.getWtlData());
					mBundle.putString("content", wtl.getContent());
					mBundle.putString("resource", wtl.getData());
					mBundle.putString("band", wtl.getBand());
					mBundle.putBoolean("hasZan", wtl.getWtlhasZan());
					mBundle.putInt("zanNum", wtl.getWtlZan());
					mBundle.putBoolean("hasColl", wtl.getWtlhasColl());
					mBundle.putString("usertype", wtl.getUsertype());
					mBundle.putString("zftype", "1");
					mBundle.putString("wtlzf", "");
					int wtllistnum = 0;
					int wtlwtlnum = 0;
					JSONArray jsarr = null;
					JSONArray jsarrwtl = null;
					try {
						jsarr = new JSONArray(wtl.getImgList());
						wtllistnum = jsarr.length();
						if ((!wtl.getData().equals("null"))
								&& (!wtl.getData().equals(""))) {
							jsarrwtl = new JSONArray(wtl.getImgwtlList());
							wtlwtlnum = jsarrwtl.length();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mBundle.putInt("wtlImgCount", wtllistnum);
					mBundle.putString("contentTitle", wtl.getContenttitle());
					mBundle.putString("wtlContentTitle", wtl.getWtlcontenttitle());
					if (mBundle.getInt("wtlImgCount") != 0) {
						for (int i = 0; i < mBundle.getInt("wtlImgCount"); i++) {
							mBundle.putString("wtlImgUrl" + i, "http://www.portal.example/web/image/weiboImg?fileName="
											+ jsarr.optJSONObject(i).optString(
													"savePath"));
						}
					}
					mBundle.putInt("wtlwtlImgCount", wtlwtlnum);
					if (mBundle.getInt("wtlwtlImgCount") != 0) {
						for (int i = 0; i < mBundle.getInt("wtlwtlImgCount");i++) {
							mBundle.putString("wtlwtlImgUrl" + i, "http://www.portal.example/web/image/weiboImg?fileName="
											+ jsarrwtl.optJSONObject(i).optString("savePath"));
						}
					}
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
					startActivity(intent);
				}

			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		fyAdapter.notifyDataSetChanged();
	}

	private void AtMyPl(String result) {
		try {
			JSONObject jsobject = new JSONObject(result);
			JSONArray jsonArray = (new JSONObject(jsobject.get("page")
					.toString())).getJSONArray("datas");
			for (int i = 0; i < jsonArray.length(); i++) {
				final Map<String, Object> map = new HashMap<String, Object>();
				if (jsonArray.getJSONObject(i).optString("weiCommentComment").equals(null)
						|| jsonArray.getJSONObject(i).optString("weiCommentComment").equals("null")){
					map.put("hdxx", "");
					
				}
				else{
					map.put("hdxx", "1");
				final String image;
				image = "http://www.portal.example/web/pcenter/loadUserpic?headimagepath="
						+ jsonArray.getJSONObject(i).getJSONObject("weiCommentComment").getJSONObject("user")
								.get("headimagepath").toString();
				new Thread() {
					public void run() {
						try {
							URL imageUrl = new URL(image);
							InputStream is = imageUrl.openStream();
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = false;
							options.inPurgeable=true;
							options.inSampleSize=1;
							options.inScaled=true;
							Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
							Bitmap roundcorner = ImageRound.getRoundedCornerBitmap(ImageRound.zoomBitmap(bitmap,100, 100), 20);
							map.put("atplHeadLine", roundcorner);
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
				map.put("atplplContent", WeiboContentUtils.filter(WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i).getJSONObject("weiCommentComment")
								.get("content").toString()),context));
				map.put("hasZan", jsonArray.getJSONObject(i)
						.getJSONObject("weiCommentComment")
						.optBoolean("hasZan"));
				map.put("zanNum", jsonArray.getJSONObject(i)
						.getJSONObject("weiCommentComment").optInt("zanCount"));
				map.put("idStr", jsonArray.getJSONObject(i)
						.getJSONObject("weiCommentComment").get("idStr")
						.toString());
				map.put("atplNickName",jsonArray.getJSONObject(i)
						.getJSONObject("weiCommentComment")
						.getJSONObject("user").get("nickName"));
				map.put("userName", (String) jsonArray.getJSONObject(i)
						.optJSONObject("weiCommentComment")
						.optJSONObject("user").optString("loginname"));
				map.put("userid",jsonArray.getJSONObject(i)
						.getJSONObject("weiCommentComment")
						.getJSONObject("user").get("idStr"));
				map.put("usertype",jsonArray.getJSONObject(i)
						.getJSONObject("weiCommentComment")
						.getJSONObject("user").get("type"));
				long sd = Long.valueOf(jsonArray.getJSONObject(i)
						.getJSONObject("weiCommentComment")
						.getJSONObject("createTime").get("time").toString());
				Date dat = new Date(sd);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(dat);
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				map.put("atplplxxData", format.format(gc.getTime()));
				String data = jsonArray.getJSONObject(i)
						.getJSONObject("weiCommentComment").get("weiComment")
						.toString();
				if ((!data.equals("")) && (!data.equals("null"))) {
					map.put("data", data);
					JSONObject jsobject1 = new JSONObject(data);
					map.put("atplwtlPlNum", "相关评论("
							+ jsobject1.getJSONObject("interactCount")
									.get("commentcount").toString() + ")");
					map.put("atplwtlContent", WeiboContentUtils.filter(WeiboContentUtils.ClearHTML(jsobject1
							.get("content").toString()),context));
					map.put("atplwtlData",
							jsobject1.getJSONObject("createTime").get("time")
									.toString());
					map.put("atplwtlNickName",jsobject1.getJSONObject("user").get("nickName").toString());

				} else {
					map.put("data", data);
				}
				}
				list4.add(map);
			}
			hdxxList.setAdapter(atPlAdapter);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		atPlAdapter.notifyDataSetChanged();
		hdxxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

			}
		});
	}

	/**
	 * 控制页面的隐藏或显示
	 * 
	 * */
	private void Visibility(View checkedVer, View noSelected1,
			View noSelected2, View noSelected3) {
		checkedVer.setVisibility(View.VISIBLE);
		noSelected1.setVisibility(View.GONE);
		noSelected2.setVisibility(View.GONE);
		noSelected3.setVisibility(View.GONE);
	}

	/**
	 * 控制颜色改变
	 * 
	 * */
	private void Color(TextView ch, TextView ver1, TextView ver2, TextView ver3) {
		ch.setTextColor(getResources().getColor(R.color.orange));
		ver1.setTextColor(getResources().getColor(R.color.zb_text_color));
		ver2.setTextColor(getResources().getColor(R.color.zb_text_color));
		ver3.setTextColor(getResources().getColor(R.color.zb_text_color));
	}

	/**
	 * 下拉刷新
	 */
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		hdxxList.stopRefresh();
		hdxxList.stopLoadMore();
		hdxxList.setRefreshTime(date);
	}

	private void back() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void State(){
		sdplState= (ImageView) findViewById(R.id.hdxx_sdpl_state);
		atmyfyState= (ImageView) findViewById(R.id.hdxx_myfy_state);
		atmyplState= (ImageView) findViewById(R.id.hdxx_mypl_state);
		
		
		if(UserActivity.commentState.equals("1")){

			sdplState.setVisibility(View.VISIBLE);
		}
		else{
			sdplState.setVisibility(View.GONE);
		}
		if(UserActivity.atfyState.equals("1")){

			atmyfyState.setVisibility(View.VISIBLE);
		}
		else{
			atmyfyState.setVisibility(View.GONE);
		}
		if(UserActivity.atcommentState.equals("1")){

			atmyplState.setVisibility(View.VISIBLE);
		}
		else{
			atmyplState.setVisibility(View.GONE);
		}
		
	}
	private void UpdateState() {
		 new Thread() {
				public void run() {
					try {
						 HttpUtil updateHttp = new HttpUtil(mActivity);
						 ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						 params.add(new BasicNameValuePair("userId", userid));
						 params.add(new BasicNameValuePair("type", state));
						 params.add(new BasicNameValuePair("status", "0"));
						 String url = "http://www.portal.example/web/usertips/update";
						 String strResult = updateHttp.doPost(url, params);
						 params.clear();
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
