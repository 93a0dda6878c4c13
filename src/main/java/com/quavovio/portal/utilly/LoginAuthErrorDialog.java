/*
 * Keeps one app-wide prompt for an expired login, built on CustomAlertDialog with fixed title and
 * button texts and closable by neither the back key nor an outside touch. initDialog must run
 * before setOnClickListener or show, which use the dialog directly. It rebuilds the dialog when
 * the Activity changes and reapplies any stored listener.
 */
package com.quavovio.portal.utilly;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;

/**
 * 登录失效的提示框
 * 单例
 *
 * Login failure tips box
 * Singleton
 */
public class LoginAuthErrorDialog {

	private volatile static LoginAuthErrorDialog instance;
	private volatile CustomAlertDialog cld;
	private Activity owner;
	private CustomAlertDialog.OnClickListener listener;

	public synchronized static LoginAuthErrorDialog getInstance() {
		if (instance == null) {
			synchronized (LoginAuthErrorDialog.class) {
				if (instance == null) {
					instance = new LoginAuthErrorDialog();
				}
			}
		}
		return instance;
	}

	/**
	 * The dialog is rebuilt whenever a different Activity is passed in, so it stays tied to
	 * the latest Activity.
	 */
	public synchronized void initDialog(Activity activity){
		// A rebuild happens on the first call or when a different Activity instance is passed; the
		// same one reuses the current dialog.
		if (cld == null || owner != activity){
			synchronized (instance) {
				if (cld == null || owner != activity) {
					owner = activity;
					cld = new CustomAlertDialog(activity);
					// The listener is kept in a field so a dialog rebuilt for a new Activity keeps
					// the same button handling.
					if (listener != null) {
						cld.setOnClickListener(listener);
					}
					cld.setTitleText("登陆失效");
					cld.setMessageGravity(Gravity.LEFT);
					cld.setSureText("重新登录");
					cld.setCancelText("暂不登录");
					cld.setCancelable(false);
					cld.setCanceledOnTouchOutside(false);
					
				}
			}
		}
	}
	
	/**
	 * Stores the listener for later rebuilds and applies it to the current dialog at once, so
	 * initDialog must already have run.
	 */
	public void setOnClickListener(CustomAlertDialog.OnClickListener listener){
		this.listener = listener;
		cld.setOnClickListener(listener);
	}
	
	public synchronized void show() {
		// Logs only when the dialog is not yet showing; show is called either way.
		if(!cld.isShowing()){
			Log.e("show", "show login alert dialog");
		}
		cld.show();
		return;
	}

	private LoginAuthErrorDialog() {

	}
}
