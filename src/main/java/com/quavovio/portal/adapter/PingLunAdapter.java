/*
 * Shows comment rows in recycled row views that keep their child views in a holder tag. Each row
 * map gives an avatar bitmap, a nickname, a date text and two pieces of content. Binding only
 * copies values; there are no listeners or network calls.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovio.portal.app.R;

import java.util.List;
import java.util.Map;

public class PingLunAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;

	public PingLunAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		// from is a static method of LayoutInflater, so calling it through the still-null field
		// simply calls LayoutInflater.from(context).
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

	public View getView(int position, View convertView, ViewGroup parent) {
		PingLun pl;
		if (convertView == null) {
			pl = new PingLun();
			convertView = layoutInflater.inflate(R.layout.ping_lun_list, null);
			pl.plHeadLine = (ImageView) convertView
					.findViewById(R.id.pl_headline);
			pl.plNickName = (TextView) convertView
					.findViewById(R.id.pl_nickname);
			pl.plData = (TextView) convertView.findViewById(R.id.pl_data);
			pl.plContent = (TextView) convertView.findViewById(R.id.pl_conent);
			pl.plWtlContent = (TextView) convertView
					.findViewById(R.id.pl_wtl_content);
			convertView.setTag(pl);

		} else {
			pl = (PingLun) convertView.getTag();
		}

		// 回复内容设置的地方．

		pl.plHeadLine.setImageBitmap((Bitmap) data.get(position).get(
				"plHeadLine")); // 效果是头像
		// Values are cast straight to String and Bitmap, so a row map holding another type for
		// these keys throws ClassCastException here.
		pl.plNickName.setText((String) data.get(position).get("plNickName"));
		pl.plData.setText((String) data.get(position).get("plData"));

		// 点评用户的内容
		pl.plContent.setText((String) data.get(position).get("plContent"));
		pl.plWtlContent.setText((String) data.get(position).get("plWtlContent"));

		return convertView;
	}

	/**
	 * Holder stored as the row view's tag so recycled views skip findViewById.
	 */
	private final class PingLun {
		private TextView plNickName;
		private TextView plContent;
		private TextView plData;
		private ImageView plHeadLine;
		private TextView plWtlContent;
	}
}
