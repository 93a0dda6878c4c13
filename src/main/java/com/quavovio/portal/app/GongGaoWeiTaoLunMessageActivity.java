/*
 * Announcement detail built on PostDetailActivity. setup swaps in the announcement endpoints and
 * defaults band to 06 and wtlzf to the stock code when the extras omit them.
 */
package com.quavovio.portal.app;

import com.quavovio.portal.applicapion.Application;

/**
 * 个股公告详情：赞、收藏、转发、评论和评论列表
 */
public class GongGaoWeiTaoLunMessageActivity extends PostDetailActivity {

	@Override
	protected void setup() {
		title.setText("公告详情");
		band = b.getString("band", "06");
		wtlzf = b.getString("wtlzf", b.getString("code", ""));
		zanPath = Application.GONGGAO_ZAN;
		listPath = Application.GEGU_GONGGAO_LIST;
		commentPath = Application.GEGU_GONGGAO_PINGLUN;
	}
}
