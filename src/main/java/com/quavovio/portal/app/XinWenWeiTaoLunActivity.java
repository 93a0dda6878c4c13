/*
 * Shows one news item as the first list row and pages through the discussion posts about it below.
 * onCreate seeds list with a head map, then sends NEWS_DETAIL as what 0 and the first WEI_COMMENT
 * page as what 1 in parallel. mHandler fills the title bar and the head map from the first reply
 * and appends rows built by row from the second. page counts the pages loaded so far and drives
 * both the next request and the load-more switch; onActivityResult resets it and reloads from
 * scratch.
 */
package com.quavovio.portal.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quavovio.portal.adapter.NewsWeiTaoLunAdapter;
import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻微讨论：第一行为新闻正文（NewsWeiTaoLunAdapter 的 WebView），下面是关于这条新闻的微讨论
 */
public class XinWenWeiTaoLunActivity extends BaseActivity implements View.OnClickListener {

	private String idStr;
	private int page;
	private HttpUtil myhttp;
	private XListView listView;
	private TextView title, info;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Map<String, Object> head = new HashMap<String, Object>();
	private NewsWeiTaoLunAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_xin_wen_wtl);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		myhttp = new HttpUtil(this);
		// The news id comes from the extras. It keys both the detail request and every comment
		// page.
		idStr = getIntent().getExtras().getString("idStr");
		title = (TextView) findViewById(R.id.xwwtl_title);
		info = (TextView) findViewById(R.id.xwwtl_info);
		listView = (XListView) findViewById(R.id.xwwtl_list);
		findViewById(R.id.xwwtl_back).setOnClickListener(this);
		findViewById(R.id.xwwtl_full).setOnClickListener(this);
		findViewById(R.id.xwwtl_comment).setOnClickListener(this);
		// The head row always sits at index 0 and is marked newswtl 0. secName and stockCode stay
		// empty until the news detail arrives.
		head.put("newswtl", "0");
		head.put("newsidstr", idStr);
		head.put("secName", "");
		head.put("stockCode", "");
		list.add(head);
		adapter = new NewsWeiTaoLunAdapter(this, list) {
			// 正文行单独一类，免得它隐藏了帖子部分的视图被帖子行复用
			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				return position == 0 ? 0 : 1;
			}
		};
		listView.setAdapter(adapter);
		// Only load-more is wired, so a pull to refresh does nothing.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loadList();
			}
		});
		myhttp.post(mHandler, 0, Application.NEWS_DETAIL, "idStr", idStr);
		loadList();
	}

	private void loadList() {
		myhttp.post(mHandler, 1, Application.WEI_COMMENT, "paramName", "newsId", "paramValue", idStr, "page", "" + page, "rows", "10");
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				if (msg.what == 0) {
					JSONObject news = json.getJSONObject("news");
					title.setText(news.optString("wztitle"));
					info.setText(news.optString("fabiaodate") + "  " + news.optString("laiyuan"));
					// The head map is changed in place, so the notifyDataSetChanged below is what
					// redraws row 0 with these values.
					head.put("secName", news.optString("secName"));
					head.put("stockCode", news.optString("stockCode"));
				} else {
					JSONObject jspage = json.getJSONObject("page");
					JSONArray datas = jspage.getJSONArray("datas");
					for (int i = 0; i < datas.length(); i++) {
						list.add(row(datas.getJSONObject(i)));
					}
					// page rises only after a page parsed. A failed reply therefore leaves the
					// next request on the same page.
					page++;
					// Load-more stays on while fewer rows than the total have been requested. With
					// totalProperty 25, pages 1 and 2 give 10 and 20, both under 25; page 3 gives
					// 30, which turns it off.
					listView.setPullLoadEnable(page * 10 < jspage.optInt("totalProperty"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// These run after a parse failure too, so the load-more indicator always stops.
			listView.stopLoadMore();
			adapter.notifyDataSetChanged();
		}
	};

	// 一条微讨论 -> NewsWeiTaoLunAdapter 的行
	private Map<String, Object> row(JSONObject o) throws JSONException {
		Map<String, Object> m = new HashMap<String, Object>();
		JSONObject user = o.getJSONObject("user");
		JSONObject count = o.getJSONObject("interactCount");
		String content = WeiboContentUtils.ClearHTML(o.optString("content"));
		m.put("newswtl", "1");
		m.put("idStr", o.getString("idStr"));
		m.put("userid", user.optString("idStr"));
		m.put("userName", user.optString("loginname"));
		m.put("usertype", user.optString("type"));
		m.put("wtlListTitle", user.optString("nickName"));
		// The raw time value is kept as text, unlike wtlData below, which is formatted.
		m.put("wtlListTime", o.getJSONObject("createTime").get("time").toString());
		m.put("content", content);
		m.put("wtlListContent", WeiboContentUtils.filter(content, this));
		m.put("contenttitle", WeiboContentUtils.ClearHTML(o.optString("title")));
		m.put("wtlZF", count.optString("zhuanCount", "0"));
		m.put("wtlPL", count.optString("commentcount", "0"));
		// The zan count is stored as an int, while the forward and comment counts stay strings.
		m.put("wtlZan", count.optInt("evaluatecount"));
		m.put("wtlhasZan", o.optBoolean("hasZan"));
		m.put("band", "01");
		m.put("wtlzf", "");
		m.put("zftype", "4");
		m.put("loginname", getSharedPreferences("loginmessage", MODE_PRIVATE).getString("loginname", "0"));
		m.put("loginidStr", getSharedPreferences("loginmessage", MODE_PRIVATE).getString("idstr", "-1"));
		// The returned count is stored next to the image keys so the adapter knows how many to
		// read.
		m.put("imgListlength", images(o, m, "wtlImgUrl"));
		PostDetailActivity.loadBitmap(Application.URL + Application.USER_IMAGEPATH + user.optString("headimagepath"),
				m, "wtlListHeadline", adapter);
		String data = o.optString("source");
		m.put("data", data);
		// Only a source that is non-empty and not the text null is parsed as a forwarded original
		// and adds the wtl-prefixed keys.
		if (!data.equals("") && !data.equals("null")) {
			JSONObject s = new JSONObject(data);
			m.put("weiId", s.optString("idStr"));
			m.put("wtlName", s.getJSONObject("user").optString("nickName"));
			m.put("wtluserName", s.getJSONObject("user").optString("loginname"));
			m.put("wtlusertype", s.getJSONObject("user").optString("type"));
			m.put("wtlContent", WeiboContentUtils.filter(WeiboContentUtils.ClearHTML(s.optString("content")), this));
			m.put("wtlcontenttitle", WeiboContentUtils.ClearHTML(s.optString("title")));
			// createTime.time is read as epoch milliseconds and formatted in the device's default
			// time zone.
			m.put("wtlData", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(s.getJSONObject("createTime").getLong("time"))));
			m.put("wtlPlNum", "相关评论(" + s.getJSONObject("interactCount").optString("commentcount", "0") + ")");
			m.put("imgwtllength", images(s, m, "wtlwtlImgUrl"));
		}
		return m;
	}

	private int images(JSONObject o, Map<String, Object> m, String key) {
		JSONArray imgs = o.optJSONArray("imgList");
		// A missing imgList counts as zero images. Each image key is key plus its index, so two
		// images under wtlImgUrl give wtlImgUrl0 and wtlImgUrl1 and a return value of 2.
		int n = imgs == null ? 0 : imgs.length();
		for (int i = 0; i < n; i++) {
			m.put(key + i, Application.URL + Application.WEI_TAO_LUN_PIC + imgs.optJSONObject(i).optString("savePath"));
		}
		return n;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xwwtl_back) {
			finish();
		} else if (v.getId() == R.id.xwwtl_full) {
			Bundle m = new Bundle();
			m.putString("idStr", idStr);
			startActivity(new Intent(this, NewsDetailActivity.class).putExtras(m));
		} else if (PostDetailActivity.checkLogin(this, 205)) {
			// PublishActivity type 6：paramName=newsId, paramValue=idStr
			PostDetailActivity.publish(this, idStr, 6, Application.PUBLISH_WEI_TAO_LUN, new Bundle(), 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any of these three result codes clears the posts and reloads page 0.
		if (resultCode == 100 || resultCode == 103 || resultCode == 301) {
			page = 0;
			// The sub-list starts at 1, so the head row stays and the news body remains while the
			// posts are fetched again.
			list.subList(1, list.size()).clear();
			adapter.notifyDataSetChanged();
			loadList();
		}
	}
}
