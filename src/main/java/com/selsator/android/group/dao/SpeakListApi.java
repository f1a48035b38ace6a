/*
 * Pages through lists of speaks, each page answered as a Speaks object. All three public fetch
 * methods end in querySpeakList, which writes the page number, a page size of 20, a null time and
 * a returnComment of 1 onto the shared SpeakListParam before calling excute. The page index is
 * kept on that parameter object between calls, and next builds on it. The identity id is set only
 * through setIdentityId, and it stays set across later refreshes because querySpeakList keeps
 * whatever value is already there.
 */
package com.selsator.android.group.dao;

import com.selsator.android.group.dao.httpparameter.SpeakListParam;
import com.selsator.android.group.listener.BaseHttpListener;
import com.selsator.android.group.listener.HttpListener;
import com.selsator.android.group.listener.NetStatusHttpListener;
import com.selsator.android.group.model.Speaks;
import com.selsator.android.group.plugin.FastJsonPlugin;
import com.selsator.android.group.widget.INetStatus;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;

public class SpeakListApi extends AbstractReqeust<SpeakListParam, Speaks> {
	// 主页动态列表
	public static final String speaks ="https://api.example/server_api/speak/list";

	// Identity 相关动态
	public static final String friends = "https://api.example/server_api/speak/friendlist";

	/**
	 * The url picks the list: the speaks constant holds the home feed address and friends holds
	 * the per-identity address.
	 */
	public SpeakListApi(String url) {
		super(url);
	}

	/**
	 * <b>获取用户的最新动态</b>
	 */
	public void refreshSpeakList(INetStatus netStatus, HttpListener<Speaks> listener) {
		// The INetStatus variant wraps the listener in a NetStatusHttpListener; next always uses
		// the plain BaseHttpListener wrapper.
		querySpeakList(0, 20, null, 1, new NetStatusHttpListener<Speaks>(netStatus, listener));
	}
	/**
	 * <b>获取用户的最新动态</b>
	 */
	public void refreshSpeakList(HttpListener<Speaks> listener) {
		// A refresh resets paging to page 0, so a later next asks for page 1.
		querySpeakList(0, 20, null, 1, new BaseHttpListener<Speaks>(listener));
	}
	/**
	 * <b>获取下一页</b>
	 */
	public void next(HttpListener<Speaks> listener) {
		SpeakListParam speaksParam = (SpeakListParam) parameter;
		// The stored index is bumped first and then read back. Starting at 0 after a refresh, one
		// next requests page 1 and a second next requests page 2.
		speaksParam.setPageIndex(speaksParam.getPageIndex() + 1);
		querySpeakList(speaksParam.getPageIndex(), 20, null, 1, new BaseHttpListener<Speaks>(listener));
	}
	/**
	 * <b>获取动态列表</b>
	 */
	private void querySpeakList(int pageNo, int pageSize, String from, int needCmtCount, HttpAsyncListener<Speaks> listener) {
		SpeakListParam speakListParam = (SpeakListParam) parameter;
		speakListParam.setPageCount(pageSize);
		speakListParam.setPageIndex(pageNo);
		// Every call here passes a null from, so no time filter is set by these methods.
		speakListParam.setTime(from);
		speakListParam.setReturnComment(needCmtCount);
		speakListParam.setIdentityId(speakListParam.getIdentityId());
		excute(listener);
	}

	/**
	 * <b>设置Identity Id</b>
	 */
	public void setIdentityId(Integer identityId) {
		// Pass null for the home feed; per the field's own note, a value selects one identity's
		// speaks.
		SpeakListParam speaksParam = (SpeakListParam) parameter;
		speaksParam.setIdentityId(identityId);
	}
	
	@Override
	public HttpParameterApi<BaseHttpParameter, Speaks> createParser(BaseHttpParameter parameter) {
		return new FastJsonPlugin<BaseHttpParameter, Speaks>(parameter, Speaks.class);
	}
}
