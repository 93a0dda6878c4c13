/*
 * Stock detail screen built on FollowTabsActivity. It shows the quote header, opens the explainer,
 * financial summary and trade detail screens, and hosts four tabs, each built from the stock code.
 * head asks for the quote and follow state under what 1, care posts a follow or unfollow under
 * what 2, and fill paints the reply.
 */
package com.quavovio.portal.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.fragment.GeGuGongGaoFragment;
import com.quavovio.portal.fragment.GeGuJianJieFragment;
import com.quavovio.portal.fragment.GeGuWeiTaoLunFragment;
import com.quavovio.portal.fragment.GeGuXinWenFragment;

import org.json.JSONObject;

/**
 * 个股详情：行情头部、关注、秒懂/财务摘要/成交明细入口和简介/新闻/公告/微讨论四个tab
 */
public class GeGuActivity extends FollowTabsActivity {

	private String code;
	private String name;
	private TextView title, price, zde, zdf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ge_gu);
		super.onCreate(savedInstanceState);
		// code feeds every request and tab. name may arrive empty and is then taken from the
		// header reply in fill.
		code = getIntent().getExtras().getString("code");
		name = getIntent().getExtras().getString("name");
		title = (TextView) findViewById(R.id.gegu_name);
		price = (TextView) findViewById(R.id.gegu_price);
		zde = (TextView) findViewById(R.id.gegu_zde);
		zdf = (TextView) findViewById(R.id.gegu_zdf);
		title.setText(name);
		((TextView) findViewById(R.id.gegu_code)).setText(code);

		View.OnClickListener listen = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				switch (v.getId()) {
				case R.id.gegu_md:
					intent = new Intent(GeGuActivity.this, MiaoDongActivity.class);
					intent.putExtra("code", code);
					intent.putExtra("name", name);
					break;
				case R.id.gegu_cwzy:
					intent = new Intent(GeGuActivity.this, CaiWuZhaiYaoActivity.class);
					intent.putExtra("code", code);
					break;
				// Any other registered view, which here can only be gegu_cjmx, opens the trade
				// detail screen, which reads its extras as stockCode and stockName.
				default:
					intent = new Intent(GeGuActivity.this, GeGuChengJiaoMingXiActivity.class);
					intent.putExtra("stockCode", code);
					intent.putExtra("stockName", name);
				}
				startActivity(intent);
			}
		};
		findViewById(R.id.gegu_md).setOnClickListener(listen);
		findViewById(R.id.gegu_cwzy).setOnClickListener(listen);
		findViewById(R.id.gegu_cjmx).setOnClickListener(listen);

		// 212 is the request code handed to the login screen when following needs a login. init
		// comes last because it fires head, which uses code.
		init(R.id.gegu_back, R.id.gegu_care, 212, R.id.gegu_indicator, R.id.gegu_pager, new String[] { "简介", "新闻", "公告", "微讨论" },
				new Fragment[] { GeGuJianJieFragment.newInstance(code), GeGuXinWenFragment.newInstance(code),
						GeGuGongGaoFragment.newInstance(code), GeGuWeiTaoLunFragment.newInstance(code) });
	}

	/* 行情和是否关注 */
	@Override
	protected void head() {
		post(1, Application.STOCK_DETAIL, "code", code);
	}

	@Override
	protected void care(boolean cared) {
		// When already followed, the unfollow path is posted; a successful what 2 reply makes the
		// base handler flip the label.
		post(2, cared ? Application.HAVE_CARE_STOCK : Application.CARE_STOCK, "stockCode", code);
	}

	@Override
	protected void fill(JSONObject json) {
		// The header reply only supplies the name when the intent gave none, so a passed name
		// always wins.
		if (name == null || name.equals("")) {
			name = json.optString("stockName");
		}
		title.setText(name);
		price.setText(json.optString("zxj"));
		zde.setText(json.optString("zde"));
		zdf.setText(json.optString("zdf"));
		// Colour follows the sign of zdf: a value such as -1.23% picks stock_die, and anything
		// else, including an empty value, picks stock_zhang.
		int color = getResources().getColor(json.optString("zdf").startsWith("-") ? R.color.stock_die : R.color.stock_zhang);
		price.setTextColor(color);
		zde.setTextColor(color);
		zdf.setTextColor(color);
	}
}
