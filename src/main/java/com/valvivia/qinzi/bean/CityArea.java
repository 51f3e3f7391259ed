/*
 * Parses a city's districts and their streets from two JSON inputs into one tree of CityArea. The
 * area array gives the top level, and a separate object keyed by area id gives each area's street
 * array. Both levels share this class, so the streets of a street are always left empty. selected
 * is not parsed and only records UI state.
 */
package com.valvivia.qinzi.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市区域（区域下挂街道，街道也用本类）
 *
 */
public class CityArea {
	private int id;
	private String title;
	private List<CityArea> areaPlaces = new ArrayList<CityArea>(); //区域下的街道
	/**
	 * Not read from JSON, so it starts false for every parsed area.
	 */
	private boolean selected;

	/**
	 * "street" is keyed by area id; an area without an entry gets no streets.
	 */
	public static List<CityArea> parseCityAreaArr(JSONArray areaArr, JSONObject streetObj) throws Exception {
		// Areas are parsed first, because their ids are needed to look up the streets.
		List<CityArea> areas = parseArr(areaArr);
		for (CityArea area : areas) {
			// The key is the id as text; for example, an area with id 12 reads streetObj["12"].
			JSONArray streetArr = streetObj.optJSONArray(String.valueOf(area.getId()));
			if (streetArr != null) {
				// Streets are parsed with the same flat parser, so their own areaPlaces list stays
				// empty.
				area.getAreaPlaces().addAll(parseArr(streetArr));
			}
		}
		return areas;
	}

	/**
	 * Every element needs "id" and "title", otherwise getInt or getString throws and the whole
	 * parse fails.
	 */
	private static List<CityArea> parseArr(JSONArray jsonArr) throws Exception {
		List<CityArea> list = new ArrayList<CityArea>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			CityArea area = new CityArea();
			area.id = jsonObj.getInt("id");
			area.title = jsonObj.getString("title");
			list.add(area);
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<CityArea> getAreaPlaces() {
		return areaPlaces;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
