/*
 * Collects the fields of one new speak and holds no logic beyond storing them. Post fields carry
 * plain values, while Upload fields hold a path on the device rather than file contents. The
 * picture and audio fields are fixed numbered slots, and the annotations text describes the
 * attached files by their position in those slots.
 */
package com.selsator.android.group.dao.httpparameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

/**
 * speak/new: the text, the author, up to six local pictures and three local audio files (sent as
 * multipart files), and the annotations JSON.
 */
public class TopicParam extends BaseHttpParameter {

	/**
	 * Sent as a plain form value, unlike the Upload slots below.
	 */
	@HttpReq(httpParams = "content", httpType = HttpReq.HttpType.Post, needAddEmptyValue = false)
	private String content;

	/**
	 * A primitive long defaults to 0 rather than null, so an author that is never set still holds
	 * the value 0.
	 */
	@HttpReq(httpParams = "identityId", httpType = HttpReq.HttpType.Post, needAddEmptyValue = false)
	private long identityId;

	/**
	 * There are six fixed picture slots. For example, with three pictures a caller sets image1 to
	 * image3 and leaves image4 to image6 null.
	 */
	@HttpReq(httpParams = "image1", httpType = HttpReq.HttpType.Upload, needAddEmptyValue = false)
	private String image1;

	@HttpReq(httpParams = "image2", httpType = HttpReq.HttpType.Upload, needAddEmptyValue = false)
	private String image2;

	@HttpReq(httpParams = "image3", httpType = HttpReq.HttpType.Upload, needAddEmptyValue = false)
	private String image3;

	@HttpReq(httpParams = "image4", httpType = HttpReq.HttpType.Upload, needAddEmptyValue = false)
	private String image4;

	@HttpReq(httpParams = "image5", httpType = HttpReq.HttpType.Upload, needAddEmptyValue = false)
	private String image5;

	@HttpReq(httpParams = "image6", httpType = HttpReq.HttpType.Upload, needAddEmptyValue = false)
	private String image6;

	/**
	 * The audio slots follow the same pattern as the pictures, with at most three clips.
	 */
	@HttpReq(httpParams = "audio1", httpType = HttpReq.HttpType.Upload, needAddEmptyValue = false)
	private String audio1;

	@HttpReq(httpParams = "audio2", httpType = HttpReq.HttpType.Upload, needAddEmptyValue = false)
	private String audio2;

	@HttpReq(httpParams = "audio3", httpType = HttpReq.HttpType.Upload, needAddEmptyValue = false)
	private String audio3;

	/**
	 * This is text, not a structure: the caller serializes the picture descriptions and audio
	 * lengths to JSON before calling setAnnotations.
	 */
	@HttpReq(httpParams = "annotations", httpType = HttpReq.HttpType.Post, needAddEmptyValue = false)
	private String annotations;

	/**
	 * serverUrl is passed unchanged to BaseHttpParameter.
	 */
	public TopicParam(String serverUrl) {
		super(serverUrl);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getIdentityId() {
		return identityId;
	}

	public void setIdentityId(long identityId) {
		this.identityId = identityId;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getImage3() {
		return image3;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public String getImage4() {
		return image4;
	}

	public void setImage4(String image4) {
		this.image4 = image4;
	}

	public String getImage5() {
		return image5;
	}

	public void setImage5(String image5) {
		this.image5 = image5;
	}

	public String getImage6() {
		return image6;
	}

	public void setImage6(String image6) {
		this.image6 = image6;
	}

	public String getAudio1() {
		return audio1;
	}

	public void setAudio1(String audio1) {
		this.audio1 = audio1;
	}

	public String getAudio2() {
		return audio2;
	}

	public void setAudio2(String audio2) {
		this.audio2 = audio2;
	}

	public String getAudio3() {
		return audio3;
	}

	public void setAudio3(String audio3) {
		this.audio3 = audio3;
	}

	public String getAnnotations() {
		return annotations;
	}

	public void setAnnotations(String annotations) {
		this.annotations = annotations;
	}
}
