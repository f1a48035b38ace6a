package com.selsator.android.group.dao;

import android.util.Log;

import com.selsator.android.group.dao.httpparameter.TopicParam;
import com.selsator.android.group.listener.BaseHttpListener;
import com.selsator.android.group.listener.HttpListener;
import com.selsator.android.group.model.Speak;
import com.selsator.android.group.plugin.FastJsonPlugin;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;

/**
 * Publishes a new speak with text, up to six local image paths, up to three audio values and
 * annotations, and gets the created Speak back. send copies these onto the inherited parameter,
 * cast to TopicParam, then calls excute with the caller's listener wrapped in a BaseHttpListener.
 * createParser supplies a FastJsonPlugin that parses the reply into a Speak.
 */
public class TopicActionApi extends AbstractReqeust<TopicParam, Speak> {
	// 发表动态
	public static String URL = "https://api.example/server_api/speak/new";

	public TopicActionApi(String url) {
		super(url);
	}

	/**
	 * 发表动态
	 * 
	 * @param content
	 *            动态内容
	 * @param identityId
	 *            发布者ID
	 * @param image1
	 *            本地图片
	 * @param image2
	 *            本地图片
	 * @param image3
	 *            本地图片
	 * @param image4
	 *            本地图片
	 * @param listener
	 *            请求回调
	 */
	public void send(String content, long identityId, String image1, String image2, String image3, String image4,
			String image5, String image6, String audio1, String audio2, String audio3,String annotations,
			HttpListener<Speak> listener) {
		// The cast requires the inherited parameter to be a TopicParam.
		TopicParam speakParam = (TopicParam) parameter;
		speakParam.setContent(content);
		speakParam.setIdentityId(identityId);
		// All six image fields are copied only when image1 is non-null and is not the literal text
		// "null". With no first image, image2 through image6 are left untouched even if they were
		// given.
		if (image1 != null && !"null".equals(image1)) {
			// Writes the first image path to the Android log at error level each time images are
			// attached.
			Log.e("TopicActionApi", image1);
			speakParam.setImage1(image1);
			speakParam.setImage2(image2);
			speakParam.setImage3(image3);
			speakParam.setImage4(image4);
			speakParam.setImage5(image5);
			speakParam.setImage6(image6);
		}
		// The audio fields and annotations are set on every call, including when they are null.
		speakParam.setAudio1(audio1);
		speakParam.setAudio2(audio2);
		speakParam.setAudio3(audio3);
		speakParam.setAnnotations(annotations);
		
		excute(new BaseHttpListener<Speak>(listener));
	}

	@Override
	public HttpParameterApi<BaseHttpParameter, Speak> createParser(BaseHttpParameter parameter) {
		return new FastJsonPlugin<BaseHttpParameter, Speak>(parameter, Speak.class);
	}
}
