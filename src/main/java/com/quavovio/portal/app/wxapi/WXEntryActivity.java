/*
 * Reuses the Umeng WeChat callback activity, adding no behavior of its own.
 */
package com.quavovio.portal.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
