// Stand-in for sw926 ImageFileSelector 1.0.x (not served): "crops" an image by scaling it to the output size into a cache file (no cropping screen).
package com.sw926.imagefileselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropper {

	public enum CropperResult { success, error_illegal_input_file, error_illegal_out_file }

	public interface ImageCropperCallback {
		void onCropperCallback(CropperResult result, File srcFile, File outFile);
	}

	private final Activity mActivity;
	private int mOutWidth, mOutHeight;
	private ImageCropperCallback mCallback;

	public ImageCropper(Activity activity) {
		mActivity = activity;
	}

	/** output size in pixels; 0 keeps the source size */
	public void setOutPut(int width, int height) {
		mOutWidth = width;
		mOutHeight = height;
	}

	/** The output size already fixes the shape: aspect and scale settings change nothing here. */
	public void setOutPutAspect(int x, int y) {
	}

	public void setScale(boolean scale) {
	}

	public void setCallback(ImageCropperCallback callback) { mCallback = callback; }

	/**
	 * Scales the whole image to the output size and calls back at once, before this method
	 * returns; the real cropper opens a cropping screen and reports the result through
	 * onActivityResult.
	 */
	public void cropImage(File srcFile) {
		Bitmap bitmap = srcFile == null || !srcFile.exists() ? null : BitmapFactory.decodeFile(srcFile.getPath());
		if (bitmap == null) {
			mCallback.onCropperCallback(CropperResult.error_illegal_input_file, srcFile, null);
			return;
		}
		if (mOutWidth > 0 && mOutHeight > 0) bitmap = Bitmap.createScaledBitmap(bitmap, mOutWidth, mOutHeight, true);
		File outFile = new File(mActivity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream os = new FileOutputStream(outFile)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		} catch (IOException e) {
			mCallback.onCropperCallback(CropperResult.error_illegal_out_file, srcFile, outFile);
			return;
		}
		mCallback.onCropperCallback(CropperResult.success, srcFile, outFile);
	}

	/** no cropping screen is started, so there is no result or state to keep */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
