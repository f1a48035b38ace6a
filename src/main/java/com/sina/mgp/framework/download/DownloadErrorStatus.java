/*
 * Conditions a download pre-check reports: network off, mobile data, storage unmounted or full.
 */
package com.sina.mgp.framework.download;

public enum DownloadErrorStatus {
	NETWORK_DISABLE, NETWORK_GPRS, SDCARD_UNMOUNTED, SDCARD_UNENOUGH;
}
