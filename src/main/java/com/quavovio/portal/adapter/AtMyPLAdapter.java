/*
 * Binds a list of string-keyed maps to at_my_pl rows that show a comment and, below it, the post
 * it refers to, each with up to nine images in a three-by-three grid. getView creates or reuses an
 * AtMyPL holder, hides the whole content block when hdxx is empty, and otherwise fills texts,
 * dates and image grids and sets click listeners that open a profile-style screen chosen by
 * usertype, open a reply screen, or send a like request. A like first changes the shared data map,
 * posts on a background thread, and hands the reply to AtMyPLZanHandler, which confirms or rolls
 * back the map and redraws the row only if it still shows the same position. Image cell sizes are
 * worked out once in the constructor from the screen width.
 */
package com.quavovio.portal.adapter;

import android.annotation.SuppressLint;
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
import com.quavovio.portal.face.FaceConversionUtil;
import com.quavovio.portal.http.HttpUtil;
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

public class AtMyPLAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;
	private ImageLoader mImageLoader;
	private Toast toast;
	private HttpUtil myhttp;
	private SharedPreferences userData;
	private int listImageViewWidth;
	private int wtlImageViewWidth;

	/**
	 * The context is cast to Activity for HttpUtil, so it must be one or construction throws
	 * ClassCastException. The ImageLoader singleton is initialised with defaults only if nothing
	 * initialised it earlier.
	 */
	public AtMyPLAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
		userData = context.getSharedPreferences("userData",
				Context.MODE_PRIVATE);
		myhttp = new HttpUtil((Activity) context);
		this.mImageLoader = ImageLoader.getInstance();
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// Comment images use the screen width less 40 dp and post images less 60 dp; each grid
		// cell later gets a third of that.
		listImageViewWidth = CalculateScreenWidth(40);
		wtlImageViewWidth = CalculateScreenWidth(60);
	}

	/**
	 * Converts the screen width to dp, subtracts the padding in dp, and converts back to pixels.
	 * If the helpers scale by a density of 3, a 1080 px screen becomes 360 dp, minus 40 gives 320
	 * dp, returned as 960 px.
	 */
	private int CalculateScreenWidth(int padding) {
		DisplayMetrics outMetrics = context.getApplicationContext()
				.getResources().getDisplayMetrics();
		int width = Util.px2dip(context, outMetrics.widthPixels) - padding;
		return Util.dip2px(context, width);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * View holder kept in the row's tag. position records which data row the view currently shows,
	 * so a late like reply can tell whether the view was rebound.
	 */
	private final class AtMyPL {
		private String userid;
		private LinearLayout hdxx;
		private ImageView atplHeadLine;
		private TextView atplNickName;
		private TextView atplplxxData;
		private TextView atplplContent;
		private View atplplContentView;
		private LinearLayout atplplContentTab;
		private TextView atplwtlNickName;
		private TextView atplwtlContent;
		private View atplwtlContentView;
		private TextView atplwtlData;
		private TextView atplwtlPlNum;
		private LinearLayout atplwtl;
		private LinearLayout atplhead;
		private ImageView atplzanimg;
		private LinearLayout wtlplContainer;
		private LinearLayout wtlwtlContainer;
		private TextView atplzan;
		private TextView atplReplay;
		private LinearLayout atplzanbtn;
		private LinearLayout atplwtlContentTab;

		/**
		 * Nine cells each, filled in reading order across three rows of three.
		 */
		private ImageView[] atplplList;
		private ImageView[] atplwtlList;

		private boolean hasZan = false;
		private int zannum = -1;
		private int position;

		public boolean isHasZan() {
			return hasZan;
		}

		public void setHasZan(boolean hasZan) {
			this.hasZan = hasZan;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AtMyPL atpl = null;

		if (convertView == null) {
			atpl = new AtMyPL();

			convertView = layoutInflater.inflate(R.layout.at_my_pl, null);

			atpl.hdxx = (LinearLayout) convertView.findViewById(R.id.hdxx_pl);
			atpl.atplHeadLine = (ImageView) convertView
					.findViewById(R.id.at_mypl_headline);
			atpl.atplNickName = (TextView) convertView
					.findViewById(R.id.at_mypl_nickname);
			atpl.atplplxxData = (TextView) convertView
					.findViewById(R.id.at_mypl_pldata);
			atpl.atplplContent = (TextView) convertView
					.findViewById(R.id.at_mypl_plcontent);
			atpl.atplplContentView = convertView
					.findViewById(R.id.at_mypl_plcontent_view);
			atpl.atplplContentTab = (LinearLayout) convertView
					.findViewById(R.id.at_mypl_plcontent_tab);
			atpl.atplwtlNickName = (TextView) convertView
					.findViewById(R.id.at_mypl_wtl_nickname);
			atpl.atplwtlContent = (TextView) convertView
					.findViewById(R.id.at_mypl_wtl_content);
			atpl.atplwtlContentView = convertView
					.findViewById(R.id.at_mypl_wtl_content_view);
			atpl.atplwtlContentTab = (LinearLayout) convertView
					.findViewById(R.id.at_mypl_wtl_content_tab);
			atpl.atplwtlData = (TextView) convertView
					.findViewById(R.id.at_mypl_wtl_data);
			atpl.atplwtlPlNum = (TextView) convertView
					.findViewById(R.id.at_mypl_wtl_plnum);
			atpl.atplwtl = (LinearLayout) convertView
					.findViewById(R.id.at_mypl_wtl);
			atpl.atplhead = (LinearLayout) convertView
					.findViewById(R.id.at_mypl_head);
			atpl.atplzanimg = (ImageView) convertView
					.findViewById(R.id.at_mypl_zan_img);
			atpl.wtlplContainer = (LinearLayout) convertView
					.findViewById(R.id.at_mypl_pl_imgcontainer);
			atpl.wtlwtlContainer = (LinearLayout) convertView
					.findViewById(R.id.at_mypl_wtl_imgcontainer);
			atpl.atplReplay = (TextView) convertView
					.findViewById(R.id.at_mypl_replay);
			atpl.atplzan = (TextView) convertView
					.findViewById(R.id.at_mypl_zan);
			atpl.atplzanbtn = (LinearLayout) convertView
					.findViewById(R.id.at_mypl_zan_btn);

			atpl.atplplList = new ImageView[9];
			atpl.atplplList[0] = (ImageView) convertView
					.findViewById(R.id.at_mypl_pl_img1);
			atpl.atplplList[1] = (ImageView) convertView
					.findViewById(R.id.at_mypl_pl_img2);
			atpl.atplplList[2] = (ImageView) convertView
					.findViewById(R.id.at_mypl_pl_img3);
			atpl.atplplList[3] = (ImageView) convertView
					.findViewById(R.id.at_mypl_pl_img4);
			atpl.atplplList[4] = (ImageView) convertView
					.findViewById(R.id.at_mypl_pl_img5);
			atpl.atplplList[5] = (ImageView) convertView
					.findViewById(R.id.at_mypl_pl_img6);
			atpl.atplplList[6] = (ImageView) convertView
					.findViewById(R.id.at_mypl_pl_img7);
			atpl.atplplList[7] = (ImageView) convertView
					.findViewById(R.id.at_mypl_pl_img8);
			atpl.atplplList[8] = (ImageView) convertView
					.findViewById(R.id.at_mypl_pl_img9);
			atpl.atplwtlList = new ImageView[9];
			atpl.atplwtlList[0] = (ImageView) convertView
					.findViewById(R.id.at_mypl_wtl_img1);
			atpl.atplwtlList[1] = (ImageView) convertView
					.findViewById(R.id.at_mypl_wtl_img2);
			atpl.atplwtlList[2] = (ImageView) convertView
					.findViewById(R.id.at_mypl_wtl_img3);
			atpl.atplwtlList[3] = (ImageView) convertView
					.findViewById(R.id.at_mypl_wtl_img4);
			atpl.atplwtlList[4] = (ImageView) convertView
					.findViewById(R.id.at_mypl_wtl_img5);
			atpl.atplwtlList[5] = (ImageView) convertView
					.findViewById(R.id.at_mypl_wtl_img6);
			atpl.atplwtlList[6] = (ImageView) convertView
					.findViewById(R.id.at_mypl_wtl_img7);
			atpl.atplwtlList[7] = (ImageView) convertView
					.findViewById(R.id.at_mypl_wtl_img8);
			atpl.atplwtlList[8] = (ImageView) convertView
					.findViewById(R.id.at_mypl_wtl_img9);

			// One LayoutParams object from the first cell is applied to every cell of its grid, so
			// all nine are the same square; with a 960 px width each cell is 320 by 320.
			ViewGroup.LayoutParams params = atpl.atplplList[0].getLayoutParams();
			params.height = listImageViewWidth / 3;
			params.width = listImageViewWidth / 3;

			ViewGroup.LayoutParams params1 = atpl.atplwtlList[0].getLayoutParams();
			params1.height = wtlImageViewWidth / 3;
			params1.width = wtlImageViewWidth / 3;

			for (int i = 0; i < 9; i++) {
				atpl.atplplList[i].setLayoutParams(params);
				atpl.atplwtlList[i].setLayoutParams(params1);
			}

			convertView.setTag(atpl);
		} else {
			atpl = (AtMyPL) convertView.getTag();
		}
		// Updated on every bind, including recycled views, because AtMyPLZanHandler compares it
		// with the position it captured.
		atpl.position = position;
		// An empty hdxx hides the block and skips all further binding and listener setup; a
		// missing hdxx key makes toString throw NullPointerException.
		if (data.get(position).get("hdxx").toString().equals("")) {
			atpl.hdxx.setVisibility(View.GONE);
		} else {
			atpl.hdxx.setVisibility(View.VISIBLE);
			// zanNum must be stored as an Integer, otherwise the cast throws ClassCastException.
			atpl.zannum = (Integer) data.get(position).get("zanNum");
			atpl.atplHeadLine.setImageBitmap((Bitmap) data.get(position).get(
					"atplHeadLine"));
			atpl.atplNickName.setText((String) data.get(position).get(
					"atplNickName"));
			atpl.atplplxxData
					.setText((String) data.get(position).get("atplplxxData"));
			// Content is hidden when empty or the literal text "null"; otherwise emoji markup is
			// converted by FaceConversionUtil and the result is rendered as HTML.
			if (data.get(position).get("atplplContent").toString().equals("")
					|| data.get(position).get("atplplContent").toString()
							.equals("null")) {
				atpl.atplplContent.setVisibility(View.GONE);
			} else {
				atpl.atplplContent.setVisibility(View.VISIBLE);
				atpl.atplplContent.setText(Html.fromHtml((FaceConversionUtil
						.demojizedText((data.get(position).get("atplplContent")
								.toString())))));
			}
			// Visibility of the referenced post depends on the "data" key, but its fields come
			// from the atplwtl keys; atplwtlData is a millisecond epoch value shown with seconds
			// in the default time zone.
			if (data.get(position).get("data").toString().equals("")
					|| data.get(position).get("data").toString().equals("null")) {
				atpl.atplwtl.setVisibility(View.GONE);
			} else {
				atpl.atplwtl.setVisibility(View.VISIBLE);
				long sd = Long.valueOf(data.get(position).get("atplwtlData")
						.toString());
				Date dat = new Date(sd);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(dat);
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				atpl.atplwtlNickName.setText((String) data.get(position).get(
						"atplwtlNickName"));
				atpl.atplwtlContent
						.setText(Html.fromHtml((FaceConversionUtil
								.demojizedText((data.get(position).get(
										"atplwtlContent").toString())))));
				atpl.atplwtlData.setText(format.format(gc.getTime()));
				atpl.atplwtlPlNum.setText((String) data.get(position).get(
						"atplwtlPlNum"));
			}
			TextViewMore.getInstance().moreText(atpl.atplplContent,
					atpl.atplplContentView, atpl.atplplContentTab);
			TextViewMore.getInstance().moreText(atpl.atplwtlContent,
					atpl.atplwtlContentView, atpl.atplwtlContentTab);
			LinkDeal.Link(atpl.atplplContent, context);
			LinkDeal.Link(atpl.atplwtlContent, context);
			// usertype is read at bind time, while the nickname and userName are read from the map
			// when the click happens; a null usertype throws NullPointerException on click.
			final String usertype = (String) data.get(position).get("usertype");
			atpl.atplhead.setOnClickListener(new View.OnClickListener() {
				Intent i;
				Bundle mBundle = new Bundle();

				@Override
				public void onClick(View v) {
					// Type "3" expects a nickname shaped like name(code); without both brackets
					// substring throws. The code drops both brackets.
					if (usertype.equals("3")) {
						String stockCode = (String) data.get(position).get(
								"atplNickName");
						// For "Abc(123)", indexOf("(") is 3, so name is "Abc" and code is the
						// characters between index 4 and the ")", giving "123".
						String name = stockCode.substring(0,
								stockCode.indexOf("("));
						String code = stockCode.substring(
								stockCode.indexOf("(") + 1, stockCode.indexOf(")"));
						mBundle.putString("name", name);
						mBundle.putString("code", code);
						i = new Intent(context, GeGuActivity.class);
						i.putExtras(mBundle);
						context.startActivity(i);
					} else if (usertype.equals("2")) {
						mBundle.putString(
								"qsName",
								(String) data.get(position).get(
										"atplNickName"));
						i = new Intent(context, QuanShangMessageActivity.class);
						i.putExtras(mBundle);
						context.startActivity(i);
					} else {
						mBundle.putString(
								"name",
								(String) data.get(position).get(
										"atplNickName"));
						mBundle.putString(
								"username",
								(String) data.get(position).get(
										"userName"));
						i = new Intent(context, UserMessageActivity.class);
						i.putExtras(mBundle);
						context.startActivity(i);
					}

				}
			});
			// The handler captures this row view and position now; if the view is recycled before
			// the reply arrives, only the map is updated.
			final AtMyPLZanHandler aHandler = new AtMyPLZanHandler(
					convertView, position);

			// The count comes from zannum, read from the map at the top of this bind.
			atpl.atplzan.setText("" + atpl.zannum);
			// The icon follows the map's hasZan flag rather than the holder's field; a missing
			// flag fails on unboxing with NullPointerException.
			if ((Boolean) data.get(position).get("hasZan")) {
				atpl.atplzanimg.setImageResource(R.drawable.zan);
			} else {
				atpl.atplzanimg.setImageResource(R.drawable.zan_1);
			}

			// Any toast still showing is cancelled first so repeated taps do not queue messages. A
			// row already liked in the map only shows a toast and sends nothing.
			atpl.atplzanbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (toast != null) {
						toast.cancel();
					}
					if ((Boolean) data.get(position).get("hasZan")) {
						toast = Toast.makeText(context, "您已经赞过了！",
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						// The count is raised locally before the request is sent; a failed reply
						// resets the icon, the flag and the count.
						data.get(position).put("hasZan", true);
						// v is the button layout, so the count TextView is looked up inside it; a
						// row bound with 5 likes shows 6 right away.
						data.get(position)
								.put("zanNum",
										(Integer) data.get(position).get(
												"zanNum") + 1);
						((TextView) v.findViewById(R.id.at_mypl_zan))
								.setText(""
										+ ((Integer) data.get(position).get(
												"zanNum")).intValue());
						// The POST runs off the UI thread; aHandler was created in getView on the
						// UI thread, so its handleMessage may touch views. idStr is read from the
						// map when the thread runs.
						new Thread() {
							public void run() {
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("weiId",
										(String) data.get(position).get(
												"idStr")));
								String url = "http://www.portal.example/web/weicomment/zan";
								String result = myhttp.doPost(url, params);
								Message msg = new Message();
								msg.obj = result;
								aHandler.sendMessage(msg);
							};
						}.start();
					}
				}
			});

			// imgListlength is the number of comment images; a missing key or zero hides the grid,
			// and the value must be at most 9 because atplplList has nine slots.
			if (!data.get(position).containsKey("imgListlength")) {
				atpl.wtlplContainer.setVisibility(View.GONE);
			} else {
				int wtlplnum = (Integer) data.get(position).get(
						"imgListlength");
				if (wtlplnum == 0) {
					atpl.wtlplContainer.setVisibility(View.GONE);
				} else {
					atpl.wtlplContainer.setVisibility(View.VISIBLE);

					// Rows two and three are shown above three and six images and hidden
					// otherwise, so a recycled view keeps no extra rows visible.
					convertView.findViewById(R.id.at_mypl_plimage_line2)
							.setVisibility(wtlplnum > 3 ? View.VISIBLE : View.GONE);
					convertView.findViewById(R.id.at_mypl_plimage_line3)
							.setVisibility(wtlplnum > 6 ? View.VISIBLE : View.GONE);

					// Each of the first n cells is shown, and gets a bitmap when the map holds a
					// wtlList entry with the cell's index appended, e.g. wtlList0 for the first.
					for (int i = 0; i < wtlplnum; i++) {
						atpl.atplplList[i].setVisibility(View.VISIBLE);
						if (data.get(position).containsKey("wtlList" + i)) {
							atpl.atplplList[i].setImageBitmap((Bitmap) data
									.get(position).get("wtlList" + i));
							atpl.atplplList[i].setBackgroundColor(R.color.bg_gray);
						}
					}
					// Unused cells are INVISIBLE rather than GONE, so they keep their space and a
					// visible row still lays out in three equal columns.
					for (int i = wtlplnum; i < 9; i++) {
						atpl.atplplList[i].setVisibility(View.INVISIBLE);
					}

				}
			}

			// Same scheme for the referenced post, using imgwtllength and the wtlwtlList keys,
			// with the same limit of nine.
			if (!data.get(position).containsKey("imgwtllength")) {
				atpl.wtlwtlContainer.setVisibility(View.GONE);
			} else {
				int wtlwtlnum = (Integer) data.get(position).get(
						"imgwtllength");
				if (wtlwtlnum == 0) {
					atpl.wtlwtlContainer.setVisibility(View.GONE);
				} else {
					atpl.wtlwtlContainer.setVisibility(View.VISIBLE);

					convertView.findViewById(R.id.at_mypl_wtlimage_line2)
							.setVisibility(wtlwtlnum > 3 ? View.VISIBLE : View.GONE);
					convertView.findViewById(R.id.at_mypl_wtlimage_line3)
							.setVisibility(wtlwtlnum > 6 ? View.VISIBLE : View.GONE);

					for (int i = 0; i < wtlwtlnum; i++) {
						atpl.atplwtlList[i].setVisibility(View.VISIBLE);
						if (data.get(position).containsKey("wtlwtlList" + i)) {
							atpl.atplwtlList[i].setImageBitmap((Bitmap) data
									.get(position).get("wtlwtlList" + i));
							atpl.atplwtlList[i].setBackgroundColor(R.color.bg_gray);
						}
					}
					for (int i = wtlwtlnum; i < 9; i++) {
						atpl.atplwtlList[i].setVisibility(View.INVISIBLE);
					}
				}
			}

			// Opens PublishActivity as a reply of type 2 to this row, passing empty starting text,
			// the add endpoint and the row's idStr.
			atpl.atplReplay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, PublishActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("text", "");
					mBundle.putInt("type", 2);
					mBundle.putString("url",
							"http://www.portal.example/web/weicommentcomment/add");
					mBundle.putString("idStr",
							data.get(position).get("idStr").toString());
					intent.putExtras(mBundle);
					context.startActivity(intent);
				}
			});

		}

		return convertView;
	}

	/**
	 * Receives the like reply on the UI thread and holds the row view, its holder and the data
	 * position captured when the handler was made.
	 */
	@SuppressLint("HandlerLeak")
	private class AtMyPLZanHandler extends Handler {
		private View convertView;
		private AtMyPL atpl;
		private int position;

		/**
		 * The holder is read from the tag here, so the tag must already be set; getView sets it
		 * before constructing the handler.
		 */
		public AtMyPLZanHandler(View convertView, int position) {
			this.convertView = convertView;
			this.position = position;
			atpl = (AtMyPL) convertView.getTag();
		}

		/**
		 * msg.obj is the string returned by doPost; a null result throws NullPointerException at
		 * toString. A reply that is not valid JSON or lacks "success" is only logged, leaving the
		 * liked flag and raised count in the map.
		 */
		public void handleMessage(Message msg) {
			String result = msg.obj.toString();
			try {
				JSONObject j = new JSONObject(result);
				// Both outcomes redraw the count from the map; a failure first lowers it again and
				// resets the icon and liked flag.
				if (j.getString("success").equals("true")) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "点赞成功！",
							Toast.LENGTH_SHORT);
					toast.show();
					data.get(position).put("hasZan", true);
					// The positions match only if the view has not been rebound to another row
					// since the click; otherwise the map change appears on the next getView.
					if (atpl.position == position) {
						((TextView) convertView.findViewById(R.id.at_mypl_zan))
								.setText("" + (Integer) (data.get(position)
										.get("zanNum")));
						atpl.atplzanimg.setImageResource(R.drawable.zan);
						atpl.setHasZan(true);
						convertView.setTag(atpl);
						convertView.invalidate();
					}
				} else {
					// Undoes the local increment: a row bound with 5 likes went to 6 on the tap
					// and returns to 5 here.
					data.get(position).put("zanNum",
							(Integer) data.get(position).get("zanNum") - 1);
					data.get(position).put("hasZan", false);
					if (atpl.position == position) {
						((TextView) convertView.findViewById(R.id.at_mypl_zan))
								.setText("" + (Integer) (data.get(position)
										.get("zanNum")));
						atpl.atplzanimg.setImageResource(R.drawable.zan_1);
						atpl.setHasZan(false);
						convertView.setTag(atpl);
						convertView.invalidate();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	}
}
