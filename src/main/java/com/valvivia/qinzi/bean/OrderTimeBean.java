/*
 * Holds one bookable session of a ticket event, parsed from a JSON array. The day and hour come as
 * separate strings next to the full time string. selected is not parsed and records only which
 * session the UI has picked.
 */
package com.valvivia.qinzi.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢票场次时间
 *
 */
public class OrderTimeBean {
	private int id;
	private double price;
	private String time;
	private String timeDay;
	private String timeHour;
	/**
	 * Starts false for every parsed session, and the caller sets it.
	 */
	private boolean selected; //界面选中状态

	/**
	 * Every key is required, and price accepts both numbers and numeric strings.
	 */
	public static List<OrderTimeBean> parseOrderTimeList(JSONArray jsonArr) throws Exception {
		List<OrderTimeBean> list = new ArrayList<OrderTimeBean>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			OrderTimeBean bean = new OrderTimeBean();
			bean.id = jsonObj.getInt("id");
			bean.price = jsonObj.getDouble("price");
			bean.time = jsonObj.getString("time");
			bean.timeDay = jsonObj.getString("timeDay");
			bean.timeHour = jsonObj.getString("timeHour");
			list.add(bean);
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public double getPrice() {
		return price;
	}

	public String getTime() {
		return time;
	}

	public String getTimeDay() {
		return timeDay;
	}

	public String getTimeHour() {
		return timeHour;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
