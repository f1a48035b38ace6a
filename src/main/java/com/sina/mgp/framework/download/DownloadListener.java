/*
 * Empty interface that declares no callbacks.
 */
package com.sina.mgp.framework.download;

public interface DownloadListener {
}
