/*
 * Shows one news article in a WebView, loaded from the server by the "idStr" intent extra, with a
 * link to the article's discussion screen. News turns on JavaScript, DOM storage and an app cache
 * in a private directory before loading. HelloWebViewClient keeps every followed link inside the
 * same view.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;

public class NewsDetailActivity extends Activity {

	Context context;
	HttpUtil myhttp;
	private WebView webView;
	private TextView wtl;
	Dialog m_Dialog2;
	private String idStr;
	private RelativeLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		ExitApplication.getInstance().addActivity(this);
		myhttp = new HttpUtil(this);
		context = this;
		// The extras must carry "idStr"; the same id builds the article URL and is passed on to
		// XinWenWeiTaoLunActivity.
		idStr = this.getIntent().getExtras().getString("idStr");
		init();
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.news_back_button);
		wtl = (TextView) findViewById(R.id.xw_wtl);
		webView = (WebView) findViewById(R.id.news);
		News();
		wtl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						XinWenWeiTaoLunActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", idStr);
				intent.putExtras(mBundle);
				startActivity(intent);

			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void News() {
		webView.getSettings().setJavaScriptEnabled(true);
		// 启用本地DOM存储
		webView.getSettings().setDomStorageEnabled(true);
		// 默认缓存模式
		webView.getSettings().setCacheMode(-1);
		// 8388608 bytes is 8 MiB, the size cap for the app cache.
		webView.getSettings().setAppCacheMaxSize(8388608);
		webView.getSettings().setAllowFileAccess(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(true);
		// getDir creates the app-private "cache" directory if it is absent and returns it.
		String cacheDirPath = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		webView.getSettings().setAppCachePath(cacheDirPath);
		// 启用WebView支持缓存
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new HelloWebViewClient());
		webView.loadUrl("http://www.stock-app.example/web/news_in_app?idStr="+idStr);
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
