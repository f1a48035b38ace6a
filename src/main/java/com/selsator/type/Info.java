package com.selsator.type;

import java.io.Serializable;

/**
 * Common base of the answers that carry a payload (InfoResult, MatchRequest).
 */
public class Info implements Serializable {
	private static final long serialVersionUID = 6319556372416622270L;
}
