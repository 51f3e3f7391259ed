/*
 * Holds one row of the followed institutions and venues list, parsed from a JSON array. It has no
 * setters, so rows are read-only once parsed.
 */
package com.valvivia.qinzi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注的机构/场馆列表的bean
 *
 */
public class InstitutionBean implements Serializable {
	private String id;
	private String title;
	private String imageUrl;
	private String area;
	private String eventCount; //活动数
	private String attentionCount; //关注数

	/**
	 * Every key is required; a missing one throws and the whole list fails.
	 */
	public static List<InstitutionBean> buildInstitutionList(JSONArray jsonArr) throws Exception {
		List<InstitutionBean> list = new ArrayList<InstitutionBean>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			InstitutionBean bean = new InstitutionBean();
			bean.id = jsonObj.getString("id");
			bean.title = jsonObj.getString("title");
			bean.imageUrl = jsonObj.getString("imageUrl");
			bean.area = jsonObj.getString("area");
			// The counts are kept as strings, exactly as sent, so they can be shown without
			// formatting.
			bean.eventCount = jsonObj.getString("eventCount");
			bean.attentionCount = jsonObj.getString("attentionCount");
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

	public String getImageUrl() {
		return imageUrl;
	}

	public String getArea() {
		return area;
	}

	public String getEventCount() {
		return eventCount;
	}

	public String getAttentionCount() {
		return attentionCount;
	}
}
