/*
 * Device stand-in for the location SDK: one fix.
 */
package com.baidu.location;

/**
 * Holds one fix: the four values passed to the constructor, which the getters return unchanged.
 */
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	private final double latitude;
	private final double longitude;
	private final String city;
	private final int locType;

	public BDLocation(double latitude, double longitude, String city, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public int getLocType() {
		return locType;
	}
}
