// Stand-in for shizhefei ViewPagerIndicator 1.0.x (not served): a row of tabs, one per page, with a bar under the selected one.
package com.shizhefei.view.indicator;

import android.view.View;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.List;

public interface Indicator {

	void setScrollBar(ScrollBar scrollBar);

	/** Shows these tab views in order; a tap on tab i calls listener.onItemSelected(i). */
	void setTabViews(List<View> tabs, OnItemSelectedListener listener);

	/** Marks tab i selected (View.setSelected) and moves the scroll bar under it. */
	void setCurrentItem(int position);

	interface OnItemSelectedListener {
		void onItemSelected(int position);
	}
}
