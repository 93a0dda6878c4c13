/*
 * Binds string-keyed message maps to list rows showing an avatar bitmap, nickname, a date and
 * content text. getView recycles rows through a Message holder stored in the view tag, turns the
 * stored millisecond timestamp into a day-precision date string, and renders the content as HTML
 * after passing it through FaceConversionUtil.demojizedText, then hands the text view to
 * LinkDeal.Link.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovio.portal.app.R;
import com.quavovio.portal.face.FaceConversionUtil;
import com.quavovio.portal.utilly.LinkDeal;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class WeiTaoLunMessageListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;
	public WeiTaoLunMessageListAdapter(Context context,
			List<Map<String, Object>> data) {
		
		this.context = context;
		this.data = data;
		layoutInflater = layoutInflater.from(context);
	}

	 public int getCount() {
	        return data.size();
	 }

	 public Object getItem(int position) {
	        return data.get(position);
	 }

	public long getItemId(int position) {
	        return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Message msg;
		if (convertView == null) {
			msg = new Message();
			convertView = layoutInflater.inflate(R.layout.wtl_msg_list, null);
			msg.msgHeadline = (ImageView)convertView.findViewById(R.id.wtlmsglist_headline);
			msg.msgNickName = (TextView)convertView.findViewById(R.id.wtlmsglist_nickname);
			msg.msgTime = (TextView)convertView.findViewById(R.id.wtlmsglist_time);
			msg.msgContent = (TextView)convertView.findViewById(R.id.wtlmsglist_content);
			convertView.setTag(msg);
		} else {
			msg = (Message) convertView.getTag();
		}
		// msgTime must be a decimal count of epoch milliseconds; a non-numeric value makes
		// Long.valueOf throw NumberFormatException, and a missing one makes toString throw
		// NullPointerException.
		String tempString=data.get(position).get("msgTime").toString();
		Long sd=Long.valueOf(tempString);
		Date dat = new Date(sd);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);

		// The pattern keeps only year, month and day in the default time zone, so every message
		// from one day shows the same text.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		
		// msgHeadline must already hold a Bitmap; nothing is loaded here.
		msg.msgHeadline.setImageBitmap((Bitmap)data.get(position).get("msgHeadline"));
		msg.msgNickName.setText((String)data.get(position).get("msgNickName"));
		msg.msgTime.setText(format.format(gc.getTime()));
		msg.msgContent.setText(Html.fromHtml(FaceConversionUtil.demojizedText(data.get(position).get("msgContent").toString())));
		LinkDeal.Link(msg.msgContent,context);
		return convertView;
	}
	/**
	 * Caches the four child views of a row so later binds skip the lookups.
	 */
	private final class Message {
		private ImageView msgHeadline;
		private TextView msgNickName;
		private TextView msgTime;
		private TextView msgContent;
	}
}
