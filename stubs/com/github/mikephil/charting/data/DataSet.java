// Stand-in for MPAndroidChart 2.1.3 (not served): a labelled list of entries and how to draw them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a set's entries, label, axis side and drawing settings.
 */
public abstract class DataSet<T extends Entry> {

	protected final List<T> mYVals;
	private final String mLabel;
	protected List<Integer> mColors = new ArrayList<Integer>();
	private AxisDependency mAxisDependency = AxisDependency.LEFT;
	private boolean mDrawValues = true;
	private ValueFormatter mValueFormatter;
	private int mValueColor = Color.BLACK;
	/** in dp */
	private float mValueTextSize = 9f;

	public DataSet(List<T> yVals, String label) {
		mYVals = yVals == null ? new ArrayList<T>() : yVals;
		mLabel = label;
		mColors.add(Color.rgb(140, 234, 255));
	}

	public List<T> getYVals() { return mYVals; }

	public int getEntryCount() { return mYVals.size(); }

	public String getLabel() { return mLabel; }

	/**
	 * Only appends; the library's addEntry also updates the set's y minimum, maximum and value
	 * sum.
	 */
	@SuppressWarnings("unchecked")
	public void addEntry(Entry e) { mYVals.add((T) e); }

	public void setColor(int color) {
		mColors = new ArrayList<Integer>();
		mColors.add(color);
	}

	public void setColors(int[] colors) {
		mColors = new ArrayList<Integer>();
		for (int c : colors) mColors.add(c);
	}

	public void setColors(List<Integer> colors) { mColors = colors; }

	public int getColor() { return mColors.get(0); }

	/** colors repeat when there are fewer colors than entries */
	public int getColor(int index) { return mColors.get(index % mColors.size()); }

	public void setAxisDependency(AxisDependency dependency) { mAxisDependency = dependency; }

	public AxisDependency getAxisDependency() { return mAxisDependency; }

	public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

	public boolean isDrawValuesEnabled() { return mDrawValues; }

	public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }

	public ValueFormatter getValueFormatter() { return mValueFormatter; }

	public void setValueTextColor(int color) { mValueColor = color; }

	public int getValueTextColor() { return mValueColor; }

	public void setValueTextSize(float size) { mValueTextSize = size; }

	public float getValueTextSize() { return mValueTextSize; }
}
