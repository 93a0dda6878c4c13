// Stand-in for MPAndroidChart 2.1.3 (not served): legend settings (drawn by Chart).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

	public enum LegendPosition { BELOW_CHART_CENTER, RIGHT_OF_CHART }

	/**
	 * This stub defaults to BELOW_CHART_CENTER, while the library defaults to BELOW_CHART_LEFT and
	 * offers more positions.
	 */
	protected LegendPosition mPosition = LegendPosition.BELOW_CHART_CENTER;
	/** in dp */
	protected float mFormSize = 8f;
	protected float mFormToTextSpace = 5f;
	protected float mXEntrySpace = 6f;
	protected float mYEntrySpace = 0f;

	public void setPosition(LegendPosition pos) { mPosition = pos; }

	public LegendPosition getPosition() { return mPosition; }

	public void setFormSize(float size) { mFormSize = size; }

	public float getFormSize() { return mFormSize; }

	public void setFormToTextSpace(float space) { mFormToTextSpace = space; }

	public float getFormToTextSpace() { return mFormToTextSpace; }

	public void setXEntrySpace(float space) { mXEntrySpace = space; }

	public float getXEntrySpace() { return mXEntrySpace; }

	public void setYEntrySpace(float space) { mYEntrySpace = space; }

	public float getYEntrySpace() { return mYEntrySpace; }
}
