/*
 * Hosts the five bottom tabs as fragments, all added to one container at startup. Switching a tab
 * shows one fragment, hides the rest and recolours the tab labels. Fragments are never removed, so
 * each keeps its state while hidden.
 */
package com.quavovio.portal.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.quavovio.portal.fragment.ShouYeFragment;
import com.quavovio.portal.fragment.VideoFragment;
import com.quavovio.portal.utilly.ExitApplication;

public class MainActivity extends BaseActivity {

	private Fragment[] fragments;
	private TextView[] tabs;
	/**
	 * Starts at -1 so the first setTab(0) is not stopped by the same-tab check.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		// 五个标签页每次都重新添加，不恢复系统保存的旧实例（否则会重复）
		super.onCreate(null);
		ExitApplication.getInstance().addActivity(this);

		fragments = new Fragment[] { new ShouYeFragment(), new XinWenActivity(), new VideoFragment(),
				new HangQingActivity(), new WeiTaoLunActivity() };
		int[] ids = { R.id.main_tab_shouye, R.id.main_tab_xinwen, R.id.main_tab_video,
				R.id.main_tab_hangqing, R.id.main_tab_weitaolun };
		tabs = new TextView[ids.length];
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			ft.add(R.id.main_content, fragments[i]);
			tabs[i] = (TextView) findViewById(ids[i]);
			// Copied into a final local so each listener keeps its own tab index.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTab(index);
				}
			});
		}
		ft.commit();
		// 隐藏放在另一个事务里：它在添加事务建好各页视图之后执行（onHiddenChanged 要用到视图）
		setTab(0);
	}

	public MainActivity getMainActivity() {
		return this;
	}

	/**
	 * Returns the VideoFragment instance, which sits at index 2 of fragments.
	 */
	public Fragment getmFragment2() {
		return fragments[2];
	}

	public void setTab(int index) {
		// Tapping the tab already shown does nothing, so no transaction is built.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.title_color : R.color.zb_text_color));
		}
		ft.commit();
		current = index;
	}
}
