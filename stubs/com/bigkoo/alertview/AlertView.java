// Stand-in for bigkoo AlertView 1.0.x (not served): a list dialog of the destructive and other entries, then cancel.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

	/**
	 * Only ActionSheet exists here, where the library also has an Alert style.
	 */
	public enum Style { ActionSheet }

	private final AlertDialog mDialog;

	/** A tap on an entry tells the listener (see OnItemClickListener) and closes the dialog. */
	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, final OnItemClickListener onItemClickListener) {
		List<String> items = new ArrayList<String>();
		if (destructive != null) items.addAll(Arrays.asList(destructive));
		if (others != null) items.addAll(Arrays.asList(others));
		// Built on the platform AlertDialog, so it looks and animates unlike the library's own
		// sheet view.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// a dialog with a message shows no list, so the message goes under the title
		builder.setTitle(msg == null ? title : title == null ? msg : title + "\n" + msg);
		builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onItemClickListener.onItemClick(AlertView.this, which);
			}
		});
		if (cancel != null) builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onItemClickListener.onItemClick(AlertView.this, -1);
			}
		});
		mDialog = builder.create();
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	public void show() { mDialog.show(); }

	public void dismiss() { mDialog.dismiss(); }
}
