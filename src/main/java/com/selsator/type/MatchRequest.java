/*
 * Extends Info with a map from string keys to integers. The setter keeps the caller's map itself,
 * not a copy.
 */
package com.selsator.type;

import java.util.HashMap;

public class MatchRequest extends Info {
	HashMap<String, Integer> existing;

	public void setExisting(HashMap<String, Integer> data) {
		existing = data;
	}

	public HashMap<String, Integer> getExisting() {
		return existing;
	}
}
