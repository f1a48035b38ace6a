package com.selsator.android.group.model;

import java.io.Serializable;
import java.util.List;

/**
 * The annotations of a speak, sent as JSON text: the description of each picture and the length
 * of each audio clip, in the order of the attached files (local paths are not serialized).
 */
public class AnnotationsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ImageInfo> imageInfos;
	private List<AudioInfo> audioInfos;

	public List<ImageInfo> getImageInfos() {
		return imageInfos;
	}

	public void setImageInfos(List<ImageInfo> imageInfos) {
		this.imageInfos = imageInfos;
	}

	public List<AudioInfo> getAudioInfos() {
		return audioInfos;
	}

	public void setAudioInfos(List<AudioInfo> audioInfos) {
		this.audioInfos = audioInfos;
	}
}
