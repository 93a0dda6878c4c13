// Stand-in for the Umeng social SDK (not served): third-party sign-in; doOauthVerify keeps an id per platform on this device, deleteOauth leaves it.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMSocialService {

	/** the app passes no listener */
	public void deleteOauth(Context context, SHARE_MEDIA platform, Object listener) {
	}

	/**
	 * Only onComplete exists here; the real listener also has onStart, onError and onCancel.
	 */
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
