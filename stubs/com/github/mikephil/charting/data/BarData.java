// Stand-in for MPAndroidChart 2.1.3 (not served): the data of a bar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

	public BarData() {
		super(null, null);
	}

	public BarData(List<String> xVals, BarDataSet dataSet) {
		super(xVals, listOf(dataSet));
	}

	public BarData(List<String> xVals, List<BarDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
