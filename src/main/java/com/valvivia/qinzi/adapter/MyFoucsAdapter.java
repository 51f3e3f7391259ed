/*
 * Supplies the two tab titles for the followed-items pager over MainFragmentAdapter.
 */
package com.valvivia.qinzi.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 我的关注的机构、地点两页
 */
public class MyFoucsAdapter extends MainFragmentAdapter {
	private static final String[] TITLES = { "机构", "地点" };

	public MyFoucsAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Indexes the fixed title array, so exactly two fragments must be supplied.
		return TITLES[position];
	}
}
