/*
 * Feeds a grid whose cells show an IndustryRating's name and rating. getItem returns the typed
 * entry, so callers need no cast. Each cell is inflated once, and its two TextViews are kept in a
 * holder attached as the view's tag. Recycled cells only have their text rebound for the new
 * position.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.portal.app.R;
import com.quavovio.portal.entity.IndustryRating;

import java.util.ArrayList;

public class SearchNoContentGridAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<IndustryRating> gridData;
	
	public SearchNoContentGridAdapter(Context context,ArrayList<IndustryRating> tempIndustryRatingList) {
		super();
		mContext = context;
		gridData = tempIndustryRatingList;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		
		return gridData.size();
	}

	@Override
	public IndustryRating getItem(int position) {
		return gridData.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndustryRatingView irv;
		if(convertView==null){
			// This local inflater hides the field of the same name; both are built from mContext,
			// so they inflate the same layout.
			LayoutInflater inflater = LayoutInflater.from(mContext);
			irv = new IndustryRatingView();
			convertView = inflater.inflate(R.layout.no_search_content_grid_cell, null);
			
			irv.industry = (TextView)convertView.findViewById(R.id.no_search_content_grid_industry_name);
			irv.rating = (TextView)convertView.findViewById(R.id.no_search_content_grid_industry_rating);
			convertView.setTag(irv);
		}else{
			irv  = (IndustryRatingView)convertView.getTag();
		}
		irv.industry.setText(gridData.get(position).getName());
		irv.rating.setText(gridData.get(position).getRate());
		return convertView;
	}
	
	/**
	 * Holder for one cell's two TextViews, filled once when the cell is first inflated and then
	 * reused through the view tag.
	 */
	private class IndustryRatingView{
		
		TextView industry;
		TextView rating;
	}

}
