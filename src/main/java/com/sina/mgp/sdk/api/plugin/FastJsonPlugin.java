/*
 * Parses a response body into the configured class with fastjson, after first rejecting any body
 * whose JSON object carries a non-null error field.
 */
package com.sina.mgp.sdk.api.plugin;

import com.alibaba.fastjson.JSON;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;

import org.json.JSONObject;

public class FastJsonPlugin<P extends BaseHttpParameter, T> extends HttpParameterApi<P, T> {
	private Class<T> clazz;

	public FastJsonPlugin(P parameter, Class<T> clazz) {
		super(parameter);
		this.clazz = clazz;
	}

	public FastJsonPlugin(P parameter, Class<T> clazz, boolean needAutoAdd) {
		super(parameter, needAutoAdd);
		this.clazz = clazz;
	}

	@Override
	public T byteToObject(P parameter, byte[] retValue) throws HttpParseException {
		String json = null;
		try {
			json = new String(retValue, "UTF-8");
			JSONObject jsonObject = new JSONObject(json);

			// isNull is true both for a missing key and for JSON null, so only a present, non-null
			// error rejects the body.
			if (!jsonObject.isNull("error")) {
				throw new HttpParseException(json);
			}
			return JSON.parseObject(retValue, clazz);
		} catch (Exception e) {
			throw new HttpParseException(json);
		}
	}
}
