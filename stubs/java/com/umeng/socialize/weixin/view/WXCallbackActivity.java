// Stand-in for Umeng social's WXCallbackActivity (not served by any registry): WeChat's answer screen; with WeChat outside there is nothing to pass on, so it closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
