/*
 * Has the same constructor shapes as FoxflyBusyTask, but its hooks only delegate to
 * LaijiaoliuTask, so subclasses run without any progress dialog.
 */
package com.selsator.task;

import android.content.Context;

public abstract class NewFoxflyBusyTask<T extends Context> extends
		LaijiaoliuTask<T> {

	public NewFoxflyBusyTask(T context, String message) {
		super(context);
	}

	public NewFoxflyBusyTask(T context) {
		this(context, null);
	}

	/**
	 * The string resource is still resolved here, so context must be non-null.
	 */
	public NewFoxflyBusyTask(T context, int messageResourceId) {
		this(context, context.getString(messageResourceId));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
	}

	@Override
	protected void onExecuteFailed() {
		super.onExecuteFailed();
	}

}
