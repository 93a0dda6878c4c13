// Stand-in for shizhefei ViewPagerIndicator 1.0.x (not served): what marks the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {

	/** Draws the mark of the selected tab, whose bounds in the indicator are given. */
	void draw(Canvas canvas, int left, int top, int right, int bottom);
}
