/*
 * Shows search results for the key extra in two swipeable tabs: event results first and place
 * results second, each a fragment built from the same keyword. The type extra picks the starting
 * tab. A value of 2 opens places, 3 (also the default) opens events, and any other value leaves
 * the pager on its first tab.
 */
package com.valvivia.qinzi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.SearchFragmentAdapter;
import com.valvivia.qinzi.fragment.EventSearchFragment;
import com.valvivia.qinzi.fragment.FrgActivityListener;
import com.valvivia.qinzi.fragment.PlaceSearchFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果展示
 */
public class EventSearchResultActivity extends BaseActivity implements
		FrgActivityListener {
	private String searchKey;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_layout);
		searchKey = getIntent().getStringExtra("key");
		type = getIntent().getIntExtra("type", 3);
		findView();
		initViewPager();
	}

	private void initViewPager() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(EventSearchFragment.newInstance(searchKey));
		fragments.add(PlaceSearchFragment.newInstance(searchKey));
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new SearchFragmentAdapter(
				getSupportFragmentManager(), fragments));
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setSelectedTextColorResource(R.color.green);
		tabs.setViewPager(viewPager);
		// Tab indices follow the order in which the fragments were added above, so changing that
		// order changes which type opens which tab.
		if (type == 2) {
			viewPager.setCurrentItem(1);
		} else if (type == 3) {
			viewPager.setCurrentItem(0);
		}
	}

	@Override
	public void findView() {
		final View actionbarView = mLayoutInflater.inflate(
				R.layout.setting_actionbar_layout, null);
		final TextView tvTitle = (TextView) actionbarView
				.findViewById(R.id.tvTitle);
		tvTitle.setText("搜索结果");
		initCustomActionBar(actionbarView);
	}

	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

}
