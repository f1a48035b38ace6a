/*
 * Holds the settings handed to a download manager: a base save path, a limit, a download check, a
 * wakelock flag and an update rate, with defaults for everything except the path.
 */
package com.sina.mgp.framework.download;

public class DownloadOptions {

	private String downloadBasePath;

	/**
	 * Defaults to 3 unless setLimite is called.
	 */
	private int limite = 3;

	private DownloadCheck check;
	
	/**
	 * Has no setter, so it stays true for every instance.
	 */
	private boolean keepWakelock = true;
	
	private long updateRate = 300;
	
	public DownloadOptions(String path, DownloadCheck check) {
		this.downloadBasePath = path;
		// A null check is replaced by DownloadCheck.DefaultDownloadCheck, so options from either
		// constructor start with a non-null check.
		this.check = check == null ? new DownloadCheck.DefaultDownloadCheck() : check;
	}
	
	public DownloadOptions(String path) {
		this(path, null);
	}

	public String getDownloadBasePath() {
		return downloadBasePath;
	}

	public void setDownloadBasePath(String downloadBasePath) {
		this.downloadBasePath = downloadBasePath;
	}

	public int getLimite() {
		return limite;
	}

	public void setLimite(int limite) {
		this.limite = limite;
	}

	public DownloadCheck getCheck() {
		return check;
	}

	/**
	 * Stores the argument as given, without the null substitution the constructor applies.
	 */
	public void setCheck(DownloadCheck check) {
		this.check = check;
	}

	public boolean isKeepWakelock() {
		return keepWakelock;
	}

	public long getUpdateRate() {
		return updateRate;
	}

	public void setUpdateRate(long updateRate) {
		this.updateRate = updateRate;
	}
	
	
}
