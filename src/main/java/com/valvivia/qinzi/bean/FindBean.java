/*
 * Parses the discovery page payload: the ticket-grab window times, the banner ads and the event
 * list. The ads are built inline, and the events use EventBean's shared parser. All three times
 * stay as the raw strings sent, and every key is required.
 */
package com.valvivia.qinzi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现页的bean：抢票时间、广告和活动
 *
 */
public class FindBean implements Serializable {
	private String startTime; //抢票开始时间
	private String endTime; //抢票结束时间
	private String serverTime; //服务器时间
	private List<AdBean> adList;
	private List<EventBean> eventList;

	/**
	 * Any missing top-level key or ad key throws, so the page gets either a complete bean or
	 * nothing.
	 */
	public static FindBean parseFindBeanList(JSONObject jsonObj) throws Exception {
		FindBean bean = new FindBean();
		bean.startTime = jsonObj.getString("startTime");
		bean.endTime = jsonObj.getString("endTime");
		bean.serverTime = jsonObj.getString("serverTime");

		// Ads are filled field by field here, since AdBean has no parser or setters of its own.
		JSONArray adArr = jsonObj.getJSONArray("adList");
		bean.adList = new ArrayList<AdBean>();
		for (int i = 0; i < adArr.length(); i++) {
			JSONObject adObj = adArr.getJSONObject(i);
			AdBean ad = new AdBean();
			ad.id = adObj.getString("id");
			// type is an integer code, and its meaning decides how content is read, as noted on
			// AdBean.
			ad.type = adObj.getInt("type");
			ad.title = adObj.getString("title");
			ad.content = adObj.getString("content");
			ad.imgUrl = adObj.getString("imgUrl");
			ad.shareUrl = adObj.getString("shareUrl");
			ad.shareTitle = adObj.getString("shareTitle");
			ad.sharePic = adObj.getString("sharePic");
			bean.adList.add(ad);
		}

		// The event rows need every key that EventBean reads.
		bean.eventList = EventBean.buildEventBeanList(jsonObj.getJSONArray("eventList"));
		return bean;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getServerTime() {
		return serverTime;
	}

	public List<AdBean> getAdList() {
		return adList;
	}

	public List<EventBean> getEventList() {
		return eventList;
	}

	/**
	 * 广告，type 1 网页(content为url) 2 活动详情(content为活动id) 3 活动列表(id)
	 */
	public static class AdBean implements Serializable {
		/**
		 * Written only by FindBean.parseFindBeanList through direct access to private fields,
		 * which Java allows inside the outer class.
		 */
		private String id;
		private int type;
		private String title;
		private String content;
		private String imgUrl;
		private String shareUrl;
		private String shareTitle;
		private String sharePic;

		public String getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public String getSharePic() {
			return sharePic;
		}
	}
}
