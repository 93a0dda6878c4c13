/*
 * Shows two tabs over a swipeable pager, each page an IndustryPlateFragment created with index 0
 * or 1 and titled by the matching entry of titles. onCreate stores the layout inflater and
 * InitViewPager fills the fragment list, both in static fields, because the static nested adapter
 * reads them directly. Both must be set before the adapter is handed to the IndicatorViewPager.
 * The tab strip uses an orange ColorBar as its slide marker.
 */
package com.quavovio.portal.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.fragment.IndustryPlateFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;

/**
 * 
 * 行业板块界面
 * 
 * 
 */
public class IndustryPlateActivity extends BaseActivity {
	private RelativeLayout back;
	private IndicatorViewPager indicatorViewPager;
	private Context context;
	/**
	 * Static so IPTabPagerAdapter can inflate tab views; it holds the inflater of the most
	 * recently created instance.
	 */
	private static LayoutInflater inflate;
	private static ArrayList<Fragment> mFragmentlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_industry_plate);
		super.onCreate(savedInstanceState);
		context = this;
		inflate = LayoutInflater.from(this);
		Init();
	}
	private void Init(){
		back = (RelativeLayout) findViewById(R.id.industry_plate_back_button);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		InitViewPager();
	}
	
	
	
	private void InitViewPager(){
		mFragmentlist = new ArrayList<Fragment>();
		Fragment tab1 = IndustryPlateFragment.newInstance(0);
		Fragment tab2 = IndustryPlateFragment.newInstance(1);
		mFragmentlist.add(tab1);
		mFragmentlist.add(tab2);
		IPTabPagerAdapter iPAadapter = new IPTabPagerAdapter(getSupportFragmentManager());
		ViewPager viewPager = (ViewPager)findViewById(R.id.industry_plate_viewpager);
		Indicator indicator = (Indicator)findViewById(R.id.industry_plate_indicator);
		ColorBar cb = new ColorBar(this, Color.parseColor("#ff7600"),5);
		indicator.setScrollBar(cb);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		indicatorViewPager.setAdapter(iPAadapter);
		// With two pages, keeping one page off screen on each side means both fragments stay
		// alive.
		indicatorViewPager.getViewPager().setOffscreenPageLimit(1);
	}
	public static class IPTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		
        protected static final String[] titles = { "当日涨幅榜", "5日涨幅榜" };

        public IPTabPagerAdapter(FragmentManager fm) {
                super(fm);
        }

        @Override
        public int getCount() {
                // The page count follows the fragment list, which holds two fragments after
                // InitViewPager.
                return mFragmentlist.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
                if (convertView == null) {  
                        convertView = inflate.inflate(R.layout.tab_top, container, false);
                }  
                TextView textView = (TextView) convertView;  
                // The modulo keeps the title lookup in range, so position 1 gives 5日涨幅榜; a null
                // convertView gets a fresh tab_top view, which must be a TextView for the cast.
                textView.setText(titles[position % titles.length]);  
                textView.setPadding(15, 0, 15, 0);
                return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
                return mFragmentlist.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
                // Reporting every page as gone makes the pager rebuild all pages whenever a data
                // change is signalled, instead of keeping the existing ones.
                return PagerAdapter.POSITION_NONE;
        }

	}
}
