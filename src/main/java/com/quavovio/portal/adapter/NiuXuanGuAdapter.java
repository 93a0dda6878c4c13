/*
 * Binds rows to image cards, each with a title, an optional type tag and description, and a
 * background loaded from a URL built from the row's "sl_img" value. The background height is
 * worked out once from the screen width and applied to every cell. While loading more is enabled,
 * every bind reports its position to the listener passed in, so the caller can decide when to
 * fetch further rows. The caller turns this reporting on and off through setCanLoadMore.
 */
package com.quavovio.portal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.portal.app.R;
import com.quavovio.portal.utilly.Util;

import java.util.List;
import java.util.Map;

public class NiuXuanGuAdapter extends BaseAdapter {

	private List<Map<String, Object>> data;

	private Context context;

	private int mBGScreenHeight;

	private int mBGScreenWidth;

	private DisplayImageOptions displayImageOptions;

	private ImageLoader mImageLoader;

	/**
	 * Starts true, so binds report positions until the caller turns it off.
	 */
	private boolean canLoadMore = true;

	private OnScrollToPositionListener mOnScrollToPositionListener = null;

	public NiuXuanGuAdapter(Context context, List<Map<String, Object>> data,
			OnScrollToPositionListener onScrollToPositionListener) {

		this.data = data;
		this.context = context;

		mBGScreenWidth = Util.getScreenWidthPixels((Activity) context);

		// Computed once in the constructor and reused for every cell.
		mBGScreenHeight = CalculateScreenWidth();

		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).build();

		mImageLoader = ImageLoader.getInstance();

		this.mOnScrollToPositionListener = onScrollToPositionListener;

	}

	// 按屏幕宽度和背景图宽高比计算背景图高度
	private int CalculateScreenWidth() {
		// Returns a height, not a width: the screen width times a fixed ratio, truncated to int.
		// For a 1080-pixel width, 1080 × 0.35944057 ≈ 388.2, giving 388.
		int screenWidth = Util.getScreenWidthPixels((Activity) context);

		float flag = 0.35944057F;
		Log.e("flag=", "" + flag);

		int screenHeight = (int) (screenWidth * flag);

		return screenHeight;
	}

	public boolean isCanLoadMore() {
		return canLoadMore;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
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
		final NiuXuanGu nxg;
		if (convertView == null) {
			nxg = new NiuXuanGu();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.niuxuangu_listcell, null);

			nxg.mTitle = (TextView) convertView
					.findViewById(R.id.niu_xuan_gu_title);

			nxg.mAbstrace = (TextView) convertView
					.findViewById(R.id.niu_xuan_gu_abstrace);

			nxg.mStockValue = (TextView) convertView
					.findViewById(R.id.niu_xuan_gu_stockvalue);

			nxg.mViewTag = (TextView) convertView
					.findViewById(R.id.niu_xuan_gu_tag);

			nxg.mBackGround = (ImageView) convertView
					.findViewById(R.id.niu_xuan_gu_background);

			convertView.setTag(nxg);

		} else {
			nxg = (NiuXuanGu) convertView.getTag();
		}
		// The image name is appended to the query string as is, without URL encoding.
		String sl_img = data.get(position).get("sl_img").toString();
		String imgURL = "http://www.stockportal.example/web/screenlabel/slimg?fileName="
				+ sl_img;
		nxg.mTitle.setText(data.get(position).get("sl_name").toString());

		String type = data.get(position).get("sl_type").toString();

		// Only the two listed type codes show the tag. The first hides the description, the second
		// fills it from "sl_desc", and any other type hides both. Each branch sets both views
		// because a recycled cell may still hold another row's state.
		if (type.equals("009-001")) {
			nxg.mViewTag.setText("概念股");
			nxg.mViewTag.setBackgroundColor(Color.parseColor("#DFB201"));
			nxg.mViewTag.setVisibility(View.VISIBLE);
			nxg.mAbstrace.setVisibility(View.GONE);
		} else if (type.equals("009-002")) {
			nxg.mViewTag.setText("指标股");
			nxg.mViewTag.setBackgroundColor(Color.parseColor("#3CB2D8"));
			nxg.mViewTag.setVisibility(View.VISIBLE);

			nxg.mAbstrace.setText(data.get(position).get("sl_desc").toString());
			nxg.mAbstrace.setVisibility(View.VISIBLE);

		} else {
			nxg.mViewTag.setVisibility(View.GONE);

			nxg.mAbstrace.setVisibility(View.GONE);
		}

		// Every cell's background gets the same height, so all cards share one shape on a given
		// screen.
		ViewGroup.LayoutParams lp = nxg.mBackGround.getLayoutParams();

		lp.height = mBGScreenHeight;

		nxg.mBackGround.setLayoutParams(lp);

		// A local drawable is set first, then the loader fetches the remote image into the same
		// view using memory and disk caching.
		nxg.mBackGround.setImageResource(R.drawable.niuxuanguceshi);

		try {
			nxg.mBackGround.setBackgroundColor(Color.WHITE);
			mImageLoader.displayImage(imgURL, nxg.mBackGround,
					displayImageOptions);
		} finally {
			// Being in finally, the invalidate runs even if displayImage throws, before the
			// exception propagates.
			nxg.mBackGround.invalidate();
		}

		// Called on every bind, including rebinds of rows already seen, so the listener may
		// receive the same position more than once.
		if (isCanLoadMore()) {
			mOnScrollToPositionListener.onScrollToPosition(position);
		}
		return convertView;
	}

	/**
	 * Implemented by the caller; receives each bound position while loading more is enabled.
	 */
	public interface OnScrollToPositionListener {
		void onScrollToPosition(int position);

	}

	private class NiuXuanGu {
		TextView mTitle;
		TextView mAbstrace;
		TextView mStockValue;
		TextView mViewTag;
		ImageView mBackGround;
		TextView mStockName;

	}

}
