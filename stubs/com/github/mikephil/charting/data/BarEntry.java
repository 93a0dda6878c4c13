// Stand-in for MPAndroidChart 2.1.3 (not served): a bar value, or a stack of values whose sum is the value.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

	private final float[] mVals;

	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
		mVals = null;
	}

	public BarEntry(float[] vals, int xIndex) {
		super(sum(vals), xIndex);
		mVals = vals;
	}

	/** the stacked values, or null for a plain bar */
	public float[] getVals() { return mVals; }

	private static float sum(float[] vals) {
		float s = 0f;
		for (float v : vals) s += v;
		return s;
	}
}
