// Stand-in for sw926 ImageFileSelector 1.0.x (not served): picks an image (gallery or camera) and hands back its file path.
package com.sw926.imagefileselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageFileSelector {

	private static final int REQUEST_SELECT_IMAGE = 0x5301;
	private static final int REQUEST_TAKE_PHOTO = 0x5302;
	private static final String KEY_CAPTURE_FILE = "ImageFileSelector.captureFile";

	private final Context mContext;
	private Callback mCallback;
	private File mCaptureFile;

	public interface Callback {
		void onSuccess(String file);

		void onError();
	}

	public ImageFileSelector(Context context) {
		mContext = context;
	}

	public void setCallback(Callback callback) { mCallback = callback; }

	/** The stand-in hands back the picked file as it is: no resizing or recompressing. */
	public void setOutPutImageSize(int maxWidth, int maxHeight) {
	}

	/**
	 * Ignored here; the real selector uses it as the compression quality when it rewrites the
	 * picked image.
	 */
	public void setQuality(int quality) {
	}

	public void selectImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
	}

	public void takePhoto(Activity activity) {
		mCaptureFile = new File(mContext.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCaptureFile));
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SELECT_IMAGE && requestCode != REQUEST_TAKE_PHOTO) return;
		String path = null;
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
			if (mCaptureFile != null && mCaptureFile.exists()) path = mCaptureFile.getPath();
		} else if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			path = toPath(data.getData());
		}
		if (mCallback == null) return;
		if (path != null) mCallback.onSuccess(path);
		else mCallback.onError();
	}

	/** a file:// or plain path Uri gives its path; other Uris (content://) are copied to a cache file */
	private String toPath(Uri uri) {
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
		File out = new File(mContext.getCacheDir(), "select_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = mContext.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
			return out.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (mCaptureFile != null) outState.putString(KEY_CAPTURE_FILE, mCaptureFile.getPath());
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		String path = savedInstanceState == null ? null : savedInstanceState.getString(KEY_CAPTURE_FILE);
		if (path != null) mCaptureFile = new File(path);
	}

	/** the stand-in asks for no permissions */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
