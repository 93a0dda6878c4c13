/*
 * Feeds a ListView from a list of Stock objects, one row per element in list order, with the
 * position used as the item id. getView inflates the row layout only when no recycled view is
 * offered, caches its five TextViews in a ViewHolder kept as the view's tag, and then fills them
 * from the Stock at that position. The list is held by reference, so the adapter always reads its
 * current contents.
 */
package com.quavovio.portal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.portal.app.R;
import com.quavovio.portal.entity.Stock;
import com.quavovio.portal.utilly.Util;

import java.util.ArrayList;

public class BenchmarkEnterpriceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Stock> listData;
	private Context mContext;
	private Activity mActivity;
	private Util util;

	public BenchmarkEnterpriceAdapter(Context context, ArrayList<Stock> data) {
		this.mContext = context;
		this.listData = data;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Runs the Context constructor first, so the inflater is set up the same way, then keeps the
	 * Activity as well.
	 */
	public BenchmarkEnterpriceAdapter(Activity mActivity, ArrayList<Stock> data) {
		this((Context) mActivity, data);
		this.mActivity = mActivity;
	}

	public int getCount() {
		return listData.size();
	}

	public Stock getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both branches end with a holder whose fields point at this row's TextViews, so the setText
	 * calls below refill a recycled row completely.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.benchmark_enterprice_list_cell, null);
			holder.name=(TextView) convertView.findViewById(R.id.benchmark_enterprice_stockname);
			holder.code=(TextView) convertView.findViewById(R.id.benchmark_enterprice_stockcode);
			holder.zxj=(TextView) convertView.findViewById(R.id.benchmark_enterprice_zuixinjia);
			holder.zsz=(TextView) convertView.findViewById(R.id.benchmark_enterprice_shizhi);
			holder.zrfs=(TextView) convertView.findViewById(R.id.benchmark_enterprice_zhuanrangfangshi);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		holder.name.setText(listData.get(position).getStockName());
		holder.code.setText(listData.get(position).getStockCode());
		holder.zxj.setText(Util.numDoubleStatic(listData.get(position).getZxj()));
		// Divides by 10000.0 before formatting, so a getZsz of 2500000 reaches
		// Util.numDoubleStatic as 250.0.
		holder.zsz.setText(Util.numDoubleStatic(listData.get(position).getZsz()/10000.0));
		// Maps the jyfs code "T" and "M" to two fixed labels and any other code to a third;
		// getJyfs must not return null, because equals is called on it.
		if(listData.get(position).getJyfs().equals("T")){
			holder.zrfs.setText("协议");
		}else if(listData.get(position).getJyfs().equals("M")){
			holder.zrfs.setText("做市");
		}else {
			holder.zrfs.setText("未知");
		}
		return convertView;
	}
	class ViewHolder {  
		TextView name,code,zxj,zsz,zrfs;  
	}
}
