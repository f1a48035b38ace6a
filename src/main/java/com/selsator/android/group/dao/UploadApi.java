/*
 * Uploads one image by putting its path on the shared UploadParam and calling excute, with
 * FastJsonPlugin mapping the JSON reply to UploadResult.
 */
package com.selsator.android.group.dao;

import com.selsator.android.group.dao.httpparameter.UploadParam;
import com.selsator.android.group.listener.BaseHttpListener;
import com.selsator.android.group.listener.HttpListener;
import com.selsator.android.group.model.UploadResult;
import com.selsator.android.group.plugin.FastJsonPlugin;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;

/**
 * 图片上传接口
 */
public class UploadApi extends AbstractReqeust<UploadParam, UploadResult> {

	public static String URL = "https://backend.example/server_api/upload/image";

	public UploadApi(String url) {
		super(url);
	}

	public void uploadImg(String imgPath,
			HttpListener<UploadResult> listener) {
		UploadParam s = (UploadParam) parameter;
		s.setImage(imgPath);
		// The HttpListener is wrapped in BaseHttpListener; the endpoint is whatever URL the
		// constructor received, such as URL.
		excute(new BaseHttpListener(listener));
	}

	@Override
	public HttpParameterApi<BaseHttpParameter, UploadResult> createParser(BaseHttpParameter parameter) {
		return new FastJsonPlugin<BaseHttpParameter, UploadResult>(parameter, UploadResult.class);
	}

}
