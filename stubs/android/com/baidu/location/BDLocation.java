// Stand-in for the Baidu location SDK's BDLocation: one fix as the stand-in LocationClient delivers it
// (position and accuracy of an Android Location, address from the platform Geocoder or null), with its
// result code as the SDK gives it: a GPS, network, offline or cached fix, or a failure code, whose
// coordinates are placeholders.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;
	private final int locType;

	public BDLocation(double latitude, double longitude, float radius, String addrStr, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
		this.locType = locType;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
