/*
 * Same cache-or-server flow as the home page task, but per user: it calls getdate(m, page, uid),
 * and the cache key is the MD5 of "cach" + m + page + uid. Offline on page 1 it reads the cache
 * and asks the server only when the entry is null or empty. Otherwise it fetches from the server
 * and caches any non-empty reply. getDate returns null until onExecute has run.
 */
package com.selsator.home.http;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.CaChUtil;
import com.selsator.android.util.Md5Encode;
import com.selsator.android.util.NetworkStateUtil;
import com.selsator.error.FoxflyException;
import com.selsator.task.LaijiaoliuTask;

public class SingUpGetDataTask extends LaijiaoliuTask<Context> {
	private String dataModels;
	private String m;
	private int page;
	private int uid;

	public SingUpGetDataTask(Context context, String m, int page,int uid) {
		super(context);
		this.m = m;
		this.page = page;
		this.uid = uid;
	}

	@Override
	protected void onExecute() throws FoxflyException {

		// 未联网且请求第一页时优先读取本地缓存
		if (!NetworkStateUtil.isConnectInternet(context) && page == 1) {
			// For example, m "list", page 1 and uid 25 concatenate to "cachlist125" before
			// hashing, and the write below builds the same string.
			dataModels = CaChUtil.getCachData(Md5Encode.getMD5("cach"
					+ this.m + this.page + this.uid));
			// 当本地缓存数据为空时请求服务器数据
			if (dataModels == null || dataModels.equals("")) {
				dataModels = LaijiaoliuApp.getRIHoemDate().getdate(m, page, uid);
			}
		} else {
			dataModels = LaijiaoliuApp.getRIHoemDate().getdate(m, page, uid);

			// 把实时数据进行缓存 便于离线查看
			if (dataModels != null && !dataModels.equals(""))
				CaChUtil.cachData(Md5Encode.getMD5("cach" + this.m + this.page + this.uid),
						dataModels);

		}

	}

	public String getDate() {
		return dataModels;
	}

}
