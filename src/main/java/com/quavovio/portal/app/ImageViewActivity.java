/*
 * Full-screen image browser: the caller passes a list of image URLs and a 1-based starting
 * position. The pager shows one page per URL, and a counter shows the current page as n/total when
 * there is more than one image.
 */
package com.quavovio.portal.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quavovio.portal.adapter.ImageViewPagerAdapter;

import java.util.ArrayList;

/**
 * 图片浏览器，包括图片左右滑动，顶部标识
 */
public class ImageViewActivity extends FragmentActivity {
	
	private ViewPager vp;// 图片
	private ImageViewPagerAdapter adapter;
	private ArrayList<String> imgUrls;// 大图片
	private TextView image_index;// 顶部标识
	private TextView btn_zan;
	private int position;// 当前的postion,是缩略图点中的图片的position
	private int img_count;// 总图片数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_imageview);
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		vp = (ViewPager) findViewById(R.id.imgview_viewpager);
		image_index = (TextView) findViewById(R.id.imgview_indicator);

		Bundle b = getIntent().getExtras();
		img_count = b.getInt("img_count", 0);
		position = b.getInt("position", 0);
		imgUrls = b.getStringArrayList("imgUrls");

		adapter = new ImageViewPagerAdapter(this, imgUrls);
		vp.setAdapter(adapter);

		final int size = imgUrls.size();
		// With one image or none the counter is hidden; otherwise it starts at the passed
		// position, so position 3 of 5 images shows 3/5.
		if (size > 1) {
			image_index.setVisibility(View.VISIBLE);
			image_index.setText(position + "/" + size);
		} else {
			image_index.setVisibility(View.GONE);
		}

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The modulo keeps the index inside 0..size-1 before it is shown as a 1-based
				// number.
				int index = arg0 % size;
				image_index.setText((index + 1) + "/" + size);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Converts the 1-based position to the pager's 0-based index, so position 3 opens the
		// third URL at index 2.
		vp.setCurrentItem(position-1);

	}

}
