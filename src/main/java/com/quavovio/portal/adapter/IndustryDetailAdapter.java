/*
 * Feeds a RecyclerView with one industry_detail_list_cell per Stock, showing name, code, and the
 * zxj and cje numbers formatted by Util.numDoubleStatic. onCreateViewHolder inflates the cell,
 * IndustryDetailViewHolder looks up its four text views once, and onBindViewHolder fills them for
 * each position. An optional OnItemClickListener, set through setOnItemClickListener, is called
 * during each bind with the holder and position.
 */
package com.quavovio.portal.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovio.portal.app.R;
import com.quavovio.portal.entity.Stock;
import com.quavovio.portal.utilly.Util;

import java.util.ArrayList;

public class IndustryDetailAdapter extends
		RecyclerView.Adapter<IndustryDetailAdapter.IndustryDetailViewHolder> {

	private OnItemClickListener mOnItemClickListener = null;

	private Context mContext;
	
	private Activity mActivity;

	private ArrayList<Stock> listData;
	
	private LayoutInflater inflater;

	public IndustryDetailAdapter(Context context, ArrayList<Stock> data) {
		this.mContext = context;
		listData=data;
		inflater=LayoutInflater.from(mContext);
	}
	
	/**
	 * The Activity constructor also keeps mActivity; the Context one leaves it null.
	 */
	public IndustryDetailAdapter(Activity activity, ArrayList<Stock> data) {
		this.mActivity = activity;
		this.mContext =mActivity;
		listData=data;
		inflater=LayoutInflater.from(mContext);
	}

	public class IndustryDetailViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		TextView code;
		TextView zxj;
		TextView cje;

		public IndustryDetailViewHolder(View itemView) {
			super(itemView);

			name = (TextView) itemView
					.findViewById(R.id.industry_detail_list_cell_name);
			code = (TextView) itemView
					.findViewById(R.id.industry_detail_list_cell_code);
			zxj = (TextView) itemView
					.findViewById(R.id.industry_detail_list_cell_zxj);
			cje = (TextView) itemView
					.findViewById(R.id.industry_detail_list_cell_cje);
		}
	}

	@Override
	public IndustryDetailViewHolder onCreateViewHolder(
			final ViewGroup parent, int viewType) {
		// Inflating against parent with attachToRoot false applies the parent's layout params and
		// leaves attaching the view to the RecyclerView.
		View v = inflater.inflate(R.layout.industry_detail_list_cell, parent, false);

		IndustryDetailViewHolder idvh = new IndustryDetailViewHolder(v);

		return idvh;
	}

	@Override
	public void onBindViewHolder(IndustryDetailViewHolder holder, final int position) {

		holder.name.setText(listData.get(position).getStockName());
		holder.code.setText(listData.get(position).getStockCode());
		holder.zxj.setText(Util.numDoubleStatic(listData.get(position).getZxj()));
		holder.cje.setText(Util.numDoubleStatic(listData.get(position).getCje()));
		
		// The listener is invoked at bind time, not on a tap, once for each bind of a position; it
		// receives the holder so it can set handlers on the row's views. With no listener set,
		// binding only fills the texts.
		if(mOnItemClickListener != null){
			mOnItemClickListener.onItemClick(holder,position); 
          }
	}

	@Override
	public int getItemCount() {
		return listData.size();
	}
	
	/**
	 * Set this before rows are bound, because holders bound earlier are not passed to a listener
	 * set later.
	 */
	public void setOnItemClickListener(OnItemClickListener OnItemClickListener){  
        this.mOnItemClickListener = OnItemClickListener;  
    } 
	
	public interface OnItemClickListener{  
	    void onItemClick(IndustryDetailViewHolder holder,int position);  
	}

}
