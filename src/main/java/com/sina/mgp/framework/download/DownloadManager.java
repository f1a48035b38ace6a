/*
 * Declares the contract for a download manager: it is set up with a database and options, starts,
 * stops or cancels single Downloadable items or stops all, notifies registered listeners and is
 * finally released.
 */
package com.sina.mgp.framework.download;

/**
 * downLoader 接口
 * 
 */
public interface DownloadManager {
	public void start(Downloadable item);

	public void start(Downloadable item, boolean offline);

	public void stop(Downloadable item);

	public void stopAll();

	public void cancel(Downloadable item);

	public void registerDownloadListener(DownloadListener listener);

	public void unRegisterDownloadListener(DownloadListener listener);

	public void release();

	/**
	 * 初始化下载管理器
	 * 
	 * @param database
	 * @param options
	 */
	public void init(DownloadDatabase<?> database, DownloadOptions options);

}
