// Stand-in for Umeng social's QZoneSsoHandler (not served by any registry): QQ Zone sign-in.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(5657);
	}
}
