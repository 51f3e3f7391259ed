/*
 * Wraps the list of event-type filter options parsed from the "list" array.
 */
package com.valvivia.qinzi.bean;

import java.util.List;

import org.json.JSONObject;

/**
 * 活动类型
 *
 */
public class EventTypeBean {
	private List<ScreenTypeBean> list; //类型集合 [{id,title}]

	public static EventTypeBean buildEventTypeBean(JSONObject jsonObj) throws Exception {
		EventTypeBean bean = new EventTypeBean();
		// ScreenTypeBean.parseCategoryList does the parsing, and a missing "list" throws.
		bean.list = ScreenTypeBean.parseCategoryList(jsonObj.getJSONArray("list"));
		return bean;
	}
}
