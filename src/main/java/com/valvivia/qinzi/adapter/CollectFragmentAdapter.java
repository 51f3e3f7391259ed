/*
 * Labels the two pages of the collection pager; the paging itself comes from MainFragmentAdapter.
 */
package com.valvivia.qinzi.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 我的收藏的进行中、已结束两页
 */
public class CollectFragmentAdapter extends MainFragmentAdapter {
	private static final String[] TITLES = { "进行中", "已结束" };

	public CollectFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Only positions 0 and 1 have titles, so a third fragment in the list would throw
		// ArrayIndexOutOfBoundsException.
		return TITLES[position];
	}
}
