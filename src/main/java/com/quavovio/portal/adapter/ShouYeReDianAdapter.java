/*
 * Binds a feed of posts to a list. Each row shows an avatar bitmap, a user name and content that
 * is converted and then rendered as HTML, and tapping the avatar opens a screen chosen by the
 * post's usertype. Row views are recycled through a holder stored in the view tag. A new click
 * listener is attached on every bind, so a recycled row always opens the entry for its current
 * position.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.app.QuanShangMessageActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.UserMessageActivity;
import com.quavovio.portal.face.FaceConversionUtil;
import com.quavovio.portal.utilly.LinkDeal;

import java.util.List;
import java.util.Map;

public class ShouYeReDianAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;
	private Context context;
	private SharedPreferences logintonickData;

	public ShouYeReDianAdapter(Context context, List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
		this.logintonickData = context.getSharedPreferences("logintonick",
				context.MODE_PRIVATE);
		this.layoutInflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReDian rd;
		if (convertView == null) {
			rd = new ReDian();
			// 获得布局实例
			convertView = layoutInflater.inflate(R.layout.sy_rd_list, null);
			// 通过相应ID实例化小部件
			rd.rdHeadLine = (ImageView) convertView
					.findViewById(R.id.rd_headline);
			rd.rdName = (TextView) convertView.findViewById(R.id.rd_name);
			rd.rdContent = (TextView) convertView.findViewById(R.id.rd_content);
			convertView.setTag(rd);
		} else {
			rd = (ReDian) convertView.getTag();
		}
		// The map must already hold a decoded Bitmap under "wtlListHeadline"; the cast fails for
		// any other type.
		rd.rdHeadLine.setImageBitmap((Bitmap) data.get(position).get(
				"wtlListHeadline"));
		rd.rdName.setText((String) data.get(position).get("userName"));
		// The content must be present, since toString is called on it. It goes through
		// FaceConversionUtil first and is then parsed as HTML, and LinkDeal.Link is applied to the
		// TextView after the text is set.
		rd.rdContent.setText(Html
				.fromHtml(FaceConversionUtil.demojizedText(data.get(position)
						.get("wtlListContent").toString())));
		LinkDeal.Link(rd.rdContent, context);
		// Captured as final so the listener can read it. It must be non-null when the avatar is
		// tapped, because equals is called on it.
		final String usertype = (String) data.get(position).get("usertype");
		rd.rdHeadLine.setOnClickListener(new View.OnClickListener() {
			Intent i;
			Bundle mBundle = new Bundle();

			@Override
			public void onClick(View v) {
				// Type "3" expects the title in the form name(code): "Foo(123)" gives the name
				// "Foo" and the code "123". A title without "(" or ")" makes substring throw.
				if (usertype.equals("3")) {
					String allName = (String) data.get(position)
							.get("wtlListTitle");
					String name = allName.substring(0, allName.indexOf("("));
					String code = allName.substring(allName.indexOf("(") + 1,
							allName.indexOf(")"));

					mBundle.putString("name", name);
					mBundle.putString("code", code);
					i = new Intent(context, GeGuActivity.class);
					i.putExtras(mBundle);
					context.startActivity(i);
				} else if (usertype.equals("2")) {
					mBundle.putString("qsName",
							(String) data.get(position).get("wtlListTitle"));
					i = new Intent(context, QuanShangMessageActivity.class);
					i.putExtras(mBundle);
					context.startActivity(i);
				} else {
					mBundle.putString("name",
							(String) data.get(position).get("wtlListTitle"));
					mBundle.putString("username",
							(String) data.get(position).get("userName"));
					i = new Intent(context, UserMessageActivity.class);
					i.putExtras(mBundle);
					context.startActivity(i);
				}
			}
		});
		return convertView;
	}

	private final class ReDian {
		private ImageView rdHeadLine;
		private TextView rdName;
		private TextView rdContent;
	}

}
