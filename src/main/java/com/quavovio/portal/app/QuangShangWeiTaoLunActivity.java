/*
 * Research report detail built on PostDetailActivity. setup fixes band to 05 and points likes,
 * comments and the comment list at the report endpoints.
 */
package com.quavovio.portal.app;

import com.quavovio.portal.applicapion.Application;

/**
 * 机构研报详情：赞、收藏、转发、评论和评论列表
 */
public class QuangShangWeiTaoLunActivity extends PostDetailActivity {

	@Override
	protected void setup() {
		title.setText("研报详情");
		band = "05";
		zanPath = Application.JIGOUYANBAO_ZAN;
		listPath = Application.QUANG_SHANG_LIST;
		commentPath = Application.QUANG_SHANG_PINGLUN;
	}
}
