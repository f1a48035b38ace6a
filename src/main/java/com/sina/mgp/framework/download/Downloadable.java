/*
 * Download item contract; its content length is read by the storage check and can also be set.
 */
package com.sina.mgp.framework.download;

public interface Downloadable {
	String getDownloadPath();

	String getSavePath();

	String getPackageName();
	
	long getContentlength();

	int getType();
	
	void setContentlength(long contentlength);
}
