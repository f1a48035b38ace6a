/*
 * Declares the controls for one downloader that fetches a URL to a save path: set its listener,
 * URL, path, content length and update rate, then start, stop or cancel it and query its running,
 * error and length state.
 */
package com.sina.mgp.framework.download.engine;

/**
 * Downloader控制接口
 * 
 * @param <T>
 */
public interface Downloader<T> {
	public void setListener(FileDownloadListener<T> downloadListener);

	public void start();

	public void stop();

	public void cancel();

	public boolean isRunning();

	public boolean isError();

	public long getContentLength();

	public long getCurrrentLength();

	public int getErrorCode();

	public void setContentLength(long contentLength);

	public void setUrl(String url);

	public void setSavePath(String path);

	public String getUrl();
	
	public void setUpdateRate(long updateRate);
}
