/*
 * Shows one string per row, read from each row's map under the key "seachText". A row is inflated
 * once, and its single TextView is cached in a holder set as the view's tag. Recycled rows read
 * the holder back and only rebind the text.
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

public class SeachAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;
	private Context context;
	public SeachAdapter(Context context, List<Map<String, Object>> data) {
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
		Seach sh;
		if (convertView == null) {
			sh = new Seach();
			// 获得布局实例
			convertView = layoutInflater.inflate(R.layout.at_user,
					null);
			// 通过相应ID实例化小部件
			sh.seachText = (TextView) convertView
					.findViewById(R.id.search_text);
			convertView.setTag(sh);
		}else{
			sh = (Seach) convertView.getTag();
		}
		// The value must be a String or null; any other type makes the cast throw.
		sh.seachText.setText((String) data.get(position).get("seachText"));
		
		return convertView;
	}
	private final class Seach {
		private TextView seachText;
	}
}
