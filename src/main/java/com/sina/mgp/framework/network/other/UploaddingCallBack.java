/*
 * UpLoadFileLoading calls it with the file's length and the bytes written so far.
 */
package com.sina.mgp.framework.network.other;

/**
 * 上传进度
 */
public interface UploaddingCallBack {

	void onLoading(long total, long done);
}
