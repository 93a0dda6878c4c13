// Stand-in for MPAndroidChart 2.1.3 (not served): settings shared by the x and y axes.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Axis drawing settings, kept for the chart to read back.
 */
public abstract class AxisBase extends ComponentBase {

	protected int mGridColor = Color.GRAY;
	protected int mAxisLineColor = Color.GRAY;
	protected float mAxisLineWidth = 1f;
	protected boolean mDrawGridLines = true;
	protected boolean mDrawAxisLine = true;
	protected boolean mDrawLabels = true;
	protected final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();

	public void setGridColor(int color) { mGridColor = color; }

	public int getGridColor() { return mGridColor; }

	public void setAxisLineColor(int color) { mAxisLineColor = color; }

	public int getAxisLineColor() { return mAxisLineColor; }

	/**
	 * Stored as given; the library converts this width from dp to pixels.
	 */
	public void setAxisLineWidth(float width) { mAxisLineWidth = width; }

	public float getAxisLineWidth() { return mAxisLineWidth; }

	public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

	public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }

	public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }

	public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }

	public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }

	public boolean isDrawLabelsEnabled() { return mDrawLabels; }

	public void addLimitLine(LimitLine l) { mLimitLines.add(l); }

	public List<LimitLine> getLimitLines() { return mLimitLines; }
}
