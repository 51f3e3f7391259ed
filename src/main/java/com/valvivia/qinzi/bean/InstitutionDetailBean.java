/*
 * Parses an institution's detail page from three parts: its current events, its photo list and an
 * "info" object that holds the profile and address. Events and photos reuse the EventBean and
 * OrganizerPhoto list parsers. Every key is required. The follow flag, follower count, id and
 * title have setters for updates on the screen.
 */
package com.valvivia.qinzi.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机构详情的bean
 *
 */
public class InstitutionDetailBean {
	private String id; //机构ID
	private String title; //机构标题
	private String imageUrl; //机构图片
	private String bigImageUrl; //机构大图
	private String area; //机构所在区域
	private String attentionCount; //关注数
	private int attention; //是否已关注
	private String mobile; //机构电话，多个用"，"分隔
	private OrganizerAddress address; //机构地址
	private List<OrganizerPhoto> images; //机构照片集合
	private List<EventBean> nowEvent; //机构当前活动

	/**
	 * Same shape as the place detail: "nowEvent", "images" and "info" (with "address").
	 */
	public static InstitutionDetailBean buildInstitutionDetail(JSONObject jsonObj) throws Exception {
		InstitutionDetailBean bean = new InstitutionDetailBean();
		// The arrays are parsed before "info", but any missing key in any part still fails the
		// whole call.
		JSONArray nowEventJson = jsonObj.getJSONArray("nowEvent");
		bean.nowEvent = EventBean.buildEventBeanList(nowEventJson);

		JSONArray imagesJson = jsonObj.getJSONArray("images");
		bean.images = OrganizerPhoto.buildPhotoList(imagesJson);

		// All profile fields sit inside "info" rather than at the top level.
		JSONObject infoJsonObj = jsonObj.getJSONObject("info");
		bean.id = infoJsonObj.getString("id");
		bean.title = infoJsonObj.getString("title");
		bean.imageUrl = infoJsonObj.getString("imageUrl");
		bean.bigImageUrl = infoJsonObj.getString("bigImageUrl");
		bean.area = infoJsonObj.getString("area");
		bean.mobile = infoJsonObj.getString("mobile");
		// The follower count stays a string, while the follow flag on the next line is an int.
		bean.attentionCount = infoJsonObj.getString("attentionCount");
		bean.attention = infoJsonObj.getInt("attention");
		// The nested "address" object is handed to OrganizerAddress.buildAddress.
		bean.address = OrganizerAddress.buildAddress(infoJsonObj.getJSONObject("address"));
		return bean;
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

	public String getImageUrl() {
		return imageUrl;
	}

	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public String getArea() {
		return area;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	/**
	 * attentionCount and attention can be set together after a follow or unfollow, without a
	 * reload.
	 */
	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}

	public int getAttention() {
		return attention;
	}

	public void setAttention(int attention) {
		this.attention = attention;
	}

	public String getMobile() {
		return mobile;
	}

	public OrganizerAddress getAddress() {
		return address;
	}

	public List<OrganizerPhoto> getImages() {
		return images;
	}

	public List<EventBean> getNowEvent() {
		return nowEvent;
	}
}
