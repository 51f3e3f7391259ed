/*
 * Holds a saved address as a district and street pair, each with an id and a title. It has no
 * parser and is filled only through its setters, so the ids read 0 and the titles null until they
 * are set.
 */
package com.valvivia.qinzi.bean;

/**
 * 常用地址（区域和街道）
 *
 */
public class OfenAddressBean {
	/**
	 * Pairs with areaTitle; streetId and streetTitle form the second level.
	 */
	private int areaId;
	private int streetId;
	private String areaTitle;
	private String streetTitle;

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getStreetId() {
		return streetId;
	}

	public void setStreetId(int streetId) {
		this.streetId = streetId;
	}

	public String getAreaTitle() {
		return areaTitle;
	}

	public void setAreaTitle(String areaTitle) {
		this.areaTitle = areaTitle;
	}

	public String getStreetTitle() {
		return streetTitle;
	}

	public void setStreetTitle(String streetTitle) {
		this.streetTitle = streetTitle;
	}
}
