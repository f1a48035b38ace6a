package com.sina.mgp.sdk.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口参数: 地址, 方法 (GET / POST / UPLOAD), 按加入顺序的键值, 以及要上传的文件 (键到路径)
 */
public class WeiboParameters {
	private String baseUrl;
	private String method;
	private final List<String> keys = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();
	private final Map<String, String> binaryParameter = new LinkedHashMap<String, String>();

	public String getBaseUrl() { return baseUrl; }
	public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
	public String getMethod() { return method; }
	public void setMethod(String method) { this.method = method; }

	/** 同名的键只留最后一个值 */
	public void add(String key, String value) {
		int i = keys.indexOf(key);
		if (i >= 0) {
			values.set(i, value);
		} else {
			keys.add(key);
			values.add(value);
		}
	}

	public void addFile(String key, String path) {
		binaryParameter.put(key, path);
	}

	public boolean contailKey(String key) {
		return keys.contains(key);
	}

	public int size() { return keys.size(); }
	public String getKey(int i) { return keys.get(i); }
	public String getValue(int i) { return values.get(i); }

	public Map<String, String> getBinaryParameter() {
		return binaryParameter;
	}
}
