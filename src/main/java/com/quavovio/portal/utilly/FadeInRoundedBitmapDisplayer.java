/*
 * Adds no fade of its own: both constructors only forward the corner radius, and optionally the
 * margin, in pixels to Universal Image Loader's RoundedBitmapDisplayer.
 */
package com.quavovio.portal.utilly;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 圆角图片显示
 *
 * Rounded corner image display
 */
public class FadeInRoundedBitmapDisplayer extends RoundedBitmapDisplayer {
	public FadeInRoundedBitmapDisplayer(int roundPixels){
		super(roundPixels);
	}
	public FadeInRoundedBitmapDisplayer(int roundPixels,int marginPixels){
		super(roundPixels, marginPixels);
	}
}
