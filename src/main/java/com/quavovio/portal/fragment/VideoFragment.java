/*
 * Shows four child video pages in a swipeable pager with a tab strip above it, opening on the tab
 * index passed to newInstance. That index is stored in the arguments, read into leveltype in
 * onCreate, and applied once onCreateView has built the pager. InitViewPager creates the child
 * pages each time the view is built and keeps them in mFragmentlist. The inner adapter reads that
 * list for both the page count and the pages. The list is emptied and dropped in onDestroyView,
 * and a back button hands control to the activity's back handling.
 */
package com.quavovio.portal.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovio.portal.app.R;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频的界面
 */
public class VideoFragment extends Fragment {
	private View v;
	private List<Fragment> mFragmentlist = null;
	private IndicatorViewPager indicatorViewPager;
	private int leveltype = 0;
	private Context context;
	private View back;
	/**
	 * Stores the starting tab in the arguments bundle so it survives fragment recreation; onCreate
	 * copies it into leveltype.
	 */
	public static VideoFragment newInstance(int tabPosition) {
		VideoFragment frag = new VideoFragment();
		Bundle b = new Bundle();
		b.putInt("tab", tabPosition);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments leveltype stays 0, so the first tab opens.
		if (getArguments() != null) {
			leveltype = getArguments().getInt("tab");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_sy_video, container, false);
		context = getActivity();
		init();
		return v;
	}

	private void init() {
		InitViewPager();
		back = v.findViewById(R.id.video_back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	private void InitViewPager() {
		mFragmentlist = new ArrayList<Fragment>();
		Fragment tab1 = VideoChildFragment.newInstance(1);
		Fragment tab2 = VideoChildFragment.newInstance(2);
		Fragment tab3 = VideoChildFragment.newInstance(3);
		Fragment tab4 = VideoChildFragment.newInstance(4);
		mFragmentlist.add(tab1);
		mFragmentlist.add(tab2);
		mFragmentlist.add(tab3);
		mFragmentlist.add(tab4);

		VideoTabPagerAdapter VTPAadapter = new VideoTabPagerAdapter(getActivity().getSupportFragmentManager()); 
		ViewPager VideoViewPager = (ViewPager) v.findViewById(R.id.sy_video_viewpager);
		Indicator indicator = (Indicator) v.findViewById(R.id.sy_video_indicator);
		// Draws a bar in a fixed colour under the selected tab; it is set on the indicator before
		// the indicator is wired to the pager.
		ColorBar cb = new ColorBar(context,Color.parseColor("#ff7600"), 5);
		indicator.setScrollBar(cb);
		indicatorViewPager = new IndicatorViewPager(indicator, VideoViewPager);
		indicatorViewPager.setAdapter(VTPAadapter);
		// With four pages, a limit of 3 keeps every page alive, so switching tabs never rebuilds
		// one.
		indicatorViewPager.getViewPager().setOffscreenPageLimit(3);
		// Jumps straight to the requested tab with no animation; leveltype must lie from 0 to 3,
		// because the page count is the list size of 4.
		indicatorViewPager.setCurrentItem(leveltype, false);
	}

	/**
	 * Works only after onCreateView has run, because indicatorViewPager is assigned in
	 * InitViewPager.
	 */
	public void setTab(int position) {
		indicatorViewPager.setCurrentItem(position, false);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyView() {
		// The adapter reads this list for its count and pages, so it must not be queried once the
		// view is destroyed.
		mFragmentlist.clear();
		mFragmentlist = null;
		super.onDestroyView();
	}

	private class VideoTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		/**
		 * Titles are picked by position modulo 4, so a fifth page would reuse the first title.
		 */
		protected final String[] titles = { "推荐", "做市股", "新挂牌","每日波" };
		private LayoutInflater inflate = LayoutInflater
				.from(getActivity().getApplicationContext());

		public VideoTabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mFragmentlist.size();
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			// Reuses a recycled tab view when one is given; the cast below needs the root of
			// tab_top to be a TextView.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top, container,
						false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(titles[position % titles.length]);
			textView.setPadding(15, 0, 15, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			return mFragmentlist.get(position);
		}

		/**
		 * Returning POSITION_NONE makes the pager treat every page as changed whenever the data
		 * set changes, so it rebuilds them.
		 */
		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}
	}
}
