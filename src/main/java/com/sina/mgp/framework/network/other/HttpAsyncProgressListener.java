package com.sina.mgp.framework.network.other;

import java.io.File;

/**
 * Adds cancel and file-progress callbacks, with total and done counts.
 */
public interface HttpAsyncProgressListener<T> extends HttpAsyncListener<T> {

	void onCancel();

	void onLoading(File file, long total, long done);
}
