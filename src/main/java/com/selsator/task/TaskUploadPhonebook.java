/*
 * Calls the service provider's uploadPhonebook with the task's context and the matchphones string,
 * keeping the returned MatchRequest for getInfo. Caller-supplied status text is passed to the base
 * class.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.MatchRequest;

public class TaskUploadPhonebook extends FoxflyBusyTask<Context> {

	private MatchRequest info;
	private String matchphones;

	public TaskUploadPhonebook(Context context,String statusmess, String matchphones) {
		super(context, statusmess);
		this.matchphones = matchphones;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// context here is a field inherited from the base class, since no local or field of that
		// name is declared in this class.
		info = LaijiaoliuApp.getServiceProvider().uploadPhonebook(context,matchphones);
	}

	public MatchRequest getInfo() {
		return info;
	}
}
