/*
 * Shared detail screen for a post. It reads the post and its counters from the intent extras, lets
 * a subclass choose labels and endpoints in setup, then pages in comments. Every server call goes
 * through post, tagged with a what code, and comes back to handler: LIST fills the comment list,
 * ZAN, COLL and DEL update state, and any other code goes to answer. Every action except back
 * needs a login. Results from the publish and login screens decide which code this screen hands
 * back to its caller through result.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavovio.portal.adapter.WeiTaoLunMessageListAdapter;
import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.face.FaceConversionUtil;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.LinkDeal;
import com.quavovio.portal.utilly.Util;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微讨论、公告、研报、视频详情的公共部分：头部、赞/收藏/转发/评论、删除和评论列表
 */
public abstract class PostDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * what codes for handler. LIST replies skip the status check, while INFO and any other code
	 * reach answer only when the status is 1.
	 */
	protected static final int LIST = 1, ZAN = 2, COLL = 3, DEL = 4, INFO = 5;
	protected Bundle b;
	/**
	 * zanKey names the id parameter of the like request, and fwdText is the prefilled forward
	 * text. fwdWeiId starts as id.
	 */
	protected String id, band, wtlzf, zftype, zanPath, zanKey = "fileId", listPath, commentPath, fwdWeiId, fwdText = "";
	/**
	 * commentType and changedCode are defaults a subclass may change. result is the code last
	 * given to setResult. page is the next comment page to request, starting at 0.
	 */
	protected int commentType = 5, changedCode = 100, result, page, zanNum;
	protected boolean hasZan, hasColl;
	protected HttpUtil myhttp;
	protected SharedPreferences preferences;
	protected TextView title, nickname, time, content, zan, coll, zf, pl, del;
	protected ImageView headline;
	protected LinearLayout body;
	protected XListView listView;
	/**
	 * Rows for WeiTaoLunMessageListAdapter, keyed msgNickName, msgTime, msgContent and
	 * msgHeadline.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private WeiTaoLunMessageListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_post_detail);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		myhttp = new HttpUtil(this);
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		b = getIntent().getExtras();
		id = b.getString("idStr");
		fwdWeiId = id;
		band = b.getString("band", "01");
		wtlzf = b.getString("wtlzf", "");
		zftype = b.getString("zftype", "6");
		hasZan = b.getBoolean("hasZan");
		hasColl = b.getBoolean("hasColl");
		zanNum = b.getInt("zanNum");
		title = (TextView) findViewById(R.id.pd_title);
		headline = (ImageView) findViewById(R.id.pd_headline);
		nickname = (TextView) findViewById(R.id.pd_nickname);
		time = (TextView) findViewById(R.id.pd_time);
		content = (TextView) findViewById(R.id.pd_content);
		body = (LinearLayout) findViewById(R.id.pd_body);
		zan = (TextView) findViewById(R.id.pd_zan);
		coll = (TextView) findViewById(R.id.pd_coll);
		zf = (TextView) findViewById(R.id.pd_zf);
		pl = (TextView) findViewById(R.id.pd_pl);
		del = (TextView) findViewById(R.id.pd_delete);
		listView = (XListView) findViewById(R.id.pd_list);
		ImageLoader.getInstance().displayImage(b.getString("headline"), headline);
		nickname.setText(b.getString("nickname"));
		time.setText(b.getString("data"));
		showText(content, b.getString("content"));
		for (View v : new View[] { findViewById(R.id.pd_back), zan, coll, zf, pl, del }) {
			v.setOnClickListener(this);
		}
		adapter = new WeiTaoLunMessageListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loadComments();
			}
		});
		// setup runs after extras and views are ready but before counts are drawn and comments
		// load, so values it sets, such as zanPath, listPath or hasZan, take effect.
		setup();
		showCounts();
		// A subclass that leaves listPath null skips the initial comment load.
		if (listPath != null) {
			loadComments();
		}
	}

	/** 子类：标题、接口、按钮 */
	protected abstract void setup();

	protected void showCounts() {
		zan.setText((hasZan ? "已赞 " : "赞 ") + zanNum);
		coll.setText(hasColl ? "已收藏" : "收藏");
	}

	/** 按 WeiTaoLunAdapter 的方式显示正文：@ $ # 链接、表情 */
	protected void showText(TextView tv, String s) {
		// Null becomes an empty string before WeiboContentUtils and FaceConversionUtil process it;
		// the output is rendered as HTML, then LinkDeal adds link handling.
		tv.setText(Html.fromHtml(FaceConversionUtil.demojizedText(WeiboContentUtils.filter(s == null ? "" : s, this))));
		LinkDeal.Link(tv, this);
	}

	/** 图片九宫格，key 为 wtlImg / wtlwtlImg（extras key+"Count"、key+"Url"+i） */
	protected void addImages(LinearLayout parent, String key) {
		final ArrayList<String> urls = new ArrayList<String>();
		// Count and URLs come from the extras; for example, key wtlImg with wtlImgCount 2 reads
		// wtlImgUrl0 and wtlImgUrl1.
		for (int i = 0; i < b.getInt(key + "Count"); i++) {
			urls.add(b.getString(key + "Url" + i));
		}
		int size = Util.dip2px(this, 100);
		LinearLayout row = null;
		for (int i = 0; i < urls.size(); i++) {
			// A new row starts at every third image, so 7 images give rows of 3, 3 and 1.
			if (i % 3 == 0) {
				row = new LinearLayout(this);
				parent.addView(row);
			}
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(0, 8, 8, 0);
			row.addView(iv, lp);
			ImageLoader.getInstance().displayImage(urls.get(i), iv);
			// The viewer gets a 1-based position: the first thumbnail passes 1.
			final int position = i + 1;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle m = new Bundle();
					m.putInt("img_count", urls.size());
					m.putInt("position", position);
					m.putStringArrayList("imgUrls", urls);
					startActivity(new Intent(PostDetailActivity.this, ImageViewActivity.class).putExtras(m));
				}
			});
		}
	}

	/** 未登录时打开快速登录（请求码 code），返回 false */
	static boolean checkLogin(Activity a, int code) {
		// A user counts as logged in when loginname is stored and is not 0. A missing value
		// defaults to 0, which means logged out.
		if (!"0".equals(a.getSharedPreferences("loginmessage", MODE_PRIVATE).getString("loginname", "0"))) {
			return true;
		}
		Toast.makeText(a, "请先登录", Toast.LENGTH_SHORT).show();
		// The caller's onActivityResult later sees 301 from QuickLoginActivity on success, or 300
		// when the user backs out.
		a.startActivityForResult(new Intent(a, QuickLoginActivity.class), code);
		return false;
	}

	/** 头像等位图放进列表行后刷新 */
	static void loadBitmap(String url, final Map<String, Object> m, final String key, final BaseAdapter a) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
				// Runs when the image arrives, after the row is already in the list, so the
				// adapter must be told to redraw.
				m.put(key, bitmap);
				a.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.pd_back) {
			finish();
		} else if (!checkLogin(this, 205)) {
			return;
		} else if (vid == R.id.pd_zan) {
			// A like is never undone here; once hasZan is true, only a toast is shown.
			if (hasZan) {
				Toast.makeText(this, "您已经赞过了！", Toast.LENGTH_SHORT).show();
			} else {
				post(zanPath, ZAN, zanKey, id);
			}
		} else if (vid == R.id.pd_coll) {
			// The same button collects or cancels depending on hasColl. handler flips hasColl only
			// after a successful reply.
			post(hasColl ? Application.CANCEL_COLLECTION : Application.COLLECTION, COLL, "weiId", id, "band", band);
		} else if (vid == R.id.pd_zf) {
			Bundle m = new Bundle();
			m.putString("band", band);
			m.putString("wtlzf", wtlzf);
			m.putString("zftype", zftype);
			m.putString("weiId", fwdWeiId);
			m.putString("text", fwdText);
			// Forwarding opens PublishActivity with type 4 and request code 201, carrying band,
			// wtlzf, zftype, fwdWeiId and fwdText.
			publish(this, id, 4, Application.PUBLISH_ZHUAN_FA, m, 201);
		} else if (vid == R.id.pd_pl) {
			// Comments use commentType, 5 by default, and request code 100; a result of 100, 101
			// or 103 reloads the list.
			publish(this, id, commentType, commentPath, new Bundle(), 100);
		} else if (vid == R.id.pd_delete) {
			new AlertDialog.Builder(this).setMessage("您确定要删除这条记录吗？").setNegativeButton("否", null)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On success, handler sets result 105 and closes this screen.
							post(Application.DELETE_COMMENT, DEL, "weiId", id);
						}
					}).show();
		}
	}

	/**
	 * Fills type, the full url and idStr into the given bundle. It adds an empty text only when
	 * none was set, so a prefilled fwdText survives.
	 */
	static void publish(Activity a, String idStr, int type, String path, Bundle m, int requestCode) {
		m.putInt("type", type);
		m.putString("url", Application.URL + path);
		m.putString("idStr", idStr);
		if (m.getString("text") == null) {
			m.putString("text", "");
		}
		a.startActivityForResult(new Intent(a, PublishActivity.class).putExtras(m), requestCode);
	}

	/** POST Application.URL+path，参数为 名,值,名,值… */
	protected void post(String path, int what, String... kv) {
		myhttp.post(handler, what, path, kv);
	}

	protected String[] listParams() {
		// Ten comments per request; after two loaded pages, page is 2, so the third request asks
		// for page 2.
		return new String[] { "fileId", id, "page", "" + page, "rows", "10" };
	}

	protected void loadComments() {
		post(listPath, LIST, listParams());
	}

	protected void reload() {
		// page and list are reset, and the adapter is told, before the request, so the reply
		// refills the list from page 0.
		page = 0;
		list.clear();
		adapter.notifyDataSetChanged();
		loadComments();
	}

	/** 子类处理 INFO 等自己的请求 */
	protected void answer(int what, String strResult) {
	}

	protected void loggedIn() {
	}

	protected void changed() {
		// result is kept so later onActivityResult calls keep passing the same code on.
		result = changedCode;
		setResult(result);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strResult = (String) msg.obj;
			if (msg.what == LIST) {
				// LIST replies are parsed without a status check; a malformed reply is caught
				// inside showComments.
				showComments(strResult);
				return;
			}
			if (myhttp.getStatus(strResult) != 1) {
				Toast.makeText(PostDetailActivity.this, "操作失败！" + myhttp.getMsg(strResult), Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what == ZAN) {
				hasZan = true;
				zanNum++;
				Toast.makeText(PostDetailActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == COLL) {
				hasColl = !hasColl;
				Toast.makeText(PostDetailActivity.this, hasColl ? "收藏成功！" : "已取消收藏", Toast.LENGTH_SHORT).show();
			} else if (msg.what == DEL) {
				Toast.makeText(PostDetailActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
				setResult(105);
				finish();
				// DEL and answer return early, so they skip showCounts and changed.
				return;
			} else {
				answer(msg.what, strResult);
				return;
			}
			// Only ZAN and COLL reach here: the counters are redrawn and the caller is told the
			// post changed.
			showCounts();
			changed();
		}
	};

	// 评论列表：page.{totalProperty, datas[].{user.{headimagepath, nickName}, createTime.time, content}}
	private void showComments(String strResult) {
		try {
			JSONObject jspage = new JSONObject(strResult).getJSONObject("page");
			JSONArray datas = jspage.getJSONArray("datas");
			for (int i = 0; i < datas.length(); i++) {
				JSONObject o = datas.getJSONObject(i);
				JSONObject user = o.getJSONObject("user");
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("msgNickName", user.optString("nickName"));
				// createTime.time is stored as its raw JSON value. A missing user or createTime
				// throws, which ends the loop but keeps the rows already added.
				m.put("msgTime", o.getJSONObject("createTime").get("time"));
				m.put("msgContent", WeiboContentUtils.filter(WeiboContentUtils.ClearHTML(o.optString("content")), this));
				loadBitmap(Application.URL + Application.USER_IMAGEPATH + user.optString("headimagepath"), m, "msgHeadline", adapter);
				list.add(m);
			}
			// page advances only when the whole page parsed. Load more stays on while page*10 is
			// below totalProperty; for example, 2 pages against 25 comments gives 20 < 25, so it
			// stays enabled.
			page++;
			listView.setPullLoadEnable(page * 10 < jspage.optInt("totalProperty"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even after a parse error, so the load-more footer always stops.
		listView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 301) {
			// A login made from this screen; 301 then stays in result for every later return.
			result = 301;
			loggedIn();
		} else if (resultCode == 100 || resultCode == 101 || resultCode == 103) {
			changed();
			reload();
		}
		// Called for every result, cancels included, so the caller sees whatever code result last
		// held, which is 0 if nothing changed.
		setResult(result);
	}
}
