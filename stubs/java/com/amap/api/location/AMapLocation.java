// Stand-in for the AMap location SDK's AMapLocation (not served by any registry): an Android fix with the address parts from android.location.Geocoder.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private final AMapLocException exception;
	private String city = "";
	private String street = "";
	private String address = "";

	public AMapLocation(Location location) {
		super(location);
		exception = new AMapLocException(0, "success");
	}

	void setAddressParts(String city, String street, String address) {
		this.city = city;
		this.street = street;
		this.address = address;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return city;
	}

	/** Android's geocoder gives no city code. */
	public String getCityCode() {
		return "";
	}

	public String getStreet() {
		return street;
	}

	public String getAddress() {
		return address;
	}

	/** Indoor floor; Android fixes carry none. */
	public String getFloor() {
		return null;
	}
}
