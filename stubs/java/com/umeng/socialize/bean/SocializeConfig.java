// Stand-in for Umeng social's SocializeConfig (not served by any registry): the sign-in handlers (one per request code) and whether the service shows its own toasts; one for the whole app.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private static final SocializeConfig CONFIG = new SocializeConfig();
	private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();
	private boolean showToast = true;

	public static SocializeConfig getSocializeConfig() {
		return CONFIG;
	}

	public void closeToast() {
		showToast = false;
	}

	public boolean isShowToast() {
		return showToast;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	/** Share outcomes go only to the listener given to each share; there are no others to drop. */
	public void cleanListeners() {
	}
}
