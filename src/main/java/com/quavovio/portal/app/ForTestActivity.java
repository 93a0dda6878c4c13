/*
 * Opens a WebView with JavaScript enabled on a page whose query carries the current time and an
 * MD5 value from Util.getMD5Value, and keeps every followed link inside that same view. It also
 * sets up the shared ImageLoader once per process, builds rounded display options cached in memory
 * and on disk, and frees the WebView in onDestroy.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.OnPullToRefreshListener;
import com.quavovio.portal.pulltorefresh.PullToRefreshLayout;
import com.quavovio.portal.utilly.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ForTestActivity extends Activity {

	private Activity mActivity;
	private Context context;
	private PullToRefreshLayout ptrl;
	private TextView tv;
	private ImageView iv;
	private WebView webView;
	
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.testactivity);
		super.onCreate(savedInstanceState);
		mActivity = this;
		context = this;

		// ImageLoader is a process-wide singleton, so it gets default settings only when no
		// earlier screen has already initialised it.
		mImageLoader = ImageLoader.getInstance();
		if (!mImageLoader.isInited()) {
			// 全局图片缓存等配置只需要初始化一次就OK了
			mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}

		// The corner radius is 1000 dp converted to pixels by Util.dip2px, with no margin.
		// EXACTLY_STRETCHED scales the bitmap to exactly the target size, and both caches are on
		// so repeat loads skip the network.
		options = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(Util.dip2px(context, 1000),
								0)).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true).build();

		webView = (WebView) findViewById(R.id.test_webview);
		
		webView.setWebChromeClient(new WebChromeClient());
		// 设置WebViewClient
		webView.setWebViewClient(new WebViewClient() {

			// 跳转的链接在当前WebView中加载
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this WebView instead
				// of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 设置可以使用javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// date is the current time in milliseconds, so each load sends a different query.
		webView.loadUrl("http://wt.interotc.com.cn/wechat/wap/thirdparty/certUser?mobile=13800000000&path=1000000000000&date="+System.currentTimeMillis()+"&vcode="+Util.getMD5Value(("13800000000")+"1000000000000"));
	}

	private void init() {

		mImageLoader.displayImage(
				"http://www.portal.example/web/pcenter/loadUserpic?headimagepath="
						+ "/app/tsportal/global-files/userimage/e201ce09ba7947048ae0e01253408360.jpg", iv,
				options);

		ptrl.setOnRefreshListener(new OnPullToRefreshListener() {

			@Override
			public void onRefresh(
					final PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 千万别忘了告诉控件刷新完毕了哦！
						pullToRefreshLayout
								.refreshFinish(0);
					}
				}, 2000);
			}

			@Override
			public void onLoadMore(
					final PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 千万别忘了告诉控件加载完毕了哦！
						pullToRefreshLayout
								.loadmoreFinish(0);
					}
				}, 2000);
			}
		});
		
		getHeadImagePath();
	}

	private Handler headImagePathhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tv.setText(msg.obj.toString());
			tv.invalidate();
		}
	};

	private void getHeadImagePath() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtil httpUtil = new HttpUtil(mActivity);
				String url = "http://www.portal.example/web/personal/headimg";
				String headImage = httpUtil.doPost(url, new ArrayList<NameValuePair>());

				Message msg = new Message();
				msg.obj = headImage;
				headImagePathhandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// removeAllViews detaches the children, then destroy releases the WebView, so it must not
		// be used after this point.
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}
}
