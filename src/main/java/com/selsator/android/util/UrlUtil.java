/*
 * Builds request URLs by string concatenation: scheme, host and a trailing slash form the root,
 * then a path and, optionally, a slash-joined parameter are appended, with no encoding applied.
 */
package com.selsator.android.util;

public class UrlUtil {

    public static String getSSLApiRoot(String host) {
        return "https://" + host + "/";
    }
    
    public static String getSSLApiUrl(String host, String url) {
        return getSSLApiRoot(host) + url;
    }
    
    public static String getApiRoot(String host) {
        return "http://" + host + "/";
    }
    
    public static String getApiUrl(String host, String url) {
        return getApiRoot(host) + url;
    }
    
    public static String getParamUrl(String host, String url, String param) {
        return getApiUrl(host, url) + '/' + param;
    }
    public static final String getWebApi(String token) {
		return "";
	}
    public static final String getSinaWeiboAuthorizeUrl(String appKey) {
		return "";
	}
}
