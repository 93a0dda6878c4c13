// Stand-in for MPAndroidChart 2.1.3 (not served): the data of a line chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

	public LineData() {
		super(null, null);
	}

	public LineData(List<String> xVals, LineDataSet dataSet) {
		super(xVals, listOf(dataSet));
	}
}
