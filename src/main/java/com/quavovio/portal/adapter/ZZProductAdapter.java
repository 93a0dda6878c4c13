/*
 * Binds ZhongZhengProduct entities to product cells showing name, product type, subscription
 * minimum, term and manager. The constructor stores the list, the Activity used for inflation and
 * a type string, then branches on that type. getView recycles cells through the ZZProductSypz
 * holder and shows or hides two labels depending on the product's YQGDSYL value.
 */
package com.quavovio.portal.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.portal.app.R;
import com.quavovio.portal.entity.ZhongZhengProduct;

import java.util.ArrayList;

public class ZZProductAdapter extends BaseAdapter {
	private ArrayList<ZhongZhengProduct> data;
	private Activity activity;
	private String type;
	
	

	class ZZProductSypz {
		// 标签
		private TextView biaoQian;
		private TextView yuQiNianHua;
		// 产品名称
		private TextView name;
		private TextView chanPinLeiXing;
		private TextView renGouQiDian;
		private TextView guanLiRen;
		private TextView qiXian;
		// 收益 待定
		private TextView fu;
		private TextView fuLabel;
		private TextView guLabel;
		private TextView addLabel;
	}

	public ZZProductAdapter(Activity act, ArrayList<ZhongZhengProduct> listData,
			String type) {
		data = listData;
		activity = act;
		this.type = type;
		// type must be non-null, since a switch on a null String throws NullPointerException; sypz
		// and zzcp do nothing here, and any other value starts a background thread that writes one
		// error-level log line.
		switch (type) {
		case "sypz":
			break;
		case "zzcp":
			break;
		default:
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.e("runnable", "runnable run");						
				}
			}).start();
			break;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ZhongZhengProduct getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZZProductSypz sypz;
		if (convertView == null) {
			sypz = new ZZProductSypz();
			// Inflating with a null parent means the root layout parameters from the XML are not
			// applied.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.zzproduct_sypz_list_cell, null);
			sypz.fuLabel = (TextView) convertView.findViewById(R.id.zzproduct_sypz_fudong_label);
			sypz.guLabel = (TextView) convertView.findViewById(R.id.zzproduct_sypz_guding_label);
			sypz.addLabel = (TextView) convertView.findViewById(R.id.zzproduct_sypz_add_label);
			sypz.name = (TextView) convertView.findViewById(R.id.zzproduct_sypz_name);
			sypz.chanPinLeiXing = (TextView) convertView
					.findViewById(R.id.zzproduct_sypz_cplx);
			sypz.renGouQiDian = (TextView) convertView
					.findViewById(R.id.zzproduct_sypz_rgqd);
			sypz.guanLiRen = (TextView) convertView
					.findViewById(R.id.zzproduct_sypz_gl);
			sypz.qiXian = (TextView) convertView
					.findViewById(R.id.zzproduct_sypz_qx);
			convertView.setTag(sypz);
		} else {
			sypz = (ZZProductSypz) convertView.getTag();
		}
		// A YQGDSYL value of exactly "--" hides both labels; anything else shows them, which also
		// restores labels hidden on a recycled cell. A null value throws NullPointerException.
		if(data.get(position).getYQGDSYL().equals("--")){
			sypz.addLabel.setVisibility(View.GONE);
			sypz.guLabel.setVisibility(View.GONE);
		} else {
			sypz.addLabel.setVisibility(View.VISIBLE);
			sypz.guLabel.setVisibility(View.VISIBLE);
		}
		sypz.name.setText(data.get(position).getCPMC());
		sypz.chanPinLeiXing.setText(data.get(position).getCPLX_MC());
		// Concatenating with an empty string turns whatever getRGQD returns into text, including a
		// number, and a null becomes "null".
		sypz.renGouQiDian.setText("" + data.get(position).getRGQD());
		sypz.qiXian.setText(data.get(position).getQX());
		sypz.guanLiRen.setText(data.get(position).getGLR());
		return convertView;
	}

}
