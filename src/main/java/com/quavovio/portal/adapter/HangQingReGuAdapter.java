/*
 * Feeds a list view with rows of stock name, code and description, taken from String values in
 * each map of the list. getView inflates hqrg_list only when no recycled row is given, and it
 * keeps the three text views in an HYRG holder on the row's tag, so later binds just reset the
 * texts. The position doubles as the item id.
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

public class HangQingReGuAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	private List<Map<String,Object>> data;

	public HangQingReGuAdapter(Context context, List<Map<String, Object>> data) {
		this.context =context;
		this.data = data;
		this.layoutInflater = layoutInflater.from(context);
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
		HYRG hyrg = null;
		// A recycled row already carries its holder; only a fresh row needs inflating and lookups.
		if (convertView == null) {
			hyrg = new HYRG();
				convertView = layoutInflater.inflate(R.layout.hqrg_list, null);
				
				hyrg.stockName = (TextView) convertView.findViewById(R.id.hqlist_stock_name);
				hyrg.stockCode = (TextView) convertView.findViewById(R.id.hqlist_stock_code);
				hyrg.description = (TextView) convertView.findViewById(R.id.hqlist_description);
				convertView.setTag(hyrg);
		} else {

			hyrg = (HYRG) convertView.getTag();
		}
		// Texts are set on every bind, because a recycled row still shows the previous item.
		hyrg.stockName.setText((String)data.get(position).get("stockName"));
		hyrg.stockCode.setText((String)data.get(position).get("stockCode"));
		hyrg.description.setText((String)data.get(position).get("description"));
		
		return convertView;
	}
	private final class HYRG {
		private TextView stockName;
		private TextView stockCode;
		private TextView description;
	}
	
}
