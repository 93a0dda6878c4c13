/*
 * Feeds a list view with one row per stock map, showing name, code, a price, and either a change
 * figure or a tpbz label. getView reuses a recycled row through the GZStock holder stored in the
 * row's tag, so findViewById runs only when a row is first inflated. Each map must hold String
 * values under stockName, stockCode, stockDqj and stockZdf, plus a tpbz entry; getCount, getItem
 * and getItemId read the same list by position.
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

public class GuanZhuStockAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	
	private Context context; 
	
	private List<Map<String,Object>> data;

	public GuanZhuStockAdapter(Context context, List<Map<String, Object>> data) {
		this.context =context;
		this.data = data;
		// from is a static method, so it runs even though the layoutInflater field is still null
		// at this point.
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
		GZStock gzstock = null;
		// A null convertView means there is no row to recycle: inflate one and cache its text
		// views in a holder on its tag; otherwise read that holder back.
		if (convertView == null) {
			gzstock = new GZStock();
				convertView = layoutInflater.inflate(R.layout.gz_stock_list, null);
				
				gzstock.stockName = (TextView) convertView.findViewById(R.id.gz_stock_name);
				gzstock.stockCode = (TextView) convertView.findViewById(R.id.gz_stock_code);
				gzstock.stockDqj = (TextView) convertView.findViewById(R.id.gz_stock_dqj);
				gzstock.stockZdf = (TextView) convertView.findViewById(R.id.gz_stock_zdf);
				gzstock.tpbz = (TextView) convertView.findViewById(R.id.tpbz);
				
				
				convertView.setTag(gzstock);
		} else {

			gzstock = (GZStock) convertView.getTag();
		}
		
		// A tpbz of "T" hides the change figure and shows the tpbz view instead; any other value
		// shows the change. toString throws if the entry is missing.
		if(data.get(position).get("tpbz").toString().equals("T")){
			gzstock.tpbz.setVisibility(View.VISIBLE);
			gzstock.stockZdf.setVisibility(View.GONE);
		}else{
			gzstock.tpbz.setVisibility(View.GONE);
			gzstock.stockZdf.setVisibility(View.VISIBLE);
			// The colour depends only on the first character: "-1.25" gets stock_die and "2.10"
			// gets stock_zhang. The string must not be empty, or substring throws.
			if(data.get(position).get("stockZdf").toString().substring(0, 1).equals("-")){
				gzstock.stockZdf.setTextColor(context.getResources().getColor(R.color.stock_die));
			}else{
				gzstock.stockZdf.setTextColor(context.getResources().getColor(R.color.stock_zhang));
			}
			gzstock.stockZdf.setText((String)data.get(position).get("stockZdf"));
		}
		
		gzstock.stockName.setText((String)data.get(position).get("stockName"));
		gzstock.stockCode.setText((String)data.get(position).get("stockCode"));
		gzstock.stockDqj.setText((String)data.get(position).get("stockDqj"));
		
		
		
		return convertView;
	}
	/**
	 * Row holder kept in the view's tag so that a recycled row skips the view lookups.
	 */
	private final class GZStock {
		private TextView stockName;
		private TextView stockCode;
		private TextView stockDqj;
		private TextView stockZdf;
		private TextView tpbz;
	}
	
}
