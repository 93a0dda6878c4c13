/*
 * Shows five pages, each a ZZJiHeJiHuaFragment created with an argument from 1 to 5, in a
 * ViewPager linked to a tab indicator with an orange color bar. The inner adapter takes page count
 * and fragments from mFragments and takes each tab's label from a fixed title array.
 */
package com.quavovio.portal.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovio.portal.fragment.ZZJiHeJiHuaFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;

public class ZhongZhengTabActivity extends BaseActivity {
	private View back;
	private ArrayList<Fragment> mFragments;
	private LayoutInflater inflate;
	private IndicatorViewPager indicatorViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zhong_zheng_tab);
		super.onCreate(savedInstanceState);
		InitView();
		Init();
	}

	private void Init() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void InitView() {
		back = findViewById(R.id.zhong_zheng_back_button);
		InitViewPager();
		
	}

	private void InitViewPager() {
		mFragments = new ArrayList<Fragment>();
		Fragment tab1 = ZZJiHeJiHuaFragment.newInstance(1);
		Fragment tab2 = ZZJiHeJiHuaFragment.newInstance(2);
		Fragment tab3 = ZZJiHeJiHuaFragment.newInstance(3);
		Fragment tab4 = ZZJiHeJiHuaFragment.newInstance(4);
		Fragment tab5 = ZZJiHeJiHuaFragment.newInstance(5);

		mFragments.add(tab1);
		mFragments.add(tab2);
		mFragments.add(tab3);
		mFragments.add(tab4);
		mFragments.add(tab5);

		ZhongZhengTabPagerAdapter zZTPAdapter = new ZhongZhengTabPagerAdapter(getSupportFragmentManager());
		ViewPager QSMSGPager = (ViewPager) findViewById(R.id.zhong_zheng_viewpager);
		Indicator indicator = (Indicator) findViewById(R.id.zhong_zheng_indicator);
		ColorBar cb = new ColorBar(this, Color.parseColor("#ff7600"), 5);
		indicator.setScrollBar(cb);
		indicatorViewPager = new IndicatorViewPager(indicator, QSMSGPager);
		indicatorViewPager.setAdapter(zZTPAdapter);
		// With five pages, an offscreen limit of 4 keeps every page alive once it has been
		// created.
		indicatorViewPager.getViewPager().setOffscreenPageLimit(4);

	}

	private class ZhongZhengTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		protected final String[] titles = { "集合计划", "收益凭证", "股权众筹", "其他产品",
		"转让专区","" };

		/**
		 * Sets the outer inflate field, which getViewForTab relies on to build each tab view.
		 */
		public ZhongZhengTabPagerAdapter(FragmentManager fm) {
			super(fm);
			inflate = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// Reuses the tab view when one is passed in; the root of tab_top must be a TextView
			// because of the cast below.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(titles[position % titles.length]);
			textView.setPadding(15, 0, 15, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every page as changed whenever the
			// data set changes, so the pages are rebuilt.
			return PagerAdapter.POSITION_NONE;
		}
	}

}
