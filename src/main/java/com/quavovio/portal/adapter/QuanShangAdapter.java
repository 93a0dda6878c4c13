/*
 * Backs a list whose rows each show two strings, read from each row's map under the keys "qsName"
 * and "right". getView inflates the row layout only when no recycled view is offered. It keeps the
 * row's two TextViews in a holder stored as the view's tag, so a recycled row skips the lookups
 * and only has its text rebound. The adapter keeps the caller's list itself, so later edits to it
 * appear once the list view refreshes.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.portal.app.R;

import java.util.List;
import java.util.Map;

public class QuanShangAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;
	private Context context;
	public QuanShangAdapter(Context context, List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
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
		QuanShang qs;
		if (convertView == null) {
			qs = new QuanShang();
			// 获得布局实例
			convertView = layoutInflater.inflate(R.layout.quang_shang_list,
					null);
			// 通过相应ID实例化小部件
			qs.qsName = (TextView) convertView
					.findViewById(R.id.qs_name);
			qs.right = (TextView) convertView
					.findViewById(R.id.qs_right);
			convertView.setTag(qs);
		}else{
			qs = (QuanShang) convertView.getTag();
		}
		qs.qsName.setText((String) data.get(position).get("qsName"));
		qs.right.setText((String) data.get(position).get("right"));
		return convertView;
	}
	private final class QuanShang {
		private TextView qsName;
		private TextView right;
	}
	

}
