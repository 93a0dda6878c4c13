/*
 * Shows the agreement layout and closes when the back button is tapped. It registers itself with
 * the ExitApplication singleton like the other screens.
 */
package com.quavovio.portal.app;

import android.os.Bundle;
import android.view.View;

import com.quavovio.portal.utilly.ExitApplication;

public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_agreement);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		findViewById(R.id.agreement_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
