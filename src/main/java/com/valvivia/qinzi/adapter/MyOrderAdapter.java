/*
 * Gives the two order tabs their titles; the fragments and their count come from
 * MainFragmentAdapter.
 */
package com.valvivia.qinzi.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 我的订单的待付款、已付款两页
 */
public class MyOrderAdapter extends MainFragmentAdapter {
	private static final String[] TITLES = { "待付款", "已付款" };

	public MyOrderAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Position 0 is the unpaid page and 1 the paid page, so the fragment list must be in that
		// order.
		return TITLES[position];
	}
}
