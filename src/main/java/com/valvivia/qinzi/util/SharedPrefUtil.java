/*
 * Keeps the app's small persistent settings (login and first-run flags, cached user and search
 * JSON, a read counter, the last location, a saved area and street pair, a vote ticket) in one
 * private preferences file named by SP_NAME. Every accessor reaches that file through
 * getSharedPreferences, so all keys share one namespace and any Context of the app gives the same
 * data. Each setter opens a fresh editor and calls commit, which writes synchronously; the boolean
 * setters return commit's result and the void ones discard it. Each getter passes its own default,
 * so an unset key reads as that default.
 */
package com.valvivia.qinzi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.maps2d.model.LatLng;
import com.valvivia.qinzi.bean.OfenAddressBean;

public class SharedPrefUtil {

	public static final String USER_JSON = "user_json";
	public static final String IS_LOGIN = "is_login";
	public static final String IS_FIRST_ENTER = "is_first_enter";
	public static final String IS_COMPLETE_INFOMATION = "is_complete_infomation";
	public static final String LAT_KEY = "lat";
	public static final String LNG_KEY = "lng";
	
	private static final String CITY_CODE_KEY = "city_code";
	private static final String ADDRESS_DESC_KEY = "address_desc";
	private static final String STREET_DESC_KEY = "street_desc";
	private static final String VOTE_TICKET_KEY = "vote_ticket_key";
	public static final String EVENT_SEARCH_OPTS = "event_search_opts";
	
	private static final String CLIENT_ID_KEY = "client_id";
	private static final String GRADE_SHOW_KEY = "grade_show";
	
	private static final String VOTE_OR_APPLY_FIRST_KEY = "vote_or_apply_first";

	private static final String EVENT_READ_COUNT_KEY = "event_read_count";
	
	private static final String AREA_ID_KEY = "area_id";
	private static final String AREA_TITLE_KEY = "area_title";
	private static final String STREET_ID_KEY = "street_id";
	private static final String STREET_TITLE_KEY = "street_title";
	
	public static final String VERSION_CODE = "version_code";

	/**
	 * Every key above lives in this one file, so renaming it leaves values saved earlier behind in
	 * the old file.
	 */
	private static final String SP_NAME = "event_sp";


	
	public static boolean setVersionCode(Context context, int versionCode){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(VERSION_CODE, versionCode);
		return editor.commit();
	}
	
	public static int getVersionCode(Context context){
		// Returns 0 when no version code has been stored yet.
		return getSharedPreferences(context).getInt(VERSION_CODE, 0);
	}
	
	public static boolean clearEventReadCount(Context context){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(EVENT_READ_COUNT_KEY, 0);
		return editor.commit();
	}
	
	public static boolean increaseEventReadCount(Context context){
		// Read then write: an unset count reads as 0, so the first call stores 1; a count at
		// Integer.MAX_VALUE would wrap to a negative value.
		int count = getEventReadCount(context);
		count++;
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(EVENT_READ_COUNT_KEY, count);
		return editor.commit();
	}
	
	public static int getEventReadCount(Context context){
		return getSharedPreferences(context).getInt(EVENT_READ_COUNT_KEY, 0);
	}
	
	/**
	 * 设置报名后是否为第一次投票
	 * @param context
	 * @return
	 */
	public static boolean setVoteOrApplyFirst(Context context){
		// The flag only moves from its default true to false; no method here writes true back, so
		// once set it stays false.
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(VOTE_OR_APPLY_FIRST_KEY, false);
		return editor.commit();
	}
	
	/**
	 * 获取报名后是否为第一次投票
	 * @param context
	 * @return
	 */
	public static boolean getVoteOrApplyFirst(Context context){
		// Default true, so this reads as first until setVoteOrApplyFirst has run.
		return getSharedPreferences(context).getBoolean(VOTE_OR_APPLY_FIRST_KEY, true);
	}
	
	/**
	 * 设置是否进行评分
	 * @param context
	 * @return 
	 */
	public static boolean setGradeShow(Context context, int show){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(GRADE_SHOW_KEY, show);
		return editor.commit();
	}
	
