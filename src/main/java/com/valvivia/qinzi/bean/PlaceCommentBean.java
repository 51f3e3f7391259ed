/*
 * Parses place reviews: parsePlaceCommentList maps each element of a JSON array through
 * parsePlaceComment, which also works alone for a single review object.
 */
package com.valvivia.qinzi.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场馆点评
 *
 */
public class PlaceCommentBean {
	private String icon; //头像
	private String name;
	private String content;
	private String time;
	private float score;

	public static List<PlaceCommentBean> parsePlaceCommentList(JSONArray jsonArr) throws Exception {
		List<PlaceCommentBean> list = new ArrayList<PlaceCommentBean>();
		// Array order is kept; an empty array yields an empty list, and a failure on any element
		// throws instead of skipping it.
		for (int i = 0; i < jsonArr.length(); i++) {
			list.add(parsePlaceComment(jsonArr.getJSONObject(i)));
		}
		return list;
	}

	public static PlaceCommentBean parsePlaceComment(JSONObject jsonObj) throws Exception {
		PlaceCommentBean bean = new PlaceCommentBean();
		bean.icon = jsonObj.getString("icon");
		bean.name = jsonObj.getString("name");
		bean.content = jsonObj.getString("content");
		bean.time = jsonObj.getString("time");
		// All five keys are required; the score is read as double and narrowed to float.
		bean.score = (float) jsonObj.getDouble("score");
		return bean;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public float getScore() {
		return score;
	}
}
