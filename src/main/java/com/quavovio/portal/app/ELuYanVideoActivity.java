/*
 * Plays the video whose address arrives in the urlpath intent extra, using a standard
 * MediaController. On API level 14 and above it turns on window hardware acceleration before
 * playback starts.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class ELuYanVideoActivity extends Activity{
	private FrameLayout mFullscreenContainer;
	private VideoView video1;
	private FrameLayout mContentView;
	private View mCustomView = null;
	private String path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elu_yan_video);
		initViews();
		// The intent must carry extras with urlpath set, because VideoPlay parses this value.
		path=this.getIntent().getExtras().getString("urlpath");
		if (getPhoneAndroidSDK() >= 14) { 
			getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		VideoPlay(path);
	}
	private void initViews() {
		video1=(VideoView)findViewById(R.id.ely_video); 
		mFullscreenContainer = (FrameLayout) this.findViewById(R.id.fullscreen_custom_content);
		mContentView = (FrameLayout)this.findViewById(R.id.main_content);
	}
	/**
	 * Parses the string Build.VERSION.SDK and returns 0 if it is not a number, which leaves
	 * hardware acceleration off.
	 */
	public static int getPhoneAndroidSDK() {
		int version = 0;
			try {
				version = Integer.valueOf(Build.VERSION.SDK);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		return version;
	}
	
	/**
	 * Turns vPath into a Uri, attaches the controller before setting the source, then asks
	 * playback to start.
	 */
	private void VideoPlay(String vPath) {
		Uri uri = Uri.parse(vPath);
		video1.setMediaController(new MediaController(this));
		video1.setVideoURI(uri);
		video1.start();
		
	}
	
}
