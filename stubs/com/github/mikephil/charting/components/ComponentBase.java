// Stand-in for MPAndroidChart 2.1.3 (not served): common settings of axes and legend.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

	protected boolean mEnabled = true;
	protected int mTextColor = Color.BLACK;
	/** in dp */
	protected float mTextSize = 10f;

	public void setEnabled(boolean enabled) { mEnabled = enabled; }

	public boolean isEnabled() { return mEnabled; }

	public void setTextColor(int color) { mTextColor = color; }

	public int getTextColor() { return mTextColor; }

	public void setTextSize(float size) { mTextSize = size; }

	public float getTextSize() { return mTextSize; }

	/** the stand-in places components itself */
	public void setXOffset(float xOffset) {
	}

	/**
	 * This stub ignores the offset; in the library it moves the component by that many dp.
	 */
	public void setYOffset(float yOffset) {
	}
}
