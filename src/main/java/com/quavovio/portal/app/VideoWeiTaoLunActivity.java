/*
 * Plays a video above the post-detail layout inherited from PostDetailActivity, hides the post
 * widgets that do not apply and points the comment paths at the discussion endpoints. setup starts
 * playback at once when b carries both url and title; otherwise it posts VIDEO_INFO, and answer
 * plays from the reply.
 */
package com.quavovio.portal.app;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.utilly.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放和视频的微讨论
 */
public class VideoWeiTaoLunActivity extends PostDetailActivity {

	private VideoView video;

	@Override
	protected void setup() {
		title.setText("视频");
		headline.setVisibility(View.GONE);
		time.setVisibility(View.GONE);
		zan.setVisibility(View.GONE);
		coll.setVisibility(View.GONE);
		zf.setVisibility(View.GONE);
		commentType = 9;
		commentPath = Application.PUBLISH_WEI_TAO_LUN;
		listPath = Application.WEI_COMMENT;
		video = new VideoView(this);
		video.setMediaController(new MediaController(this));
		body.addView(video, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(this, 200)));
		// If either value is missing, a fetch is made. Playback starts without a request only when
		// both are present.
		if (b.getString("url") == null || b.getString("title") == null) {
			post(Application.VIDEO_INFO, INFO, "idStr", id);
		} else {
			play(b.getString("url"), b.getString("title"));
		}
	}

	private void play(String url, String name) {
		nickname.setText(name);
		video.setVideoURI(Uri.parse(url));
		video.start();
	}

	// VIDEO_INFO：video.{title, content, url}
	@Override
	protected void answer(int what, String strResult) {
		try {
			JSONObject v = new JSONObject(strResult).getJSONObject("video");
			// Values already in b win over the reply's content and url, because the two-argument
			// getString falls back only when the key is absent or maps to null. The title shown
			// always comes from the reply.
			showText(content, b.getString("content", v.optString("content")));
			play(b.getString("url", v.optString("url")), v.optString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String[] listParams() {
		// Comments are listed by videoId, ten rows per page, for the current page.
		return new String[] { "paramName", "videoId", "paramValue", id, "page", "" + page, "rows", "10" };
	}
}
