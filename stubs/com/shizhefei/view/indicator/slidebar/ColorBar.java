// Stand-in for shizhefei ViewPagerIndicator 1.0.x (not served): a coloured strip along the bottom of the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBar implements ScrollBar {

	private final Paint mPaint = new Paint();
	private final int mHeight;

	/** height in pixels */
	public ColorBar(Context context, int color, int height) {
		mPaint.setColor(color);
		mHeight = height;
	}

	@Override
	public void draw(Canvas canvas, int left, int top, int right, int bottom) {
		canvas.drawRect(left, bottom - mHeight, right, bottom, mPaint);
	}
}
