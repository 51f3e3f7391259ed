package com.valvivia.qinzi.bean;

import org.json.JSONObject;

/**
 * 机构/场馆地址，坐标为百度坐标的字符串
 *
 */
public class OrganizerAddress {
	private String title;
	private String latitude;
	private String longitude;

	public static OrganizerAddress buildAddress(JSONObject jsonObj) throws Exception {
		OrganizerAddress address = new OrganizerAddress();
		address.title = jsonObj.getString("title");
		address.latitude = jsonObj.getString("latitude");
		address.longitude = jsonObj.getString("longitude");
		return address;
	}

	public String getTitle() {
		return title;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
