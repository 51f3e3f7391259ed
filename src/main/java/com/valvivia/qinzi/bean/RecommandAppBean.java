/*
 * Converts a JSON array of recommended apps into beans holding title, intro, icon and link
 * strings, read only through getters.
 */
package com.valvivia.qinzi.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐应用
 *
 */
public class RecommandAppBean {
	private String title;
	private String intro;
	private String icon;
	private String link;

	public static List<RecommandAppBean> parseRecommandAppList(JSONArray jsonArr) throws Exception {
		List<RecommandAppBean> list = new ArrayList<RecommandAppBean>();
		// All four keys are required; a missing one throws, so no partial list is returned.
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			RecommandAppBean bean = new RecommandAppBean();
			bean.title = jsonObj.getString("title");
			bean.intro = jsonObj.getString("intro");
			bean.icon = jsonObj.getString("icon");
			bean.link = jsonObj.getString("link");
			list.add(bean);
		}
		return list;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}

	public String getIcon() {
		return icon;
	}

	public String getLink() {
		return link;
	}
}
