package com.valvivia.qinzi.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 搜索结果的活动、地点两页
 */
public class SearchFragmentAdapter extends FragmentPagerAdapter {
	private static final String[] TITLES = { "活动", "地点" };
	private List<Fragment> fragments;

	public SearchFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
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
