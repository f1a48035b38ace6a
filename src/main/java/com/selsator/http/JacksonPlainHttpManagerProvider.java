/*
 * Sends form-encoded GET and POST requests and multipart or string-entity POST requests, and turns
 * each response into a parsed value through ParserUtil or into a PlainException or
 * NetworkException. The GET and form POST paths use HttpURLConnection, whose headers and timeouts
 * come from setConnectionParams; the entity posts use Apache HttpClient with headers from
 * addRequestHeaders. Every request method first checks connectivity, and the timeout fields are
 * read at request time, so they must be set before calling. Some error bodies carry a JSON
 * error_code that triggers side effects: clearing the stored password and opening MainActivity, or
 * messaging a login screen's handler.
 */
package com.selsator.http;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.activity.MainActivity;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.android.util.HttpUtil;
import com.selsator.android.util.NetworkStateUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.error.FoxflyException;
import com.selsator.error.NetworkException;
import com.selsator.error.PlainException;
import com.mygolfs.R;
import com.mygolfs.wxapi.WXEntryActivity;
import com.util.Lg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class JacksonPlainHttpManagerProvider implements JacksonPlainHttpManager {
	/**
	 * Milliseconds; used as the connection read timeout and as the HttpClient socket timeout. The
	 * default 0 means an unbounded wait in both APIs.
	 */
	private int readTimeout;
	/**
	 * Milliseconds, applied to both APIs like readTimeout; 0 means no connect timeout.
	 */
	private int connectionTimeout;
	/**
	 * One client per provider instance, shared by httpsPostMultiPart and the StringEntity
	 * httpPostMultiPart; each of those calls rewrites its params, so the last call's timeouts stay
	 * on it.
	 */
	private DefaultHttpClient httpClient ;
	{
		httpClient= new DefaultHttpClient();
	}
	/**
	 * Only the accessors touch this field; the requests build their Cookie header from
	 * PreferencesUtil.getAuthToken instead.
	 */
	private String cookie;
	
	public int getReadTimeout() {
		return readTimeout;
	}
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
	public int getConnectionTimeout() {
		return connectionTimeout;
	}
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
	public String getCookie() {
		return cookie;
	}
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	@Override
	public Object httpGet(String urlString, List<? extends NameValuePair> params)
			throws FoxflyException {
		// A null reference makes the response go through the untyped ParserUtil.extractValue.
		return httpGet(urlString, params, null);
	}

	@Override
	public Object httpGet(String urlString,
			List<? extends NameValuePair> params, TypeReference<?> reference)
			throws FoxflyException {

		// Checked before any URL work, so no connection is opened while offline.
		if (!NetworkStateUtil.isConnectInternet(LaijiaoliuApp.getInstance())) {
			throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
		}

		try {
			StringBuilder sb = new StringBuilder(urlString);

			if (params != null && params.size() > 0) {
				sb.append('?').append(URLEncodedUtils.format(params, "UTF-8"));
			}

			URL url = new URL(sb.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// No request method is set, so the connection keeps its default of GET.
			setConnectionParams(conn);

			// This call sends the request and blocks within the configured timeouts; an
			// IOException here is mapped to NetworkException below.
			int responseCode = conn.getResponseCode();


			Log.e("登录成功***********************", responseCode+"");
			// Both 200 and 302 are treated as success and their body is parsed with the same
			// extraction.
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode ==HttpURLConnection.HTTP_MOVED_TEMP ) {
				
				InputStream is = conn.getInputStream();
					Log.e("登陆", "http HTTP OK");
				return reference == null ? ParserUtil.extractValue(conn, is)
						: ParserUtil.extractValue(conn, is, reference);
			}else if(responseCode ==290){
				throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
			}else if(responseCode ==HttpURLConnection.HTTP_NOT_FOUND){

				throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
			}else {

				// getErrorStream returns null when the server sent no error body, which leads to
				// the generic failure.
				InputStream is = conn.getErrorStream();
				
				if (is == null) {

					throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
				} else {

					String error = HttpUtil.readString(is);
					is.close();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(error);
						// An error_code of 10000 clears the stored password and opens MainActivity
						// with the server's msg as "error_msg"; the method still throws
						// afterwards. A missing key raises JSONException, which is only printed,
						// while a non-numeric code raises NumberFormatException, which is not
						// caught here.
						if(10000==Integer.parseInt(jsonObject.getString("error_code"))){
							PreferencesUtil.clearPassword();
							Intent intent = new Intent(LaijiaoliuApp.getInstance().getApplicationContext(), MainActivity.class);  
							intent.putExtra("error_msg", jsonObject.getString("msg"));
							// NEW_TASK is required because the activity is started from the
							// application context rather than from an activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);  
							LaijiaoliuApp.getInstance().getApplicationContext().startActivity(intent);
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}
				throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
			}
		} catch (IOException e) {
			Log.e("登录异常******22", "e:" + e.getStackTrace().toString());
			throw new NetworkException(ResourceUtil.getString(R.string.connect_net_fail));
		} 
	
	}

	@Override
	public Object httpPost(String urlString, List<? extends NameValuePair> params)
			throws FoxflyException {
		return httpPost(urlString, params, null);
	}

	@Override
	public Object httpPost(String urlString,
			List<? extends NameValuePair> params, TypeReference<?> reference)
			throws FoxflyException {

		if (!NetworkStateUtil.isConnectInternet(LaijiaoliuApp.getInstance())) {
			throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
		}

		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// The method has to be set before the output stream is opened.
			conn.setRequestMethod("POST");

			setConnectionParams(conn);

			// A body is written only when there are parameters; otherwise the POST goes out with
			// no body.
			if (params != null && params.size() > 0) {
				// setDoOutput must be called before getOutputStream, or opening the stream fails.
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);

				OutputStream os = conn.getOutputStream();
				String param = URLEncodedUtils.format(params, "UTF-8");
                // The form-encoded string is plain ASCII, so the default charset used by getBytes
                // does not change these bytes.
                byte[] buffer = param.getBytes();
                os.write(buffer);
				os.flush();
				os.close();
			}
			int responseCode = conn.getResponseCode();
			Log.e("--------responseCode-------", responseCode+"");
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode ==HttpURLConnection.HTTP_MOVED_TEMP) {
				InputStream is = conn.getInputStream();
				
				return reference == null ? ParserUtil.extractValue(conn, is)
						: ParserUtil.extractValue(conn, is, reference);
				
			} else if(responseCode ==290){
				throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
			}else if (responseCode ==HttpURLConnection.HTTP_NOT_FOUND) {
				throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
			} else {

				InputStream is = conn.getErrorStream();
				if (is == null) {
					throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
				} else {
					String error = HttpUtil.readString(is);
					Log.e("--------error-------",error+"");
					is.close();

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(error);
						// The same 10000 handling as in httpGet, except that the PlainException is
						// thrown right here after MainActivity is started.
						if(10000==Integer.parseInt(jsonObject.getString("error_code"))){
							PreferencesUtil.clearPassword();
							Intent intent = new Intent(LaijiaoliuApp.getInstance().getApplicationContext(), MainActivity.class);  
							intent.putExtra("error_msg", jsonObject.getString("msg"));
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);  
							LaijiaoliuApp.getInstance().getApplicationContext().startActivity(intent);
							throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
			}
		} catch (IOException e) {
			e.getStackTrace();
			Log.e("退出异常******11", "e:" + e.getStackTrace());
			throw new NetworkException(ResourceUtil.getString(R.string.connect_net_fail));
		}

	}

	/**
	 * Delegates to the platform's default hostname check; it is attached only to HTTPS posts that
	 * carry parameters.
	 */
	private HostnameVerifier v = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	@Override
	public Object httpsPost(String urlString,
			List<? extends NameValuePair> params) throws FoxflyException {
		return httpsPost(urlString, params, null);
	}

	@Override
	public Object httpsPost(String urlString,
			List<? extends NameValuePair> params, TypeReference<?> reference) throws FoxflyException {

		if (!NetworkStateUtil.isConnectInternet(LaijiaoliuApp.getInstance())) {
			throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
		}
		try {

			URL url = new URL(urlString);
			// The cast requires an https URL; any other scheme gives a connection that is not an
			// HttpsURLConnection.
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");

			// Resolves to the HttpsURLConnection overload because of conn's declared type.
			setConnectionParams(conn);

			if (params != null && params.size() > 0) {
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// Redirects are not followed, so a 302 reaches the status check and its own body
				// is parsed.
				conn.setInstanceFollowRedirects(false);
				conn.setHostnameVerifier(v);
				OutputStream os = conn.getOutputStream();
				byte[] buffer = URLEncodedUtils.format(params, "UTF-8")
						.getBytes();
				os.write(buffer);
				os.flush();
				os.close();
			}

			int responseCode = conn.getResponseCode();
			Log.e("登录********222", responseCode+"");
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode ==HttpURLConnection.HTTP_MOVED_TEMP) {

				InputStream is = conn.getInputStream();

				// A null reference selects untyped extraction. Error bodies are not read.
				return ParserUtil.extractValue(conn, is, reference);

			} else if (responseCode ==HttpURLConnection.HTTP_NOT_FOUND) {
				Log.e("登录***", "http 404 not found: " + urlString);
				throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
			} else {

				throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
			}
		} catch (IOException e) {

			throw new NetworkException(ResourceUtil.getString(R.string.connect_net_fail));
		}
	}

	@Override
	public Object httpPostMultiPart(String urlString, MultipartEntity entity)
			throws FoxflyException {
		return httpPostMultiPart(urlString, entity, null);
	}
	
	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}
	
	/**
	 * Header set for HttpClient requests. Unlike setConnectionParams, it adds Cookie even when the
	 * stored token is empty and sends no Accept header.
	 */
	protected void addRequestHeaders(HttpRequestBase request) {
		request.addHeader("Accept-Encoding", "gzip");
		request.addHeader("User-Agent", ApplicationUtil.getUserAgent());
		request.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		request.addHeader("Accept-Language", "zh-CN");
		request.addHeader("Client-Version", "Laijiaoliu Android v" + ApplicationUtil.getVersionName());
		request.addHeader("status-code", "enabled");
		request.addHeader("connection", "close");
	}
	
	/**
	 * Cookie is added only when an auth token is stored; the timeouts are read from the fields on
	 * each call.
	 */
	protected void setConnectionParams(HttpURLConnection conn) {
		if (!TextUtils.isEmpty(PreferencesUtil.getAuthToken())) {
			conn.addRequestProperty("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		}
		conn.addRequestProperty("User-Agent", ApplicationUtil.getUserAgent());
		conn.addRequestProperty("Accept", "application/json");
		conn.addRequestProperty("Accept-Encoding", "gzip");
		conn.addRequestProperty("Accept-Language", "zh-CN");
		conn.addRequestProperty("Client-Version", "Laijiaoliu Android v" + ApplicationUtil.getVersionName());
		conn.addRequestProperty("status-code", "enabled");
		conn.addRequestProperty("connection", "close");
		conn.setConnectTimeout(getConnectionTimeout());
		conn.setReadTimeout(getReadTimeout());
	}
	
	/**
	 * Same headers and timeouts as the HttpURLConnection overload, chosen when the argument's
	 * declared type is HttpsURLConnection.
	 */
	protected void setConnectionParams(HttpsURLConnection conn) {
		if (!TextUtils.isEmpty(PreferencesUtil.getAuthToken())) {
			conn.addRequestProperty("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		}
		conn.addRequestProperty("User-Agent", ApplicationUtil.getUserAgent());
		conn.addRequestProperty("Accept", "application/json");
		conn.addRequestProperty("Accept-Encoding", "gzip");
		conn.addRequestProperty("Accept-Language", "zh-CN");
		conn.addRequestProperty("Client-Version", "Laijiaoliu Android v" + ApplicationUtil.getVersionName());
		conn.addRequestProperty("status-code", "enabled");
		conn.addRequestProperty("connection", "close");
		conn.setConnectTimeout(getConnectionTimeout());
		conn.setReadTimeout(getReadTimeout());
	}
	@Override
	 public Object httpsPostMultiPart(String urlString, MultipartEntity entity)
	   throws FoxflyException {
		return httpsPostMultiPart(urlString, entity, null);
	}

	@Override
	 public Object httpsPostMultiPart(String urlString, MultipartEntity entity,
	   TypeReference<?> reference) throws FoxflyException {
		if (!NetworkStateUtil.isConnectInternet(LaijiaoliuApp.getInstance())) {
			throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
		}

		// These settings modify the shared client's params in place, so they carry over to later
		// requests on it.
		HttpParams params = getHttpClient().getParams();
		HttpClientParams.setRedirecting(params, false);
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, readTimeout);

		HttpPost request = new HttpPost(urlString);
		addRequestHeaders(request);
		request.setEntity(entity);
		HttpResponse response;
		try {
			response = getHttpClient().execute(request);
		} catch (ClientProtocolException e) {
			throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
		} catch (IOException e) {
			throw new NetworkException(ResourceUtil.getString(R.string.connect_net_fail));
		}
		// The reference is passed through even when null, and the status code is not checked here.
		return ParserUtil.extractValue(response, reference);
	 }

	@Override
	public Object httpPostMultiPart(String urlString, StringEntity entity)
			throws FoxflyException {
		return httpPostMultiPart(urlString, entity, null);
	}
	
	@Override
	public Object httpPostMultiPart(String urlString, MultipartEntity entity,
			TypeReference<?> reference) throws FoxflyException {

		if (!NetworkStateUtil.isConnectInternet(LaijiaoliuApp.getInstance())) {
			throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
		}
		// A fresh client per call, so this path neither reads nor changes the shared client's
		// params.
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);

		HttpClientParams.setRedirecting(params, false);
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, readTimeout);
		HttpPost request = new HttpPost(urlString);
		addRequestHeaders(request);
		request.setEntity(entity);
		// Copies the entity's Content-Type, which for a multipart entity carries the part
		// boundary, onto the request as an explicit header.
		request.addHeader(entity.getContentType().getName(), entity
				.getContentType().getValue());
		HttpResponse response;
		try {
			response = client.execute(request);
			// 290 carries an application error code in the JSON body
			if(response.getStatusLine().getStatusCode() ==290){
				try {
					String json = HttpUtil.readResponse(response);
					Lg.e("-----JacksonPlainHttpManagerProvider------" + json);
					JSONObject jsonObject = new JSONObject(json);
					// Code 10006 surfaces the server's msg, 10200 a generic failure, and code 10
					// only notifies a handler. Code 10 and any other code do not throw here, so
					// execution continues to the final extraction with the same response.
					if(10006==Integer.parseInt(jsonObject.getString("error_code"))){
						throw new PlainException(jsonObject.getString("msg"));
					}else if(10200==Integer.parseInt(jsonObject.getString("error_code"))){
						throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
					}else if(10==Integer.parseInt(jsonObject.getString("error_code"))){
						// what=1 is the only field set; the receiving handler decides what it
						// means.
						Message msg=new Message();
						msg.what=1;
						// The handler is picked by LoginActivity.type: "weixin" goes to
						// WXEntryActivity, anything else goes to LoginActivity if its handler is
						// set. Both receive what=1.
						if (LoginActivity.type.equals("weixin")) {
							Lg.e("-----给微信界面发信息-----");
							WXEntryActivity.handler.sendMessage(msg);
						}else if (LoginActivity.handler != null) {
							Lg.e("-----给登录页发信息-----");
							LoginActivity.handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
				}		
			}else
			{
				Lg.e("------请求的状态码是----"+response.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			// On a protocol error the same request is executed once more. A successful retry skips
			// the 290 check and goes straight to extraction, while a second failure is mapped like
			// the first.
			try {
				response = client.execute(request);
			} catch (ClientProtocolException e1) {
				throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
			} catch (IOException e1) {
				throw new NetworkException(ResourceUtil.getString(R.string.connect_net_fail));
			}
		} catch (IOException e) {
			throw new NetworkException(ResourceUtil.getString(R.string.connect_net_fail));
		}
		// Non-290 statuses reach this point unchecked, apart from being logged above.
		return reference == null ? ParserUtil.extractValue(response)
				: ParserUtil.extractValue(response, reference);
	}

	@Override
	public Object httpPostMultiPart(String urlString, StringEntity entity,
			TypeReference<?> reference) throws FoxflyException {
		// Variant for a plain string body on the shared client; a 290 status fails without reading
		// the body, and every other status is parsed.
		if (!NetworkStateUtil.isConnectInternet(LaijiaoliuApp.getInstance())) {
			throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
		}

		HttpParams params = getHttpClient().getParams();
		HttpClientParams.setRedirecting(params, false);
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, readTimeout);

		HttpPost request = new HttpPost(urlString);
		addRequestHeaders(request);
		request.setEntity(entity);
		HttpResponse response;
		try {
			response = getHttpClient().execute(request);
			if(response.getStatusLine().getStatusCode() ==290){
				throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
			}
		} catch (ClientProtocolException e) {
			throw new PlainException(ResourceUtil.getString(R.string.connect_net_fail));
		} catch (IOException e) {
			throw new NetworkException(ResourceUtil.getString(R.string.connect_net_fail));
		}

		return reference == null ? ParserUtil.extractValue(response)
				: ParserUtil.extractValue(response, reference);
	}

}
