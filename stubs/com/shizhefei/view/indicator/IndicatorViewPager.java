// Stand-in for shizhefei ViewPagerIndicator 1.0.x (not served): ties an Indicator to a support ViewPager.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class IndicatorViewPager {

	private final Indicator mIndicator;
	private final ViewPager mViewPager;

	public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
		mIndicator = indicator;
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicator.setCurrentItem(position);
			}
		});
	}

	public ViewPager getViewPager() { return mViewPager; }

	/** Fills the indicator with one tab per page and gives the pages to the pager. */
	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		List<View> tabs = new ArrayList<View>();
		// Tabs are built once here, always with a null convertView, and nothing rebuilds them
		// later; the real library adapter can refresh its tabs through notifyDataSetChanged.
		for (int i = 0; i < adapter.getCount(); i++) tabs.add(adapter.getViewForTab(i, null, (ViewGroup) mIndicator));
		mIndicator.setTabViews(tabs, new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				setCurrentItem(position, true);
			}
		});
		mViewPager.setAdapter(adapter.mPagerAdapter);
		mIndicator.setCurrentItem(mViewPager.getCurrentItem());
	}

	public void setCurrentItem(int item, boolean anim) {
		mViewPager.setCurrentItem(item, anim);
		mIndicator.setCurrentItem(item);
	}

	/** Pages are fragments (getFragmentForPage), tabs are views (getViewForTab). */
	public static abstract class IndicatorFragmentPagerAdapter {

		private final FragmentPagerAdapter mPagerAdapter;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			mPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}

				@Override
				public int getItemPosition(Object object) {
					return IndicatorFragmentPagerAdapter.this.getItemPosition(object);
				}
			};
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_UNCHANGED;
		}
	}
}
