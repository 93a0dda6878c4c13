/*
 * Displays a web page whose address arrives as the link extra, in a WebView with JavaScript, DOM
 * storage and an application cache turned on. Any further navigation stays inside that same view,
 * and the back button finishes the activity.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.quavovio.portal.utilly.ExitApplication;

public class LinkActivity extends Activity{
	private RelativeLayout back;
	private WebView link;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link);
		ExitApplication.getInstance().addActivity(this);
		url = this.getIntent().getExtras().getString("link");
		init();
	}
	private void init(){
		back = (RelativeLayout) findViewById(R.id.link_back_button);
		link = (WebView) findViewById(R.id.link);
		link.getSettings().setJavaScriptEnabled(true);
		link.getSettings().setDomStorageEnabled(true);
		link.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Caps the application cache at 8 MB (1024*1024*8 = 8,388,608 bytes), stored in the app's
		// private cache directory set below.
		link.getSettings().setAppCacheMaxSize(1024*1024*8);  
		link.getSettings().setAllowFileAccess(true);  
		link.setHorizontalScrollBarEnabled(false);
		link.setVerticalScrollbarOverlay(true);
		String appCacheDir = this.getApplicationContext().getDir("cache", MODE_PRIVATE).getPath();
		link.getSettings().setAppCachePath(appCacheDir);
		link.getSettings().setAppCacheEnabled(true);
		link.setWebViewClient(new HelloWebViewClient ());
		link.loadUrl(url);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				LinkActivity.this.finish();
			}
		});
		
	}
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
