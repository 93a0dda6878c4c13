/*
 * Shows rows that each pair a stock line with a brief text, both stored as HTML and rendered with
 * Html.fromHtml. After binding, the brief's text view, an image view and a tab layout from the
 * same row are handed to the shared TextViewMore instance.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovio.portal.app.R;
import com.quavovio.portal.utilly.TextViewMore;

import java.util.List;
import java.util.Map;

public class QWSSStockAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;

	public QWSSStockAdapter(Context context, List<Map<String, Object>> data) {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		GZStock gzstock;
		if (convertView == null) {
			gzstock = new GZStock();

			convertView = layoutInflater.inflate(R.layout.qwss_stock_list, null);
			gzstock.brief = (TextView) convertView
					.findViewById(R.id.qwssxw_list_content);
			gzstock.stock = (TextView) convertView
					.findViewById(R.id.qwssxw_list_stock);
			gzstock.imageView = (ImageView) convertView
					.findViewById(R.id.qwssxw_list_content_view);
			gzstock.tab = (LinearLayout) convertView
					.findViewById(R.id.qwssxw_list_content_tab);
			convertView.setTag(gzstock);
		} else {
			gzstock = (GZStock) convertView.getTag();
		}

		// Both values are cast to String and parsed as HTML, so tags in them render as styled
		// text.
		gzstock.stock.setText(Html.fromHtml((String) data.get(position).get("stock")));

		// Set before the fold helper below runs, so the helper works on this row's text rather
		// than a recycled row's.
		gzstock.brief.setText(Html.fromHtml((String) data.get(position).get(
				"brief")));

		// 内容过长时折叠，并用展开按钮切换
		TextViewMore.getInstance().moreText(gzstock.brief, gzstock.imageView,
				gzstock.tab);

		return convertView;
	}

	/**
	 * Holder stored as the row view's tag so recycled views skip findViewById.
	 */
	private final class GZStock {
		private TextView brief;
		private ImageView imageView;
		private TextView stock;
		private LinearLayout tab;
	}
}
