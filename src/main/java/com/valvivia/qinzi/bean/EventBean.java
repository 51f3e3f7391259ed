/*
 * Holds one row of an event list, parsed from a JSON array by buildEventBeanList. The same parser
 * fills the nearby-event list of the event detail and the current events of the institution
 * detail, so all those payloads must carry every key read here. The class is Serializable so that
 * rows can travel in intents or bundles.
 */
package com.valvivia.qinzi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表的bean
 *
 */
public class EventBean implements Serializable {
	private String id;
	private String title;
	private String imageLink;
	private String area;
	private String distanc; //距离
	private String type; //活动类型
	private String state; //状态文字
	private int timelimit; //1 三天内 2 三到七天 3 七天以上
	/**
	 * Held as a string flag, unlike the integer is_collect in EventDetailBean.
	 */
	private String collect; //是否收藏 "0"/"1"
	private int collectNum; //收藏数
	private int signupNum; //报名数
	private int is_can_bm; //能否报名

	/**
	 * Every key is required: a missing key throws JSONException and aborts the whole list. getInt
	 * also accepts numeric strings, so "3" parses as 3.
	 */
	public static List<EventBean> buildEventBeanList(JSONArray jsonArr) throws Exception {
		List<EventBean> list = new ArrayList<EventBean>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			EventBean bean = new EventBean();
			bean.id = jsonObj.getString("id");
			bean.title = jsonObj.getString("title");
			bean.imageLink = jsonObj.getString("imageLink");
			bean.area = jsonObj.getString("area");
			// The key is spelled "distanc", matching the field name.
			bean.distanc = jsonObj.getString("distanc");
			bean.type = jsonObj.getString("type");
			bean.state = jsonObj.getString("state");
			// The value stays as the raw code, from 1 to 3, as noted on the field.
			bean.timelimit = jsonObj.getInt("timelimit");
			bean.collect = jsonObj.getString("collect");
			bean.collectNum = jsonObj.getInt("collectNum");
			bean.signupNum = jsonObj.getInt("signupNum");
			bean.is_can_bm = jsonObj.getInt("is_can_bm");
			list.add(bean);
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageLink() {
		return imageLink;
	}

	public String getArea() {
		return area;
	}

	public String getDistanc() {
		return distanc;
	}

	public String getType() {
		return type;
	}

	public String getState() {
		return state;
	}

	public int getTimelimit() {
		return timelimit;
	}

	public String getCollect() {
		return collect;
	}

	/**
	 * The only mutable flag besides id and title, so a row's collected state can change without a
	 * reload.
	 */
	public void setCollect(String collect) {
		this.collect = collect;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public int getSignupNum() {
		return signupNum;
	}

	public int getIs_can_bm() {
		return is_can_bm;
	}
}
