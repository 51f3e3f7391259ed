// Stand-in for Umeng social's BaseShareContent (not served by any registry): the text, title, image and link of a share.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	private String shareContent;
	private String title;
	private UMImage shareImage;
	private String targetUrl;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
