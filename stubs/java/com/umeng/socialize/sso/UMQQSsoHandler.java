// Stand-in for Umeng social's UMQQSsoHandler (not served by any registry): QQ sign-in.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(5658);
	}
}
