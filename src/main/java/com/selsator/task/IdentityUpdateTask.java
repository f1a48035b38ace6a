/*
 * Sends an identity id, a head image string, about-me text and a list of strings to the service
 * provider's updateUserHeadImage in onExecute. R.string.waiting goes to the base class.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.mygolfs.R;

import java.util.List;

public class IdentityUpdateTask extends FoxflyBusyTask<Context> {
	private int identityId;
	private String headimage;
	private String aboutme;
	private List<String> list;
	public IdentityUpdateTask(Context context,int identityId,String headimage,String aboutme,List<String> list) {
		super(context, R.string.waiting);
		this.identityId = identityId;
		this.headimage = headimage;
		this.aboutme = aboutme;
		this.list = list;
	}

	@Override
	protected void onExecute() throws FoxflyException { 
		// Forwards all four constructor values in their stored order. Nothing from the call is
		// kept on the task.
		LaijiaoliuApp.getServiceProvider().updateUserHeadImage(identityId,headimage,aboutme,list);
	}
}
