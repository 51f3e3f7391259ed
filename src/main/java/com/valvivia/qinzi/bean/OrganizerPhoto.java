/*
 * Turns a JSON array of photo objects into a list of beans, each holding a thumbnail URL and a
 * large-image URL read only through getters.
 */
package com.valvivia.qinzi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机构/场馆照片
 *
 */
public class OrganizerPhoto implements Serializable {
	private String imageIcon; //缩略图
	private String imagesUrl; //大图

	public static List<OrganizerPhoto> buildPhotoList(JSONArray jsonArr) throws Exception {
		List<OrganizerPhoto> photos = new ArrayList<OrganizerPhoto>();
		// Keeps array order; an empty array gives an empty list, and a missing key or a non-object
		// element throws and aborts the whole list.
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			OrganizerPhoto photo = new OrganizerPhoto();
			photo.imageIcon = jsonObj.getString("imageIcon");
			photo.imagesUrl = jsonObj.getString("imagesUrl");
			photos.add(photo);
		}
		return photos;
	}

	public String getImageIcon() {
		return imageIcon;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}
}
