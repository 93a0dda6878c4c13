/*
 * Binds a caller-owned list of row maps to a recycled row layout that shows an article page on the
 * first row and, on rows marked as discussion posts, the poster, text, an optional forwarded post,
 * up to nine images each, and like and forward buttons. getView builds or reuses a WeiTaoLun
 * holder kept in the row view's tag, fills it from the row map, and calls getWTLImg for the two
 * image grids. Like and delete requests run on background threads and pass the raw response string
 * to a Handler subclass, which handles it on the thread that made it, the UI thread running
 * getView. Those handlers and the like button change the shared list in place (count, liked flag,
 * removal), so row maps double as the adapter's state. The single toast field is shared so each
 * new message can cancel the last one.
 */
package com.quavovio.portal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.app.PublishActivity;
import com.quavovio.portal.app.QuanShangMessageActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.UserMessageActivity;
import com.quavovio.portal.face.FaceConversionUtil;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.CustomAlertDialog;
import com.quavovio.portal.utilly.LinkDeal;
import com.quavovio.portal.utilly.TextViewMore;
import com.quavovio.portal.utilly.Util;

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

/**
 * The context passed in must be an Activity, because the constructor casts it for HttpUtil, and it
 * is also used to start every activity opened from a row.
 */
@SuppressWarnings("deprecation")
public class NewsWeiTaoLunAdapter extends BaseAdapter {

	/**
	 * Inflates row layouts with a null parent in getView.
	 */
	private LayoutInflater layoutInflater;
	/**
	 * Last toast shown by any row or handler; it is cancelled before most new toasts so messages
	 * do not queue.
	 */
	private Toast toast;
	private Context context;
	private List<Map<String, Object>> data;
	/**
	 * Reference to this adapter so the delete handler can call notifyDataSetChanged after removing
	 * a row.
	 */
	private NewsWeiTaoLunAdapter adapter;
	/**
	 * Overwritten from each bound row map in getView; the value "0" makes like and forward show a
	 * login prompt instead of acting.
	 */
	private String loginname;// 登录用户名
	private String loginidStr;
	/**
	 * Performs the blocking POST requests; only ever called from the background threads started in
	 * getView.
	 */
	private HttpUtil myhttp;
	private ImageLoader mImageLoader;// UIL组件
	/**
	 * Image options built once in the constructor and passed to every displayImage call in
	 * getWTLImg.
	 */
	private DisplayImageOptions options;

	/**
	 * Pixel widths of the main and forwarded image grids; getView divides each by 3 to size one
	 * square cell.
	 */
	private int listwidth;
	private int wtlwidth;

	/**
	 * Like count of the row bound most recently; it decides whether that row shows the word "赞" or
	 * the number.
	 */
	private int zannum;

