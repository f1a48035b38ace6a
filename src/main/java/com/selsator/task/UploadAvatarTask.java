/*
 * Uploads a bitmap as the avatar for one identity through the service provider behind a waiting
 * dialog. The upload result is read with getResult after success.
 */
package com.selsator.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.UploadResultInfo;
import com.mygolfs.R;

public class UploadAvatarTask extends FoxflyBusyTask<Context> {

	private Bitmap image;
	private int identityId;
	private UploadResultInfo result;

	public UploadAvatarTask(Context context, Bitmap image, int identityId) {
		super(context, R.string.waiting);
		this.image = image;
		this.identityId = identityId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		result = LaijiaoliuApp.getServiceProvider().uploadAvatar(image, identityId);
	}

	/**
	 * Null until onExecute completes without a FoxflyException.
	 */
	public UploadResultInfo getResult() {
		return result;
	}
}
