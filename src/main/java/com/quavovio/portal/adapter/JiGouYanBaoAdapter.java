/*
 * Shows a list of report entries held as maps. Each row gets a bitmap, an HTML title that falls
 * back to "truetitle" when "title" is empty, a yyyy-MM-dd date from the "time" millis, optional
 * HTML content and three counts. The share button opens PublishActivity with values from the row's
 * map. The like button raises the stored count at once, posts the row's id on a background thread
 * and hands the reply to a GGZanHandler made for that bind; the handler confirms or rolls back the
 * map entry and refreshes the row only if its holder still points at the same position. Both
 * buttons treat the cached loginName "0" as not logged in.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.portal.app.PublishActivity;
import com.quavovio.portal.app.QuickLoginActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.LinkDeal;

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
 * 投研界面机构研报
 */
public class JiGouYanBaoAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;
	private HttpUtil myhttp;
	private SharedPreferences preferences;
	/**
	 * Cached login name; "0" is the default when the preference is absent and is treated as logged
	 * out.
	 */
	private String loginName;

	/**
	 * Reads the name again from the "loginmessage" preferences; since the constructor is the only
	 * caller shown, code that logs in must call this for the buttons to see the change.
	 */
	public void refreshLoginName() {
		preferences = context.getSharedPreferences("loginmessage",
				Context.MODE_PRIVATE);
		loginName = preferences.getString("loginname", "0");
	}

	/**
	 * context为上下文，data为显示数据
	 * 
	 * @param context
	 * @param data
	 */
	public JiGouYanBaoAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		layoutInflater = layoutInflater.from(context);
		// The context is cast to Activity, so constructing the adapter with any other Context
		// throws ClassCastException.
		myhttp = new HttpUtil((Activity) context);
		refreshLoginName();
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
	 * One shared toast, so showing a new message first cancels the one still on screen.
	 */
	private Toast toast;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		JiGouYanBao jgyb;

		if (convertView == null) {
			jgyb = new JiGouYanBao();
			convertView = layoutInflater.inflate(
					R.layout.ji_gou_yan_bao_listcell, null);

			jgyb.headline = (ImageView) convertView
					.findViewById(R.id.jgyb_list_headline);
			jgyb.title = (TextView) convertView
					.findViewById(R.id.jgyb_list_title);
			jgyb.time = (TextView) convertView
					.findViewById(R.id.jgyb_list_time);
			jgyb.content = (TextView) convertView
					.findViewById(R.id.jgyb_list_content);
			jgyb.jgyb_pl = (TextView) convertView.findViewById(R.id.jgyb_pl);
			jgyb.jgyb_zf = (TextView) convertView.findViewById(R.id.jgyb_zf);
			jgyb.jgyb_zan = (TextView) convertView.findViewById(R.id.jgyb_zan);
			jgyb.jgyb_pl_btn = (LinearLayout) convertView
					.findViewById(R.id.jgyb_pl_btn);
			jgyb.jgyb_zf_btn = (LinearLayout) convertView
					.findViewById(R.id.jgyb_zf_btn);
			jgyb.jgyb_zan_btn = (LinearLayout) convertView
					.findViewById(R.id.jgyb_zan_btn);
			jgyb.idstr = (TextView) convertView.findViewById(R.id.jgyb_idStr);
			convertView.setTag(jgyb);

		} else {
			jgyb = (JiGouYanBao) convertView.getTag();
		}
		// Recording the bound position in the holder lets a handler created for an earlier bind
		// detect that this view now shows another row.
		jgyb.position = position;

		// 设置博客时间
		long sd = Long.valueOf(data.get(position).get("time").toString());
		// The "time" value is parsed through its string form as epoch milliseconds, so it must be
		// a whole number.
		Date dat = new Date(sd);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);

		// 设置日期格式
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		// The "headline" value must be a Bitmap (or null), since it is cast without a check.
		jgyb.headline.setImageBitmap((Bitmap) data.get(position).get(
				"headline"));
		// An empty "title" switches the row to the "truetitle" text; both are rendered as HTML.
		if (data.get(position).get("title").equals(null)
				|| data.get(position).get("title").equals("")) {
			jgyb.title.setText(Html.fromHtml((String) data.get(position).get(
					"truetitle")));
		} else {
			jgyb.title.setText(Html.fromHtml((String) data.get(position).get(
					"title")));
		}
		jgyb.time.setText(format.format(gc.getTime()));

		// Content that is empty or the literal text "null" is hidden, and the else branch restores
		// VISIBLE for recycled rows.
		if (data.get(position).get("content").toString().equals("")
				|| data.get(position).get("content").toString()
						.equals("null")) {
			jgyb.content.setVisibility(View.GONE);
		} else {
			jgyb.content.setVisibility(View.VISIBLE);
			jgyb.content.setText(Html.fromHtml((String) data.get(position).get(
					"content")));
		}
		jgyb.idstr.setText((String) data.get(position).get("Idstr"));
		// The three counts must be stored as Integer objects; the casts fail on any other type,
		// and a missing key throws on unboxing.
		jgyb.jgyb_pl.setText(""
				+ ((Integer) data.get(position).get("plNum")).intValue());
		jgyb.jgyb_zf.setText(""
				+ ((Integer) data.get(position).get("zfNum")).intValue());
		jgyb.jgyb_zan.setText(""
				+ ((Integer) data.get(position).get("zanNum")).intValue());

		// 转发事件
		jgyb.jgyb_zf_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Not logged in: the user is sent to QuickLoginActivity instead of the publish
				// screen.
				if (loginName.equals("0")) {
					Toast.makeText(context, "请先登录!", Toast.LENGTH_LONG).show();
					Intent i = new Intent(context, QuickLoginActivity.class);
					context.startActivity(i);
				} else {
					Intent intentzf = new Intent(context,
							PublishActivity.class);
					Bundle mBundlezf = new Bundle();
					mBundlezf.putString("idStr", (String) data.get(position)
							.get("idStr"));
					mBundlezf.putString("band", (String) data.get(position)
							.get("band"));
					mBundlezf.putString("wtlzf", (String) data.get(position)
							.get("wtlzf"));
					mBundlezf.putString("zftype", "6");
					mBundlezf.putString("text", "");
					mBundlezf.putInt("type", 4);
					mBundlezf.putString("weiId", (String) data.get(position)
							.get("idStr"));
					mBundlezf.putString("url", "http://www.portal.example/web/weicomment/zhuan");
					intentzf.putExtras(mBundlezf);
					context.startActivity(intentzf);
				}
			}
		});

		// A final copy of the row view that the handler below can keep.
		final View view0 = convertView;

		// A new handler is made for each bind and keeps this row view and position; a reply
		// after the row is recycled updates only the stored item.
		GGZanHandler aHandler = new GGZanHandler(view0, position);

		// The listener captures this bind's position and handler, so a click always acts on the
		// row that was bound when it was set.
		jgyb.jgyb_zan_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (loginName.equals("0")) {
					Toast.makeText(context, "请先登录!", Toast.LENGTH_LONG).show();
					Intent i = new Intent(context, QuickLoginActivity.class);
					context.startActivity(i);
				} else {
					if (toast != null) {
						toast.cancel();
					}

					// "hasZan" must be present as a Boolean, since unboxing a missing value throws
					// NullPointerException.
					if ((Boolean) data.get(position).get("hasZan")) {
						toast = Toast.makeText(context, "您已经赞过了！",
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						// The map is updated before the request is sent: a zanNum of 4 shows 5 at
						// once, and the handler puts it back to 4 if the reply reports failure.
						data.get(position).put("hasZan", true);
						data.get(position).put(
								"zanNum",
								(Integer) data.get(position).get("zanNum") + 1);
						// The count view is looked up under the clicked button v, so jgyb_zan has
						// to sit inside jgyb_zan_btn in the layout.
						TextView tv = ((TextView) v
								.findViewById(R.id.jgyb_zan));
						tv.setText(""
								+ (Integer) data.get(position).get("zanNum"));

						// 发送点赞请求
						new Thread() {
							// The POST runs off the UI thread; its reply reaches the UI through
							// the handler, which was created on the thread that called getView.
							public void run() {
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("fileId", (String) data
										.get(position).get("idStr")));
								String url = "http://www.portal.example/web/insrescomment/zan";
								String GG_ZanDo = myhttp.doPost(url, params);
								Message msg = new Message();
								msg.obj = GG_ZanDo;
								aHandler.sendMessage(msg);
							}

						}.start();
					}
				}
			}
		});

		/* 处理评论文字链接 */
		LinkDeal.Link(jgyb.content);
		// Links inside the content text are handled by LinkDeal before the row is returned.
		return convertView;
	}

	/**
	 * Per-row holder kept as the view tag; its position field is what GGZanHandler compares to
	 * decide whether the view still shows its row.
	 */
	private final class JiGouYanBao {
		private ImageView headline;
		private TextView title;
		private TextView time;
		private TextView content;
		private TextView jgyb_pl;
		private TextView jgyb_zf;
		private TextView jgyb_zan;
		private TextView idstr;
		private LinearLayout jgyb_pl_btn;
		private LinearLayout jgyb_zf_btn;
		private LinearLayout jgyb_zan_btn;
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

	/**
	 * Receives the like reply for one bind, applies it to the stored map entry and, when the row
	 * view still shows that entry, to the visible count.
	 */
	private class GGZanHandler extends Handler {
		private JiGouYanBao jgyg;
		private View convertView;
		private int position;

		public GGZanHandler(View convertView, int position) {
			this.convertView = convertView;
			this.position = position;

			// The holder is read at construction; because a recycled view keeps the same holder
			// object, its position field later reflects whatever row the view shows.
			jgyg = (JiGouYanBao) convertView.getTag();
		}

		@Override
		public void handleMessage(Message msg) {
			// The message object is the raw reply string from doPost.
			String string = msg.obj.toString();

			try {
				JSONObject jsonObject = new JSONObject(string);
				String str = jsonObject.getString("success");
				// getString turns a JSON boolean true into "true"; a reply that is not JSON or
				// lacks "success" goes to the catch, which leaves the raised count and flag in
				// place.
				if (str.equals("true")) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast
							.makeText(context, "点赞成功！", Toast.LENGTH_SHORT);
					toast.show();
					data.get(position).put("hasZan", true);
					// When the positions differ, the view has been rebound to another row, so only
					// the map changes and the visible count is left alone.
					if (jgyg.position == position) {
						TextView tv = ((TextView) convertView
								.findViewById(R.id.jgyb_zan));
						tv.setText(""
								+ (Integer) data.get(position).get("zanNum"));
						convertView.invalidate();

						jgyg.setHasZan(true);

						convertView.setTag(jgyg);
					}
				} else {
					// On a failed reply the flag is reset so the user can try again, and the count
					// raised earlier is lowered again.
					data.get(position).put("zanNum",
							(Integer) data.get(position).get("zanNum") - 1);
					data.get(position).put("hasZan", false);
					if (jgyg.position == position) {
						TextView tv = ((TextView) convertView
								.findViewById(R.id.jgyb_zan));
						tv.setText(""
								+ (Integer) data.get(position).get("zanNum"));
						convertView.invalidate();

						jgyg.setHasZan(false);

						convertView.setTag(jgyg);
					}

				}
			} catch (JSONException e1) {
				// JSON errors are only printed; no state is rolled back and no message is shown.
				e1.printStackTrace();
			}

		}
	}

}
