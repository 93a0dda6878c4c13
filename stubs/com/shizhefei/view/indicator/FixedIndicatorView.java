// Stand-in for shizhefei ViewPagerIndicator 1.0.x (not served): the Indicator view of the layouts, tabs sharing its width equally.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.List;

public class FixedIndicatorView extends LinearLayout implements Indicator {

	private ScrollBar mScrollBar;
	private int mCurrent = -1;

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public void setScrollBar(ScrollBar scrollBar) {
		mScrollBar = scrollBar;
		invalidate();
	}

	@Override
	public void setTabViews(List<View> tabs, final OnItemSelectedListener listener) {
		removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			final int position = i;
			View tab = tabs.get(i);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemSelected(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	@Override
	public void setCurrentItem(int position) {
		mCurrent = position;
		for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getChildAt(mCurrent);
		// This stub draws the bar straight over the selected tab's bounds; the library moves it
		// along with the page scroll offset.
		if (mScrollBar != null && tab != null) mScrollBar.draw(canvas, tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
	}
}