	/**
	 * 获取是否进行评分
	 * @param context
	 * @return 
	 */
	public static int getGradeShow(Context context){
		// The stored int comes back unchanged; 0 when nothing was stored.
		return getSharedPreferences(context).getInt(GRADE_SHOW_KEY, 0);
	}
	
	/**
	 * 获取当前clentID
	 * @param context
	 * @return 
	 */
	public static String getClientID(Context context){
		return getSharedPreferences(context).getString(CLIENT_ID_KEY, "");
	}
	
	/**
	 * 存储当前用户的clentID
	 * @param context
	 * @return 
	 */
	public static boolean setClientID(Context context, String client_id){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(CLIENT_ID_KEY, client_id);
		return editor.commit();
	}
	
	public static OfenAddressBean getOfenAddress(Context context){
		SharedPreferences sp = getSharedPreferences(context);
		// Ids of -1 and empty titles mark that no address was saved, so callers can test the ids
		// for -1 to tell an empty bean from a real one.
		int area_id = sp.getInt(AREA_ID_KEY, -1);
		int street_id = sp.getInt(STREET_ID_KEY, -1);
		String area_title = sp.getString(AREA_TITLE_KEY, "");
		String street_title = sp.getString(STREET_TITLE_KEY, "");
		
		OfenAddressBean bean = new OfenAddressBean();
		bean.setAreaId(area_id);
		bean.setStreetId(street_id);
		bean.setAreaTitle(area_title);
		bean.setStreetTitle(street_title);

		return bean;
	}
	
	public static boolean setOfenAddress(Context context, int area_id, int street_id, String area_title, String street_title){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// All four values go out in one commit, so a reader sees either the whole old pair or the
		// whole new one, never a mix.
		editor.putInt(AREA_ID_KEY, area_id);
		editor.putInt(STREET_ID_KEY, street_id);
		editor.putString(AREA_TITLE_KEY, area_title);
		editor.putString(STREET_TITLE_KEY, street_title);
		return editor.commit();
	}
	
	public static String getEventSearchOpts(Context context){
		// Empty string when no options were saved, so a caller that parses JSON must handle that
		// case.
		return getSharedPreferences(context).getString(EVENT_SEARCH_OPTS, "");
	}
	
	public static boolean setEventSearchOpts(Context context, String jsonStr){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(EVENT_SEARCH_OPTS, jsonStr);
		return editor.commit();
	}
	
	/**
	 * 存储定位信息
	 * @param context
	 * @param lat
	 * @param lng
	 * @param cityCode
	 * @param streetDesc
	 * @param addressDesc
	 * @return
	 */
	public static boolean setLocation(Context context, double lat, double lng, String cityCode, String streetDesc, String addressDesc){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Coordinates are stored as text and parsed back by getLocation; String.valueOf(double)
		// gives "31.22" for 31.22. A null cityCode goes through String.valueOf(Object) and is
		// stored as the text "null".
		editor.putString(LAT_KEY, String.valueOf(lat));
		editor.putString(LNG_KEY, String.valueOf(lng));
		editor.putString(CITY_CODE_KEY, String.valueOf(cityCode));
		editor.putString(STREET_DESC_KEY, streetDesc);
		editor.putString(ADDRESS_DESC_KEY, addressDesc);
		return editor.commit();
	}
	
	public static LatLng getLocation(Context context){
		SharedPreferences sp = getSharedPreferences(context);
		// "0.0" doubles as the not-set marker: if either stored string equals it exactly, the
		// fixed fallback below is returned, so a real latitude or longitude of 0.0 is replaced
		// too. Values written by setLocation came from String.valueOf(double), so they parse.
		String lat = sp.getString(LAT_KEY, "0.0");
		String lng = sp.getString(LNG_KEY, "0.0");
		
		if(lat.equals("0.0")||lng.equals("0.0")){
			// 默认上海坐标
			return new LatLng(31.220000, 121.480000);
		}
		
		return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
	}
	
