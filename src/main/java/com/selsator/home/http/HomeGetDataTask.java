/*
 * Background task that fetches one page for the tag m as a raw string, combining
 * LaijiaoliuApp.getRIHoemDate().getdate(m, page) with a local cache keyed by the MD5 of "cach" + m
 * + page. When offline on page 1 it reads the cache first and asks the server only if that entry
 * is null or empty. Otherwise it always asks the server and stores any non-empty reply in the
 * cache. Callers read the result through getDate after onExecute has run.
 */
package com.selsator.home.http;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.CaChUtil;
import com.selsator.android.util.Md5Encode;
import com.selsator.android.util.NetworkStateUtil;
import com.selsator.error.FoxflyException;
import com.selsator.task.LaijiaoliuTask;

public class HomeGetDataTask extends LaijiaoliuTask<Context> {
	private String dataModels;
	private String m;
	private int page;

	public HomeGetDataTask(Context context, String m, int page) {
		super(context);
		this.m = m;
		this.page = page;
	}

	@Override
	protected void onExecute() throws FoxflyException {

		// 未联网且请求第一页时优先读取本地缓存
		if (!NetworkStateUtil.isConnectInternet(context) && page == 1) {
			dataModels = CaChUtil.getCachData(Md5Encode.getMD5("cach"
					+ this.m + this.page));
			// 当本地缓存数据为空时请求服务器数据
			if (dataModels == null || dataModels.equals("")) {
				dataModels = LaijiaoliuApp.getRIHoemDate().getdate(m, page);
			}
		} else {
			dataModels = LaijiaoliuApp.getRIHoemDate().getdate(m, page);

			// 把实时数据进行缓存 便于离线查看
			if (dataModels != null && !dataModels.equals(""))
				CaChUtil.cachData(Md5Encode.getMD5("cach" + this.m + this.page),
						dataModels);

		}

	}

	/**
	 * Returns null until onExecute has set the field, or when the reply itself was null.
	 */
	public String getDate() {
		return dataModels;
	}

}
