// Stand-in for Umeng social's UMSsoHandler (not served by any registry): a platform sign-in handler, known to the config by its request code.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	private final int requestCode;
	private String title;
	private String targetUrl;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** The platforms are outside and never start a sign-in, so there is no answer to finish. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
