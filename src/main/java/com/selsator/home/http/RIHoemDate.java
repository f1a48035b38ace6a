/*
 * Serves the home data requests by turning each call into a GET or POST against one base domain.
 * Requests go through ServiceUtil with the injected JacksonPlainHttpManager, and each reply comes
 * back as a String. Every request carries a language code: "zh" when the device locale language
 * ends with "zh", and "en" otherwise. GET calls pass lag, m and their own fields as a parameter
 * list, while POST calls put m, a and lag in the query string and send the rest as form fields.
 * sendPhone makes no request and returns its input.
 */
package com.selsator.home.http;

import android.content.Context;
import android.util.Log;

import com.selsator.android.service.ServiceUtil;
import com.selsator.error.FoxflyException;
import com.selsator.http.JacksonPlainHttpManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class RIHoemDate implements IHomeDate {

	private JacksonPlainHttpManager httpManager;

	private Context context;

	private String domain;

	/**
	 * domain starts from a fixed base whatever arguments are given, and only setDomain can replace
	 * it.
	 */
	public RIHoemDate(Context context,
			JacksonPlainHttpManager httpManager, String url) {
		this.httpManager = httpManager;
		this.context = context;
		domain = "http://golf.example/";

	}

	public String getDomain() {
		return this.domain;
	}

	/**
	 * Requests concatenate domain directly with the query string or pass it as the GET base, so a
	 * new value takes effect on the next call.
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	private static final String TAG = RIHoemDate.class.getSimpleName();

	@Override
	public String getdate(String url, int page,int uid) throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		boolean zh = isZh();
		String lag = "";
		if (zh) {
			lag = "zh";
		} else {
			lag = "en";
		}
		params.add(new BasicNameValuePair("uid", uid+""));
		params.add(new BasicNameValuePair("page",page+""));
		return ServiceUtil.httpPost(
				httpManager,
				domain +"?m="+ url	+"&a=add"
						+"&lag="+ lag, params,
				new TypeReference<String>() {
				});
	}
	
	@Override
	public String getdate(String url, int page) throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		/**
		 * 判断当前语言环境
		 */
		boolean zh = isZh();
		String lag = "";
		if (zh) {
			lag = "zh";
		} else {
			lag = "en";
		}
		params.add(new BasicNameValuePair("lag", lag));
		params.add(new BasicNameValuePair("m", url));
		params.add(new BasicNameValuePair("page", page + ""));
		// Logs the base domain and the full parameter list at error level on every call.
		Log.e("请求的链接", "------------" + domain + params);
		return ServiceUtil.httpGet(httpManager, domain, params,
				new TypeReference<String>() {
				});
	}

	@Override
	public String getdate(String url,String gameingId) throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		/**
		 * 判断当前语言环境
		 */
		boolean zh = isZh();
		String lag = "";
		if (zh) {
			lag = "zh";
		} else {
			lag = "en";
		}
		params.add(new BasicNameValuePair("lag", lag));
		params.add(new BasicNameValuePair("m", url));
		params.add(new BasicNameValuePair("gameingId",gameingId));
		return ServiceUtil.httpGet(httpManager, domain, params,
				new TypeReference<String>() {
				});
	}

	@Override
	public String sign_up(String url, List<BasicNameValuePair> params)
			throws FoxflyException {
		boolean zh = isZh();
		String lag = "";
		if (zh) {
			lag = "zh";
		} else {
			lag = "en";
		}
		// The module signup_gameing and the action add are fixed in the query string, and the
		// given params form the POST body.
		return ServiceUtil.httpPost(httpManager, domain
				+ "?m=signup_gameing&a=add" + "&lag=" + lag, params,
				new TypeReference<String>() {
				});
	}

	@Override
	public String search(String tag, int page) throws FoxflyException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		/**
		 * 判断当前语言环境
		 */
		boolean zh = isZh();
		String lag = "";
		if (zh) {
			lag = "zh";
		} else {
			lag = "en";
		}
		params.add(new BasicNameValuePair("lag", lag));
		params.add(new BasicNameValuePair("m", "search"));
		params.add(new BasicNameValuePair("tag", tag));
		params.add(new BasicNameValuePair("page", page + ""));
		return ServiceUtil.httpGet(httpManager, domain, params,
				new TypeReference<String>() {
				});
	}

	/**
	 * 当前语言是否为中文
	 * 
	 * @return
	 */
	private boolean isZh() {
		// Reads the language from the current resource configuration, so a locale language of "zh"
		// gives true and "en" gives false.
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	@Override
	public String sendPhone(String data, int userId) throws FoxflyException {
		// Returns data unchanged without contacting the server.
		return data;
	}

}
