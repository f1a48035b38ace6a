/*
 * Holds version details in public fields with no accessors, so callers read and write them
 * directly.
 */
package com.selsator.type;

public class VersionInfo {
	public int patchLevel;
	public String link;
	public String client;
	public boolean force_update;
	public String release_time;
	public String versionName;
	public String promptUpgrade;
	public String majorVersion;
	public String minorVersion;
	public String version;
	public String description;

	/**
	 * Prints every field in declaration order. Unset strings show as null, and force_update shows
	 * as false.
	 */
	@Override
	public String toString() {
		return "VersionInfo [patchLevel=" + patchLevel + ", link=" + link
				+ ", client=" + client + ", force_update=" + force_update
				+ ", release_time=" + release_time + ", versionName="
				+ versionName + ", promptUpgrade=" + promptUpgrade
				+ ", majorVersion=" + majorVersion + ", minorVersion="
				+ minorVersion + ", version=" + version + ", description="
				+ description + "]";
	}

}
