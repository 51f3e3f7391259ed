// Stand-in for the WeChat SDK's IWXAPI (not served by any registry).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Returns whether WeChat took the request. */
	boolean sendReq(BaseReq req);
}
