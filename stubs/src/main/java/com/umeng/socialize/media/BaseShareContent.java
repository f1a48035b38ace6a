/* Stand-in for the UMeng social SDK's share content: title, text, link and image of a share to one platform. */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Subclasses fix the platform at construction; setShareMedia and setShareImage write one image
 * field, the later call winning.
 */
public abstract class BaseShareContent {

	private final SHARE_MEDIA targetPlatform;
	private String title;
	private String shareContent;
	private String targetUrl;
	private UMImage shareImage;

	protected BaseShareContent(SHARE_MEDIA targetPlatform) {
		this.targetPlatform = targetPlatform;
	}

	public SHARE_MEDIA getTargetPlatform() {
		return targetPlatform;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setShareMedia(UMImage image) {
		this.shareImage = image;
	}

	public void setShareImage(UMImage image) {
		this.shareImage = image;
	}

	public UMImage getShareImage() {
		return shareImage;
	}
}
