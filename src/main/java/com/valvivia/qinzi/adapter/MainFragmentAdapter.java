/*
 * Pages through a fixed list of fragments in a ViewPager. The item at position n is simply element
 * n of the list, and the page count is the list size. Subclasses only add page titles.
 */
package com.valvivia.qinzi.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 首页的发现、地点、我的三页（标签由RadioGroup切换）；带标题的分页适配器都由它派生
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Kept by reference, so the caller must add all fragments before the pager asks for the count.
	 */
	private List<Fragment> fragments;

	public MainFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
