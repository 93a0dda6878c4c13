// Stand-in for MPAndroidChart 2.1.3 (not served): a bar chart view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** the stand-in draws no bar shadows */
	public void setDrawBarShadow(boolean enabled) {
	}

	@Override
	protected void drawData(Canvas c) {
		drawBars(c, mData);
	}
}
