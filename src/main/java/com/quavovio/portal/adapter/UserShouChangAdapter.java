/*
 * Binds a list of saved items, each a map keyed by strings, into recycled rows. Each row shows an
 * author header, the item's own text, an optional quoted post, optional news cards and two image
 * grids of up to nine thumbnails each. getView inflates user_sc_list only when no recycled view is
 * passed, caches its children in a ShouChang holder kept as the view tag, and on every bind resets
 * images and optional blocks before filling them from the item map. A like tap updates the map and
 * the row at once, then posts to a server on a background thread. WTLZanHandler gets the reply on
 * the main thread and keeps or rolls back that change.
 */
package com.quavovio.portal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.app.PublishActivity;
import com.quavovio.portal.app.QuanShangMessageActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.UserMessageActivity;
import com.quavovio.portal.app.XinWenWeiTaoLunActivity;
import com.quavovio.portal.face.FaceConversionUtil;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.LinkDeal;
import com.quavovio.portal.utilly.TextViewMore;
import com.quavovio.portal.utilly.Util;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShouChangAdapter extends BaseAdapter {

	/**
	 * Width in pixels left for the own-post image grid after a 40 dp margin. Each thumbnail side
	 * is a third of it.
	 */
	private int listImageViewWidth;
	/**
	 * Same as listImageViewWidth but for the quoted-post grid, with a 60 dp margin.
	 */
	private int wtlImageViewWidth;
	private Context context;
	/**
	 * Backing list, read on every bind. Click listeners and WTLZanHandler write "schasZan" and
	 * "scZan" back into these maps, so later binds of the same position show the updated like
	 * state.
	 */
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;
	private HttpUtil myhttp;
	private SharedPreferences userData;
	/**
	 * Overwritten on each bind with the current item's "loginname". Only its value at bind time
	 * decides which click listener the row's like and forward buttons get.
	 */
	private String loginname;
	/**
	 * Overwritten on each bind with the item's "scZan" value and used for that bind's like label.
	 */
	private int zannum;
	/**
	 * Shared by all rows. Each new message cancels the one before, so toasts do not queue up.
	 */
	private Toast toast;
	private ImageLoader mImageLoader;

	/**
	 * The context is cast to Activity for HttpUtil, so anything else fails with
	 * ClassCastException. Both grid widths are computed once here from the screen metrics at
	 * construction time.
	 */
	public UserShouChangAdapter(Context context, List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
		// from is static, so calling it through the field, which is still null here, resolves to
		// LayoutInflater.from(context).
		layoutInflater = layoutInflater.from(context);
		myhttp = new HttpUtil((Activity) this.context);
		userData = context.getSharedPreferences("userData", Activity.MODE_PRIVATE);
		mImageLoader = ImageLoader.getInstance();
		if (mImageLoader != null) {
		} else {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		listImageViewWidth = CalculateScreenWidth(40);
		wtlImageViewWidth = CalculateScreenWidth(60);
	}

	// 获取Img控件宽度
	private int CalculateScreenWidth(int width) {
		// Works from application resources, so the width is the full display width, not the width
		// of the list.
		DisplayMetrics outMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
		// The pixel width is converted to dp so the margin can be subtracted in dp. For example,
		// if the screen converts to 360, a margin of 40 leaves 320, and dip2px turns that back
		// into pixels.
		int widthPixels = Util.px2dip(context, outMetrics.widthPixels);
		widthPixels = widthPixels - width;
		return Util.dip2px(context, widthPixels);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever items are inserted or removed.
		return position;
	}

	/**
	 * Holder pattern: the view lookups happen once per inflated view, and every later bind only
	 * resets and refills. Click listeners are replaced on each bind and capture position, so they
	 * always act on the item this view currently shows.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 上下文对象
		final Context context = this.context;
		final ShouChang sc;
		// Null only when the list has no view to recycle. Otherwise the holder stored in the tag
		// is reused below.
		if (convertView == null) {
			sc = new ShouChang();
			// 获取布局转换器
			convertView = layoutInflater.inflate(R.layout.user_sc_list, null);
			sc.scUserHead = (LinearLayout) convertView.findViewById(R.id.user_sc_head);
			sc.scHeadLine = (ImageView) convertView.findViewById(R.id.user_sc_headline);
			sc.scNickName = (TextView) convertView.findViewById(R.id.user_sc_nickname);
			sc.scplxxData = (TextView) convertView.findViewById(R.id.user_sc_pldata);
			sc.scplContent = (TextView) convertView.findViewById(R.id.user_sc_plcontent);
			sc.scplContentTab = (LinearLayout) convertView.findViewById(R.id.user_sc_plcontent_tab);
			sc.scplContentView = (View) convertView.findViewById(R.id.user_sc_plcontent_view);
			sc.scwtlNickName = (TextView) convertView.findViewById(R.id.user_sc_wtl_nickname);
			sc.scwtlContent = (TextView) convertView.findViewById(R.id.user_sc_wtl_content);
			sc.scwtlContentTab = (LinearLayout) convertView.findViewById(R.id.user_sc_wtl_content_tab);
			sc.scwtlContentView = (View) convertView.findViewById(R.id.user_sc_wtl_content_view);
			sc.scwtlData = (TextView) convertView.findViewById(R.id.user_sc_wtl_data);
			sc.scNews = (LinearLayout) convertView.findViewById(R.id.user_sc_list_news);
			sc.scNewsTitle = (TextView) convertView.findViewById(R.id.user_sc_list_newstitle);
			sc.scNewsAbstrace = (TextView) convertView.findViewById(R.id.user_sc_list_newsabstract);
			sc.scNewsImg = (ImageView) convertView.findViewById(R.id.user_sc_list_newsimg);
			sc.scSourceNews = (LinearLayout) convertView.findViewById(R.id.user_sc_wtl_news);
			sc.scSourceNewsTitle = (TextView) convertView.findViewById(R.id.user_sc_wtl_newstitle);
			sc.scSourceNewsAbstrace = (TextView) convertView.findViewById(R.id.user_sc_wtl_newsabstract);
			sc.scSourceNewsImg = (ImageView) convertView.findViewById(R.id.user_sc_wtl_newsimg);
			sc.scwtlPlNum = (TextView) convertView.findViewById(R.id.user_sc_wtl_plnum);
			sc.scwtl = (LinearLayout) convertView.findViewById(R.id.user_sc_wtl);
			sc.scPL = (TextView) convertView.findViewById(R.id.user_sc_pl);
			sc.scZF = (TextView) convertView.findViewById(R.id.user_sc_zf);
			sc.scZan = (TextView) convertView.findViewById(R.id.user_sc_zan);
			sc.sc_zan_img = (ImageView) convertView.findViewById(R.id.user_sc_zan_img);
			sc.scPL_btn = (LinearLayout) convertView.findViewById(R.id.user_sc_pl_btn);
			sc.scZF_btn = (LinearLayout) convertView.findViewById(R.id.user_sc_zf_btn);
			sc.scZan_btn = (LinearLayout) convertView.findViewById(R.id.user_sc_zan_btn);
			sc.wtlcontenttitle = (TextView) convertView.findViewById(R.id.sc_list_contenttitle);
			sc.wtlwtlcontenttitle = (TextView) convertView.findViewById(R.id.sc_wtl_contenttitle);
			/**
			 * 获取舆情图片 start
			 */
			sc.wtlListContainer = (LinearLayout) convertView.findViewById(R.id.user_sc_pl_imgcontainer);
			sc.wtlwtlContainer = (LinearLayout) convertView.findViewById(R.id.user_sc_wtl_imgcontainer);
			sc.wtlList = new ImageView[9];
			sc.wtlList[0] = (ImageView) convertView.findViewById(R.id.user_sc_pl_img1);
			sc.wtlList[1] = (ImageView) convertView.findViewById(R.id.user_sc_pl_img2);
			sc.wtlList[2] = (ImageView) convertView.findViewById(R.id.user_sc_pl_img3);
			sc.wtlList[3] = (ImageView) convertView.findViewById(R.id.user_sc_pl_img4);
			sc.wtlList[4] = (ImageView) convertView.findViewById(R.id.user_sc_pl_img5);
			sc.wtlList[5] = (ImageView) convertView.findViewById(R.id.user_sc_pl_img6);
			sc.wtlList[6] = (ImageView) convertView.findViewById(R.id.user_sc_pl_img7);
			sc.wtlList[7] = (ImageView) convertView.findViewById(R.id.user_sc_pl_img8);
			sc.wtlList[8] = (ImageView) convertView.findViewById(R.id.user_sc_pl_img9);

			sc.wtlwtlList = new ImageView[9];
			sc.wtlwtlList[0] = (ImageView) convertView.findViewById(R.id.user_sc_wtl_img1);
			sc.wtlwtlList[1] = (ImageView) convertView.findViewById(R.id.user_sc_wtl_img2);
			sc.wtlwtlList[2] = (ImageView) convertView.findViewById(R.id.user_sc_wtl_img3);
			sc.wtlwtlList[3] = (ImageView) convertView.findViewById(R.id.user_sc_wtl_img4);
			sc.wtlwtlList[4] = (ImageView) convertView.findViewById(R.id.user_sc_wtl_img5);
			sc.wtlwtlList[5] = (ImageView) convertView.findViewById(R.id.user_sc_wtl_img6);
			sc.wtlwtlList[6] = (ImageView) convertView.findViewById(R.id.user_sc_wtl_img7);
			sc.wtlwtlList[7] = (ImageView) convertView.findViewById(R.id.user_sc_wtl_img8);
			sc.wtlwtlList[8] = (ImageView) convertView.findViewById(R.id.user_sc_wtl_img9);

			// One LayoutParams object is changed and then given to all nine own-post thumbnails,
			// so they share a single square size of listImageViewWidth / 3.
			final ViewGroup.LayoutParams params1 = sc.wtlList[0].getLayoutParams();
			params1.height = listImageViewWidth / 3;
			params1.width = listImageViewWidth / 3;

			final ViewGroup.LayoutParams params2 = sc.wtlwtlList[0].getLayoutParams();
			params2.height = wtlImageViewWidth / 3;
			params2.width = wtlImageViewWidth / 3;

			// Applies the two shared square sizes to all nine views in each grid. This runs only
			// on inflation, since recycled views keep their params.
			for (int i = 0; i < 9; i++) {
				sc.wtlList[i].setLayoutParams(params1);
				sc.wtlwtlList[i].setLayoutParams(params2);
			}

			convertView.setTag(sc);
		} else {
			sc = (ShouChang) convertView.getTag();
		}
		// Records which item the holder now shows. WTLZanHandler compares this with its own
		// position before touching the view.
		sc.position = position;

		// Recycled views still hold the previous item's bitmaps. They are cleared before the grids
		// are refilled, so stale thumbnails never show in empty slots.
		for (int i = 0; i < 9; i++) {
			sc.wtlList[i].setImageBitmap(null);
			sc.wtlwtlList[i].setImageBitmap(null);
		}

		// Grid rows two and three and both news cards start hidden on every bind. The code below
		// makes each visible again only when the current item needs it.
		convertView.findViewById(R.id.user_sc_wtlimage_line2).setVisibility(View.GONE);
		convertView.findViewById(R.id.user_sc_wtlimage_line3).setVisibility(View.GONE);
		convertView.findViewById(R.id.user_sc_plimage_line2).setVisibility(View.GONE);
		convertView.findViewById(R.id.user_sc_plimage_line3).setVisibility(View.GONE);
		sc.scNews.setVisibility(View.GONE);
		sc.scSourceNews.setVisibility(View.GONE);

		// Captured as final so the header click listener can choose its target screen when
		// clicked.
		final String usertype = (String) data.get(position).get("usertype");

		// "scplxxData" must hold a timestamp in milliseconds as a decimal string, or Long.valueOf
		// throws NumberFormatException.
		long sd = Long.valueOf(data.get(position).get("scplxxData").toString());
		Date dat = new Date(sd);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);		
		// The pattern is applied in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sc.scHeadLine.setImageBitmap((Bitmap) data.get(position).get("scHeadLine"));
		sc.scNickName.setText((String) data.get(position).get("scNickName"));
		sc.scplxxData.setText(format.format(gc.getTime()));	
		
		// Both an empty string and the literal text "null" count as no content, and the TextView
		// is hidden.
		if (!data.get(position).get("scplContent").toString().equals("")&&!data.get(position).get("scplContent").toString().equals("null")) {
			sc.scplContent.setVisibility(TextView.VISIBLE);
			sc.scplContent.setText(
					Html.fromHtml(WeiboContentUtils.filter(FaceConversionUtil.demojizedText(data.get(position).get("scplContent").toString()), context)));
		} else {
			sc.scplContent.setVisibility(TextView.GONE);
		}

		// "data" empty or the literal "null" means there is no quoted post, so the whole block is
		// hidden and its fields keep old text.
		if (data.get(position).get("data").toString().equals("null") || data.get(position).get("data").toString().equals("")) {
			sc.scwtl.setVisibility(LinearLayout.GONE);
		} else {
			sc.scwtl.setVisibility(LinearLayout.VISIBLE);
			sc.scwtlNickName.setText((String) data.get(position).get("scwtlNickName"));
			sc.scwtlContent.setText(Html.fromHtml(FaceConversionUtil.demojizedText(data.get(position).get("scwtlContent").toString())));
			sc.scwtlData.setText((String) data.get(position).get("scwtlData"));
			sc.scwtlPlNum.setText((String) data.get(position).get("scwtlPlNum"));
		}
		
		TextViewMore.getInstance().moreText(sc.scwtlContent, sc.scwtlContentView, sc.scwtlContentTab);
		TextViewMore.getInstance().moreText(sc.scplContent, sc.scplContentView, sc.scplContentTab);
		LinkDeal.Link(sc.scwtlContent, this.context);
		LinkDeal.Link(sc.scplContent, this.context);

		loginname = (String) data.get(position).get("loginname");
		// "schasZan" must be a non-null Boolean, because the cast is unboxed into setHasZan.
		sc.setHasZan((Boolean) data.get(position).get("schasZan"));
		if (sc.hasZan) {
			sc.sc_zan_img.setImageResource(R.drawable.zan);
		} else {
			sc.sc_zan_img.setImageResource(R.drawable.zan_1);
		}

		// The label below uses this per-bind value. The holder's zannum is set only on its first
		// bind, while it still holds -1.
		zannum = (Integer) data.get(position).get("scZan");
		if (sc.zannum == -1) {
			sc.zannum = zannum;
		}

		// An item may lack the key entirely, or hold "" or "null". All three cases hide the title.
		if (data.get(position).containsKey("contenttitle")) {
			if (!data.get(position).get("contenttitle").toString().equals("")&&!data.get(position).get("contenttitle").toString().equals("null")) {
				sc.wtlcontenttitle.setText(data.get(position).get("contenttitle").toString());
				sc.wtlcontenttitle.setVisibility(View.VISIBLE);
			} else {
				sc.wtlcontenttitle.setVisibility(View.GONE);
			}
		} else {
			sc.wtlcontenttitle.setVisibility(View.GONE);
		}
		if (data.get(position).containsKey("wtlcontenttitle")) {
			if (!data.get(position).get("wtlcontenttitle").toString().equals("")&&!data.get(position).get("wtlcontenttitle").toString().equals("null")) {
				sc.wtlwtlcontenttitle.setText(data.get(position).get("wtlcontenttitle").toString());
				sc.wtlwtlcontenttitle.setVisibility(View.VISIBLE);
			} else {
				sc.wtlwtlcontenttitle.setVisibility(View.GONE);
			}
		} else {
			sc.wtlwtlcontenttitle.setVisibility(View.GONE);
		}

		// "showNews" is compared as the text "true", so a Boolean true or a string both work
		// through toString.
		if (data.get(position).containsKey("showNews") && data.get(position).get("showNews").toString().equals("true")) {
			sc.scNews.setVisibility(View.VISIBLE);
			sc.scNewsTitle.setText(data.get(position).get("newsTitle").toString());
			sc.scNewsAbstrace.setText(data.get(position).get("newsAbstrace").toString());
			// The image URL is the fixed endpoint with the item's "newsImg" appended as the
			// fileName parameter.
			final String newsimgurl = "http://www.portal.example/web/image/newsTitleImg?fileName=" + data.get(position).get("newsImg").toString();
			try {
				// The finally block invalidates the image view even if displayImage throws.
				mImageLoader.displayImage(newsimgurl, sc.scNewsImg);
			} finally {
				sc.scNewsImg.invalidate();
			}
			sc.scNewsImg.setTag(newsimgurl);
			// Reads "newsId" at click time and opens XinWenWeiTaoLunActivity with it as "idStr".
			sc.scNews.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserShouChangAdapter.this.context, XinWenWeiTaoLunActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("idStr", data.get(position).get("newsId").toString());
					intent.putExtras(mBundle);
					UserShouChangAdapter.this.context.startActivity(intent);

				}
			});
		}
		// Same as the own news card, but for the quoted post, using the "source" keys.
		if (data.get(position).containsKey("sourceShowNews") && data.get(position).get("sourceShowNews").toString().equals("true")) {
			sc.scSourceNews.setVisibility(View.VISIBLE);
			sc.scSourceNewsTitle.setText(data.get(position).get("sourceNewsTitle").toString());
			sc.scSourceNewsAbstrace.setText(data.get(position).get("sourceNewsAbstrace").toString());
			final String newsimgurl = "http://www.portal.example/web/image/newsTitleImg?fileName=" + data.get(position).get("sourceNewsImg").toString();
			try {
				mImageLoader.displayImage(newsimgurl, sc.scSourceNewsImg);
			} finally {
				sc.scSourceNews.invalidate();
			}
			sc.scSourceNewsImg.setTag(newsimgurl);
			sc.scSourceNews.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserShouChangAdapter.this.context, XinWenWeiTaoLunActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("idStr", data.get(position).get("sourceNewsId").toString());
					intent.putExtras(mBundle);
					UserShouChangAdapter.this.context.startActivity(intent);
				}
			});
		}

		// A count of "0" shows the action label instead of a number. Both counts are expected as
		// Strings here.
		if (((String) data.get(position).get("scZF")).equals("0")) {
			sc.scZF.setText("转发");
		} else {
			sc.scZF.setText((String) data.get(position).get("scZF"));
		}
		if (((String) data.get(position).get("scPL")).equals("0")) {
			sc.scPL.setText("评论");
		} else {
			sc.scPL.setText((String) data.get(position).get("scPL"));
		}
		// Example: a count of 0 shows the label 赞, and 3 shows "3".
		if (zannum == 0) {
			sc.scZan.setText("赞");
		} else {
			sc.scZan.setText(zannum + "");
		}
		convertView.setTag(sc);
		
		// The handler captures this view and position; a reply that arrives after the row is
		// rebound updates only the stored item, not the view.
		final WTLZanHandler aHandler = new WTLZanHandler(convertView, position);
		// 赞按钮按下事件
		if (!loginname.equals("0")) {
			// One listener serves both the like and forward buttons and dispatches on the clicked
			// view's id.
			View.OnClickListener listen1 = new View.OnClickListener() {
				public void onClick(View v) {
					if (toast != null) {
						toast.cancel();
					}
					switch (v.getId()) {
					case R.id.user_sc_zan_btn: {
						// Reads the map, not the holder, so an earlier like on this item blocks a
						// second request.
						if (((Boolean) data.get(position).get("schasZan"))) {
							toast = Toast.makeText(UserShouChangAdapter.this.context, "您已经赞过了！", Toast.LENGTH_SHORT);
							toast.show();
						} else {
							// Optimistic update. The map and the label change before the server
							// call, and WTLZanHandler undoes both if the reply is not a success.
							data.get(position).put("schasZan", true);
							data.get(position).put("scZan", (((Integer) data.get(position).get("scZan")).intValue() + 1));
							((TextView) v.findViewById(R.id.user_sc_zan)).setText(((Integer) data.get(position).get("scZan")).intValue() + "");
							// band is read on the main thread. The worker thread then only chooses
							// the endpoint and posts.
							final String band = (String) data.get(position).get("band");
							new Thread() {
								@Override
								public void run() {
									ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("weiId", (String) data.get(position).get("idStr")));
									String result = "";
									String url = "http://www.portal.example/web/weicomment/zan";
									// The weicomment endpoint is the default. Band codes "06",
									// "05", "07" and "08" each switch to their own endpoint.
									if ("06".equals(band)) {
										url = "http://www.portal.example/web/noticecomment/zan";
									} else if ("05".equals(band)) {
										url = "http://www.portal.example/web/insrescomment/zan";
									} else if ("07".equals(band)) {
										url = "http://www.portal.example/web/reviewcomment/zan";
									} else if ("08".equals(band)) {
										url = "http://www.portal.example/web/firstdiscomment/zan";
									}
									// The raw reply goes to aHandler as msg.obj, and handleMessage
									// parses it on the main thread.
									result = myhttp.doPost(url, params);
									Message msg = new Message();
									msg.obj = result;
									aHandler.sendMessage(msg);
								}
							}.start();
						}

						break;
					}
					case R.id.user_sc_zf_btn: {
						// Opens PublishActivity as a forward, with type 4 and the weicomment/zhuan
						// endpoint as extras.
						Intent intentzf = new Intent(context, PublishActivity.class);
						Bundle mBundlezf = new Bundle();
						mBundlezf.putString("idStr", (String) data.get(position).get("idStr"));
						mBundlezf.putString("band", data.get(position).get("band").toString());
						mBundlezf.putString("wtlzf", data.get(position).get("wtlzf").toString());
						mBundlezf.putString("zftype", data.get(position).get("zftype").toString());
						if (!data.get(position).get("scplContent").toString().equals("") && !data.get(position).get("scplContent").toString().equals("null")) {
							mBundlezf.putString("text", data.get(position).get("scplContent").toString());
						} else {
							mBundlezf.putString("text", "");
						}
						mBundlezf.putInt("type", 4);
						// Without a quoted post, the item itself is forwarded and the text is
						// "//@nick". With one, weiId comes from "weiId" and the text is
						// "//@nick:content". For example, nick "abc" and content "hi" give
						// "//@abc:hi".
						if (data.get(position).get("data").toString().equals("null") || data.get(position).get("data").toString().equals("")) {
							mBundlezf.putString("text", "//@" + data.get(position).get("scNickName").toString());
							mBundlezf.putString("weiId", (String) data.get(position).get("idStr"));
						} else {
							mBundlezf.putString("weiId", data.get(position).get("weiId").toString());
							mBundlezf.putString("text", "//@" + data.get(position).get("scNickName").toString() + ":" + data.get(position).get("scplContent").toString());
						}
						mBundlezf.putString("url", "http://www.portal.example/web/weicomment/zhuan");
						intentzf.putExtras(mBundlezf);
						context.startActivity(intentzf);
						break;
					}
					}
				}
			};
			sc.scZan_btn.setOnClickListener(listen1);
			sc.scZF_btn.setOnClickListener(listen1);
		} else {
			// For an item whose loginname is "0", both buttons only show a login prompt.
			View.OnClickListener listen2 = new View.OnClickListener() {
				public void onClick(View v) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(UserShouChangAdapter.this.context, "请先登录", Toast.LENGTH_SHORT);
					toast.show();
				}
			};
			sc.scZan_btn.setOnClickListener(listen2);
			sc.scZF_btn.setOnClickListener(listen2);
		}
		
		/**
		 * 设置舆情图片
		 */
		if (!data.get(position).containsKey("imgListlength")) {
			sc.wtlListContainer.setVisibility(View.GONE);
		} else {
			// "imgListlength" must be an Integer. Counts 1 to 3 use one grid row, 4 to 6 add row
			// two, and 7 or more add row three. For example, 5 shows rows one and two.
			final int wtllistnum = (Integer) data.get(position).get("imgListlength");
			if (wtllistnum == 0) {
				sc.wtlListContainer.setVisibility(View.GONE);
			} else {
				sc.wtlListContainer.setVisibility(View.VISIBLE);
				if (wtllistnum > 3) {
					convertView.findViewById(R.id.user_sc_plimage_line2).setVisibility(View.VISIBLE);
					if (wtllistnum > 6) {
						convertView.findViewById(R.id.user_sc_plimage_line3).setVisibility(View.VISIBLE);
					}
				}
				// Slot i takes key "wtlImgUrl" + i, and the loop indexes the nine-slot array by i
				// directly. A missing key leaves that slot empty, since bitmaps were cleared
				// above.
				for (int i = 0; i < wtllistnum; i++) {

					if (data.get(position).containsKey("wtlImgUrl" + i)) {
						mImageLoader.displayImage(data.get(position).get("wtlImgUrl" + i).toString(), sc.wtlList[i]);
						sc.wtlList[i].setTag(data.get(position).get("wtlImgUrl" + i).toString());
					}

				}
			}
		}
		
		if (!data.get(position).containsKey("imgwtllength")) {
			sc.wtlwtlContainer.setVisibility(View.GONE);
		} else {
			// Same row logic as the own-post grid, driven by "imgwtllength" and keys
			// "wtlwtlImgUrl" + i.
			final int wtlwtlnum = (Integer) data.get(position).get("imgwtllength");
			if (wtlwtlnum == 0) {
				sc.wtlwtlContainer.setVisibility(View.GONE);
			} else {
				sc.wtlwtlContainer.setVisibility(View.VISIBLE);
				if (wtlwtlnum > 3) {
					convertView.findViewById(R.id.user_sc_wtlimage_line2).setVisibility(View.VISIBLE);
					if (wtlwtlnum > 6) {
						convertView.findViewById(R.id.user_sc_wtlimage_line3).setVisibility(View.VISIBLE);
					}
				}
				for (int i = 0; i < wtlwtlnum; i++) {

					if (data.get(position).containsKey("wtlwtlImgUrl" + i)) {
						mImageLoader.displayImage(data.get(position).get("wtlwtlImgUrl" + i).toString(), sc.wtlwtlList[i]);
						sc.wtlwtlList[i].setTag(data.get(position).get("wtlwtlImgUrl" + i).toString());
					}

				}
			}
		}

		// The Bundle is a field of this listener, so repeated clicks reuse it and earlier extras
		// stay in it.
		sc.scUserHead.setOnClickListener(new View.OnClickListener() {
			Intent i;
			Bundle mBundle = new Bundle();

			public void onClick(View v) {
				// Type "3" expects a nickname like "ABC(123)". It splits into name "ABC" and code
				// "123". A nickname without parentheses throws StringIndexOutOfBoundsException.
				if (usertype.equals("3")) {
					String stockCode = data.get(position).get("scNickName").toString();
					String name = stockCode.substring(0, stockCode.indexOf("("));
					String code = stockCode.substring(stockCode.indexOf("(") + 1, stockCode.indexOf(")"));
					mBundle.putString("name", name);
					mBundle.putString("code", code);
					i = new Intent(context, GeGuActivity.class);
					i.putExtras(mBundle);
					context.startActivity(i);
				} else if (usertype.equals("2")) {
					mBundle.putString("qsName", data.get(position).get("scNickName").toString());
					i = new Intent(context, QuanShangMessageActivity.class);
					i.putExtras(mBundle);
					context.startActivity(i);
				} else {
					mBundle.putString("name", data.get(position).get("scNickName").toString());
					mBundle.putString("username", (String) data.get(position).get("userName"));
					i = new Intent(context, UserMessageActivity.class);
					i.putExtras(mBundle);
					context.startActivity(i);
				}
			}
		});

		return convertView;
	}

	/**
	 * Handles the result of a like request on the main thread. A "true" success keeps the like,
	 * and any other value clears it and lowers the count raised before the request again.
	 */
	private class WTLZanHandler extends Handler {
		private View convertView;
		private int position;
		private ShouChang sc;

		public WTLZanHandler(View convertView, int position) {
			this.convertView = convertView;
			this.position = position;
			// Takes the holder from the view's tag, which getView sets before creating this
			// handler. This shares the holder whose position later binds overwrite.
			this.sc = (ShouChang) convertView.getTag();
		}

		@Override
		public void handleMessage(Message msg) {
			JSONObject json;
			// The reply must be a JSON object with a "success" string. Otherwise JSONException is
			// thrown and caught below.
			String string = msg.obj.toString();
			try {
				json = new JSONObject(string);
				if (json.getString("success").equals("true")) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT);
					toast.show();
					// The map keeps the raised count from the click. Only the flag is set again,
					// and the view is refreshed only if it still shows this position.
					data.get(position).put("schasZan", true);
					if (sc.position == position) {
						((TextView) convertView.findViewById(R.id.user_sc_zan)).setText((Integer) data.get(position).get("scZan") + "");
						sc.sc_zan_img.setImageResource(R.drawable.zan);
						sc.setHasZan(true);
						convertView.setTag(sc);
						convertView.invalidate();
					}
				} else {
					// Rollback of the optimistic click update. The count is lowered by one and the
					// flag cleared, so the item can be liked again.
					data.get(position).put("scZan", (Integer) data.get(position).get("scZan") - 1);
					data.get(position).put("schasZan", false);
					if (sc.position == position) {
						((TextView) convertView.findViewById(R.id.user_sc_zan)).setText((Integer) data.get(position).get("scZan") + "");
						sc.sc_zan_img.setImageResource(R.drawable.zan_1);
						sc.setHasZan(false);
						convertView.setTag(sc);
						convertView.invalidate();
					}
				}
			} catch (JSONException e) {
				// On a parse failure nothing is rolled back, so the map keeps the optimistic like
				// and raised count.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Per-view cache of child views plus like state. It is stored as the view's tag and shared
	 * between getView and WTLZanHandler.
	 */
	private final class ShouChang {
		private LinearLayout scUserHead;
		private ImageView scHeadLine;
		private TextView scNickName;
		private TextView scplxxData;
		private TextView scplContent;
		private LinearLayout scplContentTab;
		private View scplContentView;		
		private TextView scwtlNickName;
		private TextView scwtlContent;
		private LinearLayout scwtlContentTab;
		private View scwtlContentView;
		private TextView scwtlData;
		private TextView scwtlPlNum;
		private LinearLayout scNews;
		private TextView scNewsTitle;
		private TextView scNewsAbstrace;
		private ImageView scNewsImg;
		private LinearLayout scSourceNews;
		private TextView scSourceNewsTitle;
		private TextView scSourceNewsAbstrace;
		private ImageView scSourceNewsImg;
		private LinearLayout scwtl;
		private TextView scPL;
		private TextView scZF;
		private TextView scZan;
		private LinearLayout scPL_btn;
		private LinearLayout scZF_btn;
		private LinearLayout scZan_btn;
		private ImageView sc_zan_img;
		private TextView wtlcontenttitle;// 个人微舆情内容标题
		private TextView wtlwtlcontenttitle;// 个人微舆情转发微舆情内容标题

		private LinearLayout wtlListContainer;
		private LinearLayout wtlwtlContainer;
		private ImageView[] wtlList;// 舆情图片
		private ImageView[] wtlwtlList;// 微舆情图片
		/**
		 * Mirrors the bound item's "schasZan" and is set on each bind and by WTLZanHandler.
		 */
		private boolean hasZan = false;
		/**
		 * -1 marks a holder whose count was never set. getView replaces it only on the first bind.
		 */
		private int zannum = -1;
		/**
		 * Position of the item last bound to this view, used to drop view updates for replies that
		 * arrive after the view was recycled.
		 */
		private int position;

		public boolean isHasZan() {
			return hasZan;
		}

		public void setHasZan(boolean hasZan) {
			this.hasZan = hasZan;
		}
	}
}
