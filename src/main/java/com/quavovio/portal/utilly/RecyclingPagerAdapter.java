package com.quavovio.portal.utilly;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * PagerAdapter that hands a removed page's view back to getView as convertView, per view type.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final SparseArray<ArrayList<View>> scrap = new SparseArray<ArrayList<View>>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ArrayList<View> views = scrap.get(getItemViewType(position));
		View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		int type = getItemViewType(position);
		if (scrap.get(type) == null) {
			scrap.put(type, new ArrayList<View>());
		}
		scrap.get(type).add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
}
