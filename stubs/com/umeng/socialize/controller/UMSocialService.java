// Stand-in for the Umeng social SDK (not served): third-party sign-in; keeps no authorisation, so removing one is done at once.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

public class UMSocialService {

	/** status the listener gets on success */
	public static final int STATUS_SUCCESS = 200;

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeClientListener listener) {
		if (listener == null) return;
		listener.onStart();
		listener.onComplete(STATUS_SUCCESS);
	}
}
