/*
 * Parses a vote-ticket response into start, end and server time strings plus a list of event
 * tickets built by EventTicketBean. The constructor is private, so instances come only from
 * createVoteTicket. parseVoteTicket calls it after reading every key, so a missing key throws
 * before any object is made. The times are kept as raw strings; nothing here compares them.
 */
package com.valvivia.qinzi.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteTicket {
	private String startTime;
	private String endTime;
	private String serverTime;
	private List<EventTicketBean> eventTicketList;
	
	private VoteTicket() {
		super();
	}
	
	public static VoteTicket createVoteTicket(){
		return new VoteTicket();
	}
	
	public static VoteTicket parseVoteTicket(JSONObject jsonObj) throws Exception {
		// Every key is read before the object is created, so a failure leaves nothing half-filled.
		String startTime = jsonObj.getString("startTime");
		String endTime = jsonObj.getString("endTime");
		String serverTime = jsonObj.getString("serverTime");
		JSONArray jsonArr = jsonObj.getJSONArray("list");
		List<EventTicketBean> eventTicketBeans = EventTicketBean.parseEventTickeArr(jsonArr);
		
		VoteTicket voteTicket = createVoteTicket();
		voteTicket.setStartTime(startTime);
		voteTicket.setEndTime(endTime);
		voteTicket.setServerTime(serverTime);
		voteTicket.setEventTicketList(eventTicketBeans);
		
		return voteTicket;
	}
	
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public List<EventTicketBean> getEventTicketList() {
		return eventTicketList;
	}
	public void setEventTicketList(List<EventTicketBean> eventTicketList) {
		this.eventTicketList = eventTicketList;
	}

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
	
}
