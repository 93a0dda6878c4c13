// Stand-in for MPAndroidChart 2.1.3 (not served): the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

	/** gap between slices, in degrees */
	private float mSliceSpace = 0f;

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	/**
	 * This stub does not clamp the gap; the library limits it to 0 to 45 degrees.
	 */
	public void setSliceSpace(float degrees) { mSliceSpace = degrees; }

	public float getSliceSpace() { return mSliceSpace; }

	/** no touch selection in the stand-in */
	public void setSelectionShift(float shift) {
	}
}
