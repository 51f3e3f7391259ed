/*
 * Mutable holder for one saved address search, created empty by the factory and filled through
 * setters; SearchAddressHistoryTable writes each field to a column and reads it back the same way.
 */
package com.valvivia.qinzi.bean;

/**
 * 地址搜索记录
 *
 */
public class SearchAddressHistoryBean {
	private String name;
	private String dist; //地址描述
	private String code; //区域编码
	private double lat;
	private double lng;
	private long timetemp; //搜索时间戳

	/**
	 * Until set, the strings are null and the numbers 0, so an unset timetemp is stored as 0.
	 */
	public static SearchAddressHistoryBean createSearchAddressHistoryBean() {
		return new SearchAddressHistoryBean();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public long getTimetemp() {
		return timetemp;
	}

	public void setTimetemp(long timetemp) {
		this.timetemp = timetemp;
	}
}
