/*
 * Parses the place list response: each JSON object in the array becomes one PlaceBean whose fields
 * are set only here and read through getters afterwards.
 */
package com.valvivia.qinzi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场馆列表的bean
 *
 */
public class PlaceBean implements Serializable {
	private int id;
	private String title;
	private String imageLink;
	private String area;
	private String type; //场馆类型
	private float score;
	private String distanc;
	/**
	 * Only 0, 1 and 2 are described; the parser copies whatever integer the server sends.
	 */
	private int buyState; //0 无 1 免费 2 购票

	public static List<PlaceBean> parsePlaceList(JSONArray jsonArr) throws Exception {
		List<PlaceBean> list = new ArrayList<PlaceBean>();
		// Every key is required: getInt, getString and getDouble throw on a missing or wrong-typed
		// value, so one bad entry fails the whole list.
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			PlaceBean bean = new PlaceBean();
			bean.id = jsonObj.getInt("id");
			bean.title = jsonObj.getString("title");
			bean.imageLink = jsonObj.getString("imageLink");
			bean.area = jsonObj.getString("area");
			bean.type = jsonObj.getString("type");
			// Read as double and narrowed to float, so 4.35 becomes the nearest float, about
			// 4.3499999.
			bean.score = (float) jsonObj.getDouble("score");
			bean.distanc = jsonObj.getString("distanc");
			bean.buyState = jsonObj.getInt("buyState");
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

	public String getArea() {
		return area;
	}

	public String getType() {
		return type;
	}

	public float getScore() {
		return score;
	}

	public String getDistanc() {
		return distanc;
	}

	public int getBuyState() {
		return buyState;
	}
}
