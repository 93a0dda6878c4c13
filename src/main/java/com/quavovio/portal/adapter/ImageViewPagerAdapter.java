/*
 * Builds one full-screen page per image URL on demand, and removes that page again when the pager
 * drops it. The shared ImageLoader fills each page's image.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen image pages, one per URL, each loaded by the shared ImageLoader.
 */
public class ImageViewPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<String> imgUrls;

	public ImageViewPagerAdapter(Context context, ArrayList<String> imgUrls) {
		this.context = context;
		this.imgUrls = imgUrls;
	}

	@Override
	public int getCount() {
		return imgUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh ImageView is made for every page, so nothing is reused between positions.
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The image arrives later through the shared ImageLoader, so the page shows an empty view
		// until loading finishes.
		ImageLoader.getInstance().displayImage(imgUrls.get(position), iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object returned by instantiateItem is the ImageView itself, so it can be removed
		// directly.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
