/*
 * Uploads an audio file, with its length and target ids, through the service provider behind a
 * waiting dialog, and exposes the returned link.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.UploadAudioResultInfo;
import com.mygolfs.R;

import java.io.File;

public class UploadAudioTask extends FoxflyBusyTask<Context> {
	private File file;
	private long length;
	private String targetIds;
	private UploadAudioResultInfo audioResultInfo;
	
	public UploadAudioTask(Context context, File file, long length, String targetIds) {
		super(context, R.string.waiting);
		this.file = file;
		this.length = length;
		this.targetIds = targetIds;
	}
	
	@Override
	protected void onExecute() throws FoxflyException {
		audioResultInfo = LaijiaoliuApp.getServiceProvider().uploadAudio(file, length, targetIds);
	}
	
	public String getAudioLink(){
		// Returns null before completion or after a failed upload, since audioResultInfo is set
		// only by a successful call.
		return null == audioResultInfo ? null : audioResultInfo.getAudioLink();
	}
}
