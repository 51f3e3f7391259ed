/*
 * Holds one ticket order, parsed from a JSON array together with its nested pick-up address.
 * Prices are doubles and coordinates are stored as numbers. The whole object, including Address,
 * is Serializable so an order can be passed between screens.
 */
package com.valvivia.qinzi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢票订单
 *
 */
public class OrderBean implements Serializable {
	private String id; //订单号，数字字符串
	private String title;
	private String imageLink;
	private String location;
	private String time;
	private String realName; //取票人
	private double presentPrice;
	private double originalPrice;
	private String shareUrl;
	private Address pickAddress; //取票地址

	/**
	 * Every key, including the three inside "pickAddress", is required; any one missing throws and
	 * aborts the list.
	 */
	public static List<OrderBean> parseOrderList(JSONArray jsonArr) throws Exception {
		List<OrderBean> list = new ArrayList<OrderBean>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			OrderBean bean = new OrderBean();
			bean.id = jsonObj.getString("id");
			bean.title = jsonObj.getString("title");
			bean.imageLink = jsonObj.getString("imageLink");
			bean.location = jsonObj.getString("location");
			bean.time = jsonObj.getString("time");
			bean.realName = jsonObj.getString("realName");
			bean.presentPrice = jsonObj.getDouble("presentPrice");
			bean.originalPrice = jsonObj.getDouble("originalPrice");
			bean.shareUrl = jsonObj.getString("shareUrl");
			// "pickAddress" must be a JSON object with title, latitude and longitude.
			JSONObject addressObj = jsonObj.getJSONObject("pickAddress");
			Address address = new Address();
			// Address has no setters, so the outer class fills its private fields directly.
			address.title = addressObj.getString("title");
			address.latitude = addressObj.getDouble("latitude");
			address.longitude = addressObj.getDouble("longitude");
			bean.pickAddress = address;
			list.add(bean);
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageLink() {
		return imageLink;
	}

	public String getLocation() {
		return location;
	}

	public String getTime() {
		return time;
	}

	public String getRealName() {
		return realName;
	}

	public double getPresentPrice() {
		return presentPrice;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public Address getPickAddress() {
		return pickAddress;
	}

	/**
	 * 取票地址，坐标为百度坐标
	 */
	public static class Address implements Serializable {
		/**
		 * Filled only by parseOrderList and read-only afterwards.
		 */
		private String title;
		private double latitude;
		private double longitude;

		public String getTitle() {
			return title;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
	}
}
