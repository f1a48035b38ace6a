/*
 * Reads, updates or creates a circle, with FastJsonPlugin mapping the JSON reply into a GroupInfo.
 * Each method fills the shared CircleParam and calls excute; nothing here ties a method to
 * infoUrl, updateUrl or createUrl, so the endpoint is whatever the constructor got.
 */
package com.selsator.android.group.dao;

import com.selsator.android.group.dao.httpparameter.CircleParam;
import com.selsator.android.group.listener.BaseHttpListener;
import com.selsator.android.group.listener.HttpListener;
import com.selsator.android.group.model.GroupInfo;
import com.selsator.android.group.plugin.FastJsonPlugin;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;

public class CircleInfoApi extends AbstractReqeust<CircleParam, GroupInfo> {
	
	public CircleInfoApi(String url) {
		super(url);
	}

	public static final String infoUrl = "https://backend.example/server_api/circle/info";
	public static final String updateUrl = "https://backend.example/server_api/circle/update";
	public static final String createUrl = "https://backend.example/server_api/circle/create";
	
	
	public void update(long id,String natural_name,String logo, HttpListener<GroupInfo> listener){
		// update and queryInfo wrap their HttpListener in BaseHttpListener, whereas create hands
		// its HttpAsyncListener straight to excute.
		CircleParam param = (CircleParam) parameter;
		param.setId(id);
		param.setNaturalName(natural_name);
		param.setLogo(logo);
		excute(new BaseHttpListener(listener));
	}
	
	public void queryInfo(long id,HttpListener<GroupInfo> listener){
		CircleParam param = (CircleParam) parameter;
		param.setId(id);
		excute(new BaseHttpListener(listener));
	}
	
	public void create(String natural_name,HttpAsyncListener<GroupInfo> listener){
		// Only the name is set, so an id, name or logo left by an earlier call on this instance is
		// not cleared.
		CircleParam param = (CircleParam) parameter;
		param.setNaturalName(natural_name);
		excute(listener);
	}
	
	@Override
	public HttpParameterApi<BaseHttpParameter, GroupInfo> createParser(BaseHttpParameter parameter) {
		return new FastJsonPlugin<BaseHttpParameter, GroupInfo>(parameter, GroupInfo.class);
	}

}
