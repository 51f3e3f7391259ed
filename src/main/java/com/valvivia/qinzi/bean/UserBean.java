/*
 * Represents the logged-in user and the baby profile, kept locally as a JSON string. parseUserBean
 * and toJsonStr convert between JSON and the bean, getUser reads the stored string through
 * SharedPrefUtil and falls back to an empty bean, and isUserLogin treats an empty userid as logged
 * out. When parsing, only userid is required; every other key is optional.
 */
package com.valvivia.qinzi.bean;

import org.json.JSONObject;

import android.content.Context;

import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;

/**
 * 用户的bean，本地以json字符串保存
 *
 */
public class UserBean {
	/**
	 * getUser's fallback bean keeps this default, which makes isUserLogin return false.
	 */
	private String userid = ""; //空为未登录
	private String nickname;
	private String name; //宝宝名字
	private String mobile;
	private String birthday; //宝宝生日
	/**
	 * Stays at this default unless the parsed sex is 1 or 2.
	 */
	private SexEnum sex = SexEnum.SHEMALE; //宝宝性别
	private String avatarURL; //头像
	private String age; //宝宝年龄
	private int signupCount; //报名数
	private int collectCount; //收藏数
	private int institutionCount; //关注数
	private int pendingOrder; //待付款订单数

	/**
	 * "userid" is required, so the logged-out value "{}" throws.
	 */
	public static UserBean parseUserBean(JSONObject jsonObj) throws Exception {
		UserBean bean = new UserBean();
		bean.userid = jsonObj.getString("userid");
		// optString gives "" and optInt gives 0 for a missing key, so a partial stored string
		// still parses as long as it has userid.
		bean.nickname = jsonObj.optString("nickname");
		bean.name = jsonObj.optString("name");
		bean.mobile = jsonObj.optString("mobile");
		bean.birthday = jsonObj.optString("birthday");
		// 1 男孩 2 女孩，其他为未设置
		int sex = jsonObj.optInt("sex");
		if (sex == 1) {
			bean.sex = SexEnum.BOY;
		} else if (sex == 2) {
			bean.sex = SexEnum.GIRL;
		}
		bean.avatarURL = jsonObj.optString("avatarURL");
		bean.age = jsonObj.optString("age");
		bean.signupCount = jsonObj.optInt("signupCount");
		bean.collectCount = jsonObj.optInt("collectCount");
		bean.institutionCount = jsonObj.optInt("institutionCount");
		bean.pendingOrder = jsonObj.optInt("pendingOrder");
		return bean;
	}

	public static UserBean parseUserBean(String json) throws Exception {
		return parseUserBean(new JSONObject(json));
	}

	/**
	 * Writes the keys parseUserBean reads.
	 */
	public static String toJsonStr(UserBean bean) throws Exception {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("userid", bean.userid);
		jsonObj.put("nickname", bean.nickname);
		jsonObj.put("name", bean.name);
		jsonObj.put("mobile", bean.mobile);
		jsonObj.put("birthday", bean.birthday);
		// Stores the enum's ordinal plus one, so the number written depends on SexEnum's
		// declaration order; parseUserBean maps only 1 and 2 back to values.
		jsonObj.put("sex", bean.sex.ordinal() + 1);
		jsonObj.put("avatarURL", bean.avatarURL);
		jsonObj.put("age", bean.age);
		jsonObj.put("signupCount", bean.signupCount);
		jsonObj.put("collectCount", bean.collectCount);
		jsonObj.put("institutionCount", bean.institutionCount);
		jsonObj.put("pendingOrder", bean.pendingOrder);
		return jsonObj.toString();
	}

	/**
	 * 当前用户，未登录时userid为空，不返回null
	 */
	public static UserBean getUser(Context context) {
		try {
			// Any exception, such as a missing userid or malformed JSON, yields a fresh bean with
			// an empty userid instead of null.
			return parseUserBean(SharedPrefUtil.getUserJsonStr(context));
		} catch (Exception e) {
			return new UserBean();
		}
	}

	public static boolean isUserLogin(Context context) {
		// Parses the stored JSON on each call; isEmpty counts both null and "" as logged out.
		return !StringUtil.isEmpty(getUser(context).getUserid());
	}

	/**
	 * Any value other than BOY or GIRL, including the default, gives an empty string.
	 */
	public static String sexToStr(SexEnum sex) {
		switch (sex) {
		case BOY:
			return "男孩";
		case GIRL:
			return "女孩";
		default:
			return "";
		}
	}

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public SexEnum getSex() {
		return sex;
	}

	public void setSex(SexEnum sex) {
		this.sex = sex;
	}

	public String getAvatarURL() {
		return avatarURL;
	}

	public void setAvatarURL(String avatarURL) {
		this.avatarURL = avatarURL;
	}

	public String getAge() {
		return age;
	}

	public int getSignupCount() {
		return signupCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public int getInstitutionCount() {
		return institutionCount;
	}

	public int getPendingOrder() {
		return pendingOrder;
	}
}
