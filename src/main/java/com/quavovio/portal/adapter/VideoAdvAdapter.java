/*
 * Pages a fixed list of prepared views in a ViewPager and makes each page open a screen for the
 * matching VideoPage entry. views and listPage are paired by index, so listPage needs at least as
 * many entries as there are views. instantiateItem adds the view and returns it as the page key,
 * isViewFromObject checks identity, and destroyItem removes the same view by position. saveState
 * returns null, so no pager state is kept.
 */
package com.quavovio.portal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.app.VideoWeiTaoLunActivity;
import com.quavovio.portal.entity.VideoPage;

import java.util.List;

public class VideoAdvAdapter extends PagerAdapter {
	private Activity act;
	private Context context;
	List<VideoPage> listPage;
	private List<View> views = null;

	/**
	 * Keeping the Activity lets clicks use startActivityForResult with request code 210. The
	 * Context constructor leaves act null, so its clicks fall back to startActivity.
	 */
	public VideoAdvAdapter(List<View> views, Activity context,
			List<VideoPage> listPage) {
		super();
		this.views = views;
		this.act = context;
		this.context = context;
		this.listPage = listPage;
	}

	public VideoAdvAdapter(List<View> views, Context context,
			List<VideoPage> listPage) {
		super();
		this.views = views;

		this.context = context;
		this.listPage = listPage;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));

	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		View view = views.get(position);
		// The listener is set again each time the page is instantiated, which ties it to this
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stock code opens the video discussion with url, title, content and
				// idStr. Any other code opens the stock screen with just the code. getStockCode
				// must not return null.
				if (listPage.get(position).getStockCode().equals("")) {
					Intent i = new Intent(context, VideoWeiTaoLunActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("url", listPage.get(position).getUrl());
					mBundle.putString("title", listPage.get(position)
							.getTitle());
					mBundle.putString("content", listPage.get(position)
							.getContent());
					mBundle.putString("idStr", listPage.get(position)
							.getIdStr());
					i.putExtras(mBundle);
					if (act != null) {
						act.startActivityForResult(i, 210);
					} else {
						context.startActivity(i);
					}

				} else {
					Intent i = new Intent(context, GeGuActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("code", listPage.get(position)
							.getStockCode());
					i.putExtras(mBundle);
					if (act != null) {
						act.startActivityForResult(i, 210);
					} else {
						context.startActivity(i);
					}
				}
			}
		});
		((ViewPager) container).addView(view);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == (arg1);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

}
