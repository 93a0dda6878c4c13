/*
 * Binds a list of string-keyed maps to rows of the wdgz_agency layout, one map per row. getView
 * inflates a row only when no recycled view is passed in, keeps its four TextViews in an Agency
 * holder stored as the view's tag, then fills name, number and zsnum text straight from the map
 * and turns agencyData, a millisecond epoch value, into a yyyy-MM-dd date.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.portal.app.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class AgencyAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<Map<String, Object>> data;// 数据集合
	private LayoutInflater layoutInflater;

	public AgencyAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {// 获取数据长度

		return data.size();
	}

	public Object getItem(int position) {// 根据position获取对象

		return data.get(position);
	}

	public long getItemId(int position) {// 获取对象id

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {// 获得View视图

		Agency jg = null;
		// A recycled convertView already carries its holder in the tag, so findViewById runs only
		// once per inflated row.
		if (convertView == null) {
			jg = new Agency();
			// 得到wdgz_agency布局文件
			convertView = layoutInflater.inflate(R.layout.wdgz_agency, null);
			// 找到控件
			jg.agencyName = (TextView) convertView
					.findViewById(R.id.agency_name);
			jg.agencyNum = (TextView) convertView.findViewById(R.id.agency_num);
			jg.agencyZsnum = (TextView) convertView
					.findViewById(R.id.agency_zsnum);
			jg.agencyData = (TextView) convertView
					.findViewById(R.id.agency_data);
			convertView.setTag(jg);
		} else {
			jg = (Agency) convertView.getTag();
		}
		// The value is read through toString and parsed as a long, so a non-numeric value throws
		// NumberFormatException and a missing key throws NullPointerException; the date is
		// formatted in the device's default time zone.
		long sd = Long.valueOf(data.get(position).get("agencyData").toString());
		Date dat = new Date(sd);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd");
		jg.agencyName
				.setText((String) data.get(position).get("agencyName"));
		jg.agencyNum.setText((String) data.get(position).get("agencyNum"));
		jg.agencyZsnum.setText((String) data.get(position).get("agencyZsnum"));
		jg.agencyData.setText(format.format(gc.getTime()));

		return convertView;
	}

	private final class Agency {// 控件
		private TextView agencyName;
		private TextView agencyNum;
		private TextView agencyZsnum;
		private TextView agencyData;
	}
}
