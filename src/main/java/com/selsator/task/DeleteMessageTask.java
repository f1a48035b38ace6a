/*
 * Asks the service provider to delete messages for a user, with the ids passed as one string, and
 * keeps the returned ResponseInfo. In onExecuteOk a nonzero error code is reported to the user as
 * a toast.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.ResponseInfo;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

public class DeleteMessageTask extends FoxflyBusyTask<Context> {
	private int userId;
	private String ids;
	private ResponseInfo responseInfo;
	
	public DeleteMessageTask(Context context, int userId,String ids) {
		// Passes R.string.deleting to the base class along with the context.
		super(context, R.string.deleting);
		this.userId = userId;
		this.ids = ids;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		responseInfo = LaijiaoliuApp.getServiceProvider().deleteMessage(userId,ids);
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// An error code of 0 shows nothing. Any other code, for example 1, toasts the response's
		// getErrorMessage() text.
		if (responseInfo.getErrorCode() != 0) {
			WidgetUtil.ToastMessage(getContext(), responseInfo.getErrorMessage());
		} 
	}
	
	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
}
