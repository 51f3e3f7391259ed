// Stand-in for appcompat-v7's ActionBarActivity (not served by any registry): a support-v4 FragmentActivity using the platform action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
	private ActionBar mSupportActionBar;

	/** Wraps the platform action bar of the window; null when the theme has none. */
	public ActionBar getSupportActionBar() {
		if (mSupportActionBar == null && getActionBar() != null) {
			mSupportActionBar = new ActionBar(getActionBar());
		}
		return mSupportActionBar;
	}
}
