/*
 * Hosts a BannerEventListFragment for one banner, taking the banner's id and title from the
 * launching intent. The title goes into a custom action bar with a back control, and the id is
 * passed to the fragment.
 */
package com.valvivia.qinzi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.fragment.BannerEventListFragment;
import com.valvivia.qinzi.fragment.FrgActivityListener;

/**
 * Banner对应的活动列表
 */
public class BannerEventListActivity extends BaseActivity implements FrgActivityListener {
	private String title = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_event_list);
		
		String id = getIntent().getStringExtra("id");
		// The title must be read before findView, which puts it in the action bar.
		title = getIntent().getStringExtra("title");
		findView();
		
		// The fragment is added only on first creation; after a re-create the fragment manager
		// restores it, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			if(fm != null) {
				fm.beginTransaction().add(R.id.container, BannerEventListFragment.newInstance(id)).commit();
			}
		}
	}
	
	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(R.layout.setting_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		initCustomActionBar(actionbarView);
	}

	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		}
	}

	/**
	 * Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}
