/*
 * Shows one e-roadshow project from intent extras alone, with no network request of its own. It
 * shows the title with the stock code, the HTML project summary, an optional play button that
 * opens ELuYanVideoActivity, and a vertical strip of images: the cover followed by the numbered
 * PPT pages built from idStr.
 */
package com.quavovio.portal.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.utilly.ExitApplication;

/**
 * e路演项目：名称、亮点、播放视频和 PPT 各页（chuangke_resources/ppt/&lt;idStr&gt;/&lt;n&gt;.jpg）
 */
public class QingEChuangKeMessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qeck_message);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		Bundle b = getIntent().getExtras();
		((TextView) findViewById(R.id.qeckmsg_title)).setText(b.getString("qeckName", "") + "(" + b.getString("stockCode", "") + ")");
		((TextView) findViewById(R.id.qeckmsg_xmjj)).setText(Html.fromHtml(b.getString("qeckxmjj", "")));
		findViewById(R.id.qeckmsg_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String video = b.getString("video", "");
		// A value starting with http is used as is; anything else, including an empty string, gets
		// Application.URL in front.
		final String urlpath = video.startsWith("http") ? video : Application.URL + video;
		View play = findViewById(R.id.qeckmsg_video);
		// The play button is hidden when there is no video, so the URL built from an empty value
		// is never opened.
		play.setVisibility(video.equals("") ? View.GONE : View.VISIBLE);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle m = new Bundle();
				m.putString("urlpath", urlpath);
				startActivity(new Intent(QingEChuangKeMessageActivity.this, ELuYanVideoActivity.class).putExtras(m));
			}
		});
		LinearLayout ppt = (LinearLayout) findViewById(R.id.qeckmsg_ppt);
		// Runs pptSize + 1 times: with pptSize 0 only the cover shows, and with 3 there is the
		// cover plus pages 1.jpg to 3.jpg.
		for (int i = 0; i <= b.getInt("pptSize"); i++) {
			ImageView iv = new ImageView(this);
			iv.setAdjustViewBounds(true);
			ppt.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// 第 0 张为项目封面，之后是 PPT 第 1..pptSize 页
			ImageLoader.getInstance().displayImage(i == 0 ? b.getString("image")
					: Application.URL + Application.E_LU_YAN_PPT + b.getString("idStr") + "/" + i + ".jpg", iv);
		}
	}
}
