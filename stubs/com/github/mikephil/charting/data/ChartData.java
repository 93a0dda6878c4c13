// Stand-in for MPAndroidChart 2.1.3 (not served): the x labels and the data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds x labels and data sets; value setters reach every set.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

	protected final List<String> mXVals;
	protected final List<T> mDataSets;

	/**
	 * Unlike the library, computes no min/max and checks no set against the x labels.
	 */
	public ChartData(List<String> xVals, List<T> dataSets) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
	}

	protected static <S> List<S> listOf(S s) {
		List<S> l = new ArrayList<S>();
		l.add(s);
		return l;
	}

	public List<String> getXVals() { return mXVals; }

	public int getXValCount() { return mXVals.size(); }

	public List<T> getDataSets() { return mDataSets; }

	public int getDataSetCount() { return mDataSets.size(); }

	public T getDataSetByIndex(int index) { return mDataSets.get(index); }

	/** all entries of all data sets */
	public int getYValCount() {
		int n = 0;
		for (T set : mDataSets) n += set.getEntryCount();
		return n;
	}

	public void addDataSet(T d) { mDataSets.add(d); }

	public void setDrawValues(boolean enabled) {
		for (T set : mDataSets) set.setDrawValues(enabled);
	}

	public void setValueFormatter(ValueFormatter f) {
		for (T set : mDataSets) set.setValueFormatter(f);
	}

	public void setValueTextColor(int color) {
		for (T set : mDataSets) set.setValueTextColor(color);
	}

	public void setValueTextSize(float size) {
		for (T set : mDataSets) set.setValueTextSize(size);
	}
}
