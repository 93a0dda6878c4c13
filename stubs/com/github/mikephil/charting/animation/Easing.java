// Stand-in for MPAndroidChart 2.1.3 (not served): the easing names of chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

	/**
	 * Only one of the library's many easing options is kept.
	 */
	public enum EasingOption { EaseInOutQuad }
}
