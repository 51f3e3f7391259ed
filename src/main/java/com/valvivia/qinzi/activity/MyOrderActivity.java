/*
 * Shows the user's orders as two swipeable tab pages: the unpaid-orders page first and the
 * paid-orders page second. onCreate sets the layout, and only then runs findView and
 * initViewPager, because both look up views in that layout. Results from activities started from
 * this screen are passed on to the fragments held by the support fragment manager, so the order
 * pages can react to them. No options menu is shown.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.MyOrderAdapter;
import com.valvivia.qinzi.fragment.FrgActivityListener;
import com.valvivia.qinzi.fragment.MyPaidOrderFragment;
import com.valvivia.qinzi.fragment.MyUnpaidOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements FrgActivityListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_layout);
		findView();
		initViewPager();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a success result is passed to the fragments; any other result code goes straight to
		// the superclass.
		if(resultCode==Constants.RESULT_SUCC_CODE){
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			// getFragments can return null or an empty list when no fragment is attached, so both
			// cases are skipped.
			if(fragments!=null && fragments.size()!=0){
				for(Fragment frg : fragments){
					frg.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		// The superclass receives the result after the fragments have handled it, whatever the
		// result code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(R.layout.setting_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText("我的订单");
		initCustomActionBar(actionbarView);
	}
	
	public void viewClick(View view) {
		// Only the back control is handled; clicks on any other view id are ignored.
		switch (view.getId()) {
		case R.id.llBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void initViewPager(){
		// A fragment's position in this list is its page position in the pager: index 0 is unpaid
		// orders and index 1 is paid orders.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(MyUnpaidOrderFragment.newInstance());
		fragments.add(MyPaidOrderFragment.newInstance());
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		MyOrderAdapter adapter = new MyOrderAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setSelectedTextColorResource(R.color.green);
		// The tab strip is attached after the pager has its adapter, because setViewPager builds
		// the tabs from that adapter.
		tabs.setViewPager(viewPager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown for this screen.
		return false;
	}
}
