/*
 * Holds the SDK version string that AnnotationRequest sends as the sng_sdk_version header.
 */
package com.sina.mgp.framework.network.request.annotation;

public class Constans {
	/**
	 * SDK版本
	 */
	public final static String sng_sdk_version="1.1.2";
}
