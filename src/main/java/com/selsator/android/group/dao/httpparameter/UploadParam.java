package com.selsator.android.group.dao.httpparameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

/**
 * upload/image: the local path of the picture, sent as the multipart file "image".
 */
public class UploadParam extends BaseHttpParameter {

	@HttpReq(httpParams = "image", httpType = HttpReq.HttpType.Upload, needAddEmptyValue = false)
	private String image;

	public UploadParam(String serverUrl) {
		super(serverUrl);
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
