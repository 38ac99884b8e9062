// Stand-in for the Baidu location SDK's position fix.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final String city;
	private final String province;

	/**
	 * Package-private here, while the SDK's BDLocation has a public constructor and setters.
	 */
	BDLocation(double latitude, double longitude, String addrStr, String city, String province) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.city = city;
		this.province = province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
