// Stand-in for Umeng social's UMSocialService (not served by any registry).
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public interface UMSocialService {
	SocializeConfig getConfig();

	void setShareMedia(BaseShareContent media);

	void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
