// Stand-in for MPAndroidChart 2.1.3 (not served): a pie chart view (slices, hole, values, center text; start angle, no touch rotation).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {

	/** in degrees, clockwise from 3 o'clock */
	private float mRotationAngle = 270f;
	private String mCenterText = "";
	private float mCenterTextSize = 12f;
	private boolean mDrawCenterText = true;
	private boolean mDrawHole = true;
	private boolean mDrawSliceText = true;
	private boolean mUsePercentValues = false;
	/** in percent of the radius */
	private float mHoleRadius = 50f;
	private float mTransparentCircleRadius = 55f;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenterText(String text) { mCenterText = text; }

	/** in dp */
	public void setCenterTextSize(float size) { mCenterTextSize = size; }

	public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }

	public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }

	public void setDrawSliceText(boolean enabled) { mDrawSliceText = enabled; }

	/** values are drawn as percent of the total */
	public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }

	public void setHoleRadius(float percent) { mHoleRadius = percent; }

	public void setTransparentCircleRadius(float percent) { mTransparentCircleRadius = percent; }

	public void setRotationAngle(float angle) { mRotationAngle = angle; }

	/**
	 * This stub ignores the flag, so the pie never turns by touch; the library's PieChart lets the
	 * user rotate the pie with a finger while rotation is enabled, which is its default.
	 */
	public void setRotationEnabled(boolean enabled) {
	}

	@Override
	protected void drawChart(Canvas c, RectF area) {
		PieDataSet set = mData.getDataSetByIndex(0);
		List<Entry> ys = set.getYVals();
		float total = 0f;
		for (Entry e : ys) total += Math.abs(e.getVal());
		float r = Math.min(area.width(), area.height()) / 2f, cx = area.centerX(), cy = area.centerY();
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		float angle = mRotationAngle;
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < ys.size(); i++) {
			float sweep = total == 0 ? 0 : Math.abs(ys.get(i).getVal()) / total * 360f;
			mPaint.setColor(set.getColor(i));
			c.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, mPaint);
			angle += sweep;
		}
		if (mDrawHole) {
			mPaint.setColor(Color.argb(100, 255, 255, 255));
			c.drawCircle(cx, cy, r * mTransparentCircleRadius / 100, mPaint);
			mPaint.setColor(Color.WHITE);
			c.drawCircle(cx, cy, r * mHoleRadius / 100, mPaint);
		}
		// value, and the slice's x label under it, in the middle of each slice
		float textR = mDrawHole ? r * (1 + mHoleRadius / 100) / 2 : r * 0.7f;
		angle = mRotationAngle;
		for (int i = 0; i < ys.size(); i++) {
			float val = Math.abs(ys.get(i).getVal()), sweep = total == 0 ? 0 : val / total * 360f;
			double mid = Math.toRadians(angle + sweep / 2);
			float x = cx + textR * (float) Math.cos(mid), y = cy + textR * (float) Math.sin(mid);
			if (set.isDrawValuesEnabled())
				text(c, format(set.getValueFormatter(), mUsePercentValues ? val / total * 100 : val), x, y, set.getValueTextColor(), set.getValueTextSize(), Paint.Align.CENTER);
			if (mDrawSliceText && i < mData.getXValCount())
				text(c, mData.getXVals().get(i), x, y + (set.getValueTextSize() + 2) * mDensity, set.getValueTextColor(), set.getValueTextSize(), Paint.Align.CENTER);
			angle += sweep;
		}
		if (mDrawCenterText) text(c, mCenterText, cx, cy + mCenterTextSize * mDensity / 3, Color.BLACK, mCenterTextSize, Paint.Align.CENTER);
	}
}
