// Stand-in for MPAndroidChart 2.1.3 (not served): line and bar data drawn in one chart over shared x labels.
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {

	private LineData mLineData;
	private BarData mBarData;

	public CombinedData(List<String> xVals) {
		super(xVals, null);
	}

	public void setData(LineData data) {
		mLineData = data;
		collect();
	}

	public void setData(BarData data) {
		mBarData = data;
		collect();
	}

	public LineData getLineData() { return mLineData; }

	public BarData getBarData() { return mBarData; }

	private void collect() {
		mDataSets.clear();
		if (mBarData != null) mDataSets.addAll(mBarData.getDataSets());
		if (mLineData != null) mDataSets.addAll(mLineData.getDataSets());
	}
}
