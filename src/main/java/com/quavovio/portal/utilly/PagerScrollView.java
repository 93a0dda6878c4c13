package com.quavovio.portal.utilly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;

/**
 * 用来处理带有竖向滚动条的滚动组建
 *
 * Dealing with the scrollbars vertical scroll group built
 */
public class PagerScrollView extends StickyScrollView {

	private float xDistance, yDistance, xLast, yLast;
	private PagerScrollView mPagerScrollView;

	public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
	
		super(context, attrs, defStyle);
		init();
	}
	
	public PagerScrollView(Context context) {
	
		super(context);
		init();
	}

	public PagerScrollView(Context context, AttributeSet attrs) {
	
		super(context, attrs);
		init();
	}

	private void init() {
		//memorize this
		mPagerScrollView = this;
		//hide the edge effects
		setFadingEdgeLength(0);	
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Distances accumulate from the down event, so the decision reflects the total
				// drag, not only the latest move step.
				xDistance = yDistance = 0f;
				xLast = ev.getX();
				yLast = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();
				xDistance += curX - xLast;
				yDistance += curY - yLast;
				xLast = curX;
				yLast = curY;
				// A mostly horizontal drag is not intercepted, which leaves it to a horizontally
				// scrolling child such as a pager.
				if(Math.abs(xDistance) > Math.abs(yDistance)){
					//stop parent from intercepting so that the photo gallery get the full touch
					//events, otherwise we move the pager but also the vertical list.
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Scrolls to the given vertical position.
	 */
	public void scrollVerticallyTo(int y){
	    
		// x is fixed at 0, so any horizontal scroll is reset.
		scrollTo(0, y);
	}
	
}
