// Stand-in for Umeng social's SinaSsoHandler (not served by any registry): Sina Weibo sign-in.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(5660);
	}
}
