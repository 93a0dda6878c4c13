/*
 * Shows one discussion post on top of PostDetailActivity. setup fills the post, its optional
 * titles, images and news cards from b, then tries to parse b's resource as the forwarded original
 * and fill the source panel. Comments are not shown in the inherited list: reload swaps a
 * XiangGuanPingLunFragment into pd_container after publishing this post's id through the static
 * idStr.
 */
package com.quavovio.portal.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.fragment.XiangGuanPingLunFragment;
import com.quavovio.portal.utilly.WeiboContentUtils;

import org.json.JSONObject;

/**
 * 微讨论详情：帖子、转发原文、赞/收藏/转发/评论/删除，下方为相关评论
 */
public class WeiTaoLunMessageActivity extends PostDetailActivity {

	/** XiangGuanPingLunFragment 在 onCreateView 里读取 */
	public static String idStr;

	@Override
	protected void setup() {
		title.setText("微讨论详情");
		zanPath = Application.WEI_COMMENT_ZAN;
		zanKey = "weiId";
		commentType = 2;
		commentPath = Application.WEICOMMENT_COMMENT;
		changedCode = 103;
		zftype = b.getString("zftype", "1");
		nickname.setOnClickListener(this);
		showTitle((TextView) findViewById(R.id.pd_contenttitle), b.getString("contentTitle"));
		addImages((LinearLayout) findViewById(R.id.pd_imgs), "wtlImg");
		addNews(body, "showNews", "news");
		// Any failure here, including a missing or non-JSON resource, leaves pd_source hidden and
		// fwdWeiId and fwdText unset.
		try {
			// resource 为转发原文的 JSON
			JSONObject source = new JSONObject(b.getString("resource"));
			LinearLayout layout = (LinearLayout) findViewById(R.id.pd_source);
			layout.setVisibility(View.VISIBLE);
			showTitle((TextView) findViewById(R.id.pd_source_title),
					b.getString("wtlContentTitle", b.getString("wtlconttenttitle")));
			showText((TextView) findViewById(R.id.pd_source_content), "@" + source.getJSONObject("user").optString("nickName")
					+ "：" + WeiboContentUtils.ClearHTML(source.optString("content")));
			addImages((LinearLayout) findViewById(R.id.pd_source_imgs), "wtlwtlImg");
			addNews(layout, "sourceShowNews", "sourceNews");
			fwdWeiId = source.optString("idStr");
			// The forward text chains the current author and content behind //@, so forwarding
			// again keeps the earlier text.
			fwdText = "//@" + b.getString("nickname") + ":" + b.getString("content");
		} catch (Exception e) {
			// 不是转发
		}
		loggedIn();
		// The inherited list stays hidden because the fragment in pd_container shows the comments.
		listView.setVisibility(View.GONE);
		reload();
	}

	private void showTitle(TextView tv, String s) {
		// Null, empty and the literal text null all leave the view in its default visibility.
		if (s != null && !s.equals("") && !s.equals("null")) {
			tv.setVisibility(View.VISIBLE);
			showText(tv, s);
		}
	}

	// 资讯卡片，点开新闻微讨论
	private void addNews(LinearLayout parent, String show, String prefix) {
		// Nothing is added unless the boolean extra named by show is true. prefix picks the Title,
		// Abstrace and Id keys, so one method serves both the post's card and the forwarded
		// original's card.
		if (!b.getBoolean(show)) {
			return;
		}
		TextView tv = new TextView(this);
		tv.setBackgroundColor(0xFFE8E8E8);
		tv.setPadding(16, 16, 16, 16);
		tv.setText(b.getString(prefix + "Title", "") + "\n" + b.getString(prefix + "Abstrace", ""));
		final String newsId = b.getString(prefix + "Id");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle m = new Bundle();
				m.putString("idStr", newsId);
				startActivity(new Intent(WeiTaoLunMessageActivity.this, XinWenWeiTaoLunActivity.class).putExtras(m));
			}
		});
		parent.addView(tv);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.pd_nickname) {
			super.onClick(v);
			return;
		}
		// 与 WeiTaoLunAdapter 相同：个股、券商或用户
		String name = b.getString("nickname", "");
		String usertype = b.getString("usertype", "1");
		Bundle m = new Bundle();
		Intent i = new Intent(this, UserMessageActivity.class);
		// A type 3 name is split at its parentheses: ABC(123) gives name ABC and code 123 for
		// GeGuActivity. Type 2 goes to QuanShangMessageActivity, and every other type goes to
		// UserMessageActivity with the full name.
		if (usertype.equals("3") && name.contains("(")) {
			m.putString("name", name.substring(0, name.indexOf("(")));
			m.putString("code", name.substring(name.indexOf("(") + 1, name.indexOf(")")));
			i = new Intent(this, GeGuActivity.class);
		} else if (usertype.equals("2")) {
			m.putString("qsName", name);
			i = new Intent(this, QuanShangMessageActivity.class);
		} else {
			m.putString("name", name);
		}
		startActivity(i.putExtras(m));
	}

	@Override
	protected void loggedIn() {
		String userid = b.getString("userid");
		// Delete shows only when the post's userid equals the stored idstr, which defaults to -1
		// when none is stored.
		del.setVisibility(userid != null && userid.equals(preferences.getString("idstr", "-1")) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void reload() {
		// This must be assigned before the new fragment is created, so the fragment reads this
		// post's id and not one left by an earlier screen.
		idStr = id;
		getSupportFragmentManager().beginTransaction().replace(R.id.pd_container, new XiangGuanPingLunFragment(this)).commit();
	}
}
