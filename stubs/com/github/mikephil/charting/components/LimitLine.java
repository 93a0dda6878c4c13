// Stand-in for MPAndroidChart 2.1.3 (not served): a horizontal line at a y value.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {

	private final float mLimit;
	private int mLineColor = Color.RED;
	private float mLineWidth = 2f;

	/**
	 * This stub drops the label; the library keeps it and draws it beside the line.
	 */
	public LimitLine(float limit, String label) {
		mLimit = limit;
	}

	public float getLimit() { return mLimit; }

	public void setLineColor(int color) { mLineColor = color; }

	public int getLineColor() { return mLineColor; }

	public void setLineWidth(float width) { mLineWidth = width; }

	public float getLineWidth() { return mLineWidth; }
}
