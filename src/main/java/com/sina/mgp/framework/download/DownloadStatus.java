/*
 * Named states for a download, from NULL through DOWNLOADED.
 */
package com.sina.mgp.framework.download;

public enum DownloadStatus {
	NULL, STARTED, STARTING, WAIT, STOPED, ERROR, DOWNLOADED;
}
