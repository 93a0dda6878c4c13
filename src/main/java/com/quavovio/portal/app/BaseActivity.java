/*
 * Base activity that runs on creation. It shows a long toast when HttpUtil reports no network. On
 * API 19 and above, it makes the status bar translucent and tints it with title_color through
 * SystemBarTintManager. getTintManager returns that manager, which stays null below API 19. Any
 * result coming back to this activity is passed on as its own result.
 */
package com.quavovio.portal.app;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.Util;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseActivity extends FragmentActivity {

	private SystemBarTintManager tintManager;
	private int mBackKeyPressedTimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 检查网络
		if (!HttpUtil.isNetWork(this) && !HttpUtil.isNetWork(this)) {
			Toast.makeText(this, "请检查您的网络", Toast.LENGTH_LONG).show();
		}

		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			Rect outRect = new Rect();
			this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			Log.e("outRectTop", outRect.top + "");
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.title_color));
			tintManager.setStatusBarTintEnabled(true);
			// findViewById searches the current content view, so a subclass must already have set
			// a layout containing root_container before calling super.onCreate.
			LinearLayout cont = (LinearLayout) findViewById(R.id.root_container);
			// add padding to tint the status bar in kitkat
			cont.setPadding(0, Util.dip2px(getApplicationContext(), 25), 0, 0);
		}

	}

	public SystemBarTintManager getTintManager() {
		return tintManager;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reusing the child's resultCode and data lets a result travel back through this activity
		// to whatever started it.
		setResult(resultCode, data);
	}

}
