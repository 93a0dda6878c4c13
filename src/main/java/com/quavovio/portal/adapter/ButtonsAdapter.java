/*
 * Hands a ViewPager a fixed list of fragments supplied by the caller. getItem returns the same
 * instance every time, so the list's order and length decide the pages.
 */
package com.quavovio.portal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments (the home screen's button pages).
 */
public class ButtonsAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public ButtonsAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
