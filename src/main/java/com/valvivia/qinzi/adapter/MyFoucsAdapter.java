package com.valvivia.qinzi.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 我的关注的机构、地点两页
 */
public class MyFoucsAdapter extends FragmentPagerAdapter {
	private static final String[] TITLES = { "机构", "地点" };
	private List<Fragment> fragments;

	public MyFoucsAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
