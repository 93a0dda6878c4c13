/*
 * Shows a fixed web page inside an embedded WebView, with a back button that closes the screen.
 * onCreate inflates the layout, registers the activity with the ExitApplication singleton and
 * calls init. init configures the WebView with JavaScript, DOM storage, an application cache and
 * no file access. It then installs a client that keeps navigation in the view and loads the page.
 * onDestroy empties and destroys the WebView before the superclass teardown.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.quavovio.portal.utilly.ExitApplication;

public class AboutUsActivity extends Activity{
	private RelativeLayout back;
	private WebView about_us;
	private String url="http://eqxiu.com/s/CzFEwq";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		ExitApplication.getInstance().addActivity(this);
		init();
	}
	
	@Override
	protected void onDestroy() {
		about_us.removeAllViews();
		about_us.destroy();
		super.onDestroy();
		
	}
	
	
	private void init(){
		back=(RelativeLayout) findViewById(R.id.aboutus_back_button);
		about_us=(WebView) findViewById(R.id.about_us);
		about_us.getSettings().setJavaScriptEnabled(true);
		about_us.getSettings().setDomStorageEnabled(true);
		about_us.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 1024*1024*8 = 8,388,608 bytes, an 8 MB ceiling for the application cache.
		about_us.getSettings().setAppCacheMaxSize(1024*1024*8);
		about_us.getSettings().setAllowFileAccess(false);
		about_us.setHorizontalScrollBarEnabled(false);//水平不显示
		about_us.setVerticalScrollbarOverlay(true); //垂直滚动条覆盖在内容上
		// getDir returns a private app folder, creating it if needed. The cache path is set before
		// the cache is switched on below.
		String appCacheDir=this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		about_us.getSettings().setAppCachePath(appCacheDir);
		about_us.getSettings().setAppCacheEnabled(true);
		about_us.setWebViewClient(new HelloWebViewClient ());
		about_us.loadUrl(url);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AboutUsActivity.this.finish();
			}
		});
	}
	
	// 在本 WebView 内打开页面内的链接
	private class HelloWebViewClient extends WebViewClient {  
	    /**
	     * Returning true marks the navigation as handled here, so the system does not also open
	     * the link elsewhere.
	     */
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	        view.loadUrl(url);  
	        return true;  
	    }  
	}
}
