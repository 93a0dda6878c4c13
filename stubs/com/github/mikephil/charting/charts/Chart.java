// Stand-in for MPAndroidChart 2.1.3 (not served): the base of all charts, a View that keeps its data and settings and draws them plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

	private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("###,###,##0.##");

	protected T mData;
	protected final Legend mLegend = new Legend();
	/**
	 * No description is drawn by default, whereas the library shows the word Description until one
	 * is set.
	 */
	private String mDescription = "";
	private int mDescriptionColor = Color.BLACK;
	private float mDescriptionTextSize = 9f;
	private float mDescriptionX = Float.NaN, mDescriptionY = Float.NaN;
	private String mNoDataText = "No chart data available.";
	private String mNoDataTextDescription;
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float mDensity;

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
	}

	public void setData(T data) {
		mData = data;
		// The library recomputes axis ranges and the legend when data changes; here drawChart
		// derives them on every draw, so setting data only schedules a redraw.
		notifyDataSetChanged();
	}

	public T getData() { return mData; }

	/** Redraws from the data; postInvalidate, as callers also set data from worker threads. */
	public void notifyDataSetChanged() { postInvalidate(); }

	public Legend getLegend() { return mLegend; }

	public void setDescription(String desc) {
		mDescription = desc;
		postInvalidate();
	}

	public String getDescription() { return mDescription; }

	public void setDescriptionColor(int color) { mDescriptionColor = color; }

	/** in dp */
	public void setDescriptionTextSize(float size) { mDescriptionTextSize = size; }

	/** in pixels; the text ends at x */
	public void setDescriptionPosition(float x, float y) {
		mDescriptionX = x;
		mDescriptionY = y;
	}

	public void setNoDataText(String text) { mNoDataText = text; }

	public void setNoDataTextDescription(String desc) { mNoDataTextDescription = desc; }

	/** The stand-in has no touch handling, highlighting or animation: these only redraw or keep defaults. */
	public void setTouchEnabled(boolean enabled) {
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
	}

	public void setDragDecelerationFrictionCoef(float coef) {
	}

	public void highlightValues(Highlight[] highs) {
		postInvalidate();
	}

	public void animateX(int durationMillis) { postInvalidate(); }

	public void animateY(int durationMillis) { postInvalidate(); }

	public void animateY(int durationMillis, Easing.EasingOption easing) { postInvalidate(); }

	public void animateXY(int durationMillisX, int durationMillisY) { postInvalidate(); }

	public void setHardwareAccelerationEnabled(boolean enabled) {
		setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
	}

	/** Draws the chart kind into area (the view less padding and legend). */
	protected abstract void drawChart(Canvas c, RectF area);

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		float pad = 5 * mDensity;
		if (mData == null || mData.getYValCount() == 0) {
			text(c, mNoDataText, getWidth() / 2f, getHeight() / 2f, Color.rgb(247, 189, 51), 12f, Paint.Align.CENTER);
			text(c, mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + 16 * mDensity, Color.rgb(247, 189, 51), 12f, Paint.Align.CENTER);
			return;
		}
		RectF area = new RectF(pad, pad, getWidth() - pad, getHeight() - pad);
		if (mLegend.isEnabled()) drawLegend(c, area);
		drawChart(c, area);
		text(c, mDescription, Float.isNaN(mDescriptionX) ? getWidth() - pad : mDescriptionX,
				Float.isNaN(mDescriptionY) ? getHeight() - pad : mDescriptionY, mDescriptionColor, mDescriptionTextSize, Paint.Align.RIGHT);
	}

	/** One form and label per data set (per stack part, per pie slice), below or right of area; area shrinks by its room. */
	private void drawLegend(Canvas c, RectF area) {
		List<String> labels = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		for (DataSet<? extends Entry> set : mData.getDataSets()) {
			String[] stack = set instanceof BarDataSet ? ((BarDataSet) set).getStackLabels() : null;
			int n = stack != null ? stack.length : set instanceof PieDataSet ? Math.min(set.getEntryCount(), mData.getXValCount()) : 1;
			for (int i = 0; i < n; i++) {
				String label = stack != null ? stack[i] : set instanceof PieDataSet ? mData.getXVals().get(i) : set.getLabel();
				if (label == null || label.length() == 0) continue;
				labels.add(label);
				colors.add(set.getColor(i));
			}
		}
		if (labels.isEmpty()) return;
		float d = mDensity, form = mLegend.getFormSize() * d, gap = mLegend.getFormToTextSpace() * d;
		float xSpace = mLegend.getXEntrySpace() * d, size = mLegend.getTextSize() * d;
		float line = Math.max(form, size) + mLegend.getYEntrySpace() * d + 2 * d;
		boolean right = mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
		mPaint.setTextSize(size);
		float width = 0;
		for (String l : labels) width = right ? Math.max(width, form + gap + mPaint.measureText(l)) : width + form + gap + mPaint.measureText(l) + xSpace;
		float x = right ? area.right - width : area.centerX() - width / 2f;
		float y = right ? area.centerY() - line * (labels.size() - 2) / 2f : area.bottom;
		for (int i = 0; i < labels.size(); i++) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(colors.get(i));
			c.drawRect(x, y - form, x + form, y, mPaint);
			text(c, labels.get(i), x + form + gap, y, mLegend.getTextColor(), mLegend.getTextSize(), Paint.Align.LEFT);
			if (right) y += line;
			else x += form + gap + mPaint.measureText(labels.get(i)) + xSpace;
		}
		if (right) area.right -= width + xSpace;
		else area.bottom -= line + 5 * d;
	}

	protected String format(ValueFormatter f, float value) {
		return f != null ? f.getFormattedValue(value) : DEFAULT_FORMAT.format(value);
	}

	protected void text(Canvas c, String s, float x, float y, int color, float sizeDp, Paint.Align align) {
		if (s == null || s.length() == 0 || sizeDp <= 0) return;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
		mPaint.setTextSize(sizeDp * mDensity);
		mPaint.setTextAlign(align);
		c.drawText(s, x, y, mPaint);
		mPaint.setTextAlign(Paint.Align.LEFT);
	}

	protected void line(Canvas c, float x0, float y0, float x1, float y1, int color, float width) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(color);
		mPaint.setStrokeWidth(width);
		c.drawLine(x0, y0, x1, y1, mPaint);
	}
}