	/**
	 * 获取当前城市的城市代码
	 * @param context
	 * @return
	 */
	public static String getCityCode(Context context){
		// "021" is returned until setLocation has stored a code.
		return getSharedPreferences(context).getString(CITY_CODE_KEY, "021");
	}
	/**
	 * 获取当前的详细地址
	 * @param context
	 * @return
	 */
	public static String getAddressDesc(Context context){
		String addressDesc = getSharedPreferences(context).getString(ADDRESS_DESC_KEY, "");
		// Empty stored text, including the unset default "", falls back to the fixed city name.
		if(StringUtil.isEmpty(addressDesc)){
			addressDesc = "上海";
		}
		return addressDesc;
	}
	
	/**
	 * 获取当前地址的街道信息
	 * @param context
	 * @return
	 */
	public static String getStreetDesc(Context context){
		String streetDesc = getSharedPreferences(context).getString(STREET_DESC_KEY, "");
		// Same fallback as getAddressDesc, applied to the street key.
		if(StringUtil.isEmpty(streetDesc)){
			streetDesc = "上海";
		}
		return streetDesc;
	}

	/**
	 * 存储当前用户
	 * @param context
	 * @return 
	 */
	public static boolean setUser(Context context, String jsonStr){

		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_JSON, jsonStr);
		return editor.commit();
	}
	
	private static SharedPreferences getSharedPreferences(Context context){
		// MODE_PRIVATE keeps the file to this app; the framework caches the instance per name, so
		// calling this on every access is cheap.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
	
	
	/**
	 * 获取缓存的用户json
	 * @param context
	 * @return
	 */
	public static String getUserJsonStr(Context context){
		// "{}" as the default lets callers parse the result as a JSON object even before any user
		// was stored.
		return getSharedPreferences(context).getString(USER_JSON, "{}");
	}
	
	/**
	 * 是否登陆过 
	 * @param context
	 * @return 
	 */
	public static boolean isLogin(Context context){
		return getSharedPreferences(context).getBoolean(IS_LOGIN, false);
	}
	
	/**
	 * 设置为登陆过 
	 * @param context
	 */
	public static void setLogined(Context context){
		// Nothing in this class writes false to IS_LOGIN, so once set the flag stays true here.
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(IS_LOGIN, true);
		editor.commit();
	}
	
	/**
	 * 是否第一次进入 
	 * @param context
	 * @return 
	 */
	public static boolean isFirstEnter(Context context){
		// Default true: with no stored value this counts as a first entry until setFirstEntered
		// writes false.
		return getSharedPreferences(context).getBoolean(IS_FIRST_ENTER, true);
	}
	
	/**
	 * 设置为第一次进入 
	 * @param context
	 */
	public static void setFirstEnter(Context context){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Writes the same value as the default; the only difference from an unset key is that the
		// key now exists.
		editor.putBoolean(IS_FIRST_ENTER, true);
		editor.commit();
	}
	
	/**
	 * 设置为不第一次进入 
	 * @param context
	 */
	public static void setFirstEntered(Context context){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(IS_FIRST_ENTER, false);
		editor.commit();
	}
	
	/**
	 * 是否完善信息
	 * @param context
	 * @return
	 */
	public static boolean isCompleteInfomation(Context context){
		return getSharedPreferences(context).getBoolean(IS_COMPLETE_INFOMATION, false);
	}
	
	/**
	 * 设置为完善信息
	 * @param context
	 */
	public static void setCompletedInfomation(Context context){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(IS_COMPLETE_INFOMATION, true);
		editor.commit();
	}

	/**
	 * 存储投票后返回的ticket
	 * @param context
	 * @param ticket
	 */
	public static void storeVoteTicket(Context context, String ticket){
		// The ticket is stored as given and the commit result is discarded.
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(VOTE_TICKET_KEY, ticket);
		editor.commit();
	}
	
	/**
	 * 获取投票后返回的ticket
	 * @param context
	 * @return
	 */
	public static String getVoteTicket(Context context){
		// Defaults to "{}" like getUserJsonStr, so an unset ticket reads as an empty JSON object.
		return getSharedPreferences(context).getString(VOTE_TICKET_KEY, "{}");
	}
	
}
