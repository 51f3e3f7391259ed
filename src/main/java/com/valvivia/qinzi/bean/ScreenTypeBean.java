/*
 * Supplies the id/title pairs behind the filter menus. There are fixed lists for event category,
 * age range, event sort order and venue sort order, plus a parser that builds the category list
 * from a JSON array. Each method builds a new list per call, in display order. In the category and
 * age lists id 0 is the catch-all first entry. The parsed list likewise always begins with an id-0
 * entry ahead of the server items.
 */
package com.valvivia.qinzi.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选菜单的bean
 * 
 * 
 */
public class ScreenTypeBean {
	private int id; //id 
	private String title; // 标题

	/**
	 * 初始化分类的数据
	 * @return id为0是全部类型
	 */
	public static List<ScreenTypeBean> initCategoryList(){
		List<ScreenTypeBean> categoryList = new ArrayList<ScreenTypeBean>();
		// Display order is not id order: the ids run 0, 3, 4, 6, 7, 5, 1, 2, 8. Callers should
		// look items up by id, not by position.
		categoryList.add(new ScreenTypeBean(0, "全部类型"));
		categoryList.add(new ScreenTypeBean(3, "亲子聚会"));
		categoryList.add(new ScreenTypeBean(4, "舞台演出"));
		categoryList.add(new ScreenTypeBean(6, "展览"));
		categoryList.add(new ScreenTypeBean(7, "讲座"));
		categoryList.add(new ScreenTypeBean(5, "亲子游"));
		categoryList.add(new ScreenTypeBean(1, "创意DIY"));
		categoryList.add(new ScreenTypeBean(2, "绘本故事"));
		categoryList.add(new ScreenTypeBean(8, "比赛"));
		return categoryList;
	}
	
	/**
	 * 初始化年龄段的数据
	 * @return id为0是全年龄段
	 */
	public static List<ScreenTypeBean> initAgeList(){
		List<ScreenTypeBean> ageList = new ArrayList<ScreenTypeBean>();
		ageList.add(new ScreenTypeBean(0, "全年龄段"));
		ageList.add(new ScreenTypeBean(1, "0~3岁"));
		ageList.add(new ScreenTypeBean(2, "3~6岁"));
		ageList.add(new ScreenTypeBean(3, "6岁以上"));
		return ageList;
	}
	
	/**
	 * 初始化距离的数据
	 */
	public static List<ScreenTypeBean> initDistanceList(){
		List<ScreenTypeBean> distanceList = new ArrayList<ScreenTypeBean>();
		// The ids here are 1, 3, 2 with no id-0 entry, so no item's position equals its id.
		distanceList.add(new ScreenTypeBean(1, "离我最近"));
		distanceList.add(new ScreenTypeBean(3, "人气最高"));
		distanceList.add(new ScreenTypeBean(2, "最新发布"));
		return distanceList;
	}


	/**
	 * 初始化场馆距离的数据
	 */
	public static List<ScreenTypeBean> initPlaceDistanceList(){
		List<ScreenTypeBean> distanceList = new ArrayList<ScreenTypeBean>();
		// The venue sort ids 0, 1, 2 match their positions in the list.
		distanceList.add(new ScreenTypeBean(0, "综合排序"));
		distanceList.add(new ScreenTypeBean(1, "离我最近"));
		distanceList.add(new ScreenTypeBean(2, "人气最高"));
		return distanceList;
	}

	/**
	 * 解析分类的数据
	 * @return id为0是全部类型
	 */
	public static List<ScreenTypeBean> parseCategoryList(JSONArray jsonArr) throws Exception{
		List<ScreenTypeBean> screenTypeList = new ArrayList<ScreenTypeBean>();
		// The id-0 default goes first, so an empty array still yields a one-item list and server
		// items start at index 1.
		ScreenTypeBean defaultType = new ScreenTypeBean();
		defaultType.setId(0);
		defaultType.setTitle("全部类型");
		screenTypeList.add(defaultType);
		for(int i=0; i< jsonArr.length(); i++){
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			// Each element needs both id and title; a missing key throws and no list is returned.
			// Duplicate ids from the server are kept as they are, including another 0.
			int id = jsonObj.getInt("id");
			String title = jsonObj.getString("title");
			ScreenTypeBean bean = new ScreenTypeBean();
			bean.setId(id);
			bean.setTitle(title);
			screenTypeList.add(bean);
		}
		return screenTypeList;
		
	}
	
	
	
	public ScreenTypeBean() {
		super();
	}

	public ScreenTypeBean(int id, String title) {
		super();
		this.setId(id);
		this.setTitle(title);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
