// Stand-in for MPAndroidChart 2.1.3 (not served): a chart view drawing bar and line data together, in the given order.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {

	/**
	 * DrawOrder has only BAR and LINE in this stub, so only bar and line data can ever be drawn;
	 * the library's enum also has BUBBLE, CANDLE and SCATTER.
	 */
	public enum DrawOrder { BAR, LINE }

	private DrawOrder[] mDrawOrder = { DrawOrder.BAR, DrawOrder.LINE };

	public CombinedChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawOrder(DrawOrder[] order) { mDrawOrder = order; }

	/** the stand-in draws no bar shadows */
	public void setDrawBarShadow(boolean enabled) {
	}

	@Override
	protected void drawData(Canvas c) {
		for (DrawOrder order : mDrawOrder) {
			if (order == DrawOrder.BAR && mData.getBarData() != null) drawBars(c, mData.getBarData());
			if (order == DrawOrder.LINE && mData.getLineData() != null) drawLines(c, mData.getLineData());
		}
	}
}
