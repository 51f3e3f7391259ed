// Stand-in for Umeng social's SHARE_MEDIA (not served by any registry): the share platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, QQ, TENCENT, SINA, WEIXIN, WEIXIN_CIRCLE
}
