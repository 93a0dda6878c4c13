// Stand-in for MPAndroidChart 2.1.3 (not served): a line's entries, its width, fill and point circles.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

	private boolean mDrawFilled = false;
	private int mFillColor = Color.rgb(140, 234, 255);
	private float mLineWidth = 2.5f;
	private int mCircleColor = Color.rgb(140, 234, 255);
	/** in dp; 0 draws no circles */
	private float mCircleSize = 4f;
	private boolean mDrawCircleHole = true;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setDrawFilled(boolean filled) { mDrawFilled = filled; }

	public boolean isDrawFilledEnabled() { return mDrawFilled; }

	public void setFillColor(int color) { mFillColor = color; }

	public int getFillColor() { return mFillColor; }

	/** in dp */
	public void setLineWidth(float width) { mLineWidth = width; }

	public float getLineWidth() { return mLineWidth; }

	public void setCircleColor(int color) { mCircleColor = color; }

	public int getCircleColor() { return mCircleColor; }

	public void setCircleSize(float size) { mCircleSize = size; }

	public float getCircleSize() { return mCircleSize; }

	public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }

	public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }

	/** the stand-in always draws straight segments */
	public void setDrawCubic(boolean enabled) {
	}
}
