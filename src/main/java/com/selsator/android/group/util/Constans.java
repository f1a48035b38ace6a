/*
 * Cache subdirectory name and file extension for voice recordings.
 */
package com.selsator.android.group.util;

public class Constans {

	public static final String dir = "camera";
	public static final String AMR=".amr";
	
}
