/* Stand-in for the Baidu location SDK's BDLocation: a location fix (coordinates, province, city, address). */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String addrStr;

	/**
	 * Unlike the SDK class, this one has no public constructor or setters: its values are fixed
	 * when it is built.
	 */
	BDLocation(double latitude, double longitude, String province, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
