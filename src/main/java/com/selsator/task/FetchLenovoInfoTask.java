/*
 * Calls the service provider's getInfos with the constructor's keyword and a fixed second argument
 * of 300. The returned LenovoInfo list is stored for getInfos to hand back.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.LenovoInfo;

import java.util.List;

public class FetchLenovoInfoTask extends LaijiaoliuTask<Context> {
	private String keyword;
	private List<LenovoInfo> infos;

	public FetchLenovoInfoTask(Context context,String keyword) {
		super(context);
		this.keyword = keyword;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		infos = LaijiaoliuApp.getServiceProvider().getInfos(keyword,300);
	}
	
	/**
	 * Null before onExecute runs.
	 */
	public List<LenovoInfo> getInfos() {
		return infos;
	}
}
