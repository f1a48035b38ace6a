/*
 * Holds the header settings for a location request. All of them are fixed by the constructor,
 * since the class offers getters and no setters.
 */
package com.selsator.type;

public class LocationHeadInfo {
	// 版本号
	private String version;
	// 主机
	private String host;
	// Accesstoken
	private String accessToken;
	// 地址语言
	private String addressLanguage;
	// 需要地址
	private boolean requestAddress;
	// 3G 或者 GSM
	private String radioType;

	public LocationHeadInfo(String version, String host, String accessToken,
			String addressLanguage, boolean requestAddress, String radioType) {
		this.version = version;
		this.host = host;
		this.accessToken = accessToken;
		this.addressLanguage = addressLanguage;
		this.requestAddress = requestAddress;
		this.radioType = radioType;
	}

	public String getVersion() {
		return version;
	}

	public String getHost() {
		return host;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getAddressLanguage() {
		return addressLanguage;
	}

	/**
	 * The boolean is read through a get-prefixed method rather than an is-prefixed one, so code
	 * looking for isRequestAddress will not find it.
	 */
	public boolean getRequestAddress() {
		return requestAddress;
	}

	public String getRadioType() {
		return radioType;
	}
}
