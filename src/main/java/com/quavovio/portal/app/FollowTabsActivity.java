/*
 * Shared base for the stock and broker detail screens: a back button, a follow toggle and a tabbed
 * pager of fragments. A subclass sets its layout, calls super.onCreate, then init, which wires the
 * buttons, builds the indicator pager and calls head last. Subclass requests go through post and
 * every reply lands in mHandler: what 1 fills the header and sets the follow flag from isguanzhu,
 * and any other successful what flips it. Following needs a login; a login made here refetches the
 * header and keeps reporting 301 to the caller.
 */
package com.quavovio.portal.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import org.json.JSONObject;

/**
 * 个股、券商详情的公共部分：返回、关注（未登录先登录）、头部请求和四个tab
 */
public abstract class FollowTabsActivity extends BaseActivity {

	/**
	 * Current follow state, also passed to care(boolean), so a subclass posts its unfollow path
	 * when it is true.
	 */
	private boolean cared;
	/* 本页内登录过，返回301 */
	private boolean logined;
	private int loginCode;
	private HttpUtil myhttp;
	private TextView care;
	private String[] titles;
	private Fragment[] tabs;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// A reply whose status is not 1 only shows the server message; cared and the
				// header stay unchanged.
				if (myhttp.getStatus(msg.obj.toString()) != 1) {
					Toast.makeText(FollowTabsActivity.this, myhttp.getMsg(msg.obj.toString()), Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					JSONObject json = new JSONObject(msg.obj.toString());
					fill(json);
					setCared(json.optString("isguanzhu").equals("1"));
				} else {
					// The new state is taken as the opposite of the old one rather than read from
					// the reply, so each successful follow request flips it exactly once.
					setCared(!cared);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/* 头部请求（post 1） */
	protected abstract void head();

	/* 关注或取消关注（post 2） */
	protected abstract void care(boolean cared);

	/* 头部返回后填写 */
	protected void fill(JSONObject json) {
	}

	/* setContentView、super.onCreate之后调用，最后请求头部 */
	protected void init(int backId, int careId, int loginCode, int indicatorId, int pagerId, String[] titles, Fragment[] tabs) {
		ExitApplication.getInstance().addActivity(this);
		myhttp = new HttpUtil(this);
		this.loginCode = loginCode;
		this.titles = titles;
		this.tabs = tabs;
		care = (TextView) findViewById(careId);
		View.OnClickListener listen = new View.OnClickListener() {
			public void onClick(View v) {
				if (v == care) {
					care();
				} else {
					finish();
				}
			}
		};
		findViewById(backId).setOnClickListener(listen);
		care.setOnClickListener(listen);
		Indicator indicator = (Indicator) findViewById(indicatorId);
		indicator.setScrollBar(new ColorBar(this, Color.parseColor("#ff7600"), 5));
		IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, (ViewPager) findViewById(pagerId));
		indicatorViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
		// With a limit of 3, a pager of up to four tabs keeps every fragment alive, so switching
		// tabs does not rebuild them.
		indicatorViewPager.getViewPager().setOffscreenPageLimit(3);
		head();
	}

	private void setCared(boolean b) {
		cared = b;
		care.setText(b ? "已关注" : "+关注");
	}

	private void care() {
		// When not logged in, checkLogin opens the login screen with loginCode and the follow
		// request is dropped; the user taps again after returning.
		if (PostDetailActivity.checkLogin(this, loginCode)) {
			care(cared);
		}
	}

	protected void post(int what, String path, String... kv) {
		myhttp.post(mHandler, what, path, kv);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 301) {
			logined = true;
			head();
		}
		// Once a login happened here, every later result, from any sub-screen, still reports 301
		// to this screen's caller.
		if (logined) {
			setResult(301);
		}
	}

	private class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public TabAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return tabs.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(titles[position]);
			textView.setPadding(15, 0, 15, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			return tabs[position];
		}
	}
}
