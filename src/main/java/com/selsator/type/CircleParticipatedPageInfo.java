/*
 * Wraps the list of joined circles that Jackson reads from the "data" key.
 */
package com.selsator.type;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Answer of circle/participated; the circles come as "data".
 */
public class CircleParticipatedPageInfo {
	/**
	 * Null when the answer has no "data" key, so check it before iterating.
	 */
	private List<CircleParticipatedInfo> circleParticipatedInfos;

	public List<CircleParticipatedInfo> getCircleParticipatedInfos() {
		return circleParticipatedInfos;
	}

	@JsonProperty("data")
	public void setCircleParticipatedInfos(List<CircleParticipatedInfo> circleParticipatedInfos) {
		this.circleParticipatedInfos = circleParticipatedInfos;
	}
}
