/*
 * Lists fans from a list of maps, reusing rows through a tag-held holder. Each row loads "imgurl"
 * with the shared ImageLoader and shows "fansNum" as text. The name comes from the "logintonick"
 * preferences using "fansName" as the key, and the raw "fansName" is shown when no entry exists.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

public class MyFansAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;
	/**
	 * Preferences whose keys are fan names and whose values are the names shown in their place.
	 */
	private SharedPreferences logintonickData;

	private ImageLoader mImageLoader;

	public MyFansAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		logintonickData = context.getSharedPreferences("logintonick",
				Context.MODE_PRIVATE);

		// ImageLoader is a singleton; the default configuration is applied only if nothing has
		// initialised it yet.
		mImageLoader = ImageLoader.getInstance();
		if (mImageLoader.isInited() == false) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Fans fans;
		if (convertView == null) {
			fans = new Fans();
			convertView = layoutInflater.inflate(R.layout.fans_list, null);

			fans.fansHeadLine = (ImageView) convertView
					.findViewById(R.id.fans_headline);
			fans.fansName = (TextView) convertView
					.findViewById(R.id.fans_name);
			fans.fansNum = (TextView) convertView.findViewById(R.id.fans_num);
			convertView.setTag(fans);
		} else {
			fans = (Fans) convertView.getTag();
		}

		// "imgurl" must be present, since toString on a missing value throws NullPointerException.
		mImageLoader.displayImage(data.get(position).get("imgurl").toString(),
				fans.fansHeadLine);
		// The fan name acts as both key and default: for "abc" with a stored value the row shows
		// that value, otherwise it shows "abc".
		fans.fansName.setText(logintonickData.getString((String) data
				.get(position).get("fansName"), (String) data.get(position)
				.get("fansName")));
		// "fansNum" must already be a String; an Integer would fail the cast.
		fans.fansNum.setText((String) data.get(position).get("fansNum"));

		return convertView;
	}

	private final class Fans {
		private ImageView fansHeadLine;
		private TextView fansName;
		private TextView fansNum;
	}

}
