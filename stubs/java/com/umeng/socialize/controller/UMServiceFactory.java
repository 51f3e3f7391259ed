// Stand-in for Umeng social's UMServiceFactory (not served by any registry): the platforms are outside, so a share with content set is reported shared (200), without content failed (40002), on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMServiceFactory {
	private static final int SUCCESS = 200, FAILURE = 40002;

	public static UMSocialService getUMSocialService(final String descriptor, RequestType type) {
		return new UMSocialService() {
			private BaseShareContent media;

			@Override
			public SocializeConfig getConfig() {
				return SocializeConfig.getSocializeConfig();
			}

			@Override
			public void setShareMedia(BaseShareContent media) {
				this.media = media;
			}

			@Override
			public void directShare(final Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
				final int code = media != null ? SUCCESS : FAILURE;
				listener.onStart();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (getConfig().isShowToast()) {
							Toast.makeText(context, code == SUCCESS ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
						}
						listener.onComplete(platform, code, new SocializeEntity(descriptor));
					}
				});
			}
		};
	}
}
