/*
 * Binds a list of IndustryRating entries to rows that show a name and a rate string, and reuses
 * inflated rows through a holder stored as the view tag. The first three positions show a rank
 * image with white rate text on a topthree background. Later positions hide that image and color
 * the text instead. In both cases the style comes from the rate string: exactly "0.00%" picks the
 * zero style, a leading '-' picks the die style, and anything else picks the zhang style. The list
 * passed in is read directly, so later changes to it show up on the next bind.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovio.portal.app.R;
import com.quavovio.portal.entity.IndustryRating;

import java.util.ArrayList;

public class IndustryRatingAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so the caller's list and this adapter's count always match.
	 */
	private ArrayList<IndustryRating> listData;

	public IndustryRatingAdapter(Context context,
			ArrayList<IndustryRating> listData) {
		this.mContext = context;
		this.listData = listData;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public IndustryRating getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndustryRatingViewHolder irvh;
		// A null convertView means no recycled row is available, so the cell is inflated and its
		// three child views are looked up once and kept in a new holder.
		if (convertView == null) {
			irvh = new IndustryRatingViewHolder();
			convertView = inflater.inflate(R.layout.industry_rating_list_cell,
					null);
			irvh.name = (TextView) convertView
					.findViewById(R.id.industry_rating_list_cell_name);
			irvh.rate = (TextView) convertView
					.findViewById(R.id.industry_rating_list_cell_rate);
			irvh.topThree = (ImageView) convertView
					.findViewById(R.id.industry_rating_list_cell_topthree);
			// The holder rides on the view's tag so the else branch can reuse the looked-up
			// children without calling findViewById again.
			convertView.setTag(irvh);
		} else {
			irvh = (IndustryRatingViewHolder) convertView.getTag();
		}
		irvh.name.setText(listData.get(position).getName());
		irvh.rate.setText(listData.get(position).getRate());

		// Positions 0, 1 and 2 take the rank branches, and every other position falls to default.
		switch (position) {
		case 0: // 第一行
			// Each rank branch sets both the image and VISIBLE because the row may be a recycled
			// one whose image the default branch set to GONE.
			irvh.topThree.setImageResource(R.drawable.no1);
			irvh.topThree.setVisibility(View.VISIBLE);
			//平
			if (listData.get(position).getRate().equals("0.00%")) {
				// Only the exact text "0.00%" counts as zero; for example "0.0%" starts with '0',
				// so it falls through to the zhang style.
				irvh.rate
						.setBackgroundResource(R.drawable.industry_rating_stroke_zero_topthree);

			}
			//跌
			else if (listData.get(position).getRate().charAt(0) == '-') {
				irvh.rate
						.setBackgroundResource(R.drawable.industry_rating_stroke_die_topthree);
			}
			//涨
			else {
				irvh.rate
						.setBackgroundResource(R.drawable.industry_rating_stroke_zhang_topthree);
			}
			// White text is set on every top-three bind because a recycled row may carry a colored
			// text from the default branch.
			irvh.rate.setTextColor(Color.WHITE);
			break;
		case 1:// 第二行
			irvh.topThree.setImageResource(R.drawable.no2);
			irvh.topThree.setVisibility(View.VISIBLE);
			//平
			if (listData.get(position).getRate().equals("0.00%")) {
				irvh.rate
						.setBackgroundResource(R.drawable.industry_rating_stroke_zero_topthree);

			}
			//跌
			else if (listData.get(position).getRate().charAt(0) == '-') {
				irvh.rate
						.setBackgroundResource(R.drawable.industry_rating_stroke_die_topthree);
			}
			//涨
			else {
				irvh.rate
						.setBackgroundResource(R.drawable.industry_rating_stroke_zhang_topthree);
			}
			irvh.rate.setTextColor(Color.WHITE);
			break;
		case 2:// 第三行
			irvh.topThree.setImageResource(R.drawable.no3);
			irvh.topThree.setVisibility(View.VISIBLE);
			//平
			if (listData.get(position).getRate().equals("0.00%")) {
				irvh.rate
						.setBackgroundResource(R.drawable.industry_rating_stroke_zero_topthree);

			}
			//跌
			else if (listData.get(position).getRate().charAt(0) == '-') {
				irvh.rate
						.setBackgroundResource(R.drawable.industry_rating_stroke_die_topthree);
			}
			//涨
			else {
				irvh.rate
						.setBackgroundResource(R.drawable.industry_rating_stroke_zhang_topthree);
			}
			irvh.rate.setTextColor(Color.WHITE);
			break;
		default:// 不是前三行
			// Both visibility and text color are reset here, since a recycled top-three row would
			// otherwise keep its rank image and white text.
			irvh.topThree.setVisibility(View.GONE);
			if (listData.get(position).getRate().equals("0.00%")) {
				irvh.rate.setTextColor(mContext.getResources().getColor(
						R.color.stock_zero));
				irvh.rate
						.setBackgroundResource(R.drawable.industry_rating_stroke_zero);

			} else if (listData.get(position).getRate().charAt(0) == '-') {
				// A rate such as "-1.25%" has '-' at index 0 and lands here; an empty rate string
				// would throw StringIndexOutOfBoundsException at charAt(0).
				irvh.rate.setTextColor(mContext.getResources().getColor(
						R.color.stock_die));
				irvh.rate
						.setBackgroundResource(R.drawable.industry_rating_stroke_die);
			} else {
				irvh.rate.setTextColor(mContext.getResources().getColor(
						R.color.stock_zhang));
				irvh.rate
						.setBackgroundResource(R.drawable.industry_rating_stroke_zhang);
			}
			
			break;
		}
		return convertView;
	}

	/**
	 * Holds the three child views of one inflated cell so that rebinding touches only their
	 * contents.
	 */
	class IndustryRatingViewHolder {
		TextView name;
		TextView rate;
		ImageView topThree;
	}
}
