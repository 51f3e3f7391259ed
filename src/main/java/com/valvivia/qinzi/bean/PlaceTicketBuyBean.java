/*
 * Parses a venue ticket-purchase response into adult and children ticket lists plus a purchase
 * notice. parsePlaceTicketBuy reads "policyList" and passes both of its arrays to
 * PlaceTicketInfo.parsePlaceTicket. It then builds the notice from "notice": its name and its
 * "info" array of heading/content pairs. Every key read is required, so a missing key or wrong
 * type throws out of the parse and no partial bean is returned. The nested static classes only
 * hold data; the two notice classes are Serializable, the ticket class is not.
 */
package com.valvivia.qinzi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场馆门票
 * 
 */
public class PlaceTicketBuyBean {
	/**
	 * Adult ticket policies in the order of the JSON array. The list is empty, not null, when the
	 * array is empty.
	 */
	private List<PlaceTicketInfo> adultTickets;
	private List<PlaceTicketInfo> childrenTickets;
	private PlaceTicketNotice placeTicketNotice;

	public static PlaceTicketBuyBean parsePlaceTicketBuy(JSONObject jsonObj) throws Exception {
		PlaceTicketBuyBean bean = new PlaceTicketBuyBean();
		
		// Both ticket arrays sit under policyList, while notice is a sibling of policyList at the
		// top level.
		JSONObject ticketJSONObj = jsonObj.getJSONObject("policyList");
		JSONArray adultTicketsJSONArr = ticketJSONObj.getJSONArray("adultTickets");
		List<PlaceTicketInfo> adultTickets = PlaceTicketInfo.parsePlaceTicket(adultTicketsJSONArr);
		bean.setAdultTickets(adultTickets);
		
		JSONArray childrenTicketsJSONArr = ticketJSONObj.getJSONArray("childrenTickets");
		List<PlaceTicketInfo> childrenTickets = PlaceTicketInfo.parsePlaceTicket(childrenTicketsJSONArr);
		bean.setChildrenTickets(childrenTickets);
		
		PlaceTicketNotice notice = new PlaceTicketNotice();
		JSONObject noticeJSONObj = jsonObj.getJSONObject("notice");
		String name = noticeJSONObj.getString("name");
		notice.setName(name);
		
		JSONArray noticeInfoJSONArr = noticeJSONObj.getJSONArray("info");
		// Entries keep the array's order. An empty info array gives the notice an empty list
		// rather than null.
		List<PlaceTicketNoticeInfo> infos = new ArrayList<PlaceTicketBuyBean.PlaceTicketNoticeInfo>();
		for(int i=0; i< noticeInfoJSONArr.length(); i++){
		    PlaceTicketNoticeInfo noticeInfo = new PlaceTicketNoticeInfo();
		    JSONObject noticeInfoJSONObj = noticeInfoJSONArr.getJSONObject(i);
		    String nName = noticeInfoJSONObj.getString("nName");
		    String nContent = noticeInfoJSONObj.getString("nContent");
		    noticeInfo.setnName(nName);
		    noticeInfo.setnContent(nContent);
		    infos.add(noticeInfo);
		}
		notice.setInfos(infos);
		
		bean.setPlaceTicketNotice(notice);
		return bean;
	}
	
	public List<PlaceTicketInfo> getAdultTickets() {
		return adultTickets;
	}

	public void setAdultTickets(List<PlaceTicketInfo> adultTickets) {
		this.adultTickets = adultTickets;
	}

	public List<PlaceTicketInfo> getChildrenTickets() {
		return childrenTickets;
	}

	public void setChildrenTickets(List<PlaceTicketInfo> childrenTickets) {
		this.childrenTickets = childrenTickets;
	}

	public PlaceTicketNotice getPlaceTicketNotice() {
		return placeTicketNotice;
	}

	public void setPlaceTicketNotice(PlaceTicketNotice placeTicketNotice) {
		this.placeTicketNotice = placeTicketNotice;
	}

