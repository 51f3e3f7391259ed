/*
 * Shows an about screen with a custom action bar whose back control finishes the activity, and a
 * text view showing the installed version name, read from the package manager for this app's own
 * package.
 */
package com.valvivia.qinzi.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvivia.qinzi.R;

public class AboutUsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		
		findView();
	}
	
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		}
	}
	
	@Override
	public void findView() {
		View actionBarView = mLayoutInflater.inflate(R.layout.about_us_actionbar_layout, null);
		initCustomActionBar(actionBarView);
		
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		String pkName = this.getPackageName();
		// If the lookup throws, the stack trace is printed and the version view keeps whatever
		// text the layout gave it.
		try {
			String versionName = this.getPackageManager().getPackageInfo(pkName,0).versionName;
			tvVersion.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
