/*
 * Shows project rows, each with a remote image and four text fields. Images come from the shared
 * Universal Image Loader instance, whose displayImage fills the view asynchronously from the row's
 * "image" URL. The text fields are copied straight from the row map.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovio.portal.app.R;

import java.util.List;
import java.util.Map;

public class QingEChuangKeAdapter extends BaseAdapter {

	private static Context context;
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;
	private ImageLoader mImageLoader;

	public QingEChuangKeAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);

		mImageLoader = ImageLoader.getInstance();
		if (mImageLoader == null) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position); // 返回data的数据源
	}

	public long getItemId(int position) {
		return position; // 返回位置
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		QingEChuangKe qeck;
		if (convertView == null) {
			qeck = new QingEChuangKe();
			convertView = layoutInflater.inflate(R.layout.qeck_list, null);
			qeck.qeckHeadline = (ImageView) convertView
					.findViewById(R.id.qeck_headline);
			qeck.qeckProjectName = (TextView) convertView
					.findViewById(R.id.qeck_projectname);
			qeck.qeckProjectJD = (TextView) convertView
					.findViewById(R.id.qeck_projectjd);
			qeck.qeckLiangDian = (TextView) convertView
					.findViewById(R.id.qeck_liangdian);
			qeck.qeckPlayData = (TextView) convertView
					.findViewById(R.id.qeck_playdata);

			convertView.setTag(qeck);
		} else {
			qeck = (QingEChuangKe) convertView.getTag();
		}

		// The default drawable goes in first so a recycled row doesn't keep the previous row's
		// image until the new one arrives.
		qeck.qeckHeadline.setImageResource(R.drawable.video_default);
		// No display options are passed, so the loader's configured defaults decide caching and
		// placeholders.
		mImageLoader.displayImage(data.get(position).get("image").toString(),
				qeck.qeckHeadline);
		// Concatenating with "" turns a missing name into the text "null" rather than empty text.
		qeck.qeckProjectName.setText(""
				+ (String) data.get(position).get("qeckProjectName"));
		qeck.qeckProjectJD.setText((String) data.get(position)
				.get("qeckProjectJD"));
		qeck.qeckLiangDian.setText((String) data.get(position).get(
				"qeckLiangDian"));
		qeck.qeckPlayData.setText((String) data.get(position).get(
				"qeckPlayData"));

		return convertView;
	}

	/**
	 * Holder stored as the row view's tag so recycled views skip findViewById.
	 */
	private final class QingEChuangKe {
		private ImageView qeckHeadline;
		private TextView qeckProjectName;
		private TextView qeckProjectJD;
		private TextView qeckLiangDian;
		private TextView qeckPlayData;

	}
}
