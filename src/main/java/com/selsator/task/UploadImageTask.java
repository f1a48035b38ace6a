/*
 * Hands a Bitmap to the service provider's uploadImage in onExecute and keeps the UploadResultInfo
 * for getResult. R.string.sending_image is passed to the base class.
 */
package com.selsator.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.UploadResultInfo;
import com.mygolfs.R;

public class UploadImageTask extends FoxflyBusyTask<Context> {
	private Bitmap image;
	private UploadResultInfo result;

	public UploadImageTask(Context context, Bitmap image) {
		super(context, R.string.sending_image);
		this.image = image;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		result = LaijiaoliuApp.getServiceProvider().uploadImage(image);
	}

	/**
	 * Null until the uploadImage call has returned.
	 */
	public UploadResultInfo getResult() {
		return result;
	}
}
