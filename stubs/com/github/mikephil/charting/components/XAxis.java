// Stand-in for MPAndroidChart 2.1.3 (not served): the x axis settings.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	/**
	 * This stub has only TOP and BOTTOM; the library also has BOTH_SIDED, TOP_INSIDE and
	 * BOTTOM_INSIDE.
	 */
	public enum XAxisPosition { TOP, BOTTOM }

	/** -1: chosen from the number of labels */
	protected int mLabelsToSkip = -1;
	protected int mSpaceBetweenLabels = 4;
	protected XAxisPosition mPosition = XAxisPosition.TOP;

	public void setLabelsToSkip(int count) { mLabelsToSkip = count; }

	public int getLabelsToSkip() { return mLabelsToSkip; }

	public void setSpaceBetweenLabels(int characters) { mSpaceBetweenLabels = characters; }

	public int getSpaceBetweenLabels() { return mSpaceBetweenLabels; }

	public void setPosition(XAxisPosition pos) { mPosition = pos; }

	public XAxisPosition getPosition() { return mPosition; }
}
