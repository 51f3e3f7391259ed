/*
 * Parses the full event-detail JSON in one pass. Flat fields are read first, then the image list,
 * then the nested address and organizer objects. The nearby-event list is parsed last with
 * EventBean's list parser. Any missing key throws and no bean is returned. A few counters and
 * flags have setters so the screen can update them after the user acts.
 */
package com.valvivia.qinzi.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动详情的bean
 *
 */
public class EventDetailBean {
	private String id;
	private String title;
	private String imageUrl; //分享图标
	private List<String> images; //轮播图
	private int collect; //收藏数
	private int is_collect; //是否已收藏
	private int signupNum; //报名数
	private int signUp; //当前用户是否已报名
	private int is_can_bm; //能否报名
	private int is_can_ticket; //能否购票
	private String ticket_url;
	private String shareUrl;
	private String mobile; //多个电话用","分隔
	private String eventTime;
	private String age;
	private String price; //空为免费
	private String introduce; //html
	private String event_tips; //html
	private String city;
	private String distanc;
	private Address address;
	private Institution institution; //主办方
	private List<EventBean> eventList; //附近活动

	/**
	 * Reads keys in a fixed order, but a single missing or mistyped key anywhere fails the whole
	 * parse with an exception.
	 */
	public static EventDetailBean parseJsonToBean(JSONObject jsonObj) throws Exception {
		EventDetailBean bean = new EventDetailBean();
		bean.id = jsonObj.getString("id");
		bean.title = jsonObj.getString("title");
		bean.imageUrl = jsonObj.getString("imageUrl");
		// Keeps the images in the order given, and an empty array gives an empty carousel list.
		JSONArray imagesArr = jsonObj.getJSONArray("images");
		bean.images = new ArrayList<String>();
		for (int i = 0; i < imagesArr.length(); i++) {
			bean.images.add(imagesArr.getString(i));
		}
		// "collect" is the count of collections, while "is_collect" on the next line is the
		// current user's flag.
		bean.collect = jsonObj.getInt("collect");
		bean.is_collect = jsonObj.getInt("is_collect");
		bean.signupNum = jsonObj.getInt("signupNum");
		bean.signUp = jsonObj.getInt("signUp");
		bean.is_can_bm = jsonObj.getInt("is_can_bm");
		bean.is_can_ticket = jsonObj.getInt("is_can_ticket");
		// Read even when is_can_ticket says tickets cannot be bought, so the key must still be
		// present.
		bean.ticket_url = jsonObj.getString("ticket_url");
		bean.shareUrl = jsonObj.getString("shareUrl");
		bean.mobile = jsonObj.getString("mobile");
		bean.eventTime = jsonObj.getString("eventTime");
		bean.age = jsonObj.getString("age");
		bean.price = jsonObj.getString("price");
		bean.introduce = jsonObj.getString("introduce");
		bean.event_tips = jsonObj.getString("event_tips");
		bean.city = jsonObj.getString("city");
		bean.distanc = jsonObj.getString("distanc");

		// "address" must be an object; Address inherits its fields and read method from
		// OrganizerAddress.
		JSONObject addressObj = jsonObj.getJSONObject("address");
		bean.address = new Address();
		bean.address.read(addressObj);

		// Only id, title and type are taken from the organizer object.
		JSONObject institutionObj = jsonObj.getJSONObject("institution");
		bean.institution = new Institution();
		bean.institution.read(institutionObj);

		// Each nearby event must carry every key that EventBean requires.
		bean.eventList = EventBean.buildEventBeanList(jsonObj.getJSONArray("eventList"));
		return bean;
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

	public List<String> getImages() {
		return images;
	}

	public int getCollect() {
		return collect;
	}

	/**
	 * collect, is_collect and signupNum are the only writable fields, so local updates are limited
	 * to these counters and flags.
	 */
	public void setCollect(int collect) {
		this.collect = collect;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}

	public int getSignupNum() {
		return signupNum;
	}

	public void setSignupNum(int signupNum) {
		this.signupNum = signupNum;
	}

	public int getSignUp() {
		return signUp;
	}

	public int getIs_can_bm() {
		return is_can_bm;
	}

	public int getIs_can_ticket() {
		return is_can_ticket;
	}

	public String getTicket_url() {
		return ticket_url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEventTime() {
		return eventTime;
	}

	public String getAge() {
		return age;
	}

	public String getPrice() {
		return price;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getEvent_tips() {
		return event_tips;
	}

	public String getCity() {
		return city;
	}

	public String getDistanc() {
		return distanc;
	}

	public Address getAddress() {
		return address;
	}

	public Institution getInstitution() {
		return institution;
	}

	public List<EventBean> getEventList() {
		return eventList;
	}

	/**
	 * 活动地址，坐标为百度坐标的字符串
	 */
	public static class Address extends OrganizerAddress {
	}

	/**
	 * 主办方，type 0 无页面 1 机构 2 场馆
	 */
	public static class Institution {
		private String id;
		private String title;
		private int type;

		/**
		 * Package-private and called only from parseJsonToBean, so an Institution is filled in
		 * just once.
		 */
		void read(JSONObject jsonObj) throws Exception {
			id = jsonObj.getString("id");
			title = jsonObj.getString("title");
			type = jsonObj.getInt("type");
		}

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}
	}
}
