/*
 * One stored event search: the search text, its timestamp and an _id. The two-argument constructor
 * leaves _id at 0, while the three-argument one sets it from the caller.
 */
package com.valvivia.qinzi.bean;

/**
 * 活动搜索记录
 *
 */
public class SearchEventHistoryBean {
	private int _id;
	private String name; 
	private long timetemp; //搜索时间戳
	
	
	
	public SearchEventHistoryBean(String name, long timetemp) {
		super();
		this.name = name;
		this.timetemp = timetemp;
	}

	public SearchEventHistoryBean(int _id, String name, long timetemp) {
		super();
		this._id = _id;
		this.name = name;
		this.timetemp = timetemp;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTimetemp() {
		return timetemp;
	}

	public void setTimetemp(long timetemp) {
		this.timetemp = timetemp;
	}

	@Override
	public String toString() {
		return "SearchHistoryBean [_id=" + _id + ", name=" + name
				+ ", timetemp=" + timetemp + "]";
	}
	
}
