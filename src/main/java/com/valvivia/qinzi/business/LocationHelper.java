/*
 * Gets one network-only location fix through AMap, reports it to a LocationListener as a Bundle
 * and saves it through SharedPrefUtil. startLocation requests periodic updates and also posts this
 * Runnable as a 15-second timeout. The first error-free fix stores aMapLocation, reports success
 * and tears the manager down, while run reports failure only if no fix was stored by then.
 * stopLocation nulls the manager, so each instance serves a single request, and getInstance always
 * builds a new one. The static helpers convert coordinate types and open external map apps.
 */
package com.valvivia.qinzi.business;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;

import java.net.URISyntaxException;

public class LocationHelper implements AMapLocationListener,Runnable {

	public static final String LAT_KEY = "lat";
	public static final String LONG_KEY = "long";
	public static final String CITY_CODE_KEY = "city_code";
	public static final String ADDRESS_KEY = "address";
	
	private static final int INTERVAL = 15; //更新距离
	private static final int INTERVAL_TIME = 5 * 1000; // 更新时间
	private static final int FAIL_TIME = 15 * 1000; // 定位超时时间
	
	private Context context;
	private Handler handler;
	private AMapLocation aMapLocation;
	private LocationListener locationListener; // 定位回调
	private LocationManagerProxy aMapLocManager = null;
	
	public static LocationHelper getInstance(Context context, LocationListener listener) {
		return new LocationHelper(context, listener);
	}

	private LocationHelper(Context context, LocationListener listener) {
		this.context = context;
		// new Handler() binds to the constructing thread's looper, so the timeout in run executes
		// on that thread.
		handler = new Handler();
		locationListener = listener;
		
		// 初始化定位
		aMapLocManager = LocationManagerProxy.getInstance(context);
		// 只使用网络定位
		aMapLocManager.setGpsEnable(false);
	}
	
	/**
	 * 开始定位
	 */
	public void startLocation() {
		aMapLocManager.requestLocationData(
				"lbs", INTERVAL_TIME, INTERVAL, this);
		// The timeout is never removed. For example, after a fix at 4 s, run still fires at 15 s
		// but sees aMapLocation set and does nothing.
		handler.postDelayed(this, FAIL_TIME);
	}
	
	/**
	 * 停止定位
	 */
	public void stopLocation() {
		// The null check lets stopLocation run more than once, for example from a success and from
		// the caller, without failing.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}
	
	/**
	 * The plain Android listener callbacks are left empty; only the AMap overload below handles
	 * fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	// 高德
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes whose error code is not 0 are ignored, which leaves the timeout in run to report
		// failure if no accepted fix arrives.
		if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {
			aMapLocation = aLocation;
			double lat = aLocation.getLatitude();//定位获取纬度
			double lon = aLocation.getLongitude();//定位获取经度
			String cityCode = aLocation.getCityCode(); // 省市编码
			aLocation.getFloor();
			String name = aLocation.getStreet(); // 街道名
			String address = aLocation.getAddress(); // 返回定位信息字符串
			String cityName = aLocation.getCity();
			
			Bundle data = aLocation.getExtras(); // 定位信息数据
			LogUtil.i(data+"");
			
			// The street falls back to the city only when it is null, while the address also falls
			// back when it is empty.
			if(name == null){
				name = cityName;
			}
			if(StringUtil.isEmpty(address)){
				address = cityName;
			}
			// The bundle's ADDRESS_KEY carries the city name; the street and address go only to
			// SharedPrefUtil.
			Bundle bundle = new Bundle();
			bundle.putDouble(LAT_KEY, lat);
			bundle.putDouble(LONG_KEY, lon);
			bundle.putString(CITY_CODE_KEY, cityCode);
			bundle.putString(ADDRESS_KEY, cityName);
			// Concatenating with "" turns a null city code into the string "null".
			SharedPrefUtil.setLocation(context, lat, lon, cityCode+"", name, address);
			locationListener.locationSucc(bundle);
			
			// Updates were requested periodically, so stopping here keeps the listener to a single
			// success call.
			stopLocation();
		}
	}

	public static interface LocationListener{
		public void locationSucc(Bundle bundle);
		public void locationFailure();
	}

	@Override
	public void run() {
		if(aMapLocation == null){
			locationListener.locationFailure();
			stopLocation();
		}
	}
	
	/**
	 *  经纬度类型转换,转化为高德使用的经纬度
	 * @param latlon
	 * @return
	 */
    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        // Copies the latitude and longitude fields between the two map library types.
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }
    
    static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
    /**
     * 高德转百度
     * @param gg_lat
     * @param gg_lon
     * @return
     */
     public static LatLng bd_encrypt(double gg_lat, double gg_lon) {
       // Treats the longitude and latitude as x and y. It moves them to polar form, adds small
       // periodic terms to the radius and angle, then converts back and adds fixed offsets.
       double x = gg_lon, y = gg_lat;         
       double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);         
       double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);         
       double bd_lon = z * Math.cos(theta) + 0.0065;         
       double bd_lat = z * Math.sin(theta) + 0.006;         
       return new LatLng(bd_lat, bd_lon);     
     } 

     /**  
      * 百度坐标转换成高德坐标 
      * @param bd_lat
      * @param bd_lon
      * @return
      */
     public static LatLng bd_decrypt(double bd_lat, double bd_lon) {       
       // Undoes bd_encrypt's steps in reverse order. The periodic terms are evaluated on the
       // already shifted values, so a round trip lands close to, but not exactly on, the start.
       double x = bd_lon - 0.0065, y = bd_lat - 0.006;       
       double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);       
       double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);       
       double gg_lon = z * Math.cos(theta);       
       double gg_lat = z * Math.sin(theta);      
       return new LatLng(gg_lat, gg_lon);     
     }


     	/**      
         * 在高德地图中显示位置
         * @param gg_lat
         * @param gg_lon
         */    
     public static void startGdMap(Context context, double gg_lat, double gg_lon, String address){
		// The coordinates appear both as the geo point and in the query, with the address as the
		// label in parentheses.
		Uri mUri =  Uri.parse("geo:"+gg_lat+","+gg_lon
     			+"?q="+gg_lat+","+gg_lon+"("+address+")");
     	Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
     	// Limiting the intent to one package means startActivity throws ActivityNotFoundException
     	// when no activity in that package handles it.
     	mIntent.setPackage("com.autonavi.minimap");
     	context.startActivity(mIntent);
     	return;
     }
     
     /**   
      * 在百度地图中显示位置
      * @param gg_lat
      * @param gg_lon
      */  
 	public static void startBdMap(Context context, double gg_lat, double gg_lon, String address) { 
 		String uri = "intent://map/marker?location="+gg_lat+","+gg_lon+"&title=活动地址&content="+address+"&src=爱早教|亲子活动#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
 		try {
			Intent mIntent = Intent.getIntent(uri);
			context.startActivity(mIntent);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
   	} 
}
