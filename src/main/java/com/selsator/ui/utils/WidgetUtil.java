/*
 * Static helpers that show short toasts and load a WebView with name/value pairs. The pairs are
 * form-encoded once by getParamsString and then either appended as a query string for a GET or
 * sent as a UTF-8 POST body.
 */
package com.selsator.ui.utils;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import com.selsator.error.FoxflyException;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

public class WidgetUtil {
	
	public static final void ToastMessage(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	public static final void ToastMessage(Context context, int resId){
		// Resolves the resource id to text first, then reuses the String overload.
		ToastMessage(context, context.getString(resId));
	}
	
	public static final void ToastException(Context context, FoxflyException e){
		// The exception text is shortened by GolfTextUtil before display.
		Toast.makeText(context, GolfTextUtil.getShortenExceptionMessage(e), Toast.LENGTH_SHORT).show();
	}
	
	public static final void loadUrlInWebView(WebView webView, String url, NameValuePair... params){
		StringBuilder sb = new StringBuilder(url);
		// With no pairs the URL loads unchanged. With pairs (a,1),(b,2) it becomes url?a=1&b=2.
		if(params.length > 0){
			sb.append('?').append(getParamsString(params));
		}
		webView.loadUrl(sb.toString());
	}
	
	public static final void postUrlInWebView(WebView webView, String url, NameValuePair... params){
		// The encoded string becomes the request body as UTF-8 bytes, so an empty params array
		// posts an empty body.
		webView.postUrl(url, EncodingUtils.getBytes(getParamsString(params), HTTP.UTF_8));
	}
	
	public static final String getParamsString(NameValuePair... params){
		return URLEncodedUtils.format(Arrays.asList(params), HTTP.UTF_8);
	}
}
