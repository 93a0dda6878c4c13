/*
 * Binds each WeiComment in a shared list to a recycled row that shows a poster header, body text,
 * an optional nested post, news cards and two three-by-three image grids. getView creates or
 * reuses a WeiTaoLun holder and resets the row's visibility. It then fills every section, and
 * getWTLImg turns the item's JSON image lists into URLs in two adapter-wide lists and lays out the
 * grids. The like, forward, comment, delete and image buttons either open other activities or post
 * to the server on a background thread. A Handler then applies the JSON reply on the main thread,
 * changing both the list item and the row if it still shows that item. Login state read from the
 * loginmessage preferences decides which button listeners a row gets, and after each row is bound
 * an optional listener is told its position.
 */
package com.quavovio.portal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.app.ImageViewActivity;
import com.quavovio.portal.app.PublishActivity;
import com.quavovio.portal.app.QuanShangMessageActivity;
import com.quavovio.portal.app.QuickLoginActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.UserMessageActivity;
import com.quavovio.portal.app.XinWenWeiTaoLunActivity;
import com.quavovio.portal.entity.WeiComment;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a caller-supplied list of WeiComment; all rows share the fields below, so per-row
 * data lives in the WeiTaoLun holder or in final locals captured by the listeners.
 */
public class WeiTaoLunAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * One Toast kept across all rows so each new message can cancel the one still showing before
	 * it appears.
	 */
	private Toast toast;
	private ImageLoader mImageLoader;
	/**
	 * The same list object the caller passed in, not a copy: deleting removes entries from it and
	 * liking changes its items, so the caller sees those changes.
	 */
	private List<WeiComment> list;
	private Activity context;// 上下文
	/**
	 * Reference to this adapter, kept so WTLDeleteHandler can call notifyDataSetChanged after it
	 * removes a row.
	 */
	private WeiTaoLunAdapter adapter;
	/**
	 * Holds "0" when no login name is stored; getView checks it to choose between the action
	 * listeners and the login prompt.
	 */
	private String loginname;
	private String loginidStr;
	private SharedPreferences preferences;
	/**
	 * Usable width in pixels for the main image grid after 40 dp of side padding; getView divides
	 * it by three to size each cell.
	 */
	private int listImageViewWidth;
	/**
	 * Same as listImageViewWidth but with 60 dp of padding, for the grid inside the nested post.
	 */
	private int wtlImageViewWidth;
	/**
	 * Image URLs for the main grid of whichever row getWTLImg or an image click handled last; they
	 * are not kept per row.
	 */
	private ArrayList<String> imgURLs;
	/**
	 * Image URLs for the nested post's grid; like imgURLs, they are rebuilt for one row at a time.
	 */
	private ArrayList<String> wtlImgURLs;
	private DisplayImageOptions displayImageOptions;
	/**
	 * Guards the scroll callback at the end of getView; while false, binding rows does not notify
	 * mOnScrollToPositionListener.
	 */
	private boolean canLoadMore = true;
	/**
	 * Scratch value holding the like count of the row currently being bound.
	 */
	private int zannum;
	/**
	 * Optional callback told the position of every row getView binds; null means no callback.
	 */
	private OnScrollToPositionListener mOnScrollToPositionListener = null;
	// 用于接口回调，用于滚动到最底部
	public void setmOnScrollToPositionListener(
			OnScrollToPositionListener mOnScrollToPositionListener) {
		this.mOnScrollToPositionListener = mOnScrollToPositionListener;
	}

	/**
	 * Extra text passed unchanged to every LinkDeal.Link call; the first constructor sets it to
	 * null.
	 */
	private String mText;

	/**
	 * Reads login state, works out the two grid widths and sets up the shared ImageLoader before
	 * any row is bound.
	 */
	public WeiTaoLunAdapter(Activity context, List<WeiComment> list,
			OnScrollToPositionListener onScrollToPositionListener) {
		this.context = context;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
		this.adapter = this;
		this.imgURLs = new ArrayList<String>();
		this.wtlImgURLs = new ArrayList<String>();
		// Private preferences file; the defaults "0" and "-1" stand for no stored login.
		preferences = context.getSharedPreferences("loginmessage",
				Activity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		// CalculateScreenWidth reads the context, so it has to run after this.context is assigned
		// above.
		listImageViewWidth = CalculateScreenWidth(40);
		wtlImageViewWidth = CalculateScreenWidth(60);

		// 分离缓存加载
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).build();
		// ImageLoader is a process-wide singleton, so every adapter instance shares its memory
		// cache and thread pool.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		ImageLoaderConfiguration iLC = new ImageLoaderConfiguration.Builder(
				context).memoryCache(new LruMemoryCache(8 * 1024 * 1024))
				.threadPoolSize(5).build();
		mImageLoader.init(iLC);
		// The listener passed in here replaces any value set earlier through the setter.
		this.mOnScrollToPositionListener = onScrollToPositionListener;
		mText = null;
	}

	/**
	 * Same setup as the constructor above, but it also stores text for LinkDeal.Link.
	 */
	public WeiTaoLunAdapter(Activity context, List<WeiComment> list,
			OnScrollToPositionListener onScrollToPositionListener, String text) {
		this.context = context;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
		this.adapter = this;
		this.imgURLs = new ArrayList<String>();
		this.wtlImgURLs = new ArrayList<String>();
		preferences = context.getSharedPreferences("loginmessage",
				Activity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		listImageViewWidth = CalculateScreenWidth(40);
		wtlImageViewWidth = CalculateScreenWidth(60);

		// 分离缓存加载
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		ImageLoaderConfiguration iLC = new ImageLoaderConfiguration.Builder(
				context).memoryCache(new LruMemoryCache(8 * 1024 * 1024))
				.threadPoolSize(5).build();
		mImageLoader.init(iLC);
		this.mOnScrollToPositionListener = onScrollToPositionListener;
		mText = text;
	}

	/**
	 * Shortcut with no scroll callback, so getView never reports positions for this adapter.
	 */
	public WeiTaoLunAdapter(Activity context, List<WeiComment> list) {
		this(context, list, null);
	}

	/**
	 * Re-reads login state, for example after returning from QuickLoginActivity; rows pick up the
	 * new value when getView next binds them.
	 */
	public void refreshLoginName() {
		preferences = context.getSharedPreferences("loginmessage",
				Activity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
	}

	/**
	 * 获得屏幕宽度
	 * 
	 * @param padding
	 *            左右边距总和
	 */
	private int CalculateScreenWidth(int padding) {
		// 获取屏幕dp值
		DisplayMetrics outMetrics = context.getApplicationContext()
				.getResources().getDisplayMetrics();
		// Converts the pixel width through Util.px2dip, subtracts the padding and converts back
		// through Util.dip2px; for example, if px2dip gives 360, a padding of 40 leaves 320, and
		// dip2px of 320 is returned.
		int width = Util.px2dip(context, outMetrics.widthPixels) - padding;
		width = Util.dip2px(context, width);
		return width;
	}

	@Override
	public int getCount() {

		// One row per list element; the list is read live, so callers must call
		// notifyDataSetChanged after changing it.
		return list.size();
	}

	@Override
	public WeiComment getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Uses the row index as the id, so ids move when items above are removed.
		return position;
	}

	/**
	 * Read by getView before it calls the scroll callback.
	 */
	public boolean isCanLoadMore() {
		return canLoadMore;
	}

	/**
	 * Lets the caller stop load-more callbacks, for example once the server has no more items.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	/**
	 * Binds one row: it resets the recycled view's state, fills every section from the item at
	 * position, attaches listeners that capture position, and reports the position to the scroll
	 * listener.
	 */
	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WeiTaoLun wtl;
		// A null convertView means a fresh row: inflate it, find every child once and store the
		// holder in the view's tag.
		if (convertView == null) {

			wtl = new WeiTaoLun();
			// Inflated with no parent, so the list attaches it later and the layout's root
			// parameters are not applied here.
			convertView = layoutInflater.inflate(R.layout.weitaolun_list, null);
			wtl.wtlListHeadline = (ImageView) convertView
					.findViewById(R.id.wtl_list_headline);
			wtl.wtlListTitle = (TextView) convertView
					.findViewById(R.id.wtl_list_title);
			wtl.wtlListContent = (TextView) convertView
					.findViewById(R.id.wtl_list_content);
			wtl.wtlListContentView = (View) convertView
					.findViewById(R.id.wtl_list_content_view);
			wtl.wtlListContentTab = (LinearLayout) convertView
					.findViewById(R.id.wtl_list_content_tab);
			wtl.wtlListTime = (TextView) convertView
					.findViewById(R.id.wtl_list_time);
			wtl.wtlName = (TextView) convertView
					.findViewById(R.id.wtl_wtl_nickname);
			wtl.wtlContent = (TextView) convertView
					.findViewById(R.id.wtl_wtl_content);
			wtl.wtlContentView = (View) convertView
					.findViewById(R.id.wtl_wtl_content_view);
			wtl.wtlContentTab = (LinearLayout) convertView
					.findViewById(R.id.wtl_wtl_content_tab);
			wtl.wtlData = (TextView) convertView
					.findViewById(R.id.wtl_wtl_data);
			wtl.wtlPlNum = (TextView) convertView
					.findViewById(R.id.wtl_wtl_plnum);
			wtl.wtl = (LinearLayout) convertView
					.findViewById(R.id.wtl_wtl_wtl);
			wtl.wtl_zan = (TextView) convertView.findViewById(R.id.wtl_zan);
			wtl.wtl_zf = (TextView) convertView.findViewById(R.id.wtl_zf);
			wtl.wtl_pl = (TextView) convertView.findViewById(R.id.wtl_pl);
			wtl.wtl_zan_btn = (LinearLayout) convertView
					.findViewById(R.id.wtl_zan_btn);
			wtl.wtl_zf_btn = (LinearLayout) convertView
					.findViewById(R.id.wtl_zf_btn);
			wtl.wtl_pl_btn = (LinearLayout) convertView
					.findViewById(R.id.wtl_pl_btn);
			wtl.wtl_del_btn = (LinearLayout) convertView
					.findViewById(R.id.wtl_del_btn);
			wtl.wtl_zan_img = (ImageView) convertView
					.findViewById(R.id.wtl_zan_img);
			wtl.wtl_list_head = (LinearLayout) convertView
					.findViewById(R.id.wtl_list_head);
			wtl.wtl_del_label = (LinearLayout) convertView
					.findViewById(R.id.wtl_del_label);
			wtl.wtlcontenttitle = (TextView) convertView
					.findViewById(R.id.wtl_list_contenttitle);
			wtl.wtlwtlcontenttitle = (TextView) convertView
					.findViewById(R.id.wtl_wtl_contenttitle);
			wtl.wtlListContainer = (LinearLayout) convertView
					.findViewById(R.id.wtl_list_imgcontainer);
			wtl.wtl_list_news = (LinearLayout) convertView
					.findViewById(R.id.wtl_list_news);
			wtl.wtl_list_newsimg = (ImageView) convertView
					.findViewById(R.id.wtl_list_newsimg);
			wtl.wtl_list_newstitle = (TextView) convertView
					.findViewById(R.id.wtl_list_newstitle);
			wtl.wtl_list_newsabstrace = (TextView) convertView
					.findViewById(R.id.wtl_list_newsabstract);
			wtl.wtl_wtl_news = (LinearLayout) convertView
					.findViewById(R.id.wtl_wtl_news);
			wtl.wtl_wtl_newsimg = (ImageView) convertView
					.findViewById(R.id.wtl_wtl_newsimg);
			wtl.wtl_wtl_newstitle = (TextView) convertView
					.findViewById(R.id.wtl_wtl_newstitle);
			wtl.wtl_wtl_newsabstrace = (TextView) convertView
					.findViewById(R.id.wtl_wtl_newsabstract);

			wtl.wtlwtlContainer = (LinearLayout) convertView
					.findViewById(R.id.wtl_wtl_imgcontainer);
			// Nine fixed cells per grid; getWTLImg shows only as many as the item has URLs and
			// hides the rest.
			wtl.wtlList = new ImageView[9];
			wtl.wtlList[0] = (ImageView) convertView
					.findViewById(R.id.wtl_list_img1);
			wtl.wtlList[1] = (ImageView) convertView
					.findViewById(R.id.wtl_list_img2);
			wtl.wtlList[2] = (ImageView) convertView
					.findViewById(R.id.wtl_list_img3);
			wtl.wtlList[3] = (ImageView) convertView
					.findViewById(R.id.wtl_list_img4);
			wtl.wtlList[4] = (ImageView) convertView
					.findViewById(R.id.wtl_list_img5);
			wtl.wtlList[5] = (ImageView) convertView
					.findViewById(R.id.wtl_list_img6);
			wtl.wtlList[6] = (ImageView) convertView
					.findViewById(R.id.wtl_list_img7);
			wtl.wtlList[7] = (ImageView) convertView
					.findViewById(R.id.wtl_list_img8);
			wtl.wtlList[8] = (ImageView) convertView
					.findViewById(R.id.wtl_list_img9);
			wtl.wtlwtlList = new ImageView[9];
			wtl.wtlwtlList[0] = (ImageView) convertView
					.findViewById(R.id.wtl_wtl_img1);
			wtl.wtlwtlList[1] = (ImageView) convertView
					.findViewById(R.id.wtl_wtl_img2);
			wtl.wtlwtlList[2] = (ImageView) convertView
					.findViewById(R.id.wtl_wtl_img3);
			wtl.wtlwtlList[3] = (ImageView) convertView
					.findViewById(R.id.wtl_wtl_img4);
			wtl.wtlwtlList[4] = (ImageView) convertView
					.findViewById(R.id.wtl_wtl_img5);
			wtl.wtlwtlList[5] = (ImageView) convertView
					.findViewById(R.id.wtl_wtl_img6);
			wtl.wtlwtlList[6] = (ImageView) convertView
					.findViewById(R.id.wtl_wtl_img7);
			wtl.wtlwtlList[7] = (ImageView) convertView
					.findViewById(R.id.wtl_wtl_img8);
			wtl.wtlwtlList[8] = (ImageView) convertView
					.findViewById(R.id.wtl_wtl_img9);

			// 初始化图片宽高
			ViewGroup.LayoutParams params1 = wtl.wtlList[0].getLayoutParams();
			// Each cell is a square one third of the grid width; for example, a 960 px width gives
			// 320 by 320 cells.
			params1.height = listImageViewWidth / 3;
			params1.width = listImageViewWidth / 3;
			ViewGroup.LayoutParams params2 = wtl.wtlwtlList[0].getLayoutParams();
			params2.height = wtlImageViewWidth / 3;
			params2.width = wtlImageViewWidth / 3;
			// All nine cells get the same LayoutParams instance, so a later change to params1 or
			// params2 affects the whole grid.
			for (int i = 0; i < 9; i++) {
				wtl.wtlList[i].setLayoutParams(params1);
				wtl.wtlwtlList[i].setLayoutParams(params2);
			}
			// 初始化用户ID
			wtl.userid = "-1";
			// The holder is filled only on creation; a recycled view keeps the holder it was first
			// given.
			wtl.zannum = 0;
			convertView.setTag(wtl);
		} else {
			// Recycled row: reuse the holder, whose views still show the previous item until they
			// are overwritten below.
			wtl = (WeiTaoLun) convertView.getTag();
		}
		// Records which item this view now shows, so a late server reply can tell whether the view
		// was recycled for another row.
		wtl.position = position;
		// 隐藏微头条列表第三张图片以下
		convertView.findViewById(R.id.listimage_line2).setVisibility(View.GONE);
		// A recycled row keeps the previous item's visibility, so the second and third image rows
		// are hidden here and getWTLImg shows them again only when the image count needs them.
		convertView.findViewById(R.id.listimage_line3).setVisibility(View.GONE);
		convertView.findViewById(R.id.wtlwtlimage_line2).setVisibility(
				View.GONE);
		convertView.findViewById(R.id.wtlwtlimage_line3).setVisibility(
				View.GONE);

		// 头条用户的ID
		wtl.userid = list.get(position).getUserid();
		// 设置头条时间
		long sd = Long.valueOf(list.get(position).getWtlListTime());
		// The time string is read as epoch milliseconds through Long.valueOf above; a non-numeric
		// value throws NumberFormatException and getView fails for that row.
		Date dat = new Date(sd);
		GregorianCalendar gc = new GregorianCalendar();

		gc.setTime(dat);
		// A new SimpleDateFormat is built for each row, so no formatter is shared between calls.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		wtl.wtlListTime.setText(format.format(gc.getTime()));
		// 设置微头条头像
		try {
			DisplayImageOptions roundCornerDisplayImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.resetViewBeforeLoading(true).build();
			// Loads the avatar into the header image asynchronously with memory and disk caching.
			mImageLoader.displayImage(list.get(position).getImage(),
					wtl.wtlListHeadline, roundCornerDisplayImageOptions);

		} finally {
			// Runs even if displayImage throws, so the header is redrawn either way.
			wtl.wtlListHeadline.invalidate();
		}
		// The tag holds the avatar URL that this view was last given.
		wtl.wtlListHeadline.setTag(list.get(position).getImage());
		// 设置头条题目
		wtl.wtlListTitle.setText(Html.fromHtml(list.get(position)
				.getWtlListTitle()));
		// 设置头条内容
		if (list.get(position).getWtlListContent().equals("")) {
			// An empty content string hides the view; getWtlListContent must not return null, or
			// equals throws.
			wtl.wtlListContent.setVisibility(View.GONE);
		} else {
			wtl.wtlListContent.setVisibility(View.VISIBLE);
			// Emoji are converted through FaceConversionUtil first and the result is then parsed
			// as HTML.
			wtl.wtlListContent.setText(Html.fromHtml(FaceConversionUtil
					.demojizedText(list.get(position).getWtlListContent())));
		}
		// 转发内容是否展示
		wtl.wtl.setVisibility(View.GONE);
		// 设置微头条内容
		// 如果data为"null"或为空，不显示微头条内容
		if (!(list.get(position).getData().equals("null"))
				&& !(list.get(position).getData().equals(""))) {
			// The nested block is shown only when data is neither the string "null" nor empty;
			// otherwise it stays hidden from the line above.
			wtl.wtl.setVisibility(View.VISIBLE);

			wtl.wtlName.setText(list.get(position).getWtlName());
			// Captured as final so the click listener uses this row's type even after the view is
			// recycled.
			final String wtlusertype1 = list.get(position).getWtlusertype();
			wtl.wtlName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle mBundle = new Bundle();
					// For type "3" the name must look like Name(123): the text before "(" becomes
					// name and the text inside the parentheses becomes code. Without "(" or ")"
					// the substring call throws.
					if (wtlusertype1.equals("3")) {
						String stockCode = list.get(position).getWtlName();
						String name = stockCode.substring(0,
								stockCode.indexOf("("));
						String code = stockCode.substring(
								stockCode.indexOf("(") + 1,
								stockCode.indexOf(")"));
						mBundle.putString("name", name);
						mBundle.putString("code", code);
						Intent i = new Intent(context, GeGuActivity.class);
						i.putExtras(mBundle);
						context.startActivity(i);
					} else if (wtlusertype1.equals("2")) {
						// Type "2" passes the whole name unchanged to QuanShangMessageActivity.
						mBundle.putString("qsName",
								list.get(position).getWtlName());
						Intent i = new Intent(context,
								QuanShangMessageActivity.class);
						i.putExtras(mBundle);
						context.startActivity(i);
					} else {
						// Any other type opens UserMessageActivity with both the display name and
						// the username.
						mBundle.putString("name", list.get(position)
								.getWtlName());
						mBundle.putString("username", list.get(position)
								.getWtluserName());
						Intent i = new Intent(context, UserMessageActivity.class);
						i.putExtras(mBundle);
						context.startActivity(i);
					}
				}
			});
			// The nested text gets the same emoji-then-HTML conversion as the main content.
			wtl.wtlContent.setText(Html.fromHtml(FaceConversionUtil
					.demojizedText(list.get(position).getWtlContent())));
			wtl.wtlData.setText(list.get(position).getWtlData());
			wtl.wtlPlNum.setText(list.get(position).getWtlPlNum());
		}

		// 头条的用户类型
		final String usertype = list.get(position).getUsertype();
		// Header clicks use the same type rules as the nested name above, but they read the row's
		// own title and username.
		wtl.wtl_list_head.setOnClickListener(new View.OnClickListener() {
			Intent i;
			// The Bundle is a field of the listener, so repeated clicks reuse it and put the same
			// keys again.
			Bundle mBundle = new Bundle();

			@Override
			public void onClick(View v) {
				// Example: a title of Name(123) opens GeGuActivity with name "Name" and code
				// "123".
				if (usertype.equals("3")) {
					String stockCode = list.get(position).getWtlListTitle();
					String name = stockCode
							.substring(0, stockCode.indexOf("("));
					String code = stockCode.substring(
							stockCode.indexOf("(") + 1, stockCode.indexOf(")"));

					mBundle.putString("name", name);
					mBundle.putString("code", code);
					i = new Intent(context, GeGuActivity.class);
					i.putExtras(mBundle);
					context.startActivity(i);
				} else if (usertype.equals("2")) {
					mBundle.putString("qsName", list.get(position)
							.getWtlListTitle());
					i = new Intent(context, QuanShangMessageActivity.class);
					i.putExtras(mBundle);
					context.startActivity(i);
				} else {
					mBundle.putString("name", list.get(position)
							.getWtlListTitle());
					mBundle.putString("username", list.get(position)
							.getUserName());
					i = new Intent(context, UserMessageActivity.class);
					i.putExtras(mBundle);
					context.startActivity(i);
				}
			}
		});
		// The delete label is hidden on every bind; nothing in the adapter shows it again.
		wtl.wtl_del_label.setVisibility(View.GONE);
		// 展开收起
		TextViewMore.getInstance().moreText(wtl.wtlListContent,
				wtl.wtlListContentView, wtl.wtlListContentTab);
		// TextViewMore is set up for both the main and nested texts after their content has been
		// set above.
		TextViewMore.getInstance().moreText(wtl.wtlContent,
				wtl.wtlContentView, wtl.wtlContentTab);
		// 设置资讯链接
		if (list.get(position).getShowNews().equals("true")) {
			// The news card is shown only when getShowNews returns exactly the string "true".
			wtl.wtl_list_news.setVisibility(View.VISIBLE);
			wtl.wtl_list_newstitle.setText(list.get(position).getNewsTitle());
			wtl.wtl_list_newsabstrace.setText(list.get(position)
					.getNewsAbstrace());
			// The image URL is the fixed endpoint followed by the item's image file name, and that
			// name is also kept in the view's tag.
			String newsurl = "http://www.stockforum.example/web/image/newsTitleImg?fileName="
					+ list.get(position).getNewsImg();
			mImageLoader.displayImage(newsurl, wtl.wtl_list_newsimg);
			wtl.wtl_list_newsimg.setTag(list.get(position).getNewsImg());
			// Opens the news discussion screen with the item's news id as idStr.
			wtl.wtl_list_news.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							XinWenWeiTaoLunActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("idStr", list.get(position).getNewsId());
					intent.putExtras(mBundle);
					context.startActivity(intent);
				}
			});
		} else {
			wtl.wtl_list_news.setVisibility(View.GONE);
		}
		// 删除记录
		final WTLDeleteHandler wtlDeleteHandler = new WTLDeleteHandler(position);
		// The delete handler is built for each bind and holds this row's item, so its reply
		// removes that item even if rows have moved by then.
		wtl.wtl_del_btn.setOnClickListener(new View.OnClickListener() {
			CustomAlertDialog mDialog;

			@Override
			public void onClick(View v) {
				// A new dialog is built on every click; "No" dismisses it and "Yes" starts the
				// delete request.
				mDialog = new CustomAlertDialog(context);
				mDialog.setTitleText("提示");// 非必须
				mDialog.setMessageGravity(Gravity.LEFT); // 设置dialog中的文字显示重心
				mDialog.setMessageText("您确定要删除这条记录吗？");// 必须
				mDialog.setCancelText("否");// 非必须
				mDialog.setSureText("是");// 非必须
				mDialog.setCancelable(false);// 非必须
				mDialog.setCanceledOnTouchOutside(false);// 非必须
				mDialog.setOnClickListener(new CustomAlertDialog.OnClickListener() {

					@Override
					public void onSureClick(CustomAlertDialog dialog, View v) {
						// The network call runs off the main thread; its reply goes back to the
						// main thread through wtlDeleteHandler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								HttpUtil myhttp = new HttpUtil(context);
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("weiId", list
										.get(position).getIdStr()));
								String url = "http://www.stockforum.example/web/weicomment/delete";
								// doPost blocks until the server answers, which is why it runs in
								// this background thread.
								String strResult = myhttp.doPost(url, params);
								Message msg = new Message();
								msg.obj = strResult;
								// The raw response string goes in msg.obj for WTLDeleteHandler to
								// parse.
								wtlDeleteHandler.sendMessage(msg);
							}
						}).start();
					}

					@Override
					public void onCancelClick(CustomAlertDialog dialog, View v) {
						dialog.dismiss();
					}
				});
				mDialog.show();
			}
		});
		// 话题回复标题显示
		wtl.wtlcontenttitle.setVisibility(View.GONE);
		// The reply title is shown only when it is non-null and neither empty nor the string
		// "null"; in every other case it is hidden.
		if (list.get(position).getContenttitle() != null) {
			if (!list.get(position).getContenttitle().equals("")
					&& !list.get(position).getContenttitle().equals("null")
					&& !list.get(position).getContenttitle().equals(null)) {
				wtl.wtlcontenttitle.setText(Html.fromHtml(list.get(position)
						.getContenttitle()));
				wtl.wtlcontenttitle.setVisibility(View.VISIBLE);
			} else {
				wtl.wtlcontenttitle.setVisibility(View.GONE);
			}
		} else {
			wtl.wtlcontenttitle.setVisibility(View.GONE);
		}
		// 微头条话题标题显示
		if (list.get(position).getWtlcontenttitle() != null) {
			// After the outer null check, only the empty-string and "null" cases can hide the
			// title here.
			if (list.get(position).getWtlcontenttitle() == null
					|| list.get(position).getWtlcontenttitle().equals("")
					|| list.get(position).getWtlcontenttitle().equals("null")) {
				wtl.wtlwtlcontenttitle.setVisibility(View.GONE);
			} else {
				wtl.wtlwtlcontenttitle.setText(list.get(position)
						.getWtlcontenttitle());
				wtl.wtlwtlcontenttitle.setVisibility(View.VISIBLE);
			}
		} else {
			wtl.wtlwtlcontenttitle.setVisibility(View.GONE);
		}
		// 无限级别转发中 原文包含的新闻
		if (list.get(position).getSourceShowNews() != null) {
			// The quoted news card inside the nested post works like the main news card but uses
			// the source news fields.
			if (list.get(position).getSourceShowNews().equals("true")) {
				wtl.wtl_wtl_news.setVisibility(View.VISIBLE);
				wtl.wtl_wtl_newstitle.setText(list.get(position)
						.getSourceNewsTitle());
				wtl.wtl_wtl_newsabstrace.setText(list.get(position)
						.getSourceNewsAbstrace());
				String newsurl = "http://www.stockforum.example/web/image/newsTitleImg?fileName="
						+ list.get(position).getSourceNewsImg();
				mImageLoader.displayImage(newsurl, wtl.wtl_wtl_newsimg);
				wtl.wtl_wtl_newsimg.setTag(list.get(position)
						.getSourceNewsImg());
				wtl.wtl_wtl_news.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								XinWenWeiTaoLunActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("idStr", list.get(position)
								.getSourceNewsId());
						intent.putExtras(mBundle);
						context.startActivity(intent);
					}
				});
			} else {
				wtl.wtl_wtl_news.setVisibility(View.GONE);
			}
		}

		// The holder's like flag follows the item, so a recycled view does not keep the previous
		// row's state.
		wtl.setHasZan(list.get(position).getWtlhasZan());
		// 赞、转、评
		zannum = list.get(position).getWtlZan();
		if (wtl.zannum == -1) {
			wtl.zannum = zannum;
		}
		// A count of "0" shows the label instead of the number; any other string is shown as it
		// is.
		if (list.get(position).getWtlZF().equals("0")) {
			wtl.wtl_zf.setText("转发");
		} else {
			wtl.wtl_zf.setText(list.get(position).getWtlZF());
		}
		if (list.get(position).getWtlPL().equals("0")) {
			wtl.wtl_pl.setText("评论");
		} else {
			wtl.wtl_pl.setText(list.get(position).getWtlPL());
		}
		// Zero likes shows the text 赞; otherwise the number is shown.
		if (zannum == 0) {
			wtl.wtl_zan.setText("赞");
		} else {
			wtl.wtl_zan.setText(zannum + "");
		}
		// The icon shows the liked or not-liked drawable based on the flag just copied from the
		// item.
		if (wtl.hasZan) {
			wtl.wtl_zan_img.setImageResource(R.drawable.zan);
		} else {
			wtl.wtl_zan_img.setImageResource(R.drawable.zan_1);
		}

		convertView.setTag(wtl);
		// The like handler captures this view and position; its constructor reads the holder from
		// the view's tag.
		final WTLZanHandler aHandler = new WTLZanHandler(convertView, position);
		// Without a stored login name every action button gets listen2 instead, which sends the
		// user to login.
		if (!loginname.equals("0")) {
			View.OnClickListener listen1 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					Bundle mBundle;
					// Cancels any toast still on screen so messages do not pile up.
					if (toast != null) {
						toast.cancel();
					}
					switch (v.getId()) {
					case (R.id.wtl_zan_btn):
						// A second like on the same item is refused locally, without a request.
						if (list.get(position).getWtlhasZan()) {
							toast = Toast
									.makeText(context, "您已经赞过了！", Toast.LENGTH_SHORT);
							toast.show();
						} else {
							// Optimistic update: the item is marked liked and its count raised
							// before the server answers; WTLZanHandler undoes both on failure.
							list.get(position).setWtlhasZan(true);
							list.get(position).setWtlZan(
									list.get(position).getWtlZan() + 1);
							((TextView) v.findViewById(R.id.wtl_zan))
									.setText(list.get(position).getWtlZan()
											+ "");
							// The band code is read now, on the main thread, and the background
							// thread uses this copy.
							final String band = list.get(position).getBand();
							new Thread(new Runnable() {
								@Override
								public void run() {
									HttpUtil myhttp = new HttpUtil(context);
									ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("weiId",
											list.get(position).getIdStr()));
									String url = "http://www.stockforum.example/web/weicomment/zan";
									// Band "06", "05", "07" or "08" sends the like to its own
									// endpoint; any other band uses the default weicomment
									// endpoint.
									if ("06".equals(band)) {
										url = "http://www.stockforum.example/web/noticecomment/zan";
									} else if ("05".equals(band)) {
										url = "http://www.stockforum.example/web/insrescomment/zan";
									} else if ("07".equals(band)) {
										url = "http://www.stockforum.example/web/reviewcomment/zan";
									} else if ("08".equals(band)) {
										url = "http://www.stockforum.example/web/firstdiscomment/zan";
									}
									// Blocking POST; the reply is handed to aHandler so the
									// outcome is applied on the main thread.
									String result = myhttp
											.doPost(url, params);

									Message msg = new Message();
									msg.obj = result;
									aHandler.sendMessage(msg);
								}
							}).start();
						}
						break;
					case (R.id.wtl_zf_btn):
						// Forward opens PublishActivity in type 4 mode with this item's ids and
						// forwarding fields.
						intent = new Intent(context, PublishActivity.class);

						mBundle = new Bundle();
						mBundle.putString("idStr", list.get(position).getIdStr());
						mBundle.putString("band", list.get(position).getBand());

						mBundle.putString("wtlzf", list.get(position).getWtlzf());

						mBundle.putString("zftype", list.get(position).getZftype());

						mBundle.putInt("type", 4);
						// An item with no nested post is forwarded by its own id with empty text;
						// otherwise the nested weiId is used and the current post is quoted.
						if (list.get(position).getData().equals("null")
								|| list.get(position).getData().equals("")) {
							mBundle.putString("text", "");
							mBundle.putString("weiId", list.get(position).getIdStr());

						} else {
							mBundle.putString("weiId", list.get(position).getWeiId());
							// Example: title A and content B give the starting text //@A:B.
							mBundle.putString(
									"text",
									"//@" + list.get(position).getWtlListTitle()
											+ ":" + list.get(position).getContent());
						}
						mBundle.putString("url",
								"http://www.stockforum.example/web/weicomment/zhuan");
						intent.putExtras(mBundle);
						// Result code 201 lets the activity tell a forward result apart from a
						// comment result, which uses 100.
						context.startActivityForResult(intent, 201);
						break;
					case (R.id.wtl_pl_btn):
						// Comment opens PublishActivity in type 2 mode with an empty starting text
						// and this item's id.
						intent = new Intent(context, PublishActivity.class);
						mBundle = new Bundle();
						mBundle.putString("text", "");
						mBundle.putInt("type", 2);
						mBundle.putString("url",
								"http://www.stockforum.example/web/weicommentcomment/add");
						mBundle.putString("idStr", list.get(position).getIdStr());
						intent.putExtras(mBundle);
						context.startActivityForResult(intent, 100);
						break;

					}
				}
			};
			wtl.wtl_zan_btn.setOnClickListener(listen1);
			wtl.wtl_zf_btn.setOnClickListener(listen1);
			wtl.wtl_pl_btn.setOnClickListener(listen1);
		} else {
			// Login prompt shared by all three action buttons; it shows a toast and opens
			// QuickLoginActivity.
			View.OnClickListener listen2 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT);
					toast.show();
					intent = new Intent(context, QuickLoginActivity.class);

					// Uses request code 201, the same code as a forward.
					context.startActivityForResult(intent, 201);
				}
			};
			wtl.wtl_zan_btn.setOnClickListener(listen2);
			wtl.wtl_zf_btn.setOnClickListener(listen2);
			wtl.wtl_pl_btn.setOnClickListener(listen2);
		}

		// LinkDeal.Link runs on all four text views after their text is set, and each call
		// receives mText.
		LinkDeal.Link(wtl.wtlContent, context, mText);
		LinkDeal.Link(wtl.wtlListContent, context, mText);
		LinkDeal.Link(wtl.wtlcontenttitle, context, mText);
		LinkDeal.Link(wtl.wtlwtlcontenttitle, context, mText);
		// Runs after the image rows are hidden near the top of getView, so getWTLImg only needs to
		// show what this item uses.
		getWTLImg(position, wtl, convertView);

		// Rebuilds the shared URL lists from the clicked row before opening the viewer, because
		// they may hold another row's images by now.
		View.OnClickListener imglistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					imgURLs.clear();
					wtlImgURLs.clear();
					// The string "[]" means no images; anything else is parsed as a JSON array of
					// objects, each with a savePath field.
					if (!list.get(position).getImgList().equals("[]")) {
						JSONArray jsarr = new JSONArray(list.get(position)
								.getImgList());
						for (int j = 0; j < jsarr.length(); j++) {
							imgURLs.add("http://www.stockforum.example/web/image/weiboImg?fileName="
									+ jsarr.getJSONObject(j).getString(
											"savePath"));
						}
					}
					if (!list.get(position).getImgwtlList().equals("[]")) {
						JSONArray jsarrwtl = new JSONArray(list.get(position)
								.getImgwtlList());
						for (int i = 0; i < jsarrwtl.length(); i++) {
							wtlImgURLs
									.add("http://www.stockforum.example/web/image/weiboImg?fileName="
											+ jsarrwtl.getJSONObject(i)
													.getString("savePath"));
						}
					}
				} catch (JSONException e) {
					// On a parse error the lists keep whatever URLs were added before it, and the
					// counts below reflect only those.
					e.printStackTrace();
				}

				// The counts decide whether a tapped cell has an image behind it.
				int wtlImgCount = imgURLs.size();
				int wtlwtlImgCount = wtlImgURLs.size();
				Bundle b = new Bundle();
				switch (v.getId()) {
				// Viewer positions are 1-based; for example, tapping the third cell with only two
				// images does nothing.
				case (R.id.wtl_list_img1):
					if (wtlImgCount >= 1) {
						b.putInt("img_count", wtlImgCount);
						b.putInt("position", 1);
						b.putStringArrayList("imgUrls", imgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_list_img2):
					if (wtlImgCount >= 2) {
						b.putInt("img_count", wtlImgCount);
						b.putInt("position", 2);
						b.putStringArrayList("imgUrls", imgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_list_img3):
					if (wtlImgCount >= 3) {
						b.putInt("img_count", wtlImgCount);
						b.putInt("position", 3);
						b.putStringArrayList("imgUrls", imgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_list_img4):
					if (wtlImgCount >= 4) {
						b.putInt("img_count", wtlImgCount);
						b.putInt("position", 4);
						b.putStringArrayList("imgUrls", imgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_list_img5):
					if (wtlImgCount >= 5) {
						b.putInt("img_count", wtlImgCount);
						b.putInt("position", 5);
						b.putStringArrayList("imgUrls", imgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_list_img6):
					if (wtlImgCount >= 6) {
						b.putInt("img_count", wtlImgCount);
						b.putInt("position", 6);
						b.putStringArrayList("imgUrls", imgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_list_img7):
					if (wtlImgCount >= 7) {
						b.putInt("img_count", wtlImgCount);
						b.putInt("position", 7);
						b.putStringArrayList("imgUrls", imgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_list_img8):
					if (wtlImgCount >= 8) {
						b.putInt("img_count", wtlImgCount);
						b.putInt("position", 8);
						b.putStringArrayList("imgUrls", imgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_list_img9):
					if (wtlImgCount >= 9) {
						b.putInt("img_count", wtlImgCount);
						b.putInt("position", 9);
						b.putStringArrayList("imgUrls", imgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				// Nested grid cells use the nested list and its count in the same way.
				case (R.id.wtl_wtl_img1):
					if (wtlwtlImgCount >= 1) {
						b.putInt("img_count", wtlwtlImgCount);
						b.putInt("position", 1);
						b.putStringArrayList("imgUrls", wtlImgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_wtl_img2):
					if (wtlwtlImgCount >= 2) {
						b.putInt("img_count", wtlwtlImgCount);
						b.putInt("position", 2);
						b.putStringArrayList("imgUrls", wtlImgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_wtl_img3):
					if (wtlwtlImgCount >= 3) {
						b.putInt("img_count", wtlwtlImgCount);
						b.putInt("position", 3);
						b.putStringArrayList("imgUrls", wtlImgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_wtl_img4):
					if (wtlwtlImgCount >= 4) {
						b.putInt("img_count", wtlwtlImgCount);
						b.putInt("position", 4);
						b.putStringArrayList("imgUrls", wtlImgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_wtl_img5):
					if (wtlwtlImgCount >= 5) {
						b.putInt("img_count", wtlwtlImgCount);
						b.putInt("position", 5);
						b.putStringArrayList("imgUrls", wtlImgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_wtl_img6):
					if (wtlwtlImgCount >= 6) {
						b.putInt("img_count", wtlwtlImgCount);
						b.putInt("position", 6);
						b.putStringArrayList("imgUrls", wtlImgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_wtl_img7):
					if (wtlwtlImgCount >= 7) {
						b.putInt("img_count", wtlwtlImgCount);
						b.putInt("position", 7);
						b.putStringArrayList("imgUrls", wtlImgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_wtl_img8):
					if (wtlwtlImgCount >= 8) {
						b.putInt("img_count", wtlwtlImgCount);
						b.putInt("position", 8);
						b.putStringArrayList("imgUrls", wtlImgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				case (R.id.wtl_wtl_img9):
					if (wtlwtlImgCount >= 9) {
						b.putInt("img_count", wtlwtlImgCount);
						b.putInt("position", 9);
						b.putStringArrayList("imgUrls", wtlImgURLs);
						Intent i = new Intent(context, ImageViewActivity.class);
						i.putExtras(b);
						context.startActivity(i);
					}
					break;
				}
			}
		};
		// One listener instance serves all eighteen cells and tells them apart by view id.
		wtl.wtlList[0].setOnClickListener(imglistener);
		wtl.wtlList[1].setOnClickListener(imglistener);
		wtl.wtlList[2].setOnClickListener(imglistener);
		wtl.wtlList[3].setOnClickListener(imglistener);
		wtl.wtlList[4].setOnClickListener(imglistener);
		wtl.wtlList[5].setOnClickListener(imglistener);
		wtl.wtlList[6].setOnClickListener(imglistener);
		wtl.wtlList[7].setOnClickListener(imglistener);
		wtl.wtlList[8].setOnClickListener(imglistener);
		wtl.wtlwtlList[0].setOnClickListener(imglistener);
		wtl.wtlwtlList[1].setOnClickListener(imglistener);
		wtl.wtlwtlList[2].setOnClickListener(imglistener);
		wtl.wtlwtlList[3].setOnClickListener(imglistener);
		wtl.wtlwtlList[4].setOnClickListener(imglistener);
		wtl.wtlwtlList[5].setOnClickListener(imglistener);
		wtl.wtlwtlList[6].setOnClickListener(imglistener);
		wtl.wtlwtlList[7].setOnClickListener(imglistener);
		wtl.wtlwtlList[8].setOnClickListener(imglistener);
		// Called for every bound row while loading is allowed; the listener decides whether the
		// position is near enough to the end.
		if (mOnScrollToPositionListener != null && isCanLoadMore()) {
			mOnScrollToPositionListener.onScrollToPosition(position);// 接口执行处理
		}
		// The returned view keeps all the listeners set above until it is bound again.
		return convertView;
	}

	/**
	 * Applies the like reply on the main thread, because the Handler is created in getView on that
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private class WTLZanHandler extends Handler {
		private View convertView;
		private WeiTaoLun weitaolun;
		private int position;

		/**
		 * The holder must already be in the view's tag, which getView sets both on creation and
		 * before building this handler.
		 */
		public WTLZanHandler(View convertView, int position) {
			this.convertView = convertView;
			this.position = position;
			weitaolun = (WeiTaoLun) convertView.getTag();
		}

		@Override
		public void handleMessage(Message msg) {
			String string = msg.obj.toString();
			try {
				JSONObject jsonObject = new JSONObject(string);
				// Success is the JSON field success equal to the string "true"; a reply that is
				// not JSON only prints a stack trace.
				if (jsonObject.getString("success").equals("true")) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast
							.makeText(context, "点赞成功！", Toast.LENGTH_SHORT);
					toast.show();

					// The item stays liked, and the view is updated only if the holder still shows
					// this position.
					list.get(position).setWtlhasZan(true);
					// If the view has been recycled for another row, only the list item changes
					// and the new row is left as it is.
					if (weitaolun.position == position) {
						((TextView) convertView.findViewById(R.id.wtl_zan))
								.setText(list.get(position).getWtlZan() + "");
						weitaolun.wtl_zan_img.setImageResource(R.drawable.zan);
						convertView.invalidate();
						weitaolun.setHasZan(true);
						convertView.setTag(weitaolun);
					}
				} else {
					// Failure undoes the optimistic update: the count drops by one and the flag is
					// cleared.
					toast = Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT);
					toast.show();
					list.get(position).setWtlZan(
							list.get(position).getWtlZan() - 1);
					list.get(position).setWtlhasZan(false);
					if (weitaolun.position == position) {
						((TextView) convertView.findViewById(R.id.wtl_zan))
								.setText(list.get(position).getWtlZan() + "");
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

	/**
	 * Fills the two shared URL lists from the item's JSON strings, then shows one, two or three
	 * image rows per grid and loads an image into each used cell.
	 */
	private void getWTLImg(int position, WeiTaoLun weitaolun, View convertView) {

		int wtllistnum = imgURLs.size();
		int wtlwtlnum = wtlImgURLs.size();
		try {
			// The lists are cleared first, so after this call they hold only this row's URLs.
			imgURLs.clear();
			wtlImgURLs.clear();
			if (!list.get(position).getImgList().equals("[]")) {
				JSONArray jsarr = new JSONArray(list.get(position).getImgList());
				for (int j = 0; j < jsarr.length(); j++) {
					// Each URL is the fixed image endpoint followed by the savePath of one array
					// entry.
					imgURLs.add("http://www.stockforum.example/web/image/weiboImg?fileName="
							+ jsarr.getJSONObject(j).getString("savePath"));
				}
			}
			if (!list.get(position).getImgwtlList().equals("[]")) {
				JSONArray jsarrwtl = new JSONArray(list.get(position)
						.getImgwtlList());
				for (int i = 0; i < jsarrwtl.length(); i++) {
					wtlImgURLs
							.add("http://www.stockforum.example/web/image/weiboImg?fileName="
									+ jsarrwtl.getJSONObject(i).getString(
											"savePath"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		wtllistnum = imgURLs.size();
		wtlwtlnum = wtlImgURLs.size();

		// No images hides the whole grid container.
		if (wtllistnum == 0) {
			weitaolun.wtlListContainer.setVisibility(View.GONE);
		} else {
			weitaolun.wtlListContainer.setVisibility(View.VISIBLE);
			// Rows open in groups of three: for example, 5 images show rows one and two, while 7
			// or more show all three.
			if (wtllistnum > 0) {
				convertView.findViewById(R.id.listimage_line1).setVisibility(
						View.VISIBLE);
				if (wtllistnum > 3) {
					convertView.findViewById(R.id.listimage_line2)
							.setVisibility(View.VISIBLE);
					if (wtllistnum > 6) {
						convertView.findViewById(R.id.listimage_line3)
								.setVisibility(View.VISIBLE);
					} else {
						convertView.findViewById(R.id.listimage_line3)
								.setVisibility(View.GONE);
					}
				} else {
					convertView.findViewById(R.id.listimage_line2)
							.setVisibility(View.GONE);
				}
			} else {
				convertView.findViewById(R.id.listimage_line1).setVisibility(
						View.GONE);
			}
			// Cells below the count get an image, their URL as a tag and a background; cells past
			// it are cleared and made invisible but keep their space.
			for (int i = 0; i < 9; i++) {
				if (i < wtllistnum) {
					// An empty URL leaves that cell as the recycled view had it.
					if (!imgURLs.get(i).equals("")
							&& !imgURLs.get(i).equals(null)) {
						mImageLoader.displayImage(imgURLs.get(i),
								weitaolun.wtlList[i], displayImageOptions);
						weitaolun.wtlList[i].invalidate();
						weitaolun.wtlList[i].setVisibility(View.VISIBLE);
						weitaolun.wtlList[i].setBackgroundColor(Color
								.parseColor("#BBF9F9F9"));
						weitaolun.wtlList[i].setTag(imgURLs.get(i));
					}
				} else {
					// Clearing the bitmap and background stops a recycled cell from showing the
					// previous row's image.
					weitaolun.wtlList[i].setImageBitmap(null);
					weitaolun.wtlList[i].setBackgroundColor(Color
							.parseColor("#00F9F9F9"));
					weitaolun.wtlList[i].setVisibility(View.INVISIBLE);
				}
			}
		}

		// With no nested post the whole nested block is hidden, even if the nested image list has
		// entries.
		if (list.get(position).getData().equals("null")
				|| list.get(position).getData().equals("")) {
			weitaolun.wtl.setVisibility(View.GONE);
		} else {
			if (wtlwtlnum == 0) {
				weitaolun.wtlwtlContainer.setVisibility(View.GONE);
			} else {
				weitaolun.wtlwtlContainer.setVisibility(View.VISIBLE);
				if (wtlwtlnum > 0) {
					convertView.findViewById(R.id.wtlwtlimage_line1)
							.setVisibility(View.VISIBLE);
					if (wtlwtlnum > 3) {
						convertView.findViewById(R.id.wtlwtlimage_line2)
								.setVisibility(View.VISIBLE);
						if (wtlwtlnum > 6) {
							convertView.findViewById(R.id.wtlwtlimage_line3)
									.setVisibility(View.VISIBLE);
						} else {
							convertView.findViewById(R.id.wtlwtlimage_line3)
									.setVisibility(View.GONE);
						}
					} else {
						convertView.findViewById(R.id.wtlwtlimage_line2)
								.setVisibility(View.GONE);
					}
				} else {
					convertView.findViewById(R.id.wtlwtlimage_line1)
							.setVisibility(View.GONE);
				}
				// Same cell rules as the main grid, using the nested URL list and the nested
				// cells.
				for (int i = 0; i < 9; i++) {
					if (i < wtlwtlnum) {
						if (!wtlImgURLs.get(i).equals("")
								&& !wtlImgURLs.get(i).equals(null)) {
							mImageLoader.displayImage(wtlImgURLs.get(i),
									weitaolun.wtlwtlList[i],
									displayImageOptions);
							weitaolun.wtlwtlList[i].setVisibility(View.VISIBLE);
							weitaolun.wtlwtlList[i].setBackgroundColor(Color
									.parseColor("#F9F9F9"));
							weitaolun.wtlwtlList[i].setTag(wtlImgURLs.get(i));
							weitaolun.wtlwtlList[i].invalidate();
						}
					} else {
						weitaolun.wtlwtlList[i].setImageBitmap(null);
						weitaolun.wtlwtlList[i].setBackgroundColor(Color
								.parseColor("#00F9F9F9"));
						weitaolun.wtlwtlList[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Applies the delete reply on the main thread: on success it removes the item and refreshes
	 * the list.
	 */
	@SuppressLint("HandlerLeak")
	private class WTLDeleteHandler extends Handler {
		private int position;
		private WeiComment item;

		public WTLDeleteHandler(int position) {
			this.position = position;
			// The item is captured when the row is bound, so a later shift in positions does not
			// change which item is removed.
			this.item = list.get(position);
		}

		@Override
		public void handleMessage(Message msg) {
			String str = msg.obj.toString();
			try {
				JSONObject jsobj = new JSONObject(str);
				if (jsobj.getString("success").equals("true")) {
					toast = Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT);
					toast.show();
					// list.remove(Object) removes the first element equal to item, and
					// notifyDataSetChanged then rebinds the rows.
					list.remove(item);
					adapter.notifyDataSetChanged();
				} else {
					toast = Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT);
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Per-row view holder stored in the row's tag, holding the found children and the row's bind
	 * state.
	 */
	private final class WeiTaoLun {
		/**
		 * Copied from the item on each bind and updated by WTLZanHandler after a reply.
		 */
		private boolean hasZan = false;
		/**
		 * Starts at -1, but getView sets it to 0 when it creates the holder.
		 */
		private int zannum = -1;
		/**
		 * Index of the item this view currently shows; WTLZanHandler compares it with its own
		 * position.
		 */
		private int position;
		private int wtlImgCount;
		private int wtlwtlImgCount;
		private String userid;
		private ImageView wtlListHeadline;
		private TextView wtlListTitle;
		private TextView wtlListContent;
		private View wtlListContentView;
		private LinearLayout wtlListContentTab;
		private TextView wtlListTime;
		private LinearLayout wtlListContainer;
		private TextView wtlName;
		private TextView wtlContent;
		private View wtlContentView;
		private LinearLayout wtlContentTab;
		private TextView wtlData;
		private TextView wtlPlNum;
		/**
		 * Container for the nested post; it is hidden unless the item's data is non-empty and not
		 * "null".
		 */
		private LinearLayout wtl;
		private TextView wtl_zan;
		private TextView wtl_zf;
		private TextView wtl_pl;
		private LinearLayout wtl_zan_btn;
		private LinearLayout wtl_zf_btn;
		private LinearLayout wtl_pl_btn;
		private LinearLayout wtl_del_btn;
		private ImageView wtl_zan_img;
		private LinearLayout wtl_list_head;
		private LinearLayout wtl_del_label;
		private TextView wtlcontenttitle;
		private TextView wtlwtlcontenttitle;
		private LinearLayout wtlwtlContainer;
		/**
		 * Main-grid cells, always nine, in the order of the img1 to img9 ids.
		 */
		private ImageView[] wtlList;
		private ImageView[] wtlwtlList;
		// 资讯链接
		private LinearLayout wtl_list_news;
		private ImageView wtl_list_newsimg;
		private TextView wtl_list_newstitle;
		private TextView wtl_list_newsabstrace;
		private LinearLayout wtl_wtl_news;
		private ImageView wtl_wtl_newsimg;
		private TextView wtl_wtl_newstitle;
		private TextView wtl_wtl_newsabstrace;

		public boolean isHasZan() {
			return hasZan;
		}

		public void setHasZan(boolean hasZan) {
			this.hasZan = hasZan;
		}

		public int getWtlImgCount() {
			return wtlImgCount;
		}

		public void setWtlImgCount(int wtlImgCount) {
			this.wtlImgCount = wtlImgCount;
		}

		public int getWtlwtlImgCount() {
			return wtlwtlImgCount;
		}

		public void setWtlwtlImgCount(int wtlwtlImgCount) {
			this.wtlwtlImgCount = wtlwtlImgCount;
		}
	}

	/**
	 * Implemented by the caller to hear which row was just bound, for example to start loading the
	 * next page.
	 */
	public interface OnScrollToPositionListener {
		/**
		 * Called on the main thread from getView with the row's index in the list.
		 */
		public void onScrollToPosition(int position);
	}

}
