/*
 * Shows one VideoFragment built from the integer intent extra "Tab", which the launching intent
 * must supply.
 */
package com.quavovio.portal.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavovio.portal.fragment.VideoFragment;

public class VideoActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.activity_video);
		super.onCreate(savedInstanceState);
		int position = this.getIntent().getExtras().getInt("Tab");
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the one already added, so adding it again would stack a duplicate.
		if (savedInstanceState == null)
		{
			VideoFragment fragment = VideoFragment.newInstance(position);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.main_content, fragment);
			ft.show(fragment);
			ft.commit();
		}
	}
}
