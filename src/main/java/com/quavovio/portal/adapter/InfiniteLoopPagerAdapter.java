/*
 * Pages advertisement images for a view pager and, by default, repeats them without end. In loop
 * mode getCount reports Integer.MAX_VALUE and getPosition folds any pager index back into the data
 * list by modulo; with the loop off, both use the plain data size and index. getView loads the
 * mapped item's url through the shared ImageLoader and attaches that item's listener to the image.
 * While HttpUtil.isNetWork reports no network, the count is 0 and every index maps to 0. An
 * optional OnPageListener receives the real index each time a page view is bound.
 */
package com.quavovio.portal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovio.portal.app.R;
import com.quavovio.portal.fragment.ShouYeFragment;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.RecyclingPagerAdapter;

import java.util.ArrayList;

public class InfiniteLoopPagerAdapter extends RecyclingPagerAdapter {
	private boolean isInfiniteLoop;
	private OnPageListener mOnPageListener = null;

	private Context context;
	private ImageLoader mImageLoader;
	private ArrayList<ShouYeFragment.Advertisement> data;
	private int size;
	private Activity activity;

	public InfiniteLoopPagerAdapter(Activity act, ArrayList<ShouYeFragment.Advertisement> data) {
		this.activity = act;
		this.context = act;
		this.data = data;
		// The ImageLoader is a process-wide singleton; it is given the default configuration only
		// if nothing has initialised it yet.
		mImageLoader = ImageLoader.getInstance();
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(act));
		}
		// Looping is on unless setInfiniteLoop(false) is called after construction.
		this.isInfiniteLoop = true;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		AdvImageViewHolder holder;
		if (view == null) {
			view = View.inflate(context,
					R.layout.advertisement_viewpager_cell, null);
			holder = new AdvImageViewHolder();
			holder.view = (ImageView) view
					.findViewById(R.id.advertisement_viewpager_cell_img);
			view.setTag(holder);
		} else {
			holder = (AdvImageViewHolder) view.getTag();
		}
		// With 3 advertisements and pager index 7, getPosition returns 7 % 3 = 1, so the second
		// item's image and listener are used.
		mImageLoader.displayImage(data.get(getPosition(position)).url,
				holder.view);
		holder.view.setOnClickListener(data.get(getPosition(position)).listener);
		// The callback runs whenever a page view is bound, which is not necessarily the page
		// currently on screen.
		if(mOnPageListener!=null){
			mOnPageListener.onPageSelect(getPosition(position));
		}
		return view;
	}

	@Override
	public int getCount() {
		if(HttpUtil.isNetWork(context) == false){
			return 0;
		}
		// Integer.MAX_VALUE lets the pager scroll practically forever, while getPosition keeps
		// every index inside the data list.
		return isInfiniteLoop() ? Integer.MAX_VALUE : data.size();
	}

	/**
	 * get real position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		if(HttpUtil.isNetWork(context) == false){
			return 0;
		}
		// Without looping the index is returned unchanged, so it must already be below
		// data.size().
		return isInfiniteLoop() ? position % data.size() : position;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public InfiniteLoopPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		// Returning this allows the setting to be chained onto the constructor call.
		return this;
	}
	
	/**
	 * Set viewpager event listeners
	 * 
	 * @param onPageListener
	 */
	public void setOnPageListener(OnPageListener onPageListener) {
		this.mOnPageListener = onPageListener;
	}

	/**
	 * Management of interface callback
	 */
	public interface OnPageListener {
		/**
		 * Called with the real position of the page being displayed
		 */
		public void onPageSelect(int position);
	}
	
	private class AdvImageViewHolder {
		ImageView view;
	}

}
