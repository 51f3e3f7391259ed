/*
 * Holds a named place with its coordinates kept as strings; buildAddress creates an empty instance
 * and fills it through read.
 */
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
		address.read(jsonObj);
		return address;
	}

	/**
	 * Package-private so VoteTicketDetailBean's Address subclass can be filled the same way;
	 * getString throws when any of the three keys is missing.
	 */
	void read(JSONObject jsonObj) throws Exception {
		title = jsonObj.getString("title");
		latitude = jsonObj.getString("latitude");
		longitude = jsonObj.getString("longitude");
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
