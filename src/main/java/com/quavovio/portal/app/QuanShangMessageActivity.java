/*
 * Broker detail screen built on FollowTabsActivity. It shows the broker name, opens the
 * listed-stock and market-making list screens, and hosts four tabs built from the broker name.
 * head fetches the broker intro only for the follow flag, since fill is not overridden; care posts
 * a follow or unfollow for the same name.
 */
package com.quavovio.portal.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.fragment.QSMSGJianJieFragment;
import com.quavovio.portal.fragment.QSMSGQiYePaiMingFragment;
import com.quavovio.portal.fragment.QSMSGWeiTaoLunFragment;
import com.quavovio.portal.fragment.QSMSGYanJiuBaoGaoFragment;

/**
 * 券商详情：关注、推荐挂牌/做市股票列表入口和简介/企业排名/微讨论/研究报告四个tab
 */
public class QuanShangMessageActivity extends FollowTabsActivity {

	private String qsName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_quan_shang_message);
		super.onCreate(savedInstanceState);
		qsName = getIntent().getExtras().getString("qsName");
		((TextView) findViewById(R.id.qsmsg_name)).setText(qsName);

		View.OnClickListener listen = new View.OnClickListener() {
			public void onClick(View v) {
				// Only qsmsg_gp and qsmsg_zs carry this listener, so anything that is not qsmsg_gp
				// opens the market-making list; both get the broker name under name.
				Intent intent = new Intent(QuanShangMessageActivity.this,
						v.getId() == R.id.qsmsg_gp ? QuanShangGPListActivity.class : QuanShangZSListActivity.class);
				intent.putExtra("name", qsName);
				startActivity(intent);
			}
		};
		findViewById(R.id.qsmsg_gp).setOnClickListener(listen);
		findViewById(R.id.qsmsg_zs).setOnClickListener(listen);

		// 208 is the login request code for the follow button. init fires head, so qsName must be
		// read before this call.
		init(R.id.qsmsg_back, R.id.qsmsg_care, 208, R.id.qsmsg_indicator, R.id.qsmsg_pager, new String[] { "简介", "企业排名", "微讨论", "研究报告" },
				new Fragment[] { QSMSGJianJieFragment.newInstance(qsName), QSMSGQiYePaiMingFragment.newInstance(qsName),
						QSMSGWeiTaoLunFragment.newInstance(qsName), QSMSGYanJiuBaoGaoFragment.newInstance(qsName) });
	}

	/* 是否关注 */
	@Override
	protected void head() {
		post(1, Application.QSMSG_JIGOUJIANJIE, "institutionName", qsName);
	}

	@Override
	protected void care(boolean cared) {
		post(2, cared ? Application.HAVE_CARE_JIGOU : Application.CARE_JIGOU, "institutionName", qsName);
	}
}
