// Stand-in for MPAndroidChart 2.1.3 (not served): a line's entries, with its point circles.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> {

	private int mCircleColor = Color.rgb(140, 234, 255);
	/** in dp; 0 draws no circles */
	private float mCircleSize = 4f;
	private boolean mDrawCircleHole = true;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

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
