/*
 * Fills a list whose rows show three strings from each map, under "useragencyName",
 * "useragencyNum" and "useragencyPLnum". The first bind of a row inflates the layout and caches
 * the three TextViews in a holder set as the tag. Recycled rows read the holder back and only
 * rebind the text. Each value must be a String or null, since it is cast before setText.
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

public class UserAgencyAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;
	private Context context;
	public UserAgencyAdapter(Context context, List<Map<String, Object>> data) {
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

	/**
	 * The id is just the position, so it changes when rows are inserted or removed and does not
	 * identify an entry.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Agency jg;
		if (convertView == null) {
			jg = new Agency();
			// 获得布局实例
			convertView = layoutInflater.inflate(R.layout.user_jigou,
					null);
			// 通过相应ID实例化小部件
			jg.useragencyName = (TextView) convertView
					.findViewById(R.id.user_jg_name);
			jg.useragencyNum = (TextView) convertView
					.findViewById(R.id.user_jg_fsnum);
			jg.useragencyPLnum = (TextView) convertView
					.findViewById(R.id.user_jg_plnum);
			convertView.setTag(jg);
		}else{
			jg = (Agency) convertView.getTag();
		}
		jg.useragencyName.setText((String) data.get(position).get("useragencyName"));
		jg.useragencyNum.setText((String) data.get(position).get("useragencyNum"));
		jg.useragencyPLnum.setText((String) data.get(position).get("useragencyPLnum"));
		return convertView;
	}
	/**
	 * Holder for the three TextViews of one row, reused through the view tag.
	 */
	private final class Agency {
		private TextView useragencyName;
		private TextView useragencyNum;
		private TextView useragencyPLnum;
	}
	

}
