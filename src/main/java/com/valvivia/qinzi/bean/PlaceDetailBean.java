/*
 * Holds a venue's detail data parsed from a JSON response. buildPlaceDetail reads the top-level
 * "nowEvent" and "images" arrays and the "info" object. It hands events, photos, the address and
 * the single comment to other beans' builders, then passes every value to the all-field
 * constructor. A missing required key makes org.json throw out of the build, but
 * "reason_recommend" and "comments" are optional. A failure parsing the one comment is only
 * logged, so the comment can be null while its total is set. The remaining members are plain
 * accessors.
 */
package com.valvivia.qinzi.bean;

import com.valvivia.qinzi.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场馆详情的bean
 * 
 */
public class PlaceDetailBean {
	private String id; //场馆ID
	private String title; //场馆标题
	private String imageUrl; //场馆图片
	private String area; //场馆所在区域
	private String attentionCount; //关注数
	private int attention; //关注
	/**
	 * Read from info's "canbuy" key as a raw int; nothing here interprets its values.
	 */
	private int canbuy;
	private String bigImageUrl; //场馆大图
	private String picCount;	//照片总数
	private OrganizerAddress address; // 场馆地址
	private String mobile; // 场馆电话
	private List<OrganizerPhoto> images; //场馆照片集合
	private List<EventBean> nowEvent; //场馆当前活动
	private String reason_recommend;//场馆推荐原因
	
	/**
	 * The one parsed comment from info.comments.comment. It is null when info has no comments or
	 * when that comment fails to parse.
	 */
	private PlaceCommentBean comment; 
	/**
	 * Taken from comments.total. It stays 0 when info has no comments object.
	 */
	private int commentTotal; //场馆评论数
	
	/**
	 * 解析场馆详情 bean
	 */
	public static PlaceDetailBean buildPlaceDetail(JSONObject jsonObj) throws Exception {
		// These arrays are read from the top level, not from info. A missing key throws before
		// anything else is parsed.
		JSONArray nowEventJson = jsonObj.getJSONArray("nowEvent");
		List<EventBean> nowEvent = EventBean.buildEventBeanList(nowEventJson);
		
		JSONArray imagesJson = jsonObj.getJSONArray("images");
		List<OrganizerPhoto> images = OrganizerPhoto.buildPhotoList(imagesJson);
		
		JSONObject infoJsonObj = jsonObj.getJSONObject("info");
		String id = infoJsonObj.getString("id");
		String title = infoJsonObj.getString("title");
		String imageUrl = infoJsonObj.getString("imageUrl");
		String bigImageUrl = infoJsonObj.getString("bigImageUrl");
		String area = infoJsonObj.getString("area");
		String mobile = infoJsonObj.getString("mobile");
		String attentionCount = infoJsonObj.getString("attentionCount");
		int canbuy = infoJsonObj.getInt("canbuy");
		String picCount = infoJsonObj.getString("picCount");
		// Optional key: it stays "" when info lacks it. Every other info key read here is required
		// and throws if absent.
		String reason_recommend = "";
		if(infoJsonObj.has("reason_recommend")){
		    reason_recommend = infoJsonObj.getString("reason_recommend");
		}
		int attention = infoJsonObj.getInt("attention");
		JSONObject addressJsonObj = infoJsonObj.getJSONObject("address");
		OrganizerAddress address = OrganizerAddress.buildAddress(addressJsonObj);
		
		int total = 0;
		PlaceCommentBean comment = null; 
        // Comments are optional: without them total stays 0 and comment stays null. When comments
        // is present it must carry total, or the whole build throws.
        if(infoJsonObj.has("comments")){
            JSONObject commentsObj = infoJsonObj.getJSONObject("comments");
            total = commentsObj.getInt("total");
            // Only this parse is guarded. An error is logged, comment stays null and total is
            // kept, so a detail with total 5 can still answer true from isCommentEmpty.
            try{
                comment = PlaceCommentBean.parsePlaceComment(commentsObj.getJSONObject("comment"));
            }catch(Exception e){
                LogUtil.i(e.toString());
            }
        }
		
		// Argument order must match the constructor: canbuy comes before bigImageUrl and total
		// before comment, which differs from the field order.
		return new PlaceDetailBean(id, title, imageUrl, area, attentionCount, canbuy, bigImageUrl, picCount, reason_recommend, attention, address, mobile, images, nowEvent, total, comment);
	}
	
	/**
	 * Stores every field. reason_recommend, canbuy, commentTotal and comment go through their
	 * setters, which only assign.
	 */
	public PlaceDetailBean(String id, String title, String imageUrl,
            String area, String attentionCount, int canbuy, String bigImageUrl,
            String picCount,String reason_recommend, int attention, OrganizerAddress address,
            String mobile, List<OrganizerPhoto> images,
            List<EventBean> nowEvent, int commentTotal, PlaceCommentBean comment) {
        super();
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.area = area;
        this.attentionCount = attentionCount;
        this.bigImageUrl = bigImageUrl;
        this.picCount = picCount;
        setReason_recommend(reason_recommend);
        this.attention = attention;
        setCanbuy(canbuy);
        this.address = address;
        this.mobile = mobile;
        this.images = images;
        this.nowEvent = nowEvent;
        this.setCommentTotal(commentTotal);
        this.setComment(comment);
	}

	/**
	 * 空参构造
	 */
	public PlaceDetailBean() {
		// Leaves every field at its default (null or 0), for callers that fill it through setters.
		super();
	}

	public int getAttention() {
		return attention;
	}

	public void setAttention(int attention) {
		this.attention = attention;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}

	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}

	public String getPicCount() {
		return picCount;
	}

	public void setPicCount(String picCount) {
		this.picCount = picCount;
	}

	public OrganizerAddress getAddress() {
		return address;
	}

	public void setAddress(OrganizerAddress address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public List<OrganizerPhoto> getImages() {
		return images;
	}

	public void setImages(List<OrganizerPhoto> images) {
		this.images = images;
	}

	public List<EventBean> getNowEvent() {
		return nowEvent;
	}

	public void setNowEvent(List<EventBean> nowEvent) {
		this.nowEvent = nowEvent;
	}

	/**
	 * Used for logging. canbuy, reason_recommend, commentTotal and comment are not included in the
	 * text.
	 */
	@Override
	public String toString() {
		return "InstitutionDetailBean [id=" + id + ", title=" + title
				+ ", imageUrl=" + imageUrl + ", area=" + area
				+ ", attentionCount=" + attentionCount + ", bigImageUrl="
				+ bigImageUrl + ", picCount=" + picCount + ", attention="
				+ attention + ", address=" + address + ", mobile=" + mobile
				+ ", images=" + images + ", nowEvent=" + nowEvent + "]";
	}

    public String getReason_recommend() {
        return reason_recommend;
    }

    public void setReason_recommend(String reason_recommend) {
        this.reason_recommend = reason_recommend;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public PlaceCommentBean getComment() {
        return comment;
    }

    public void setComment(PlaceCommentBean comment) {
        this.comment = comment;
    }
    
	/**
	 * True when no comment was parsed, either because info had no comments or because its comment
	 * failed to parse. commentTotal may still be nonzero.
	 */
	public boolean isCommentEmpty(){
	    return comment == null;
	}

    public int getCanbuy() {
        return canbuy;
    }

    public void setCanbuy(int canbuy) {
        this.canbuy = canbuy;
    }
}
