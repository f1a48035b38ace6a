/*
 * Extends BaseHttpListener so that an INetStatus tracks each request. The parent callback runs
 * first in every method. Then the status becomes loading on start and error on failure. After
 * onSuccess it becomes success or error, depending on whether the parent recorded an ErrorObject.
 */
package com.selsator.android.group.listener;

import com.selsator.android.group.model.BasePage;
import com.selsator.android.group.widget.INetStatus;

public class NetStatusHttpListener<T extends BasePage> extends BaseHttpListener<T> {

	private INetStatus netStatus;

	public NetStatusHttpListener(INetStatus netStatus, HttpListener<T> listener) {
		super(listener);
		this.netStatus = netStatus;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (netStatus != null) {
			netStatus.loadding();
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		super.onFailure(t, strMsg);
		if (netStatus != null) {
			netStatus.error();
		}
	}

	@Override
	public void onSuccess(T doc) {
		super.onSuccess(doc);
		if (netStatus != null) {
			// The parent sets errorObj when the response fails its success check, so null here
			// means the doc was accepted.
			if (getErrorObj() == null) {
				netStatus.sucess();
			} else {
				netStatus.error();
			}
		}
	}

}
