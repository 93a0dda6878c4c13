/*
 * Plays one fixed remote video full screen, with standard media controls and a back button that
 * closes the screen.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class NiuGuPingActivity extends Activity {
	private VideoView video1;
	private RelativeLayout back;
	private String videopath = "http://www.stock-app.example/chuangke_resources/media/ngp.mp4";
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.niu_gu_ping);
		context = this;
		init();
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.ngp_back);
		video1 = (VideoView) findViewById(R.id.ngp_video);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		VideoPlay(videopath);

	}

	private void VideoPlay(String path) {
		Uri uri = Uri.parse(path);
		video1.setMediaController(new MediaController(context));
		video1.setVideoURI(uri);
		// Playback begins once the stream is prepared, and the MediaController lets the user pause
		// and seek.
		video1.start();
	}
}
