/*
 * Shows the user agreement as padded, scrollable HTML text that is built in code rather than
 * inflated from a layout. It also sets a custom action bar whose back button closes the screen.
 */
package com.valvivia.qinzi.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		TextView tvAgreement = new TextView(this);
		// Converts 15 dp to pixels; for example, a density of 2.0 gives 30 px on every side.
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		tvAgreement.setPadding(padding, padding, padding, padding);
		// The text holds p and br tags.
		tvAgreement.setText(Html.fromHtml(Constants.USER_AGREEMENT_STR));
		scrollView.addView(tvAgreement);
		setContentView(scrollView);
		// Runs after setContentView so that the action bar is attached to a window that already
		// has content.
		findView();
	}

	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(R.layout.setting_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText("用户协议");
		initCustomActionBar(actionbarView);
	}

	/**
	 * Only llBack is handled here, and any other id falls through and does nothing.
	 */
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		}
	}
}
