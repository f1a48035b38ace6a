/*
 * Contract for the HTTP client that RIHoemDate hands to ServiceUtil. It covers plain GET and POST
 * with name-value parameters, POST with a string or multipart body, and HTTPS variants of POST and
 * multipart POST. Each call comes in two forms, one taking a Jackson TypeReference for the reply
 * type and one without. All of them return Object and report failures as FoxflyException.
 */
package com.selsator.http;

import com.selsator.error.FoxflyException;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.codehaus.jackson.type.TypeReference;

/**
 * http请求接口
 */
public interface JacksonPlainHttpManager {
	public static final String LOG_TAG = "http";

	public Object httpGet(final String url, List<? extends NameValuePair> params) throws FoxflyException;

	public Object httpGet(final String url, List<? extends NameValuePair> params, TypeReference<?> theTypeRef) throws FoxflyException;

	public Object httpPost(String url, final List<? extends NameValuePair> postParams) throws FoxflyException;

	public Object httpPost(String url, final List<? extends NameValuePair> postParams, final TypeReference<?> typeReference) throws FoxflyException;

	/**
	 * Two of the httpPostMultiPart forms take a StringEntity, so not every call under that name
	 * sends a multipart body.
	 */
	public Object httpPostMultiPart(String url, final StringEntity stringEntity) throws FoxflyException;

	public Object httpPostMultiPart(String url, final StringEntity stringEntity, final TypeReference<?> typeReference) throws FoxflyException;

	public Object httpPostMultiPart(String url, final MultipartEntity body) throws FoxflyException;

	public Object httpPostMultiPart(String url, final MultipartEntity body, final TypeReference<?> typeReference) throws FoxflyException;

	/**
	 * The HTTPS calls mirror the POST and multipart POST ones, and no HTTPS GET is declared.
	 */
	public Object httpsPost(String url, final List<? extends NameValuePair> postParams) throws FoxflyException;

	public Object httpsPost(String url, final List<? extends NameValuePair> postParams, final TypeReference<?> typeReference) throws FoxflyException;

	public Object httpsPostMultiPart(String url, final MultipartEntity body) throws FoxflyException;

	public Object httpsPostMultiPart(String url, final MultipartEntity body, final TypeReference<?> typeReference) throws FoxflyException;

}
