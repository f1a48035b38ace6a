/*
 * Looks up users by an id string on a fixed endpoint and, with fastjson, parses the reply as a
 * JSON array into a list of UserInfo. The parser is built by createParser and fed the raw response
 * bytes.
 */
package com.selsator.android.group.dao;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selsator.android.group.dao.httpparameter.UserIds;
import com.selsator.android.group.model.UserInfo;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 获取用户信息
 */
public class QueryUserInfoApi extends
		AbstractReqeust<UserIds, List<UserInfo>> {

	public static final String url = "https://backend.example/server_api/identity/show";

	public QueryUserInfoApi() {
		super(url);
	}

	public void queryUsers(String id,
			HttpAsyncListener<List<UserInfo>> listener) {
		UserIds s = (UserIds) parameter;
		s.setId(id);
		excute(listener);
	}

	@Override
	public HttpParameterApi<BaseHttpParameter, List<UserInfo>> createParser(
			BaseHttpParameter parameter) {

		return new HttpParameterApi<BaseHttpParameter, List<UserInfo>>(
				parameter) {

			@Override
			public List<UserInfo> byteToObject(BaseHttpParameter p,
					byte[] retValue) throws HttpParseException {
				List<UserInfo> list = null;
				try {
					// The body is decoded twice, once for the debug log and once for parsing.
					Log.d("test", new String(retValue, "UTF-8"));
					// The anonymous TypeReference keeps the generic List<UserInfo> type for
					// fastjson; parse errors are not caught here, and an encoding failure leaves
					// list null, which is returned.
					list = JSON.parseObject(new String(retValue, "UTF-8"),
							new TypeReference<List<UserInfo>>() {
							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return list;
			}
		};
	}
}
