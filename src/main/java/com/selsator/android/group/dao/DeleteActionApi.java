/*
 * Deletes a speak, a comment or a message batch by id and returns the "msg" string of the JSON
 * reply. The three methods share one IdsParam and call excute; the endpoint comes only from the
 * constructor, so URL, URL2 or URL3 has to match the method used.
 */
package com.selsator.android.group.dao;

import com.selsator.android.group.dao.httpparameter.IdsParam;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteActionApi extends AbstractReqeust<IdsParam, String> {
	
	public DeleteActionApi(String url) {
		super(url);
	}

	public static String URL = "https://backend.example/server_api/speak/delete";
	public static String URL2 = "https://backend.example/server_api/comment/delete";
	public static String URL3 = "https://backend.example/server_api/message/delete_batch";
	
	public void deleteSpeak(long id,HttpAsyncListener<String> listener){
		// Each method sets a single id field; ids set by earlier calls on the same instance remain
		// on the object.
		IdsParam param = (IdsParam) parameter;
		param.setSpeakId(id);
		excute(listener);
	}
	
	public void deleteComment(long id,HttpAsyncListener<String> listener){
		IdsParam param = (IdsParam) parameter;
		param.setCommentId(id);
		excute(listener);
	}
	
	public void deleteBatch(long id,HttpAsyncListener<String> listener){
		IdsParam param = (IdsParam) parameter;
		param.setWidthId(id);
		excute(listener);
	}

	@Override
	public HttpParameterApi<BaseHttpParameter, String> createParser(BaseHttpParameter parameter) {
		return new HttpParameterApi<BaseHttpParameter, String>(parameter) {
			
			@Override
			public String byteToObject(BaseHttpParameter p, byte[] retValue) throws HttpParseException {
				try {
					// A missing "msg" yields an empty string from optString; a UTF-8 decode
					// failure or invalid JSON is rethrown as HttpParseException without the cause.
					JSONObject obj = new JSONObject(new String(retValue,"UTF-8"));
					return obj.optString("msg");
				} catch (UnsupportedEncodingException e) {
					throw new HttpParseException();
				}catch (JSONException e) {
					throw new HttpParseException();
				}
			}
		};
	}

}
