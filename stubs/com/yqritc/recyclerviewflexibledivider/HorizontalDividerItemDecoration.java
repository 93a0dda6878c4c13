// Stand-in for yqritc RecyclerView-FlexibleDivider 1.x (not served): a divider of one colour, size and side margin under each item.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Paint mPaint = new Paint();
	private final int mMargin;
	private final int mSize;

	private HorizontalDividerItemDecoration(Builder builder) {
		mPaint.setColor(builder.mColor);
		mMargin = builder.mMargin;
		mSize = builder.mSize;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, mSize);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft() + mMargin;
		int right = parent.getWidth() - parent.getPaddingRight() - mMargin;
		// Every child gets a divider, the last one included; the real library leaves out the last
		// divider unless showLastDivider is set on its builder.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
			c.drawRect(left, top, right, top + mSize, mPaint);
		}
	}

	public static class Builder {

		private int mColor = 0xFFDDDDDD;
		private int mMargin;
		private int mSize = 2;

		public Builder(Context context) {
		}

		public Builder color(int color) {
			mColor = color;
			return this;
		}

		/** left and right margin, in pixels */
		public Builder margin(int margin) {
			mMargin = margin;
			return this;
		}

		/** thickness, in pixels */
		public Builder size(int size) {
			mSize = size;
			return this;
		}

		public HorizontalDividerItemDecoration build() {
			return new HorizontalDividerItemDecoration(this);
		}
	}
}
