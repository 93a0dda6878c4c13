// Stand-in for trinea android-auto-scroll-view-pager 1.1.x (not served): a ViewPager that moves to the next page every interval.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {

	private long mInterval = 1500;
	private boolean mStopScrollWhenTouch = true;
	private boolean mRunning = false;
	private boolean mStoppedByTouch = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			mHandler.postDelayed(this, mInterval);
		}
	};

	/**
	 * Only this layout constructor exists here; the library class also has one taking just a
	 * Context, so code that builds the pager without attributes would need it.
	 */
	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** milliseconds between two moves */
	public void setInterval(long interval) { mInterval = interval; }

	public void setStopScrollWhenTouch(boolean stop) { mStopScrollWhenTouch = stop; }

	public void startAutoScroll() {
		mRunning = true;
		mHandler.removeCallbacks(mNext);
		mHandler.postDelayed(mNext, mInterval);
	}

	public void stopAutoScroll() {
		mRunning = false;
		mHandler.removeCallbacks(mNext);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// stop while touched, and go on afterwards if it was running
		if (mStopScrollWhenTouch) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN && mRunning) {
				mStoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStoppedByTouch) {
				mStoppedByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
