/*
 * Screen that only calls the base onCreate and sets no content view.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.os.Bundle;

public class XinGuaPaiZuoShiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
