// Stand-in for MPAndroidChart 2.1.3 (not served): line width and fill of a line data set.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {

	private boolean mDrawFilled = false;
	private int mFillColor = Color.rgb(140, 234, 255);
	private float mLineWidth = 2.5f;

	public LineRadarDataSet(List<T> yVals, String label) {
		super(yVals, label);
	}

	public void setDrawFilled(boolean filled) { mDrawFilled = filled; }

	public boolean isDrawFilledEnabled() { return mDrawFilled; }

	public void setFillColor(int color) { mFillColor = color; }

	public int getFillColor() { return mFillColor; }

	/** in dp */
	public void setLineWidth(float width) { mLineWidth = width; }

	public float getLineWidth() { return mLineWidth; }
}
