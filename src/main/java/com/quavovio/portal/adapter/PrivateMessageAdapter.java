/*
 * Lists private messages: each row shows an avatar, the sender name, a send time formatted from
 * epoch milliseconds, the content and a reply count. Tapping the reply count opens
 * UserRivateLetterActivity with the row's "id" value in the extras bundle. The caller's maps
 * therefore need an "id" key for that tap to work.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovio.portal.app.R;
import com.quavovio.portal.app.UserRivateLetterActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class PrivateMessageAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;

	public PrivateMessageAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = layoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position); // 返回data的数据源
	}

	public long getItemId(int position) {
		return position; // 返回位置
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		SiXin sx;
		if (convertView == null) {
			sx = new SiXin();
			convertView = layoutInflater.inflate(R.layout.user_pm_listcell,
					null);
			sx.sxHeadLine = (ImageView) convertView
					.findViewById(R.id.sx_headline);
			sx.sxName = (TextView) convertView.findViewById(R.id.sx_nickname);
			sx.sxData = (TextView) convertView.findViewById(R.id.sx_data);
			sx.sxcontent = (TextView) convertView.findViewById(R.id.sx_content);
			sx.sxHFNum = (TextView) convertView.findViewById(R.id.sx_huifu);
			convertView.setTag(sx);

		} else {
			sx = (SiXin) convertView.getTag();
		}
		// The "sxData" value is parsed as a decimal count of milliseconds since the epoch, and
		// text that isn't a number throws NumberFormatException. The pattern is applied in the
		// default time zone, so "0" shows as 1970-01-01 00:00:00 on a device set to UTC.
		long sd = Long.valueOf(data.get(position).get("sxData").toString());
		Date dat = new Date(sd);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		// A new formatter is built on each bind; HH gives a 24-hour clock.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		sx.sxHeadLine
				.setImageBitmap((Bitmap) data.get(position).get("sxHeadLine"));
		sx.sxName.setText((String) data.get(position).get("sxName"));
		sx.sxData.setText(format.format(gc.getTime()));
		sx.sxcontent.setText((String) data.get(position).get("sxcontent"));
		sx.sxHFNum.setText((String) data.get(position).get("sxHFNum"));

		// A fresh listener is set on each bind, replacing the one from the view's earlier row, so
		// a tap uses the position bound last.
		sx.sxHFNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						UserRivateLetterActivity.class);
				Bundle mBundle = new Bundle();
				// The id is read from the shared list at tap time, so it reflects the list as it
				// is then, not as it was when the row was bound.
				mBundle.putString("id", data.get(position).get("id").toString());
				intent.putExtras(mBundle);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	private final class SiXin {
		private TextView sxName;
		private TextView sxcontent;
		private TextView sxData;
		private ImageView sxHeadLine;
		private TextView sxHFNum;
	}

}
