/*
 * Parses the detail of a ticket-grab event from one JSON object: scalar fields, a list of carousel
 * image URLs, and two nested objects. Address and Institution add nothing to their parents, so
 * each is filled by the read method it inherits and follows that class's key rules.
 */
package com.valvivia.qinzi.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢票活动详情的bean
 *
 */
public class VoteTicketDetailBean {
	private String title;
	private String imageUrl; //分享图标
	private List<String> images; //轮播图
	private String shareUrl;
	private String mobile; //多个电话用","分隔
	private String ticketTime;
	private String age;
	private String price; //现价
	private String price_o; //原价
	private String introduce; //html
	private String tips; //html
	private String distanc;
	private int is_can_ticket; //能否抢票
	private Address address;
	private Institution institution; //主办方

	public static VoteTicketDetailBean parseJsonToBean(JSONObject jsonObj) throws Exception {
		VoteTicketDetailBean bean = new VoteTicketDetailBean();
		// Every key read here is required; getString, getInt, getJSONArray and getJSONObject throw
		// when one is missing, so the caller gets no bean at all.
		bean.title = jsonObj.getString("title");
		bean.imageUrl = jsonObj.getString("imageUrl");
		JSONArray imagesArr = jsonObj.getJSONArray("images");
		// Copied into a fresh list in array order; an empty array gives an empty carousel list
		// rather than null.
		bean.images = new ArrayList<String>();
		for (int i = 0; i < imagesArr.length(); i++) {
			bean.images.add(imagesArr.getString(i));
		}
		bean.shareUrl = jsonObj.getString("shareUrl");
		bean.mobile = jsonObj.getString("mobile");
		bean.ticketTime = jsonObj.getString("ticketTime");
		bean.age = jsonObj.getString("age");
		bean.price = jsonObj.getString("price");
		bean.price_o = jsonObj.getString("price_o");
		bean.introduce = jsonObj.getString("introduce");
		bean.tips = jsonObj.getString("tips");
		bean.distanc = jsonObj.getString("distanc");
		bean.is_can_ticket = jsonObj.getInt("is_can_ticket");

		// The nested objects are parsed last; a failure in either still throws, and the
		// half-filled bean is discarded.
		JSONObject addressObj = jsonObj.getJSONObject("address");
		bean.address = new Address();
		// read is package-private in OrganizerAddress and reachable here because this class shares
		// its package.
		bean.address.read(addressObj);

		JSONObject institutionObj = jsonObj.getJSONObject("institution");
		bean.institution = new Institution();
		bean.institution.read(institutionObj);
		return bean;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<String> getImages() {
		return images;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTicketTime() {
		return ticketTime;
	}

	public String getAge() {
		return age;
	}

	public String getPrice() {
		return price;
	}

	public String getPrice_o() {
		return price_o;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getTips() {
		return tips;
	}

	public String getDistanc() {
		return distanc;
	}

	public int getIs_can_ticket() {
		return is_can_ticket;
	}

	public Address getAddress() {
		return address;
	}

	public Institution getInstitution() {
		return institution;
	}

	/**
	 * 活动地址，坐标为百度坐标的字符串
	 */
	public static class Address extends OrganizerAddress {
	}

	/**
	 * 主办方，type 0 无页面 1 机构 2 场馆
	 */
	public static class Institution extends EventDetailBean.Institution {
	}
}
