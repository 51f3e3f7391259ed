/*
 * Two-tab screen that keeps current-period and previous-period fragments in one container and
 * switches between them by showing one and hiding the other. frg_status records the selected tab,
 * drives the tab highlight through changeFrg and is saved across recreation. On first creation
 * only the current fragment is added; the previous one is added on its first tab click. On
 * recreation, fragments already restored by the FragmentManager are reused instead of being added
 * again.
 */
package com.valvivia.qinzi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.fragment.FrgActivityListener;
import com.valvivia.qinzi.fragment.VoteTicketCurrentPeriodFragment;
import com.valvivia.qinzi.fragment.VoteTicketPreviousPeriodFragment;

import java.util.List;

/** 抢票专区页面 */
public class VoteTicketActivity extends BaseActivity implements FrgActivityListener{
	
	/**
	 * Values for frg_status: 1 selects the current-period tab and 2 the previous one.
	 */
	private static final int CURRENT_STATUS = 1, PERIOUS_STATUS = 2;

	private Fragment currentPeriodFragment, previousPeriodFragment;
	private TextView tvCurrentPeriod, tvPeriousPeriod;
	
	private int frg_status = CURRENT_STATUS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for as long as this activity's window is shown.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.vote_ticket_layout);
		findView();
		// After recreation the FragmentManager has already restored the attached fragments, so
		// they are found by type rather than duplicated; a type not found gets a new, unattached
		// instance that the tab handlers add later.
		if (savedInstanceState != null) {
			FragmentManager fm = getSupportFragmentManager();
			List<Fragment> frgs = fm.getFragments();
			for (Fragment frg : frgs) {
				if (frg instanceof VoteTicketCurrentPeriodFragment) {
					currentPeriodFragment = frg;
				} else if (frg instanceof VoteTicketPreviousPeriodFragment) {
					previousPeriodFragment = frg;
				}
			}
			if (currentPeriodFragment == null)
				currentPeriodFragment = VoteTicketCurrentPeriodFragment
						.newInstance();
			if (previousPeriodFragment == null)
				previousPeriodFragment = VoteTicketPreviousPeriodFragment
						.newInstance();
			// getInt yields 0 when the key is missing, and changeFrg then selects neither tab.
			frg_status = savedInstanceState.getInt("frg_status");
		} else {
			FragmentTransaction ft = getFt();
			currentPeriodFragment = VoteTicketCurrentPeriodFragment
					.newInstance();
			previousPeriodFragment = VoteTicketPreviousPeriodFragment
					.newInstance();
			// commitAllowingStateLoss lets the add go through even if state has already been
			// saved.
			ft.add(R.id.container, currentPeriodFragment).commitAllowingStateLoss();
		}
		changeFrg();
	}

	private void changeToCurrent() {
		tvCurrentPeriod.setSelected(true);
		tvPeriousPeriod.setSelected(false);
	}

	private void changeToPeriod() {
		tvCurrentPeriod.setSelected(false);
		tvPeriousPeriod.setSelected(true);
	}

	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.tvCurrentPeriod:
			
			frg_status = CURRENT_STATUS;
			changeFrg();
			FragmentTransaction ftCurrent = getFt();
			// The isAdded checks let each tab click work whether or not its fragment is attached
			// yet; the other fragment is hidden only if it is attached.
			if (currentPeriodFragment.isAdded()) {
				ftCurrent.show(currentPeriodFragment);
			}else{
				ftCurrent.add(R.id.container, currentPeriodFragment);
				ftCurrent.show(currentPeriodFragment);
			}
			if (previousPeriodFragment.isAdded()) {
				ftCurrent.hide(previousPeriodFragment);
			}
			ftCurrent.commitAllowingStateLoss();
			
			break;
		case R.id.tvPeriousPeriod:
			
			frg_status = PERIOUS_STATUS;
			changeFrg();
			FragmentTransaction ftPerious = getFt();
			if (currentPeriodFragment.isAdded()) {
				ftPerious.hide(currentPeriodFragment);
			}			
			if (previousPeriodFragment.isAdded()) {
				ftPerious.show(previousPeriodFragment);
			}else{
				ftPerious.add(R.id.container, previousPeriodFragment);
				ftPerious.show(previousPeriodFragment);
			}
			ftPerious.commitAllowingStateLoss();
			
			break;
		}
	}
	
	/**
	 * Changes only the tab highlight; fragment visibility is handled separately by the click
	 * handlers.
	 */
	private void changeFrg(){
		if(frg_status == CURRENT_STATUS) {
			changeToCurrent();
		} else if(frg_status == PERIOUS_STATUS){
			changeToPeriod();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate so the same tab is highlighted after recreation.
		outState.putInt("frg_status", frg_status);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void findView() {
		View actionbar = mLayoutInflater.inflate(
				R.layout.vote_ticket_actionbar_layout, null);
		((TextView) actionbar.findViewById(R.id.tvTitle)).setText("抢票专区");
		initCustomActionBar(actionbar);
		tvCurrentPeriod = (TextView) findViewById(R.id.tvCurrentPeriod);
		tvPeriousPeriod = (TextView) findViewById(R.id.tvPeriousPeriod);
	}

	/**
	 * Each call begins a new transaction that the caller must commit.
	 */
	private FragmentTransaction getFt() {
		return getSupportFragmentManager().beginTransaction();
	}
}
