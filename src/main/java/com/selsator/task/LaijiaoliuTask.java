/*
 * Base for the tasks in this package. doInBackground runs onExecute off the UI thread and keeps
 * any FoxflyException, then onPostExecute on the UI thread calls onExecuteFailed or onExecuteOk.
 * As an Observer, it can be cancelled by a CANCEL_ALL broadcast.
 */
package com.selsator.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsator.error.FoxflyException;

import java.util.Observable;
import java.util.Observer;

public abstract class LaijiaoliuTask<T extends Context> extends AsyncTask<Void, Void, Void> implements Observer {

	protected T context;
	private FoxflyException e;
	private boolean isCancelable = true;

	public LaijiaoliuTask(T context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Only FoxflyException is caught; it is kept for onPostExecute and getException.
			onExecute();
		} catch (FoxflyException e) {
			this.e = e;
		}
		return null;
	}

	protected boolean isToastException() {
		return true;
	}

	protected abstract void onExecute() throws FoxflyException;

	@Override
	protected void onPostExecute(Void result) {
		if (null != e) {
            if (isToastException()) {
                Log.e("失败***************", "-----LaijiaoliuTask-------" + getClass() + "---异常信息------" + e.getMessage());
            }
			onExecuteFailed();
		} else {
			onExecuteOk();
		}
	}

	public T getContext() {
		return context;
	}

	/**
	 * onExecute 抛出的异常，执行成功时为 null
	 */
	protected FoxflyException getException() {
		return e;
	}

	protected void onExecuteOk() {
	}

	protected void onExecuteFailed() {
	}

	@Override
    public void update(Observable o, Object arg) {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so neither onExecuteOk
		// nor onExecuteFailed runs. Tasks made non-cancelable, or not yet RUNNING, are skipped.
		if (TaskManager.CANCEL_ALL == (Integer) arg) {
			if (isCancelable && (getStatus() == AsyncTask.Status.RUNNING)) {
				cancel(true);
			}
		}
	}

	public void setCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

}
