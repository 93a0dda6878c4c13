// Stand-in for MPAndroidChart 2.1.3 (not served): a y axis (left or right) and its range and label settings.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

	public enum AxisDependency { LEFT, RIGHT }

	private final AxisDependency mAxisDependency;
	protected float mCustomAxisMax = Float.NaN;
	protected float mCustomAxisMin = Float.NaN;
	protected int mLabelCount = 6;
	protected boolean mStartAtZero = true;
	protected ValueFormatter mValueFormatter;

	public YAxis(AxisDependency position) { mAxisDependency = position; }

	public AxisDependency getAxisDependency() { return mAxisDependency; }

	public void setAxisMaxValue(float max) { mCustomAxisMax = max; }

	public float getAxisMaxValue() { return mCustomAxisMax; }

	public void setAxisMinValue(float min) { mCustomAxisMin = min; }

	public float getAxisMinValue() { return mCustomAxisMin; }

	/**
	 * This stub ignores the force flag and only clamps the count to 2..25; in the library, true
	 * makes the axis draw exactly that many evenly spaced labels.
	 */
	public void setLabelCount(int count, boolean force) { mLabelCount = Math.max(2, Math.min(25, count)); }

	public int getLabelCount() { return mLabelCount; }

	public void setStartAtZero(boolean enabled) { mStartAtZero = enabled; }

	public boolean isStartAtZeroEnabled() { return mStartAtZero; }

	public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }

	public ValueFormatter getValueFormatter() { return mValueFormatter; }
}
