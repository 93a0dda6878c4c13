// Stand-in for MPAndroidChart 2.1.3 (not served): bar entries, with labels for the parts of stacked bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

	private String[] mStackLabels;

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setStackLabels(String[] labels) { mStackLabels = labels; }

	public String[] getStackLabels() { return mStackLabels; }
}
