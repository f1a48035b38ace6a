package com.sina.mgp.framework.download.engine;

/**
 * 下载的监听, 由 Downloader 的实现回调
 */
public interface FileDownloadListener<T> {
}
