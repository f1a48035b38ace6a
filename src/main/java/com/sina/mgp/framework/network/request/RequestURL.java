/*
 * Describes one HTTP request as a base URL plus three insertion-ordered maps for query, form and
 * file-upload fields, each created on its first put. isPost and isUpload derive the method from
 * which maps are non-empty; the caller then takes getEncode for the URL and postEntiry or
 * postMultipartEntity for the body. Entries with null values are dropped whenever the maps are
 * encoded, and toString gives a string that differs by request kind.
 */
package com.sina.mgp.framework.network.request;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import com.sina.mgp.framework.network.other.UpLoadFileLoading;
import com.sina.mgp.framework.network.other.UploaddingCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * http 请求地址
 * 分为get与post请求
 */
public class RequestURL implements ParamEncode {

	/**
	 * One file part: the path, plus an optional name and content type; when the content type is
	 * null, the upload part is built from the file alone.
	 */
	public static class PostContent {

		public String mFilename;
		public String mContentType;
		public String mFilePath;

		public PostContent(String path) {
			mContentType = null;
			mFilename = null;
			mFilePath = path;
		}

		public PostContent(String filename, String filePath) {
			mContentType = null;
			mFilename = filename;
			mFilePath = filePath;
		}

		public PostContent(String contentType, String filename, String filePath) {
			mContentType = contentType;
			mFilename = filename;
			mFilePath = filePath;
		}

		@Override
		public String toString() {
			return this.getClass() + "Content-Type:" + mContentType
					+ "File-Name:" + mFilename + "File-Path:" + mFilePath;
		}
	}

	/**
	 * Charset for getEncode and postEncode only; it is public and static, so changing it affects
	 * every instance, while postEntiry and the multipart text parts always use UTF-8.
	 */
	public static String Encoding = HTTP.UTF_8;
	/**
	 * 服务器地址，无参数列表
	 */
	public String baseURL;

	private Map<String, String> getParameter = null;
	private Map<String, String> postParameter = null;
	private Map<String, PostContent> binaryParameter = null;

	public void putGetParams(String key, String value) {
		if (getParameter == null)
			getParameter = new LinkedHashMap<String, String>();
		getParameter.put(key, value);
	}

	public void putPostParams(String key, String value) {
		if (postParameter == null)
			postParameter = new LinkedHashMap<String, String>();
		postParameter.put(key, value);
	}

	/**
	 * Only the path is stored; name and content type stay null, so these entries take the
	 * plain-file branch in postMultipartEntity.
	 */
	public void putUploadParams(String key, String path) {
		if (binaryParameter == null)
			binaryParameter = new LinkedHashMap<String, PostContent>();
		binaryParameter.put(key, new PostContent(path));
	}

	/**
	 * Removes the key from all three maps, since the same key may sit in more than one.
	 */
	public void removeParams(String key) {
		if (getParameter != null)
			getParameter.remove(key);
		if (postParameter != null)
			postParameter.remove(key);
		if (binaryParameter != null)
			binaryParameter.remove(key);
	}

	/**
	 * Keeps the map order and skips null values; for example {a=1, b=null, c=3} gives [a=1, c=3].
	 * parameters must not be null.
	 */
	public List<BasicNameValuePair> getParamsList(
			Map<String, String> parameters) {
		List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (entry.getValue() != null)
				lparams.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
		}
		return lparams;
	}

	/**
	 * Only GET fields, or only empty maps, count as GET; any upload entry makes the request POST
	 * even with no form fields.
	 */
	public boolean isPost() {
		return (postParameter != null && postParameter.size() > 0)
				|| (binaryParameter != null && binaryParameter.size() > 0);
	}

	public boolean isUpload() {
		return binaryParameter != null && binaryParameter.size() > 0;
	}

	public HttpEntity postEntiry() {

		// postParameter must be non-null here; if UTF-8 is refused, entity stays null and null is
		// returned.
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(getParamsList(postParameter),
					HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	public HttpEntity postMultipartEntity(UploaddingCallBack callBack) {
		MultipartEntity reqEntity;

		reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		if (postParameter != null && postParameter.size() > 0) {
			List<BasicNameValuePair> namepairs = getParamsList(postParameter);

			// Each form field becomes a UTF-8 text part; a field whose body can't be built is
			// skipped and the rest are still added.
			for (int index = 0; index < namepairs.size(); index++) {
				try {
					reqEntity.addPart(
							namepairs.get(index).getName(),
							new StringBody(namepairs.get(index).getValue(),
									"text", Charset.forName(HTTP.UTF_8)));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		if (binaryParameter != null && binaryParameter.size() > 0) {
			for (Map.Entry<String, PostContent> entry : binaryParameter
					.entrySet()) {
				PostContent pc = entry.getValue();
				File f = new File(pc.mFilePath);
				UpLoadFileLoading upLoadFile;
				// Files that are missing, not regular or unreadable are skipped without error, so
				// the entity may hold fewer parts than binaryParameter; the callback goes into
				// each part that is added.
				if (f.exists() && f.isFile() && f.canRead()) {
					if (pc.mContentType == null)
						upLoadFile = new UpLoadFileLoading(f, callBack);
					else
						upLoadFile = new UpLoadFileLoading(f, pc.mFilename,
								pc.mContentType, null, callBack);
					reqEntity.addPart(entry.getKey(), upLoadFile);
				}

			}
			return reqEntity;
		}
		return reqEntity;

	}

	@Override
	public String getEncode() {
		// For example baseURL "base" with {a=1, b=x y} gives "base?a=1&b=x+y"; an empty or null
		// map gives baseURL alone.
		if (getParameter != null && getParameter.size() != 0) {
			return baseURL
					+ "?"
					+ URLEncodedUtils.format(getParamsList(getParameter),
							Encoding);
		} else
			return baseURL;
	}

	@Override
	public String postEncode() {
		// Without a form map this returns an empty string; an empty map also formats to an empty
		// string.
		if (postParameter != null)
			return URLEncodedUtils
					.format(getParamsList(postParameter), Encoding);
		else
			return "";
	}

	@Override
	public String toString() {
		// The label depends on which map exists, not on isPost: a request that has both GET and
		// POST maps is labelled "get:", and its form fields do not appear in the string.
		if (getParameter != null)
			return "get:" + this.getEncode();
		else if (postParameter != null)
			return "post:" + baseURL + "?" + this.postEncode();
		else
			return "upload:" + "RequestURL [baseURL=" + baseURL
					+ ", getParameter=" + this.getEncode() + ", postParameter="
					+ this.postEncode()
					+ ", binaryParameter=" + binaryParameter + "]";
	}

}