	/**
	 * The notice heading taken from notice.name, together with its ordered entries.
	 */
	public static class PlaceTicketNotice implements Serializable{
		private String name;
		private List<PlaceTicketNoticeInfo> infos;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public List<PlaceTicketNoticeInfo> getInfos() {
			return infos;
		}
		public void setInfos(List<PlaceTicketNoticeInfo> infos) {
			this.infos = infos;
		}
		
	}
	
	/**
	 * One notice entry: nName is read from the "nName" key and nContent from "nContent".
	 */
	public static class PlaceTicketNoticeInfo implements Serializable{
		private String nName;
		private String nContent;
		public String getnName() {
			return nName;
		}
		public void setnName(String nName) {
			this.nName = nName;
		}
		public String getnContent() {
			return nContent;
		}
		public void setnContent(String nContent) {
			this.nContent = nContent;
		}
		
	}
	
	/**
	 * One ticket policy, filled field by field through setters by parsePlaceTicket.
	 */
	public static class PlaceTicketInfo {
		private int policyId;
		private String policyName;
		private float price;
		private float toPrice;
		private int pMode;
		private String orderUrl;
		private String fromSite;
		
		/**
		 * This parses the adult array and the children array alike. Every element needs all seven
		 * keys or the call throws. An empty array returns an empty list.
		 */
		public static List<PlaceTicketInfo> parsePlaceTicket(JSONArray ticketsJSONArr) throws Exception {
			// A new list on each call, so the adult and children results never share a list.
			List<PlaceTicketInfo> tickets = new ArrayList<PlaceTicketInfo>();
			for(int i=0; i< ticketsJSONArr.length(); i++){
				PlaceTicketInfo placeTicketInfo = new PlaceTicketInfo();
				JSONObject ticketJSONObj = ticketsJSONArr.getJSONObject(i);
				int policyId = ticketJSONObj.getInt("policyId");
				placeTicketInfo.setPolicyId(policyId);
				String policyName = ticketJSONObj.getString("policyName");
				placeTicketInfo.setPolicyName(policyName);
				// The prices keep their fraction: 19.9 is stored as 19.9.
				float price = (float) ticketJSONObj.getDouble("price");
				placeTicketInfo.setPrice(price);
				// The JSON key is tcPrice, but the value is stored in the toPrice field and read
				// back through getToPrice.
				float tcPrice = (float) ticketJSONObj.getDouble("tcPrice");
				placeTicketInfo.setToPrice(tcPrice);
				// Kept as the raw int from the response; no mode values are interpreted here.
				int pMode = ticketJSONObj.getInt("pMode");
				placeTicketInfo.setpMode(pMode);
				String orderUrl = ticketJSONObj.getString("orderUrl");
				placeTicketInfo.setOrderUrl(orderUrl);
				String fromSite = ticketJSONObj.getString("fromSite");
				placeTicketInfo.setFromSite(fromSite);
				tickets.add(placeTicketInfo);
			}
			return tickets;
		}
		
		public int getPolicyId() {
			return policyId;
		}

		public void setPolicyId(int policyId) {
			this.policyId = policyId;
		}

		public String getPolicyName() {
			return policyName;
		}

		public void setPolicyName(String policyName) {
			this.policyName = policyName;
		}

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public float getToPrice() {
			return toPrice;
		}

		public void setToPrice(float toPrice) {
			this.toPrice = toPrice;
		}

		public int getpMode() {
			return pMode;
		}

		public void setpMode(int pMode) {
			this.pMode = pMode;
		}

		public String getOrderUrl() {
			return orderUrl;
		}

		public void setOrderUrl(String orderUrl) {
			this.orderUrl = orderUrl;
		}

		public String getFromSite() {
			return fromSite;
		}

		public void setFromSite(String fromSite) {
			this.fromSite = fromSite;
		}
	}

}
