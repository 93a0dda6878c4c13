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
import com.quavovio.portal.fragment.QSMSGJianJieFragment;
import com.quavovio.portal.fragment.QSMSGQiYePaiMingFragment;
import com.quavovio.portal.fragment.QSMSGWeiTaoLunFragment;
import com.quavovio.portal.fragment.QSMSGYanJiuBaoGaoFragment;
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
 * 券商详情：关注、推荐挂牌/做市股票列表入口和简介/企业排名/微讨论/研究报告四个tab
 */
public class QuanShangMessageActivity extends BaseActivity {

	private String qsName;
	private boolean cared;
	/* 本页内登录过，返回301 */
	private boolean logined;
	private HttpUtil myhttp;
	private TextView care;
	private Fragment[] tabs;
	private static final String[] titles = { "简介", "企业排名", "微讨论", "研究报告" };

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (myhttp.getStatus(msg.obj.toString()) != 1) {
					Toast.makeText(QuanShangMessageActivity.this, myhttp.getMsg(msg.obj.toString()), Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					setCared(new JSONObject(msg.obj.toString()).optString("isguanzhu").equals("1"));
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
		setContentView(R.layout.activity_quan_shang_message);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		myhttp = new HttpUtil(this);
		qsName = getIntent().getExtras().getString("qsName");
		((TextView) findViewById(R.id.qsmsg_name)).setText(qsName);
		care = (TextView) findViewById(R.id.qsmsg_care);

		View.OnClickListener listen = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.qsmsg_back:
					finish();
					return;
				case R.id.qsmsg_care:
					care();
					return;
				}
				Intent intent = new Intent(QuanShangMessageActivity.this,
						v.getId() == R.id.qsmsg_gp ? QuanShangGPListActivity.class : QuanShangZSListActivity.class);
				intent.putExtra("name", qsName);
				startActivity(intent);
			}
		};
		findViewById(R.id.qsmsg_back).setOnClickListener(listen);
		care.setOnClickListener(listen);
		findViewById(R.id.qsmsg_gp).setOnClickListener(listen);
		findViewById(R.id.qsmsg_zs).setOnClickListener(listen);

		tabs = new Fragment[] { QSMSGJianJieFragment.newInstance(qsName), QSMSGQiYePaiMingFragment.newInstance(qsName),
				QSMSGWeiTaoLunFragment.newInstance(qsName), QSMSGYanJiuBaoGaoFragment.newInstance(qsName) };
		Indicator indicator = (Indicator) findViewById(R.id.qsmsg_indicator);
		indicator.setScrollBar(new ColorBar(this, Color.parseColor("#ff7600"), 5));
		IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, (ViewPager) findViewById(R.id.qsmsg_pager));
		indicatorViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
		indicatorViewPager.getViewPager().setOffscreenPageLimit(3);
		isCared();
	}

	private void setCared(boolean b) {
		cared = b;
		care.setText(b ? "已关注" : "+关注");
	}

	/* 是否关注 */
	private void isCared() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("institutionName", qsName));
		request(1, Application.URL + Application.QSMSG_JIGOUJIANJIE, params);
	}

	private void care() {
		if (getSharedPreferences("loginmessage", 0).getString("loginname", "0").equals("0")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivityForResult(new Intent(this, QuickLoginActivity.class), 208);
			return;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("institutionName", qsName));
		request(2, Application.URL + (cared ? Application.HAVE_CARE_JIGOU : Application.CARE_JIGOU), params);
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
			isCared();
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
