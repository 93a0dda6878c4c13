/*
 * Binds string-keyed maps to stock rows showing name, code and three more text values. getView
 * recycles each row through a XuNiCaoPan holder kept in the view tag and copies five map entries
 * straight into its text views.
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

public class XuNiCaoPanAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;

	public XuNiCaoPanAdapter(Context context, List<Map<String, Object>> data) {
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
		// Positions double as ids, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XuNiCaoPan xncp;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			xncp = new XuNiCaoPan();
			convertView = layoutInflater.inflate(R.layout.xu_ni_cao_pan_list,
					null);
			xncp.stockName = (TextView) convertView
					.findViewById(R.id.xncp_stoc_name);
			xncp.stockCode = (TextView) convertView
					.findViewById(R.id.xncp_stoc_code);
			xncp.two = (TextView) convertView.findViewById(R.id.xncp_two);
			xncp.three = (TextView) convertView.findViewById(R.id.xncp_three);
			xncp.right = (TextView) convertView.findViewById(R.id.xncp_right);
			convertView.setTag(xncp);
		} else {
			xncp = (XuNiCaoPan) convertView.getTag();
		}
		// Each value is cast to String, so other types such as numbers throw ClassCastException.
		xncp.stockName.setText((String) data.get(position).get("stockName"));
		xncp.stockCode.setText((String) data.get(position).get("stockCode"));
		xncp.two.setText((String) data.get(position).get("two"));
		xncp.three.setText((String) data.get(position).get("three"));
		xncp.right.setText((String) data.get(position).get("right"));
		return convertView;
	}

	private final class XuNiCaoPan {
		private TextView stockName;
		private TextView stockCode;
		private TextView two;
		private TextView three;
		private TextView right;
	}
}
