package com.sina.mgp.framework.network.request;

/**
 * Declares two string encodings, named for get and post.
 */
public interface ParamEncode {

	String getEncode();

	String postEncode();
}
