package com.quavovio.portal.utilly;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavovio.portal.app.R;

/**
 * 加载中对话框：a spinner and the message, built in code.
 */
public class CreatLoadingDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = Util.dip2px(context, 16);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(msg);
		layout.addView(tv);

		Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		return dialog;
	}
}
