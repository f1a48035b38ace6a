/*
 * Mutable record that pairs one Downloadable with its DownloadStatus and keeps the last recorded
 * length, progress, speed and their display texts, plus the currently loaded text and an error
 * message. Every accessor reads or writes its field directly, with no checks or synchronization,
 * so callers must keep the numbers and texts consistent with each other.
 */
package com.sina.mgp.framework.download;

public class DownloadTask {
	private DownloadStatus downloadStatus;

	private Downloadable item;
	
	private long previousLen;
	private long previousProgress;
	
	/**
	 * The size and percent texts start as empty strings, so reading them before any update returns
	 * a string rather than null.
	 */
	private String previousSizeText = "";
	private String previousPercentText = "";
	/**
	 * Unlike the two texts above, the speed text starts null, as do currentLoaded and errorMsg, so
	 * readers must handle null for these.
	 */
	private String previousSpeedText;
	private long previousSpeed;
	
	private String currentLoaded;
	private String errorMsg;
	
	public DownloadStatus getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(DownloadStatus downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	
	public Downloadable getItem() {
		return item;
	}

	public void setItem(Downloadable item) {
		this.item = item;
	}
	
	public long getPreviousLen() {
		return previousLen;
	}

	public void setPreviousLen(long previousLen) {
		this.previousLen = previousLen;
	}

	public long getPreviousProgress() {
		return previousProgress;
	}

	public void setPreviousProgress(long previousProgress) {
		this.previousProgress = previousProgress;
	}

	public String getPreviousSizeText() {
		return previousSizeText;
	}
	
	public void setPreviousSizeText(String previousSizeText) {
		this.previousSizeText = previousSizeText;
	}

	public String getPreviousPercentText() {
		return previousPercentText;
	}

	public void setPreviousPercentText(String previousPercentText) {
		this.previousPercentText = previousPercentText;
	}

	public String getPreviousSpeedText() {
		return previousSpeedText;
	}

	public void setPreviousSpeedText(String previousSpeedText) {
		this.previousSpeedText = previousSpeedText;
	}

	public long getPreviousSpeed() {
		return previousSpeed;
	}

	public void setPreviousSpeed(long previousSpeed) {
		this.previousSpeed = previousSpeed;
	}

	public String getCurrentLoaded() {
		return currentLoaded;
	}

	public void setCurrentLoaded(String currentLoaded) {
		this.currentLoaded = currentLoaded;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