	/**
	 * Computes both grid widths once from the display metrics, so rows laid out later use the
	 * values from construction time.
	 */
	public NewsWeiTaoLunAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		this.adapter = this;
		this.myhttp = new HttpUtil((Activity) context);
		this.listwidth = CalculateScreenWidth(40);
		this.wtlwidth = CalculateScreenWidth(60);
		// Universal Image Loader配置
		mImageLoader = ImageLoader.getInstance();
		if (mImageLoader == null) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// Caches images in memory and on disk; resetViewBeforeLoading clears a recycled ImageView
		// before its new image arrives, so an old row's picture is not shown meanwhile.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(true).build();
	}

	/**
	 * The argument is subtracted after the screen width goes through Util.px2dip, so it is a
	 * margin in that unit, not in pixels; the result goes back through Util.dip2px to become a
	 * pixel width.
	 */
	private int CalculateScreenWidth(int px) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int w_screen = Util.px2dip(context, dm.widthPixels) - px;
		return Util.dip2px(context, w_screen);
	}

	@Override
	public int getCount() {
		// Reads the live shared list, so removals by the delete handler show once
		// notifyDataSetChanged runs.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when a row is removed.
		return position;
	}

	/**
	 * Row zero can carry the article header (related stock and WebView); every row whose "newswtl"
	 * is "1" is bound as a post, and a row whose value is "0" has its whole cell hidden. Row maps
	 * are read by key with casts, so a missing "newswtl", "wtlListTime", "wtlhasZan" or "wtlZan"
	 * makes binding throw.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		WeiTaoLun weitaolun;
		// First use of a view: look up every child once and keep the references in a new holder,
		// so recycled views skip findViewById.
		if (convertView == null) {
			weitaolun = new WeiTaoLun();
			convertView = layoutInflater.inflate(R.layout.news_weitaolun_list,
					null);
			weitaolun.webView = (WebView) convertView
					.findViewById(R.id.function_webview);
			weitaolun.wtlTitle = (LinearLayout) convertView
					.findViewById(R.id.newswtlpl_list_title);
			weitaolun.wtlListHeadline = (ImageView) convertView
					.findViewById(R.id.newswtl_list_headline);
			weitaolun.wtlListTitle = (TextView) convertView
					.findViewById(R.id.newswtl_list_title);
			weitaolun.wtlListContent = (TextView) convertView
					.findViewById(R.id.newswtl_list_content);
			weitaolun.wtlListContentView = convertView
					.findViewById(R.id.newswtl_list_content_view);
			weitaolun.wtlListContentTab = (LinearLayout) convertView
					.findViewById(R.id.newswtl_list_content_tab);
			weitaolun.wtlListTime = (TextView) convertView
					.findViewById(R.id.newswtl_list_time);
			weitaolun.wtlName = (TextView) convertView
					.findViewById(R.id.newswtl_wtl_nickname);
			weitaolun.wtlContent = (TextView) convertView
					.findViewById(R.id.newswtl_wtl_content);
			weitaolun.wtlContentView = convertView
					.findViewById(R.id.newswtl_wtl_content_view);
			weitaolun.wtlContentTab = (LinearLayout) convertView
					.findViewById(R.id.newswtl_wtl_content_tab);
			weitaolun.wtlData = (TextView) convertView
					.findViewById(R.id.newswtl_wtl_data);
			weitaolun.wtlPlNum = (TextView) convertView
					.findViewById(R.id.newswtl_wtl_plnum);
			weitaolun.wtl = (LinearLayout) convertView
					.findViewById(R.id.newswtl_wtl_wtl);
			weitaolun.wtl_zan = (TextView) convertView
					.findViewById(R.id.newswtl_zan);
			weitaolun.wtl_zf = (TextView) convertView
					.findViewById(R.id.newswtl_zf);
			weitaolun.wtl_pl = (TextView) convertView
					.findViewById(R.id.newswtl_pl);
			weitaolun.wtl_zan_btn = (LinearLayout) convertView
					.findViewById(R.id.newswtl_zan_btn);
			weitaolun.wtl_zf_btn = (LinearLayout) convertView
					.findViewById(R.id.newswtl_zf_btn);
			weitaolun.wtl_pl_btn = (LinearLayout) convertView
					.findViewById(R.id.newswtl_pl_btn);
			weitaolun.wtl_del_btn = (LinearLayout) convertView
					.findViewById(R.id.newswtl_del_btn);
			weitaolun.wtl_zan_img = (ImageView) convertView
					.findViewById(R.id.newswtl_zan_img);
			weitaolun.wtl_list_head = (LinearLayout) convertView
					.findViewById(R.id.newswtl_list_head);
			weitaolun.wtl_del_label = (LinearLayout) convertView
					.findViewById(R.id.newswtl_del_label);
			weitaolun.wtlcontenttitle = (TextView) convertView
					.findViewById(R.id.newswtl_list_contenttitle);
			weitaolun.stock_code = (TextView) convertView
					.findViewById(R.id.stock_code_tv);
			weitaolun.stock_code_container = (LinearLayout) convertView
					.findViewById(R.id.stock_code_container);
			weitaolun.newslistcell_container = (LinearLayout) convertView
					.findViewById(R.id.newslistcell_container);//本文是否隐藏栏目
			weitaolun.wtlwtlcontenttitle = (TextView) convertView
					.findViewById(R.id.newswtl_wtl_contenttitle);
			weitaolun.wtlListContainer = (LinearLayout) convertView
					.findViewById(R.id.newswtl_list_imgcontainer);
			weitaolun.wtlwtlContainer = (LinearLayout) convertView
					.findViewById(R.id.newswtl_wtl_imgcontainer);
			// Each grid holds exactly nine ImageViews, three rows of three; getWTLImg shows at
			// most nine images however large the count is.
			weitaolun.wtlList = new ImageView[9];
			weitaolun.wtlList[0] = (ImageView) convertView
					.findViewById(R.id.newswtl_list_img1);
			weitaolun.wtlList[1] = (ImageView) convertView
					.findViewById(R.id.newswtl_list_img2);
			weitaolun.wtlList[2] = (ImageView) convertView
					.findViewById(R.id.newswtl_list_img3);
			weitaolun.wtlList[3] = (ImageView) convertView
					.findViewById(R.id.newswtl_list_img4);
			weitaolun.wtlList[4] = (ImageView) convertView
					.findViewById(R.id.newswtl_list_img5);
			weitaolun.wtlList[5] = (ImageView) convertView
					.findViewById(R.id.newswtl_list_img6);
			weitaolun.wtlList[6] = (ImageView) convertView
					.findViewById(R.id.newswtl_list_img7);
			weitaolun.wtlList[7] = (ImageView) convertView
					.findViewById(R.id.newswtl_list_img8);
			weitaolun.wtlList[8] = (ImageView) convertView
					.findViewById(R.id.newswtl_list_img9);
			weitaolun.wtlwtlList = new ImageView[9];
			weitaolun.wtlwtlList[0] = (ImageView) convertView
					.findViewById(R.id.newswtl_wtl_img1);
			weitaolun.wtlwtlList[1] = (ImageView) convertView
					.findViewById(R.id.newswtl_wtl_img2);
			weitaolun.wtlwtlList[2] = (ImageView) convertView
					.findViewById(R.id.newswtl_wtl_img3);
			weitaolun.wtlwtlList[3] = (ImageView) convertView
					.findViewById(R.id.newswtl_wtl_img4);
			weitaolun.wtlwtlList[4] = (ImageView) convertView
					.findViewById(R.id.newswtl_wtl_img5);
			weitaolun.wtlwtlList[5] = (ImageView) convertView
					.findViewById(R.id.newswtl_wtl_img6);
			weitaolun.wtlwtlList[6] = (ImageView) convertView
					.findViewById(R.id.newswtl_wtl_img7);
			weitaolun.wtlwtlList[7] = (ImageView) convertView
					.findViewById(R.id.newswtl_wtl_img8);
			weitaolun.wtlwtlList[8] = (ImageView) convertView
					.findViewById(R.id.newswtl_wtl_img9);
			// 设置图片大小
			ViewGroup.LayoutParams list = weitaolun.wtlList[0].getLayoutParams();
			list.height = listwidth / 3;
			list.width = listwidth / 3;
			ViewGroup.LayoutParams wtllist = weitaolun.wtlwtlList[0].getLayoutParams();
			wtllist.height = wtlwidth / 3;
			wtllist.width = wtlwidth / 3;
			for (int i = 0; i < 9; i++) {
				weitaolun.wtlList[i].setLayoutParams(list);
				weitaolun.wtlwtlList[i].setLayoutParams(wtllist);
			}
			// Reset values for a new holder; userid is replaced from the row map for post rows.
			weitaolun.userid = "-1";
			weitaolun.zannum = 0;
			convertView.setTag(weitaolun);
		} else {
			weitaolun = (WeiTaoLun) convertView.getTag();
		}
		// Records which row this holder now shows; WTLZanHandler compares it with its own position
		// to tell whether the view was recycled to another row.
		weitaolun.position = position;
		// Consumes every long press on the WebView, so its default long-press handling never runs.
		weitaolun.webView.setOnLongClickListener(new android.view.View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Only the first row can show the article: the related-stock link when "secName" is
		// present, and the WebView loading the page for "newsidstr".
		if (position == 0) {

			if (data.get(position).containsKey("secName")) {
				// The link is shown only when both stock code and name are non-empty; otherwise
				// its container is hidden so a recycled view does not keep an old link.
				if (!data.get(position).get("stockCode").equals("")
						&& !data.get(position).get("secName").equals("")
						&& !data.get(position).get("stockCode").equals(null)
						&& !data.get(position).get("secName").equals(null)) {
					weitaolun.stock_code_container.setVisibility(View.VISIBLE);

					String stock_code_str;
					// Builds "本文相关股票:name(code)", coloured over its full length and underlined
					// through the paint flags.
					stock_code_str = "本文相关股票:"
							+ data.get(position).get("secName").toString()
							+ "("
							+ data.get(position).get("stockCode").toString()
							+ ")";
					SpannableStringBuilder style = new SpannableStringBuilder(
							stock_code_str);
					style.setSpan(
							new ForegroundColorSpan(Color.parseColor("#0066aa")),
							0, stock_code_str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					weitaolun.stock_code.getPaint().setFlags(
							Paint.UNDERLINE_TEXT_FLAG); // 下划线
					weitaolun.stock_code.setText(style);
				} else {
					weitaolun.stock_code_container.setVisibility(View.GONE);
				}

			}
			weitaolun.webView.setVisibility(View.VISIBLE);
			weitaolun.wtlTitle.setVisibility(View.VISIBLE);
			// Sets the WebView client so followed links stay in this WebView, enables JavaScript
			// and points the app cache at the app's private "cache" directory.
			weitaolun.webView.setWebViewClient(new HelloWebViewClient());
			weitaolun.webView.getSettings().setJavaScriptEnabled(true);
			String appCachePath = context.getApplicationContext().getDir(
					"cache", 0).getPath();
			weitaolun.webView.getSettings().setAppCachePath(appCachePath);
			weitaolun.webView.getSettings().setAppCacheEnabled(true);
			weitaolun.webView.getSettings().setDefaultTextEncodingName("utf-8");
			weitaolun.webView
					.loadUrl("http://www.portal.example/web/news_in_app?idStr="
							+ data.get(position).get("newsidstr").toString());

		}
		// Attached on every bind, but the stock link is hidden on post rows other than row zero.
		// It reads "secName" and "stockCode" when clicked, so the row map must still hold them
		// then.
		weitaolun.stock_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle mBundle = new Bundle();
				mBundle.putString("name", data.get(position).get("secName")
						.toString());
				mBundle.putString("code", data.get(position).get("stockCode")
						.toString());
				Intent i = new Intent(context, GeGuActivity.class);
				i.putExtras(mBundle);
				context.startActivity(i);
			}
		});
		

		// Post rows. Everything set inside this branch is set again on each bind, because views
		// are recycled between rows.
		if (data.get(position).get("newswtl").equals("1")) {// 微讨论

			// A view first used for row zero keeps its header visible, so other rows must hide the
			// WebView, title and stock link again.
			if (position > 0) {// 去掉头部
				weitaolun.webView.setVisibility(View.GONE);
				weitaolun.wtlTitle.setVisibility(View.GONE);
				weitaolun.stock_code_container.setVisibility(View.GONE);
			}
			// Second and third image rows of both grids start hidden; getWTLImg shows them again
			// from the image counts.
			convertView.findViewById(R.id.newslistimage_line2).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.newslistimage_line3).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.newswtlwtlimage_line2)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.newswtlwtlimage_line3)
					.setVisibility(View.GONE);
			weitaolun.userid = (String) data.get(position).get("userid");
			// "wtlListTime" holds epoch milliseconds as text, parsed with Long.valueOf (a
			// non-number throws NumberFormatException) and formatted in the default time zone.
			long sd = Long.valueOf((String) data.get(position).get(
					"wtlListTime").toString());
			Date dat = new Date(sd);
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(dat);
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			// The avatar is stored in the map as a ready Bitmap, not a URL, so it bypasses the
			// image loader.
			weitaolun.wtlListHeadline.setImageBitmap((Bitmap) data.get(position).get(
					"wtlListHeadline"));
			weitaolun.wtlListTitle
					.setText((String) data.get(position).get("wtlListTitle"));
			weitaolun.wtlListTime.setText(format.format(gc.getTime()));
			// 设置微讨论内容
			if (data.get(position).get("wtlListContent").toString().equals("")
					|| data.get(position).get("wtlListContent").toString()
							.equals("null")) {
				// Empty text or the literal string "null" hides the content view; otherwise the
				// text goes through FaceConversionUtil.demojizedText and is rendered as HTML.
				weitaolun.wtlListContent.setVisibility(View.GONE);
			} else {
				weitaolun.wtlListContent.setVisibility(View.VISIBLE);
				// 进行表情转换
				weitaolun.wtlListContent
						.setText(Html.fromHtml(FaceConversionUtil.demojizedText(data.get(position).get("wtlListContent").toString())));
			}

			// 转发内容
			if (data.get(position).get("data").toString().equals("null")
					|| data.get(position).get("data").toString().equals("")) {
				// The forwarded block appears only when "data" is neither empty nor the string
				// "null"; the same test decides the forward payload and the forwarded images.
				weitaolun.wtl.setVisibility(View.GONE);
			} else {
				weitaolun.wtl.setVisibility(View.VISIBLE);
				weitaolun.wtlName
						.setText((String) data.get(position).get("wtlName"));
				final String wtlusertype = (String) data.get(position).get(
						"wtlusertype");
				// Picks the profile screen from "wtlusertype": "3" opens GeGuActivity, "2" opens
				// QuanShangMessageActivity, anything else opens UserMessageActivity with name and
				// username.
				weitaolun.wtlName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle mBundle = new Bundle();
						if (wtlusertype.equals("3")) {
							String namecode;
							String name;
							String code;
							namecode = (String) data.get(position).get(
									"wtlName");
							// Type "3" expects the name in the form name(code); for "ABC(600000)"
							// name is "ABC" and code is "600000". Without "(" and ")" indexOf
							// gives -1 and substring throws.
							name = namecode
									.substring(0, namecode.indexOf("("));
							code = namecode.substring(
									namecode.indexOf("(") + 1,
									namecode.indexOf(")"));
							mBundle.putString("name", name);
							mBundle.putString("code", code);
							Intent i = new Intent(context, GeGuActivity.class);
							i.putExtras(mBundle);
							context.startActivity(i);
						} else if (wtlusertype.equals("2")) {
							mBundle.putString("qsName", (String) data.get(
									position).get("wtlName"));
							Intent i = new Intent(context,
									QuanShangMessageActivity.class);
							i.putExtras(mBundle);
							context.startActivity(i);
						} else {
							mBundle.putString("name", (String) data.get(
									position).get("wtlName"));
							mBundle.putString("username", (String) data
									.get(position).get("wtluserName"));
							Intent i = new Intent(context,
									UserMessageActivity.class);
							i.putExtras(mBundle);
							context.startActivity(i);
						}
					}
				});
				weitaolun.wtlContent
						.setText(Html.fromHtml(FaceConversionUtil.demojizedText(data.get(position).get("wtlContent").toString())));
				weitaolun.wtlData
						.setText((String) data.get(position).get("wtlData"));
				weitaolun.wtlPlNum
						.setText((String) data.get(position).get("wtlPlNum"));
			}

			// Same type dispatch for the row's own poster, using "usertype", "wtlListTitle" and
			// "userName", attached to the stock-link container.
			final String usertype = (String) data.get(position)
					.get("usertype");
			weitaolun.stock_code_container
					.setOnClickListener(new OnClickListener() {

						// The Bundle is a listener field, so repeated clicks reuse and overwrite
						// one Bundle.
						Bundle mBundle = new Bundle();
						private Intent i;

						@Override
						public void onClick(View v) {
							if (usertype.equals("3")) {
								String namecode;
								String name;
								String code;
								namecode = (String) data.get(position).get(
										"wtlListTitle");
								name = namecode.substring(0,
										namecode.indexOf("("));
								code = namecode.substring(
										namecode.indexOf("(") + 1,
										namecode.indexOf(")"));
								mBundle.putString("name", name);
								mBundle.putString("code", code);
								i = new Intent(context, GeGuActivity.class);
								i.putExtras(mBundle);
								context.startActivity(i);
							} else if (usertype.equals("2")) {
								mBundle.putString("qsName", (String) data.get(
										position).get("wtlListTitle"));
								i = new Intent(context,
										QuanShangMessageActivity.class);
								i.putExtras(mBundle);
								context.startActivity(i);
							} else {
								mBundle.putString("name", (String) data.get(
										position).get("wtlListTitle"));
								mBundle.putString("username", (String) data
										.get(position).get("userName"));
								i = new Intent(context,
										UserMessageActivity.class);
								i.putExtras(mBundle);
								context.startActivity(i);
							}
						}
					});
			loginname = ((String) data.get(position).get("loginname"));
			loginidStr = ((String) data.get(position).get("loginidStr"));
			// The delete row is hidden for every post bound here, so its button is not shown by
			// this adapter.
			weitaolun.wtl_del_label.setVisibility(View.GONE);

			// 展开收起
			TextViewMore.getInstance().moreText(weitaolun.wtlListContent,
					weitaolun.wtlListContentView, weitaolun.wtlListContentTab);
			TextViewMore.getInstance().moreText(weitaolun.wtlContent,
					weitaolun.wtlContentView, weitaolun.wtlContentTab);
			// Created on the UI thread during getView, so its messages are handled there; it keeps
			// this view and position for the delete result.
			final WTLDeleteHandler wtlDeleteHandler = new WTLDeleteHandler(
					convertView, position);

			weitaolun.wtl_del_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The dialog cannot be cancelled by back or by touching outside; only the two
					// buttons close it.
					final CustomAlertDialog mDialog = new CustomAlertDialog(
							context);
					mDialog.setTitleText("提示");
					mDialog.setMessageGravity(Gravity.LEFT);
					mDialog.setMessageText("您确定要删除这条记录吗？");
					mDialog.setCancelText("否");
					mDialog.setSureText("是");
					mDialog.setCancelable(false);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.setOnClickListener(new CustomAlertDialog.OnClickListener() {
						public void onSureClick(CustomAlertDialog dialog,
								View v) {
							// 删除
							new Thread(new Runnable() {
								public void run() {
									ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("weiId",
											(String) data.get(position).get(
													"idStr")));
									String url = "http://www.portal.example/web/weicomment/delete";
									String strResult = myhttp
											.doPost(url, params);
									Message msg = new Message();
									msg.obj = strResult;
									wtlDeleteHandler.sendMessage(msg);
								}
							}).start();
						}

						public void onCancelClick(CustomAlertDialog dialog,
								View v) {
							dialog.dismiss();
						}
					});
					mDialog.show();

				}
			});

			// The titles are shown only when the key is present and its text is neither empty nor
			// "null"; every other case hides them.
			if (data.get(position).containsKey("contenttitle")) {
				if (!data.get(position).get("contenttitle").toString()
						.equals("")
						&& !data.get(position).get("contenttitle").toString()
								.equals("null")) {
					weitaolun.wtlcontenttitle.setText(data.get(position)
							.get("contenttitle").toString());
					weitaolun.wtlcontenttitle.setVisibility(View.VISIBLE);
				} else {
					weitaolun.wtlcontenttitle.setVisibility(View.GONE);
				}
			} else {
				weitaolun.wtlcontenttitle.setVisibility(View.GONE);
			}

			if (data.get(position).containsKey("wtlcontenttitle")) {
				if (!data.get(position).get("wtlcontenttitle").toString()
						.equals("")
						&& !data.get(position).get("wtlcontenttitle")
								.toString().equals("null")) {
					weitaolun.wtlwtlcontenttitle.setText(data.get(position)
							.get("wtlcontenttitle").toString());
					weitaolun.wtlwtlcontenttitle.setVisibility(View.VISIBLE);
				} else {
					weitaolun.wtlwtlcontenttitle.setVisibility(View.GONE);
				}
			} else {
				weitaolun.wtlwtlcontenttitle.setVisibility(View.GONE);
			}

			// 转发，点赞等信息
			weitaolun.setHasZan((Boolean) data.get(position).get("wtlhasZan"));
			zannum = (Integer) data.get(position).get("wtlZan");
			if (weitaolun.zannum == -1) {
				weitaolun.zannum = zannum;
			}
			// Zero counts show the button label instead of a number: "转发" for forwards, "评论" for
			// comments, and "赞" for likes below.
			if (((String) data.get(position).get("wtlZF")).equals("0")) {
				weitaolun.wtl_zf.setText("转发");
			} else {
				weitaolun.wtl_zf.setText((String) data.get(position).get(
						"wtlZF"));
			}
			if (((String) data.get(position).get("wtlPL")).equals("0")) {
				weitaolun.wtl_pl.setText("评论");
			} else {
				weitaolun.wtl_pl.setText((String) data.get(position).get(
						"wtlPL"));
			}

			if (zannum == 0) {
				weitaolun.wtl_zan.setText("赞");
			} else {
				weitaolun.wtl_zan.setText(zannum + "");
			}
			// Filled icon when the row is already liked, outline icon otherwise; the like click
			// does not change the icon, only WTLZanHandler does on success.
			if (weitaolun.hasZan) {
				weitaolun.wtl_zan_img.setImageResource(R.drawable.zan);
			} else {
				weitaolun.wtl_zan_img.setImageResource(R.drawable.zan_1);
			}
			// Created on each bind so the like result updates this view only while it still shows
			// this position.
			final WTLZanHandler aHandler = new WTLZanHandler(convertView,
					position);

			// When loginname is "0" both buttons show the login prompt; otherwise one listener
			// serves both buttons and switches on the clicked view's id.
			if (!loginname.equals("0")) {

				OnClickListener listen1 = new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (toast != null) {
							toast.cancel();
						}
						switch (v.getId()) {
						case R.id.newswtl_zan_btn:
							// Reads the liked flag from the row map at click time, not from the
							// holder, so a like already sent for this row blocks a second one.
							if ((Boolean) data.get(position).get("wtlhasZan")) {
								toast = Toast.makeText(context, "您已经赞过了！",
										Toast.LENGTH_SHORT);
								toast.show();
							} else {
								// Updates the map and the count text before the request, so the
								// number changes at once; the count TextView is found inside the
								// clicked button. Example: 4 becomes 5 now and falls back to 4 if
								// the server reports failure.
								data.get(position).put("wtlhasZan", true);
								data.get(position).put(
										"wtlZan",
										(Integer) data.get(position).get(
												"wtlZan") + 1);
								((TextView) v.findViewById(R.id.newswtl_zan))
										.setText((Integer) data.get(position)
												.get("wtlZan")
												+ "");
								final String band = (String) data.get(position)
										.get("band");
								new Thread() {// 先改变数据再执行网络操作
											public void run() {
												ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
												params.add(new BasicNameValuePair(
														"weiId", (String) data
																.get(position)
																.get("idStr")));
												String url;
												url = "http://www.portal.example/web/weicomment/zan";
												// The row's "band" picks the like endpoint; a
												// missing or unlisted band keeps the default one set
												// just above.
												if ("06".equals(band)) {
													url = "http://www.portal.example/web/noticecomment/zan";
												} else if ("05".equals(band)) {
													url = "http://www.portal.example/web/insrescomment/zan";
												} else if ("07".equals(band)) {
													url = "http://www.portal.example/web/reviewcomment/zan";
												} else if ("08".equals(band)) {
													url = "http://www.portal.example/web/firstdiscomment/zan";
												}
												String strResult = myhttp
														.doPost(url, params);
												Message msg = new Message();
												msg.obj = strResult;
												aHandler.sendMessage(msg);
											}
										}.start();
							}
							break;
						// Opens PublishActivity with type 4 and the forward endpoint. Without a
						// forwarded block the post's own idStr is sent and the text is empty; with
						// one, "weiId" is sent and the text starts as "//@" plus title, ":" and
						// content, for example "//@A:hi".
						case R.id.newswtl_zf_btn:
							Intent intentzf = new Intent(context,
									PublishActivity.class);
							Bundle mBundlezf = new Bundle();
							mBundlezf.putString("idStr", (String) data.get(
									position).get("idStr"));
							mBundlezf
									.putString("band", data.get(position)
											.get("band").toString());
							mBundlezf.putString("wtlzf",
									data.get(position).get("wtlzf").toString());
							mBundlezf.putString("zftype",
									data.get(position).get("zftype").toString());
							mBundlezf.putInt("type", 4);
							// 内容是微讨论还是转发：微讨论直接发送idStr，转发则附带原文内容
							if (data.get(position).get("data").toString()
									.equals("null")
									|| data.get(position).get("data").toString()
											.equals("")) {
								mBundlezf.putString("text", "");
								mBundlezf.putString("weiId",
										(String) data.get(position)
												.get("idStr"));
							} else {
								mBundlezf.putString("weiId",
										data.get(position).get("weiId")
												.toString());
								mBundlezf.putString("text", "//@"
										+ data.get(position)
												.get("wtlListTitle").toString()
										+ ":"
										+ data.get(position).get("content")
												.toString());
							}
							mBundlezf.putString("url",
									"http://www.portal.example/web/weicomment/zhuan");
							intentzf.putExtras(mBundlezf);
							context.startActivity(intentzf);
							break;
						}
					}
				};
				weitaolun.wtl_zan_btn.setOnClickListener(listen1);
				weitaolun.wtl_zf_btn.setOnClickListener(listen1);
			} else {
				// Logged-out rows: both buttons only show "请先登录", replacing any listener a
				// recycled view had.
				OnClickListener listen2 = new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (toast != null) {
							toast.cancel();
						}
						toast = Toast
								.makeText(context, "请先登录", Toast.LENGTH_SHORT);
						toast.show();
					}
				};
				weitaolun.wtl_zan_btn.setOnClickListener(listen2);
				weitaolun.wtl_zf_btn.setOnClickListener(listen2);
			}
			//设置超链接
			LinkDeal.Link(weitaolun.wtlContent,context);
			LinkDeal.Link(weitaolun.wtlListContent,context);
			// 微图文
			getWTLImg(position,weitaolun,convertView);
		} else {//设置新闻文章不在信息流里显示
			// Only "0" hides the whole cell; any other value that is not "1" leaves the view as it
			// was.
			if (data.get(position).get("newswtl").equals("0")) {
				weitaolun.newslistcell_container.setVisibility(View.GONE);
			}
		}
		// Stores the same holder again; the tag already held it.
		convertView.setTag(weitaolun);
		return convertView;
	}
	
	/**
	 * Fills the main grid from "imgListlength" and "wtlImgUrl0" onward, then the forwarded grid
	 * from "imgwtllength" and "wtlwtlImgUrl0" onward, showing one image row per three images.
	 */
	private void getWTLImg(int position,WeiTaoLun weitaolun, View convertView)
	{
		// The cast needs "imgListlength" to hold an Integer; zero hides the whole main grid.
		int wtllistnum = (Integer) data.get(position).get("imgListlength");
		if (wtllistnum == 0) {
			weitaolun.wtlListContainer.setVisibility(View.GONE);
		} else {
			weitaolun.wtlListContainer.setVisibility(View.VISIBLE);
			// Every one of the nine slots is handled so a recycled view drops images from its last
			// row: slots below the count load their URL if the key exists, all others are cleared.
			for (int i = 0; i < 9; i++) {
				if (i < wtllistnum) {
					if (data.get(position).containsKey("wtlImgUrl" + i)) {
						// The URL is also kept in the view's tag for later lookup by the view.
						mImageLoader.displayImage((String) data.get(position).get("wtlImgUrl" + i).toString(), weitaolun.wtlList[i],options);
						weitaolun.wtlList[i].setTag(data.get(position).get("wtlImgUrl" + i));
					} else {
						weitaolun.wtlList[i].setImageBitmap(null);
						weitaolun.wtlList[i].invalidate();
					}
				} else {
					weitaolun.wtlList[i].setImageBitmap(null);
					weitaolun.wtlList[i].invalidate();
				}
			}
			// Image rows follow the count: above 3 shows row two, above 6 row three. Example: 5
			// images show rows one and two; slots 0 to 4 load and 5 to 8 are cleared.
			if (wtllistnum > 0) {
				convertView.findViewById(R.id.newslistimage_line1).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.newslistimage_line2).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.newslistimage_line3).setVisibility(
						View.GONE);
				if (wtllistnum > 3) {
					convertView.findViewById(R.id.newslistimage_line2)
							.setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.newslistimage_line3)
							.setVisibility(View.GONE);
					if (wtllistnum > 6) {
						convertView.findViewById(R.id.newslistimage_line3)
								.setVisibility(View.VISIBLE);
					} else {
						convertView.findViewById(R.id.newslistimage_line3)
								.setVisibility(View.GONE);
					}
				} else {
					convertView.findViewById(R.id.newslistimage_line2)
							.setVisibility(View.GONE);
				}
			} else {
				convertView.findViewById(R.id.newslistimage_line1).setVisibility(
						View.GONE);
			}
		}
		// Same rule as in getView for whether the forwarded block exists; without it the block is
		// hidden again here.
		if (!data.get(position).get("data").toString().equals("null")
				&& !data.get(position).get("data").toString().equals("")) {
			// The cast needs "imgwtllength" to hold an Integer when a forwarded block is present.
			int wtlwtlnum = (Integer) data.get(position).get("imgwtllength");
			if (wtlwtlnum == 0) {
				weitaolun.wtlwtlContainer.setVisibility(View.GONE);
			} else {
				weitaolun.wtlwtlContainer.setVisibility(View.VISIBLE);
				// The forwarded grid has no first-line toggle; rows two and three are reset and
				// then shown again by count.
				convertView.findViewById(R.id.newswtlwtlimage_line2).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.newswtlwtlimage_line3).setVisibility(
						View.GONE);
				if (wtlwtlnum > 3) {
					convertView.findViewById(R.id.newswtlwtlimage_line2)
							.setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.newswtlwtlimage_line3)
							.setVisibility(View.GONE);
					if (wtlwtlnum > 6) {
						convertView.findViewById(R.id.newswtlwtlimage_line3)
								.setVisibility(View.VISIBLE);
					} else {
						convertView.findViewById(R.id.newswtlwtlimage_line3)
								.setVisibility(View.GONE);
					}
				} else {
					convertView.findViewById(R.id.newswtlwtlimage_line2)
							.setVisibility(View.GONE);
				}
				// Clears slots beyond the count and slots with no URL key, as in the main grid.
				for (int i = 0; i < 9; i++) {
					if (i < wtlwtlnum) {
						if (data.get(position).containsKey("wtlwtlImgUrl" + i)) {
							mImageLoader.displayImage(data.get(position).get("wtlwtlImgUrl" + i).toString(), weitaolun.wtlwtlList[i],options);
							weitaolun.wtlwtlList[i].setTag((String) data.get(position).get("wtlwtlImgUrl" + i).toString());
						} else {
							weitaolun.wtlwtlList[i].setImageBitmap(null);
							weitaolun.wtlwtlList[i].invalidate();
						}
					} else {
						weitaolun.wtlwtlList[i].setImageBitmap(null);
						weitaolun.wtlwtlList[i].invalidate();
					}
				}
			}
		} else {
			weitaolun.wtl.setVisibility(View.GONE);
		}
	}
	

	// 在WebView内部打开链接
	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Loads every requested URL in the same WebView and returns true to mark the request as
		 * handled here.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * View holder kept in each row view's tag; views, flags and position all belong to the row
	 * most recently bound to that view.
	 */
	private final class WeiTaoLun {
		private LinearLayout newslistcell_container;//本文是否隐藏栏目
		private ImageView wtlListHeadline; //头像
		private TextView wtlListTitle;//昵称
		private TextView wtlListTime;//时间
		private TextView wtlListContent;//内容
		private WebView webView;//新闻正文信息
		private LinearLayout wtlTitle;
		private View wtlListContentView; //展开收起部分
		private LinearLayout wtlListContentTab; //展开收起部分
		private TextView wtlName; // 转发者名称
		private TextView wtlContent;//转发内容
		private View wtlContentView;//展开收起部分
		private LinearLayout wtlContentTab;//展开收起部分
		private TextView wtlData;//转发时间
		private TextView wtlPlNum;//转发评论数
		private LinearLayout wtl;//转发主段框
		private LinearLayout wtl_zan_btn;//点赞按钮
		private LinearLayout wtl_zf_btn;//转发按钮
		private LinearLayout wtl_pl_btn;//评论按钮
		private LinearLayout wtl_del_btn;//删除按钮
		private TextView wtl_zan;//点赞数量
		private ImageView wtl_zan_img;//点赞图标
		private TextView wtl_zf;//转发数量
		private TextView wtl_pl;//评论数量
		/**
		 * Liked state shown by the row; set from "wtlhasZan" on each bind and changed by
		 * WTLZanHandler.
		 */
		private boolean hasZan = false;
		private String userid;
		private LinearLayout wtl_del_label;//删除栏目
		private LinearLayout wtl_list_head;//微讨论头部
		private LinearLayout stock_code_container; //本文相关股票布局容器；
		private TextView stock_code; //本文相关股票
		private String secName;//股票名称
		private String stockCode;//股票代码
		/**
		 * Set to 0 as soon as a holder is created in getView.
		 */
		private int zannum = -1;//点赞数量
		private TextView wtlcontenttitle;//内容标题
		private TextView wtlwtlcontenttitle;//内容标题
		private LinearLayout wtlListContainer;
		private LinearLayout wtlwtlContainer;
		private ImageView wtlList[];//微讨论内容图片
		private ImageView wtlwtlList[];//转发内容图片
		/**
		 * Row currently bound to this holder, compared by WTLZanHandler before it touches the
		 * view.
		 */
		private int position;
		
		public boolean isHasZan() {
			return hasZan;
		}
		public void setHasZan(boolean hasZan) {
			this.hasZan = hasZan;
		}
	}

	// 微讨论删除
	@SuppressLint("HandlerLeak")
	private class WTLDeleteHandler extends Handler {
		private View convertView;
		private int position;
		private WeiTaoLun weitaolun;
		private Map<String, Object> item;

		/**
		 * Keeps the row map itself, not only its index, so the later removal finds the right map
		 * even if rows shift while the request runs.
		 */
		public WTLDeleteHandler(View convertView, int position) {
			this.convertView = convertView;
			this.position = position;
			this.item = data.get(position);
			weitaolun = (WeiTaoLun) convertView.getTag();
		}

		/**
		 * Runs on the UI thread. The response must be JSON with a string "success": "true" removes
		 * the row and refreshes the list, any other value shows a failure toast, and unparsable
		 * text is only logged.
		 */
		@Override
		public void handleMessage(Message msg) {
			String str = msg.obj.toString();
			JSONObject jsobj1;
			String success;
			try {
				jsobj1 = new JSONObject(str);
				success = jsobj1.getString("success");
				if ("true".equals(success)) {
					toast = Toast.makeText(context, "删除成功！",
							Toast.LENGTH_SHORT);
					toast.show();
					// List.remove(Object) drops the first element equal to the kept map.
					data.remove(item);
					adapter.notifyDataSetChanged();
				} else {
					toast = Toast.makeText(context, "删除失败！",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 点赞
	@SuppressLint("HandlerLeak")
	private class WTLZanHandler extends Handler {
		private View convertView;
		private int position;
		private WeiTaoLun weitaolun;

		/**
		 * Takes the holder from the view's tag once; the holder is shared with the view, so its
		 * position field shows any later rebinding.
		 */
		public WTLZanHandler(View convertView, int position) {
			this.convertView = convertView;
			this.position = position;
			weitaolun = (WeiTaoLun) convertView.getTag();
		}

		/**
		 * Runs on the UI thread. Success keeps the optimistic like and sets the filled icon; any
		 * other "success" value undoes it by lowering the count by one and clearing the flag. The
		 * row map is always updated, but the view only while the holder's position still equals
		 * this handler's position.
		 */
		@Override
		public void handleMessage(Message msg) {
			String str = msg.obj.toString();
			JSONObject jsobj1;
			String success = null;
			try {
				jsobj1 = new JSONObject(str);
				success = jsobj1.getString("success");
				if (success.equals("true")) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "点赞成功！",
							Toast.LENGTH_SHORT);
					toast.show();
					data.get(position).put("wtlhasZan", true);
					// A recycled view now showing another row is left alone; the original row
					// shows the stored values when it is bound again.
					if (weitaolun.position == position) {
						((TextView) convertView.findViewById(R.id.newswtl_zan))
								.setText((Integer) data.get(position).get("wtlZan")
										+ "");
						weitaolun.wtl_zan_img.setImageResource(R.drawable.zan);
						convertView.invalidate();
						weitaolun.setHasZan(true);
						convertView.setTag(weitaolun);
					}
				} else {
					data.get(position).put("wtlZan",
							(Integer) data.get(position).get("wtlZan") - 1);
					data.get(position).put("wtlhasZan", false);
					if (weitaolun.position == position) {
						((TextView) convertView.findViewById(R.id.newswtl_zan))
								.setText((Integer) data.get(position).get("wtlZan")
										+ "");
						weitaolun.wtl_zan_img.setImageResource(R.drawable.zan_1);
						convertView.invalidate();
						weitaolun.setHasZan(false);
						convertView.setTag(weitaolun);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
