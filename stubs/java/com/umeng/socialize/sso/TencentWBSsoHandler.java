// Stand-in for Umeng social's TencentWBSsoHandler (not served by any registry): Tencent Weibo sign-in.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
	public TencentWBSsoHandler() {
		super(5659);
	}
}
