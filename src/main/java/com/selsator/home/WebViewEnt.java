package com.selsator.home;

import java.io.Serializable;

/**
 * One page for the WebView fragments: title, address, share image, the poster's user id and the
 * link menu entries. Travels in a Bundle under "ent".
 */
public class WebViewEnt implements Serializable {

	private static final long serialVersionUID = 3547418826470612331L;
	private String title;
	private String url;
	private String imageUrl;
	private String userId;
	private LinkEntity link;

	public WebViewEnt(String title, String url, String imageUrl, LinkEntity link) {
		this(title, url, imageUrl, null, link);
	}

	public WebViewEnt(String title, String url, String imageUrl, String userId, LinkEntity link) {
		this.title = title;
		this.url = url;
		this.imageUrl = imageUrl;
		this.userId = userId;
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUserId() {
		return userId;
	}

	public LinkEntity getLink() {
		return link;
	}
}
