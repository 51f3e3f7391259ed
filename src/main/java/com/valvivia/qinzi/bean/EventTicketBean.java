/*
 * Holds one ticket-grab event, parsed from a JSON array. Prices are doubles and the reminder flag
 * can be changed after parsing. The class is Serializable so it can be passed between screens.
 */
package com.valvivia.qinzi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢票活动
 *
 */
public class EventTicketBean implements Serializable {
	private int id;
	private String title;
	private String imageLink;
	private double presentPrice; //现价
	private double originalPrice; //原价
	private int total; //剩余票数
	private int isClock; //是否设置了提醒
	private String shareUrl;
	private String time;

	/**
	 * Any missing key throws JSONException, and no partial list is returned.
	 */
	public static List<EventTicketBean> parseEventTickeArr(JSONArray jsonArr) throws Exception {
		List<EventTicketBean> list = new ArrayList<EventTicketBean>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			EventTicketBean bean = new EventTicketBean();
			bean.id = jsonObj.getInt("id");
			bean.title = jsonObj.getString("title");
			bean.imageLink = jsonObj.getString("imageLink");
			// getDouble also accepts numeric strings, so "9.9" parses the same as 9.9.
			bean.presentPrice = jsonObj.getDouble("presentPrice");
			bean.originalPrice = jsonObj.getDouble("originalPrice");
			bean.total = jsonObj.getInt("total");
			bean.isClock = jsonObj.getInt("isClock");
			bean.shareUrl = jsonObj.getString("shareUrl");
			bean.time = jsonObj.getString("time");
			list.add(bean);
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageLink() {
		return imageLink;
	}

	public double getPresentPrice() {
		return presentPrice;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public int getTotal() {
		return total;
	}

	public int getIsClock() {
		return isClock;
	}

	/**
	 * The only setter, so the reminder flag can change in place after the user sets or clears one.
	 */
	public void setIsClock(int isClock) {
		this.isClock = isClock;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getTime() {
		return time;
	}
}
