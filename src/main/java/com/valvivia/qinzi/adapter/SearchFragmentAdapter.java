/*
 * Titles the two search-result pages; the fragment paging is inherited from MainFragmentAdapter.
 */
package com.valvivia.qinzi.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 搜索结果的活动、地点两页
 */
public class SearchFragmentAdapter extends MainFragmentAdapter {
	private static final String[] TITLES = { "活动", "地点" };

	public SearchFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Fragment 0 must be the event results and fragment 1 the place results to match these
		// titles.
		return TITLES[position];
	}
}
