/*
 * Splash screen that holds the logo for two seconds, then chooses the next screen from the stored
 * app version and first-entry flag and finishes itself. The menu key is swallowed while it shows.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.util.AndroidUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;

public class MainActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		LinearLayout llLogo = (LinearLayout) this.findViewById(R.id.llGo);
		
		// Alpha goes from 1 to 1, so the logo stays fully opaque; the animation serves only as a
		// 2000 ms timer whose end triggers navigation.
		AlphaAnimation aa = new AlphaAnimation(1, 1);
		aa.setDuration(2000);
		llLogo.startAnimation(aa);

		// 动画结束后
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// 版本号
				int currentVersionCode = AndroidUtil.getAppVersionCode(mContext);
				int storeVersionCode = SharedPrefUtil.getVersionCode(mContext);
				
				// A newer installed version code than the stored one, for example 5 versus 4,
				// saves the new code, sets the first-entry flag and shows the guide. Otherwise the
				// guide is shown while isFirstEnter holds, and home is shown when it does not.
				if (currentVersionCode > storeVersionCode) {
					SharedPrefUtil.setVersionCode(mContext,
							AndroidUtil.getAppVersionCode(mContext));
					SharedPrefUtil.setFirstEnter(mContext);
					startActivity(new Intent(mContext, GuideActivity.class));
				} else if (SharedPrefUtil.isFirstEnter(mContext)) {
					startActivity(new Intent(mContext, GuideActivity.class));
				} else {
					startActivity(new Intent(mContext, HomeActivity.class));
				}

				// Finishes in every branch, so back from the next screen does not return to the
				// splash.
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	@Override
	public void findView() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
