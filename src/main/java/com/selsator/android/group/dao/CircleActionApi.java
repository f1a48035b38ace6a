/*
 * Sends circle membership changes and reduces the JSON reply to its "msg" string. add and remove
 * write onto the inherited parameter object and call excute. The endpoint is only what the
 * constructor received, such as addUrl or removeUrl, since neither method picks one.
 */
package com.selsator.android.group.dao;

import android.util.Log;

import com.selsator.android.group.dao.httpparameter.CircleActionParam;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleActionApi extends AbstractReqeust<CircleActionParam, String> {
	
	public CircleActionApi(String url) {
		super(url);
	}

	public static final String addUrl = "https://backend.example/server_api/circle/importmember";
	public static final String removeUrl = "https://backend.example/server_api/circle/removemember";
	
	public void add(String circleId, String userIds,HttpAsyncListener<String> listener){
		Log.e("userIds******************", "userIds:" + userIds);

		add(circleId, userIds, null, null, null, listener);
	}
	
	public void add(String circleId, String userIds,String email, String mobile, String full_name, HttpAsyncListener<String> listener){
		// The inherited parameter must be a CircleActionParam or this cast throws
		// ClassCastException; setters write onto that single object, so values from an earlier
		// call on the same instance persist unless overwritten.
		CircleActionParam param = (CircleActionParam) parameter;
		param.setCircleId(circleId);
		param.setUserIds(userIds);
		param.setEmail(email);
		param.setMobile(mobile);
		param.setFull_name(full_name);
		excute(listener);
	}
	
	public void remove(String id, String userIds,HttpAsyncListener<String> listener){
		CircleActionParam param = (CircleActionParam) parameter;
		// remove sets id, not circleId; email, mobile and full name keep whatever the object
		// already holds.
		param.setId(id);
		param.setUserIds(userIds);
		excute(listener);
	}

	@Override
	public HttpParameterApi<BaseHttpParameter, String> createParser(BaseHttpParameter parameter) {
		return new HttpParameterApi<BaseHttpParameter, String>(parameter) {
			
			@Override
			public String byteToObject(BaseHttpParameter p, byte[] retValue) throws HttpParseException {
				try {
					// Body is decoded as UTF-8; optString gives an empty string when "msg" is
					// absent, and a decode or JSON failure is rethrown as HttpParseException
					// without its cause.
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
