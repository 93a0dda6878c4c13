// Stand-in for MPAndroidChart 2.1.3 (not served): the data of a pie chart (one data set; x labels name the slices).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, listOf(dataSet));
	}
}
