/*
 * Serializable holder of three int counts: good, common and bad.
 */
package com.selsator.mark;

import java.io.Serializable;

public class CommentBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int good;
	public int common;
	public int bad;

}
