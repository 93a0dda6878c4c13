// Stand-in for MPAndroidChart 2.1.3 (not served): the base of round charts (start angle; no touch rotation).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class PieRadarChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

	/** in degrees, clockwise from 3 o'clock */
	private float mRotationAngle = 270f;

	public PieRadarChartBase(Context context) {
		super(context);
	}

	public PieRadarChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRotationAngle(float angle) { mRotationAngle = angle; }

	public float getRotationAngle() { return mRotationAngle; }

	public void setRotationEnabled(boolean enabled) {
	}
}
