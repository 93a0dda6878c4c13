/*
 * Builds a search result list that mixes title rows and ordinary rows. A row counts as a title
 * when its map is also contained in dataTile. Title rows get their own layout and view type and
 * cannot be clicked. Every row shows its "seachText" plus four labels built from its "text" value,
 * and each label opens a different search screen with that text. Only the last row shows the block
 * with id qw_js.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovio.portal.app.QWSSGongGaoActivity;
import com.quavovio.portal.app.QWSSGuPiaoActivity;
import com.quavovio.portal.app.QWSSWeiTaoLunActivity;
import com.quavovio.portal.app.QWSSXinWenAcitivty;
import com.quavovio.portal.app.R;

import java.util.List;
import java.util.Map;

public class UserSearchAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;
	private List<Map<String, Object>> dataTile;
	private Context context;

	public UserSearchAdapter(Context context,
			List<Map<String, Object>> data, List<Map<String, Object>> dataTile) {
		super();
		this.context = context;
		this.data = data;
		this.dataTile = dataTile;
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
	public boolean isEnabled(int position) {
		// contains compares maps with equals, so an ordinary row whose keys and values equal a
		// title entry is also treated as a title. Disabled rows do not react to taps in the list.
		if (dataTile.contains(data.get(position))) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	public int getViewTypeCount() {
		// There are two types, 0 for ordinary rows and 1 for titles, matching getItemViewType.
		// Every type value must stay below this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return dataTile.contains(data.get(position)) ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Seach sh;
		// The layout is chosen only when the row is first inflated. getItemViewType keeps recycled
		// title rows and ordinary rows apart, so a recycled row always has the matching layout.
		if (convertView == null) {
			sh = new Seach();
			// 获得布局实例
			if (dataTile.contains(data.get(position))) {
				convertView = layoutInflater.inflate(
						R.layout.user_search_list_title, null);
			} else {
				convertView = layoutInflater.inflate(R.layout.user_search_list,
						null);
			}
			// 通过相应ID实例化小部件
			sh.seachText = (TextView) convertView
					.findViewById(R.id.user_search_text);
			// Both layouts must define all of these ids, because each view found here is used
			// below without a null check.
			sh.seachGG = (TextView) convertView
					.findViewById(R.id.user_search_gg);
			sh.seachTL = (TextView) convertView
					.findViewById(R.id.user_search_tl);
			sh.seachXW = (TextView) convertView
					.findViewById(R.id.user_search_xw);
			sh.seachGP = (TextView) convertView
					.findViewById(R.id.user_search_gp);
			sh.search = (LinearLayout) convertView.findViewById(R.id.qw_js);
			convertView.setTag(sh);
		} else {
			sh = (Seach) convertView.getTag();
		}
		// Only the final position shows the extra block: with 5 rows, position 4 shows it and
		// positions 0 to 3 hide it. Because views are recycled, the GONE branch is needed to hide
		// it again.
		if (position == data.size() - 1) {
			sh.search.setVisibility(View.VISIBLE);
		} else {
			sh.search.setVisibility(View.GONE);
		}
		sh.seachText.setText((String) data.get(position).get("seachText"));
		// Each label is "搜索", a tab, the row's "text" value and a tab-prefixed suffix. A null text
		// appears as "null" in the label.
		sh.seachGG.setText("搜索" + "\t"
				+ (String) data.get(position).get("text") + "\t相关公告");
		sh.seachXW.setText("搜索" + "\t"
				+ (String) data.get(position).get("text") + "\t相关新闻");
		sh.seachTL.setText("搜索" + "\t"
				+ (String) data.get(position).get("text") + "\t相关讨论");
		sh.seachGP.setText("搜索" + "\t"
				+ (String) data.get(position).get("text") + "\t相关股票");
		// Listeners are replaced on every bind and read position only when tapped, so each one
		// opens the screen for the row shown at that moment. All four pass the same "text" value
		// under the key "text".
		sh.seachGG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent ggintent = new Intent(context, QWSSGongGaoActivity.class);
				Bundle ggBundle = new Bundle();
				ggBundle.putString("text",
						(String) data.get(position).get("text"));
				ggintent.putExtras(ggBundle);
				context.startActivity(ggintent);
			}
		});
		sh.seachGP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent gpintent = new Intent(context, QWSSGuPiaoActivity.class);
				Bundle gpBundle = new Bundle();
				gpBundle.putString("text",
						(String) data.get(position).get("text"));
				gpintent.putExtras(gpBundle);
				context.startActivity(gpintent);
			}
		});
		sh.seachTL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent tlintent = new Intent(context,
						QWSSWeiTaoLunActivity.class);
				Bundle tlBundle = new Bundle();
				tlBundle.putString("text",
						(String) data.get(position).get("text"));
				tlintent.putExtras(tlBundle);
				context.startActivity(tlintent);
			}
		});
		sh.seachXW.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent xwintent = new Intent(context, QWSSXinWenAcitivty.class);
				Bundle xwBundle = new Bundle();
				xwBundle.putString("text",
						(String) data.get(position).get("text"));
				xwintent.putExtras(xwBundle);
				context.startActivity(xwintent);
			}
		});

		return convertView;
	}

	private final class Seach {
		private TextView seachText;
		private TextView seachGG;
		private TextView seachTL;
		private TextView seachXW;
		private TextView seachGP;
		private LinearLayout search;
	}
}
