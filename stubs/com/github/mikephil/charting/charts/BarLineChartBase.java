// Stand-in for MPAndroidChart 2.1.3 (not served): charts with an x axis and two y axes; draws axes, grid, limit lines, lines and bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

	protected final XAxis mXAxis = new XAxis();
	protected final YAxis mAxisLeft = new YAxis(AxisDependency.LEFT);
	protected final YAxis mAxisRight = new YAxis(AxisDependency.RIGHT);
	private boolean mDrawBorders = false;
	private boolean mDrawGridBackground = true;
	/** set by drawChart: the plot area, the number of x slots and each axis's [min, max] */
	protected final RectF mContent = new RectF();
	protected int mXCount;
	private final float[] mLeftRange = new float[2];
	private final float[] mRightRange = new float[2];

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() { return mXAxis; }

	public YAxis getAxisLeft() { return mAxisLeft; }

	public YAxis getAxisRight() { return mAxisRight; }

	public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }

	public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

	/** No zooming or dragging in the stand-in. */
	public void setAutoScaleMinMaxEnabled(boolean enabled) {
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleXEnabled(boolean enabled) {
	}

	public void setScaleYEnabled(boolean enabled) {
	}

	protected abstract void drawData(Canvas c);

	@Override
	protected void drawChart(Canvas c, RectF area) {
		float d = mDensity;
		boolean xOn = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
		boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
		mContent.set(area.left + (labelled(mAxisLeft) ? 45 * d : 0), area.top + (xOn && xTop ? 15 * d : 0),
				area.right - (labelled(mAxisRight) ? 45 * d : 0), area.bottom - (xOn && !xTop ? 15 * d : 0));
		mXCount = Math.max(1, mData.getXValCount());
		for (DataSet<? extends Entry> set : mData.getDataSets())
			for (Entry e : set.getYVals()) mXCount = Math.max(mXCount, e.getXIndex() + 1);
		range(mAxisLeft, mLeftRange);
		range(mAxisRight, mRightRange);
		if (mDrawGridBackground) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.rgb(240, 240, 240));
			c.drawRect(mContent, mPaint);
		}
		drawYAxis(c, mAxisLeft, mContent.left, Paint.Align.RIGHT);
		drawYAxis(c, mAxisRight, mContent.right, Paint.Align.LEFT);
		drawXAxis(c);
		if (mDrawBorders) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.BLACK);
			c.drawRect(mContent, mPaint);
		}
		c.save();
		c.clipRect(mContent.left, mContent.top - 15 * d, mContent.right, mContent.bottom);
		drawData(c);
		c.restore();
	}

	private static boolean labelled(YAxis axis) {
		return axis.isEnabled() && axis.isDrawLabelsEnabled();
	}

	/** min and max of the entries on this axis's side (of all entries if none), then the axis's own settings */
	private void range(YAxis axis, float[] r) {
		r[0] = Float.MAX_VALUE;
		r[1] = -Float.MAX_VALUE;
		for (int pass = 0; pass < 2 && r[0] > r[1]; pass++)
			for (DataSet<? extends Entry> set : mData.getDataSets())
				if (pass == 1 || set.getAxisDependency() == axis.getAxisDependency())
					for (Entry e : set.getYVals()) {
						r[0] = Math.min(r[0], e.getVal());
						r[1] = Math.max(r[1], e.getVal());
					}
		if (axis.isStartAtZeroEnabled()) {
			r[0] = Math.min(r[0], 0f);
			r[1] = Math.max(r[1], 0f);
		}
		// Only the top gets 10% headroom here; the library also pads below the minimum by the
		// axis's space-bottom percent, except where starting at zero pins the minimum.
		r[1] += (r[1] - r[0]) * 0.1f;
		if (!Float.isNaN(axis.getAxisMinValue())) r[0] = axis.getAxisMinValue();
		if (!Float.isNaN(axis.getAxisMaxValue())) r[1] = axis.getAxisMaxValue();
		if (r[1] <= r[0]) r[1] = r[0] + 1f;
	}

	protected float toX(int xIndex) {
		return mContent.left + (xIndex + 0.5f) * mContent.width() / mXCount;
	}

	protected float toY(AxisDependency dep, float val) {
		float[] r = dep == AxisDependency.LEFT ? mLeftRange : mRightRange;
		return mContent.bottom - (val - r[0]) / (r[1] - r[0]) * mContent.height();
	}

	private void drawYAxis(Canvas c, YAxis axis, float x, Paint.Align align) {
		if (!axis.isEnabled()) return;
		float[] r = axis.getAxisDependency() == AxisDependency.LEFT ? mLeftRange : mRightRange;
		int n = axis.getLabelCount();
		// Labels sit at n evenly split values of the range, where the library rounds the step to a
		// readable interval, so the numbers shown can differ.
		for (int i = 0; i < n; i++) {
			float v = r[0] + (r[1] - r[0]) * i / (n - 1);
			float y = toY(axis.getAxisDependency(), v);
			if (axis.isDrawGridLinesEnabled()) line(c, mContent.left, y, mContent.right, y, axis.getGridColor(), mDensity / 2);
			if (axis.isDrawLabelsEnabled())
				text(c, format(axis.getValueFormatter(), v), x + (align == Paint.Align.RIGHT ? -4 : 4) * mDensity,
						y + axis.getTextSize() * mDensity / 3, axis.getTextColor(), axis.getTextSize(), align);
		}
		for (LimitLine l : axis.getLimitLines()) {
			float y = toY(axis.getAxisDependency(), l.getLimit());
			line(c, mContent.left, y, mContent.right, y, l.getLineColor(), l.getLineWidth() * mDensity);
		}
		if (axis.isDrawAxisLineEnabled())
			line(c, x, mContent.top, x, mContent.bottom, axis.getAxisLineColor(), axis.getAxisLineWidth() * mDensity);
	}

	private void drawXAxis(Canvas c) {
		if (!mXAxis.isEnabled()) return;
		boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
		float y = top ? mContent.top : mContent.bottom;
		float size = mXAxis.getTextSize() * mDensity;
		if (mXAxis.isDrawAxisLineEnabled())
			line(c, mContent.left, y, mContent.right, y, mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth() * mDensity);
		List<String> xs = mData.getXVals();
		int skip = mXAxis.getLabelsToSkip();
		if (skip < 0) {
			// as many labels as fit, each the widest label plus the space between labels wide
			mPaint.setTextSize(size);
			float widest = 0;
			for (String s : xs) widest = Math.max(widest, mPaint.measureText(s));
			skip = (int) Math.min(xs.size(), Math.max(0, (widest + mXAxis.getSpaceBetweenLabels() * mPaint.measureText("h")) * mXCount / mContent.width()));
		}
		for (int i = 0; i < xs.size(); i += skip + 1) {
			float x = toX(i);
			if (mXAxis.isDrawGridLinesEnabled()) line(c, x, mContent.top, x, mContent.bottom, mXAxis.getGridColor(), mDensity / 2);
			if (mXAxis.isDrawLabelsEnabled())
				text(c, xs.get(i), x, top ? y - 4 * mDensity : y + size + 2 * mDensity, mXAxis.getTextColor(), mXAxis.getTextSize(), Paint.Align.CENTER);
		}
	}

	/** a polyline per data set, filled down to the bottom if asked, with a circle on each point */
	protected void drawLines(Canvas c, LineData data) {
		for (LineDataSet set : data.getDataSets()) {
			List<Entry> ys = set.getYVals();
			if (ys.isEmpty()) continue;
			Path path = new Path();
			for (int i = 0; i < ys.size(); i++) {
				float x = toX(ys.get(i).getXIndex()), y = toY(set.getAxisDependency(), ys.get(i).getVal());
				if (i == 0) path.moveTo(x, y);
				else path.lineTo(x, y);
			}
			if (set.isDrawFilledEnabled()) {
				Path fill = new Path(path);
				fill.lineTo(toX(ys.get(ys.size() - 1).getXIndex()), mContent.bottom);
				fill.lineTo(toX(ys.get(0).getXIndex()), mContent.bottom);
				fill.close();
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getFillColor());
				// The fill alpha is fixed at 85 here, where the library takes the data set's own
				// fill alpha, whose default is 85.
				mPaint.setAlpha(85);
				c.drawPath(fill, mPaint);
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(set.getColor());
			mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
			c.drawPath(path, mPaint);
			float radius = set.getCircleSize() * mDensity / 2;
			if (radius <= 0) continue;
			mPaint.setStyle(Paint.Style.FILL);
			for (Entry e : ys) {
				float x = toX(e.getXIndex()), y = toY(set.getAxisDependency(), e.getVal());
				mPaint.setColor(set.getCircleColor());
				c.drawCircle(x, y, radius, mPaint);
				mPaint.setColor(Color.WHITE);
				if (set.isDrawCircleHoleEnabled()) c.drawCircle(x, y, radius / 2, mPaint);
			}
		}
	}

	/** bars side by side per x slot, one per data set; stacked entries draw their parts one on another */
	protected void drawBars(Canvas c, BarData data) {
		int sets = data.getDataSetCount();
		// Bars share a fixed 70% of each x slot here, where the library sizes them by each data
		// set's bar space.
		float slot = mContent.width() / mXCount, barWidth = slot * 0.7f / Math.max(1, sets);
		for (int s = 0; s < sets; s++) {
			BarDataSet set = data.getDataSetByIndex(s);
			AxisDependency dep = set.getAxisDependency();
			List<BarEntry> ys = set.getYVals();
			for (int j = 0; j < ys.size(); j++) {
				BarEntry e = ys.get(j);
				float left = toX(e.getXIndex()) - slot * 0.35f + s * barWidth;
				float[] parts = e.getVals() != null ? e.getVals() : new float[] { e.getVal() };
				float base = 0f;
				mPaint.setStyle(Paint.Style.FILL);
				for (int k = 0; k < parts.length; k++) {
					mPaint.setColor(set.getColor(e.getVals() != null ? k : j));
					float y0 = toY(dep, base), y1 = toY(dep, base + parts[k]);
					c.drawRect(left, Math.min(y0, y1), left + barWidth, Math.max(y0, y1), mPaint);
					base += parts[k];
				}
				if (set.isDrawValuesEnabled()) {
					float y = toY(dep, e.getVal()) + (e.getVal() >= 0 ? -3 * mDensity : (set.getValueTextSize() + 3) * mDensity);
					text(c, format(set.getValueFormatter(), e.getVal()), left + barWidth / 2, y, set.getValueTextColor(), set.getValueTextSize(), Paint.Align.CENTER);
				}
			}
		}
	}
}
