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

	/**
	 * getInstance is synchronized at the method level, so the inner double-check adds nothing
	 * beyond it.
	 */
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
	 * Only the first Activity passed in is used; later calls keep the dialog tied to that
	 * Activity.
	 */
	public synchronized void initDialog(Activity activity){
		if (cld == null){
			synchronized (instance) {
				if (cld == null) {
					cld = new CustomAlertDialog(activity);
					cld.setTitleText("登陆失效");
					cld.setMessageGravity(Gravity.LEFT);
					cld.setSureText("重新登录");
					cld.setCancelText("暂不登录");
					// Neither the back key nor an outside touch closes the dialog, so only its
					// buttons dismiss it.
					cld.setCancelable(false);
					cld.setCanceledOnTouchOutside(false);
					
				}
			}
		}
	}
	
	public void setOnClickListener(CustomAlertDialog.OnClickListener listener){
		// Throws NullPointerException if initDialog has not been called first.
		cld.setOnClickListener(listener);
	}
	
	public synchronized void show() {
		if(!cld.isShowing()){
			Log.e("show", "show login alert dialog");
		}
		cld.show();
		return;
	}

	private LoginAuthErrorDialog() {

	}
}
