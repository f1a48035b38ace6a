/*
 * Base for tasks that show an indeterminate progress dialog while onExecute runs and dismiss it on
 * either outcome. The dialog is created only when there is a non-empty message and a context.
 * Subclasses supply the message as text or as a string resource id.
 */
package com.selsator.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

public abstract class FoxflyBusyTask<T extends Context> extends LaijiaoliuTask<T> {

	private String message;
	private ProgressDialog dialog;

	public FoxflyBusyTask(T context, String message) {
		super(context);
		this.message = message;
	}

	public FoxflyBusyTask(T context) {
		this(context, null);
	}

	/**
	 * The resource is resolved right away on the calling thread, so context must be non-null here.
	 */
	public FoxflyBusyTask(T context, int messageResourceId) {
		this(context, context.getString(messageResourceId));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The message is read at this point, so setMessage only changes the dialog if it is called
		// before execute.
		if (!TextUtils.isEmpty(getMessage()) && null != getContext()) {
			dialog = ProgressDialog.show(getContext(), null, getMessage(), true);
			dialog.setCancelable(true);
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		if (null != dialog && null != getContext()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onExecuteFailed() {
		super.onExecuteFailed();
		if (null != dialog && null != getContext()) {
			dialog.dismiss();
		}
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public ProgressDialog getProgressDialog() {
		return dialog;
	}

}
