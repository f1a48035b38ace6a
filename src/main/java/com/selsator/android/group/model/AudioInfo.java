/*
 * Describes one audio clip. A local path is excluded from fastjson serialization, while duringTime
 * is written.
 */
package com.selsator.android.group.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AudioInfo {

	@JSONField(serialize = false)
	public String path;
	private String duringTime;

	public String getDuringTime() {
		return duringTime;
	}

	public void setDuringTime(String duringTime) {
		this.duringTime = duringTime;
	}

	/**
	 * Hash and equality use only path. Two clips with the same path are equal whatever their
	 * duringTime, and two clips with null paths are equal too.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AudioInfo other = (AudioInfo) obj;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		return true;
	}

}
