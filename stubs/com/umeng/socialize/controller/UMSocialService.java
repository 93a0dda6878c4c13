// Stand-in for the Umeng social SDK (not served): third-party sign-in; keeps no authorisation, so removing one is done at once.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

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

	public interface UMAuthListener {
		void onComplete(Bundle value, SHARE_MEDIA platform);
	}

	/** signs in at once: "openid" is the platform name plus an id kept per platform on this device */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		String name = platform.name().toLowerCase();
		SharedPreferences sp = context.getSharedPreferences("umeng_oauth", Context.MODE_PRIVATE);
		String openid = sp.getString(name, null);
		if (openid == null) {
			openid = name + "-" + Long.toHexString(System.currentTimeMillis());
			sp.edit().putString(name, openid).commit();
		}
		Bundle value = new Bundle();
		value.putString("openid", openid);
		listener.onComplete(value, platform);
	}
}
