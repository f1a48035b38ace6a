package com.selsator.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Answer of upload/audio; like UploadResultInfo the address comes as "link".
 */
public class UploadAudioResultInfo implements Serializable {
	private static final long serialVersionUID = -5733870386815236532L;

	private String audioLink;

	public String getAudioLink() {
		return audioLink;
	}

	@JsonProperty("link")
	public void setAudioLink(String audioLink) {
		this.audioLink = audioLink;
	}
}
