/*
 * Serializable data holder whose public string fields callers read and write directly, with no
 * checks or conversions.
 */
package com.selsator.type;

import java.io.Serializable;

public class VoteBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	public String activityId;
	public String belongId;
	public String belong;
	public String voteNum;
	public String number;
	public String picUrl;
	public String userName;
	public String aboutme;
}
