package com.quavovio.portal.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.fragment.GeGuGongGaoFragment;
import com.quavovio.portal.fragment.GeGuJianJieFragment;
import com.quavovio.portal.fragment.GeGuWeiTaoLunFragment;
import com.quavovio.portal.fragment.GeGuXinWenFragment;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 个股详情：行情头部、关注、秒懂/财务摘要/成交明细入口和简介/新闻/公告/微讨论四个tab
 */
public class GeGuActivity extends BaseActivity {

	private String code;
	private String name;
	private boolean cared;
	/* 本页内登录过，返回301 */
	private boolean logined;
	private HttpUtil myhttp;
	private TextView title, care, price, zde, zdf;
	private Fragment[] tabs;
	private static final String[] titles = { "简介", "新闻", "公告", "微讨论" };

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				if (myhttp.getStatus(msg.obj.toString()) != 1) {
					Toast.makeText(GeGuActivity.this, myhttp.getMsg(msg.obj.toString()), Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					if (name == null || name.equals("")) {
						name = json.optString("stockName");
					}
					title.setText(name);
					price.setText(json.optString("zxj"));
					zde.setText(json.optString("zde"));
					zdf.setText(json.optString("zdf"));
					int color = getResources().getColor(json.optString("zdf").startsWith("-") ? R.color.stock_die : R.color.stock_zhang);
					price.setTextColor(color);
					zde.setTextColor(color);
					zdf.setTextColor(color);
					setCared(json.optString("isguanzhu").equals("1"));
				} else {
					setCared(!cared);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ge_gu);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		myhttp = new HttpUtil(this);
		code = getIntent().getExtras().getString("code");
		name = getIntent().getExtras().getString("name");
		title = (TextView) findViewById(R.id.gegu_name);
		care = (TextView) findViewById(R.id.gegu_care);
		price = (TextView) findViewById(R.id.gegu_price);
		zde = (TextView) findViewById(R.id.gegu_zde);
		zdf = (TextView) findViewById(R.id.gegu_zdf);
		title.setText(name);
		((TextView) findViewById(R.id.gegu_code)).setText(code);

		View.OnClickListener listen = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				switch (v.getId()) {
				case R.id.gegu_back:
					finish();
					return;
				case R.id.gegu_care:
					care();
					return;
				case R.id.gegu_md:
					intent = new Intent(GeGuActivity.this, MiaoDongActivity.class);
					intent.putExtra("code", code);
					intent.putExtra("name", name);
					break;
				case R.id.gegu_cwzy:
					intent = new Intent(GeGuActivity.this, CaiWuZhaiYaoActivity.class);
					intent.putExtra("code", code);
					break;
				default:
					intent = new Intent(GeGuActivity.this, GeGuChengJiaoMingXiActivity.class);
					intent.putExtra("stockCode", code);
					intent.putExtra("stockName", name);
				}
				startActivity(intent);
			}
		};
		findViewById(R.id.gegu_back).setOnClickListener(listen);
		care.setOnClickListener(listen);
		findViewById(R.id.gegu_md).setOnClickListener(listen);
		findViewById(R.id.gegu_cwzy).setOnClickListener(listen);
		findViewById(R.id.gegu_cjmx).setOnClickListener(listen);

		tabs = new Fragment[] { GeGuJianJieFragment.newInstance(code), GeGuXinWenFragment.newInstance(code),
				GeGuGongGaoFragment.newInstance(code), GeGuWeiTaoLunFragment.newInstance(code) };
		Indicator indicator = (Indicator) findViewById(R.id.gegu_indicator);
		indicator.setScrollBar(new ColorBar(this, Color.parseColor("#ff7600"), 5));
		IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, (ViewPager) findViewById(R.id.gegu_pager));
		indicatorViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
		indicatorViewPager.getViewPager().setOffscreenPageLimit(3);
		head();
	}

	private void setCared(boolean b) {
		cared = b;
		care.setText(b ? "已关注" : "+关注");
	}

	/* 行情和是否关注 */
	private void head() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("code", code));
		request(1, Application.URL + Application.STOCK_DETAIL, params);
	}

	private void care() {
		if (getSharedPreferences("loginmessage", 0).getString("loginname", "0").equals("0")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivityForResult(new Intent(this, QuickLoginActivity.class), 212);
			return;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("stockCode", code));
		request(2, Application.URL + (cared ? Application.HAVE_CARE_STOCK : Application.CARE_STOCK), params);
	}

	private void request(final int what, final String url, final ArrayList<NameValuePair> params) {
		new Thread() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what = what;
					msg.obj = myhttp.doPost(url, params);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 301) {
			logined = true;
			head();
		}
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
