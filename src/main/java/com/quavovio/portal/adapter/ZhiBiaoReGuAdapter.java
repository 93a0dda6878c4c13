/*
 * Binds string-keyed maps to stock rows with name, code, two value columns and a video marker
 * image. getView recycles rows through the GZStock holder in the view tag, resets the marker,
 * shows it only for rows flagged with video, and then copies four text entries.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovio.portal.app.R;

import java.util.List;
import java.util.Map;

public class ZhiBiaoReGuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;

	public ZhiBiaoReGuAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		layoutInflater = layoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GZStock gzstock;
		if (convertView == null) {
			gzstock = new GZStock();
			convertView = layoutInflater.inflate(R.layout.zhi_biao_list, null);
			gzstock.stockName = (TextView) convertView
					.findViewById(R.id.zblist_stock_name);
			gzstock.stockCode = (TextView) convertView
					.findViewById(R.id.zblist_stock_code);
			gzstock.center = (TextView) convertView
					.findViewById(R.id.zblist_center);
			gzstock.right = (TextView) convertView
					.findViewById(R.id.zblist_right);
			gzstock.hasVideo = (ImageView) convertView
					.findViewById(R.id.zblist_hasvideo);
			convertView.setTag(gzstock);
		} else {
			gzstock = (GZStock) convertView.getTag();
		}
		// Hiding the marker first is needed because a recycled row may still show it from an
		// earlier row.
		gzstock.hasVideo.setVisibility(View.GONE);
		// Only a value whose toString is exactly true, such as Boolean.TRUE or the string true,
		// shows the marker; TRUE, 1 or a missing key leave it hidden, while a present key with a
		// null value throws NullPointerException.
		if (data.get(position).containsKey("hasVideo")
				&& data.get(position).get("hasVideo").toString().equals("true")) {
			gzstock.hasVideo.setVisibility(View.VISIBLE);
		}
		// The text entries are cast to String; any other type throws ClassCastException.
		gzstock.stockName.setText((String) data.get(position).get("stockName"));
		gzstock.stockCode.setText((String) data.get(position).get("stockCode"));
		gzstock.center.setText((String) data.get(position).get("center"));
		gzstock.right.setText((String) data.get(position).get("right"));
		return convertView;
	}

	private final class GZStock {
		private TextView stockName;
		private TextView stockCode;
		private TextView center;
		private TextView right;
		private ImageView hasVideo;
	}

}
