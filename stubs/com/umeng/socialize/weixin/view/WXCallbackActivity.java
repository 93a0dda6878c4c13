// Stand-in for the Umeng social SDK (not served): the WeChat callback screen, an empty Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Empty here; the real screen receives WeChat's sign-in responses.
 */
public class WXCallbackActivity extends Activity {
}
