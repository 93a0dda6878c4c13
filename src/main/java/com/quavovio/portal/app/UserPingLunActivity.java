/*
 * Fetches the logged-in user's paged post list from the server and shows it in a pull-to-refresh
 * list, where tapping a row opens WeiTaoLunMessageActivity with that row's fields. init wires the
 * adapter and listeners and sends the first request. PingLun posts the request on a worker thread
 * and hands the raw response to mHandler, which runs myFY on the main thread. myFY turns each JSON
 * item into a WeiComment, appends it to listData and asks pullLoad whether another page exists.
 * The shared field page is changed by the scroll and refresh callbacks and is read by the worker
 * thread when it builds each request.
 */
package com.quavovio.portal.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.WeiTaoLunAdapter;
import com.quavovio.portal.entity.WeiComment;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;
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

public class UserPingLunActivity extends BaseActivity {

	private XListView plList;
	private List<WeiComment> listData;
	private RelativeLayout back;
	private HttpUtil myhttp;
	private SharedPreferences preferences;
	private SharedPreferences userData;
	private String loginname;
	private String loginidStr;
	private WeiTaoLunAdapter mAdapter;

	/**
	 * Zero-based page index sent to the server. It goes up by one each time the adapter reports a
	 * scroll to its end, and returns to 0 on refresh and in onActivityResult.
	 */
	private int page = 0;
	private Context context;
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper. Parsing and
	 * adapter updates in myFY therefore run on the UI thread even though the response comes from a
	 * worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is the raw response string that PingLun puts there.
			myFY(msg.obj.toString());
		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		this.setContentView(R.layout.user_ping_lun);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		myhttp = new HttpUtil(this);
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		userData = getSharedPreferences("userData", MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Login values are read again on every resume, so a request sent after another screen
		// changes the account uses the current name.
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		userData = getSharedPreferences("userData", MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
	}

	private void init() {
		// 初始化数据以及设置监听
		back = (RelativeLayout) findViewById(R.id.myfy_back_button);
		plList = (XListView) findViewById(R.id.pl_list);
		listData = new ArrayList<WeiComment>();

		plList.setPullLoadEnable(true);
		plList.setPullRefreshEnable(true);
		mAdapter = new WeiTaoLunAdapter(this, listData,
				new WeiTaoLunAdapter.OnScrollToPositionListener() {

					@Override
					public void onScrollToPosition(int position) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Increment before the request so that PingLun sends the next page
								// index. The new rows are appended to the rows already shown.
								page++;
								PingLun();
								// onLoad runs as soon as the request starts, not when the response
								// arrives, so the list's loading indicators stop at once.
								onLoad();
							}
						});
					}
				});
		plList.setAdapter(mAdapter);
		PingLun();
		// 下拉刷新与上拉加载监听
		plList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The old rows are cleared and the adapter is told before the new request,
						// so they vanish at once and page 0 is not appended after stale data.
						page = 0;
						listData.clear();
						mAdapter.notifyDataSetChanged();
						PingLun();
						onLoad();
					}
				});
			}

			@Override
			public void onLoadMore() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
					}
				});
			}
		});

		plList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked WeiComment is read through the list itself.
				WeiComment wtl = (WeiComment) plList.getItemAtPosition(position);
				Intent intent = new Intent(context,
						WeiTaoLunMessageActivity.class);
				// 将头像,姓名,时间,内容,图片,用户名，微数的GID传递过去。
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
				// Both counts stay 0 unless parsing succeeds. If imgList fails to parse, jsarr
				// stays null, but the URL loop below is then skipped because its count is 0.
				int wtllistnum = 0;
				int wtlwtlnum = 0;
				JSONArray jsarr = null;
				JSONArray jsarrwtl = null;
				try {
					jsarr = new JSONArray(wtl.getImgList());
					wtllistnum = jsarr.length();
					// The source image array is parsed only for items that have a source. myFY
					// sets data to "" when there is none and always stores a parseable array
					// string, at least "[]".
					if (wtl.getData().equals("null") || wtl.getData().equals("")) {

					} else {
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
					// Each image becomes a numbered key. For example, an imgList of two objects
					// with savePath values gives wtlImgCount 2 and the keys wtlImgUrl0 and
					// wtlImgUrl1, each set to the image endpoint followed by that savePath.
					for (int i = 0; i < mBundle.getInt("wtlImgCount"); i++) {
						mBundle.putString("wtlImgUrl" + i,
								"http://www.service.example/web/image/weiboImg?fileName="
										+ jsarr.optJSONObject(i).optString(
												"savePath"));
					}
				}
				mBundle.putInt("wtlwtlImgCount", wtlwtlnum);
				if (mBundle.getInt("wtlwtlImgCount") != 0) {
					for (int i = 0; i < mBundle.getInt("wtlwtlImgCount"); i++) {
						mBundle.putString("wtlwtlImgUrl" + i,
								"http://www.service.example/web/image/weiboImg?fileName="
										+ jsarrwtl.optJSONObject(i).optString(
												"savePath"));
					}
				}
				// The news keys are written only when the flag is exactly "true". For any other
				// item the receiving screen gets no showNews, newsId or related entries.
				if (wtl.getShowNews() != null
						&& wtl.getShowNews().equals("true")) {
					mBundle.putBoolean("showNews", true);
					mBundle.putString("newsId", wtl.getNewsId());
					mBundle.putString("newsTitle", wtl.getNewsTitle());
					mBundle.putString("newsAbstrace", wtl.getNewsAbstrace());
					mBundle.putString("newsImg", wtl.getNewsImg());
				}
				if (wtl.getSourceShowNews() != null
						&& wtl.getSourceShowNews().equals("true")) {
					mBundle.putBoolean("sourceShowNews", true);
					mBundle.putString("sourceNewsId", wtl.getSourceNewsId());
					mBundle.putString("sourceNewsTitle",
							wtl.getSourceNewsTitle());
					mBundle.putString("sourceNewsAbstrace",
							wtl.getSourceNewsAbstrace());
					mBundle.putString("sourceNewsImg", wtl.getSourceNewsImg());
				}
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserPingLunActivity.this.finish();
			}
		});

	}

	/**
	 * Requests one page of 25 rows for the current login name and page. The value 25 must match
	 * the page size in pullLoad.
	 */
	private void PingLun() {
		new Thread() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("uname", loginname));
					params.add(new BasicNameValuePair("page", "" + page));
					params.add(new BasicNameValuePair("rows", "25"));
					String url = "http://www.service.example/web/myselfwei/load_my_fy_list";
					// Any exception, for example a network failure, is only printed. No message is
					// sent, so the list stays as it is and no error is shown.
					String strResult = myhttp.doPost(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Parses one page response and appends its items to listData. Any exception aborts the rest of
	 * the page, but the items added before it stay. notifyDataSetChanged after the catch still
	 * runs, so they are shown.
	 */
	protected void myFY(String result) {
		try {
			JSONObject jsobject = new JSONObject(result);
			// The total is read and pullLoad runs before the items are parsed. A non-numeric total
			// makes parseInt throw, which discards this whole page.
			String total = jsobject.getString("total");
			pullLoad(total, plList, page);
			// The "page" value is turned back into a string and parsed again as an object, whose
			// "datas" array holds the items.
			JSONObject jsobject1 = new JSONObject(jsobject.get("page")
					.toString());
			JSONArray jsonArray = jsobject1.getJSONArray("datas");
			for (int i = 0; i < jsonArray.length(); i++) {
				WeiComment wc = new WeiComment();
				// Fields read with getJSONObject, getString, getInt or getBoolean must be present.
				// A missing one throws and ends parsing for this page. Fields read with opt* fall
				// back to an empty string instead.
				wc.setImage("http://www.service.example/web/pcenter/loadUserpic?headimagepath="
						+ jsonArray.getJSONObject(i).getJSONObject("user")
								.optString("headimagepath"));
				wc.setIdStr(jsonArray.getJSONObject(i).getString("idStr"));
				wc.setWtlListTime(jsonArray.getJSONObject(i)
						.getJSONObject("createTime").optString("time"));
				wc.setWtlListTitle(jsonArray.getJSONObject(i)
						.getJSONObject("user").get("nickName").toString());
				wc.setUserName(jsonArray.getJSONObject(i).getJSONObject("user")
						.optString("loginname"));
				wc.setUserid(jsonArray.getJSONObject(i).optJSONObject("user")
						.optString("idStr"));
				wc.setUsertype(jsonArray.getJSONObject(i).getJSONObject("user")
						.optString("type"));
				if (jsonArray.getJSONObject(i).has("title")
						&& jsonArray.getJSONObject(i).getString("title") != null
						&& !jsonArray.getJSONObject(i).getString("title")
								.equals("null")) {
					// 将获得的JSON数据中的HTML代码转成文本内容
					String contentTitle = WeiboContentUtils
							.ClearHTML(jsonArray.getJSONObject(i).getString(
									"title"));
					wc.setContenttitle(contentTitle);
				}
				// 将获得的JSON数据中的HTML代码转成文本内容
				String content = WeiboContentUtils.ClearHTML(jsonArray
						.getJSONObject(i).optString("content"));
				wc.setContent(content);
				// 将特定字符过滤
				wc.setWtlListContent(WeiboContentUtils.filter(wc.getContent(),
						context));
				// optString returns an empty string for a missing key. A band that is missing,
				// empty or the text "null" therefore falls back to "01".
				if (jsonArray.getJSONObject(i).getJSONObject("interactCount")
						.optString("band") != null
						&& !jsonArray.getJSONObject(i)
								.getJSONObject("interactCount")
								.optString("band").equals("")
						&& !jsonArray.getJSONObject(i)
								.getJSONObject("interactCount")
								.optString("band").equals("null")) {
					wc.setBand(jsonArray.getJSONObject(i)
							.getJSONObject("interactCount").optString("band"));
				} else {
					wc.setBand("01");
				}
				wc.setWtlZF(jsonArray.getJSONObject(i)
						.getJSONObject("interactCount").optString("zhuanCount"));
				wc.setWtlPL(jsonArray.getJSONObject(i)
						.getJSONObject("interactCount")
						.optString("commentcount"));
				wc.setWtlZan(jsonArray.getJSONObject(i)
						.getJSONObject("interactCount").getInt("evaluatecount"));
				wc.setWtlSC(jsonArray.getJSONObject(i)
						.getJSONObject("interactCount").optString("collCount"));
				wc.setWtlhasZan(jsonArray.getJSONObject(i).getBoolean("hasZan"));
				wc.setWtlhasColl(jsonArray.getJSONObject(i).getBoolean(
						"hasColl"));
				JSONArray imgList = jsonArray.getJSONObject(i).optJSONArray(
						"imgList");
				// A missing imgList is stored as "[]" so the item-click handler can always parse
				// it as a JSONArray.
				if (imgList == null) {
					wc.setImgList("[]");
				} else {
					wc.setImgList(imgList.toString());
				}
				wc.setWtlzf("");
				wc.setZftype(jsonArray.getJSONObject(i)
						.getJSONObject("interactCount").optString("band"));
				wc.setShowNews(jsonArray.getJSONObject(i).optString("showNews"));
				// The news fields are filled with empty strings when the flag is not "true", so
				// their getters never return null for parsed items.
				if (wc.getShowNews().equals("true")) {
					wc.setNewsId(jsonArray.getJSONObject(i).optString("newsId"));
					wc.setNewsTitle(jsonArray.getJSONObject(i).optString(
							"newsTitle"));
					wc.setNewsAbstrace(jsonArray.getJSONObject(i).optString(
							"newsAbstrace"));
					wc.setNewsImg(jsonArray.getJSONObject(i)
							.optString("newsImg"));
				} else {
					wc.setNewsId("");
					wc.setNewsTitle("");
					wc.setNewsAbstrace("");
					wc.setNewsImg("");
				}
				String data = jsonArray.getJSONObject(i).optString("source");
				// A source equal to "" or "null" means the item has no source post. data is then
				// set to "", which is what the click handler checks for.
				if (data.equals("null") || data.equals("")) {
					wc.setData("");
					wc.setImgwtlList("[]");
				} else {
					wc.setData(data);
					// The source is kept as its raw string and parsed here as a second object. Its
					// interactCount.commentcount, content, idStr, createTime.time and user fields
					// are required.
					JSONObject jsobject2 = new JSONObject(data);
					wc.setWtlPlNum("相关评论("
							+ jsobject2.getJSONObject("interactCount")
									.get("commentcount").toString() + ")");
					if (jsobject2.has("title")) {
						// 将获得的JSON数据中的HTML代码转成文本内容
						String contenttitle = WeiboContentUtils
								.ClearHTML((jsobject2.getString("title")));
						wc.setWtlcontenttitle(contenttitle);
					} else {
						wc.setWtlcontenttitle("");
					}
					// 将获得的JSON数据中的HTML代码转成文本内容
					String scwtlContent = WeiboContentUtils
							.ClearHTML(jsobject2.get("content").toString());
					// 将特定字符过滤
					wc.setWtlContent(WeiboContentUtils.filter(scwtlContent,
							context));
					wc.setWeiId(jsobject2.get("idStr").toString());
					// createTime.time is taken as epoch milliseconds and formatted as "yyyy-MM-dd
					// HH:mm:ss" with a 24-hour clock in the device's default time zone.
					long sd = Long.valueOf(jsobject2.getJSONObject("createTime")
							.get("time").toString());
					Date dat = new Date(sd);
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(dat);
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					wc.setWtlData(format.format(gc.getTime()));
					// 用户姓名
					wc.setWtlName(jsobject2.getJSONObject("user").optString(
							"nickName"));
					wc.setWtluserName(jsobject2.getJSONObject("user").optString(
							"loginname"));
					wc.setWtlusertype(jsobject2.getJSONObject("user").optString(
							"type"));
					JSONArray imgwtlList = jsobject2.optJSONArray("imgList");
					if (imgwtlList == null) {
						wc.setImgwtlList("[]");
					} else {
						wc.setImgwtlList(imgwtlList.toString());
					}
					wc.setSourceShowNews(jsobject2.optString("showNews"));
					if (wc.getSourceShowNews().equals("true")) {
						wc.setSourceNewsId(jsobject2.optString("newsId"));
						wc.setSourceNewsTitle(jsobject2.optString("newsTitle"));
						wc.setSourceNewsAbstrace(jsobject2
								.optString("newsAbstrace"));
						wc.setSourceNewsImg(jsobject2.optString("newsImg"));
					} else {
						wc.setSourceNewsId("");
						wc.setSourceNewsTitle("");
						wc.setSourceNewsAbstrace("");
						wc.setSourceNewsImg("");
					}
				}
				listData.add(wc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Ends the pull-down and pull-up animations and stamps the refresh label with the current
	 * time. The hour in that label uses a 12-hour clock.
	 */
	private void onLoad() {
		// 当前系统时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		plList.stopRefresh();
		plList.stopLoadMore();
		plList.setRefreshTime(date);
	}

	// 判断有没有数据,能不能上拉加载
	protected void pullLoad(String total, XListView list, int page) {
		// More pages exist only while the next page would still start inside the total. With a
		// total of 60: page 1 gives (1+1)*25 = 50, which is 60 or less, so loading stays on; page
		// 2 gives 75, which is more than 60, so it turns off. A total of "null" also turns it off.
		if (total.equals(null) || total.equals("null")
				|| (page + 1) * 25 > Integer.parseInt(total)) {
			// The list footer and the adapter flag are switched together, so neither a pull-up nor
			// a scroll to the end asks for another page.
			list.setPullLoadEnable(false);
			mAdapter.setCanLoadMore(false);
		} else {
			list.setPullLoadEnable(true);
			mAdapter.setCanLoadMore(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		userData = getSharedPreferences("userData", MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		// Resets to the first page and runs init again. That builds a new listData and adapter,
		// attaches the listeners again and sends a fresh request, so the previous rows are
		// replaced rather than appended to.
		page = 0;
		init();
	}

}
