// Stand-in for appcompat-v7's ActionBar (not served by any registry): hands each call to the platform android.app.ActionBar.
package android.support.v7.app;

import android.view.View;
import android.view.ViewGroup;

public class ActionBar {
	private final android.app.ActionBar mBar;

	ActionBar(android.app.ActionBar bar) {
		mBar = bar;
	}

	public void setDisplayShowCustomEnabled(boolean showCustom) {
		mBar.setDisplayShowCustomEnabled(showCustom);
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		mBar.setDisplayShowHomeEnabled(showHome);
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		mBar.setDisplayShowTitleEnabled(showTitle);
	}

	/** A view inflated without a parent fills the bar, as the app's bar layouts expect. */
	public void setCustomView(View view) {
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new android.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mBar.setCustomView(view);
	}

	public View getCustomView() {
		return mBar.getCustomView();
	}

	public int getHeight() {
		return mBar.getHeight();
	}
}
