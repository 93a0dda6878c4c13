package com.quavovio.portal.utilly;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;

/**
 * 常用工具：尺寸换算、数字格式化、渠道名、MD5。
 * <p/>
 * Number helpers give back the text unchanged when it is not a number.
 */
public class Util {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getScreenWidthPixels(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Gives a ListView inside a ScrollView the full height of its rows, measured at screen width.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, Context context) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** 保留两位小数 */
	public static String numStatic(String str) {
		try {
			return numDoubleStatic(Double.parseDouble(str));
		} catch (Exception e) {
			return str;
		}
	}

	public static String numDoubleStatic(double d) {
		return new DecimalFormat("######0.00").format(d);
	}

	/** 保留两位小数 */
	public String num(String str) {
		return numStatic(str);
	}

	/**
	 * 以万为单位、保留两位小数。Callers pass 2 (decimals) or 10000 (divisor); both mean the same
	 * display, so the amount is always divided by 10000.
	 */
	public String number(String str, int n) {
		try {
			return numDoubleStatic(Double.parseDouble(str) / 10000);
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * Change ratio (recent - earlier) / earlier, not a percentage; 0 when earlier is 0 or not a
	 * number.
	 */
	public static double round(String recent, String earlier) {
		try {
			double r = Double.parseDouble(recent);
			double e = Double.parseDouble(earlier);
			return e == 0 ? 0 : (r - e) / e;
		} catch (Exception ex) {
			return 0;
		}
	}

	/** UMENG_CHANNEL from the manifest meta-data, "" when absent. */
	public static String getChannelName(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get("UMENG_CHANNEL") != null) {
				return ai.metaData.get("UMENG_CHANNEL").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 32 lower-case hex digits. */
	public static String getMD5Value(String str) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			return "";
		}
	}
}
