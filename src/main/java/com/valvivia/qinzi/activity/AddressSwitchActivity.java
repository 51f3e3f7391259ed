/*
 * Lets the user pick a location and hands it back to the calling activity through setResult.
 * Tapping the current-location row either starts a location fix or, once a fix has succeeded,
 * finishes with result code 1 and no extras. Tapping a saved history row finishes at once with
 * result code 2 and a bundle holding address, lat, lon, code and dist. Tapping the address field
 * scrolls the whole window up by the action bar height and then shows a full-screen popup with a
 * search box. Each text change asks AMap for input tips, and tapping a tip geocodes it, saves it
 * to history and finishes with code 2.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.EventSearchEventHistoryAdapter;
import com.valvivia.qinzi.adapter.SwitchAddressHistoryAdapter;
import com.valvivia.qinzi.bean.SearchAddressHistoryBean;
import com.valvivia.qinzi.business.LocationHelper;
import com.valvivia.qinzi.db.SearchAddressHistoryTable;
import com.valvivia.qinzi.util.AndroidUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.NetUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressSwitchActivity extends BaseActivity implements TextWatcher,GeocodeSearch.OnGeocodeSearchListener, AdapterView.OnItemClickListener {
	private ListView lvSearchAddressHistory;
	private TextView tvLocation;
	private ListView lvAddress;
	private EventSearchEventHistoryAdapter lvAddressAdapter;
	private View decorView;
	private List<Address> addressList = new ArrayList<Address>();
	/**
	 * Set only by a successful location fix and cleared on failure; the rlLocation click uses its
	 * emptiness to choose between locating and finishing.
	 */
	private String currentAddress;//当前所在位置
	/**
	 * Name of the tip last tapped in the popup; onGeocodeSearched puts it in the result bundle and
	 * the history row as the address name.
	 */
	private String currentSearchAddress;//当前搜索的位置
	/**
	 * Kept so that a running location request can be stopped before a new one starts, and again in
	 * onDestroy.
	 */
	private LocationHelper locationHelper;
	private EditText edtSearch;
	private PopupWindow mPopupWindow;
	private PoiSearch.Query query;
	private PoiResult poiResult;
	private View rlAddress;
	private EditText edtAddress;
	private ListView lvSearchAddress;
	/**
	 * Rebuilt on each successful tips reply and read by position in onItemClick.
	 */
	private List<SearchAddressHistoryBean> searchAddressList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_address_search_layout);
		
		findView();
	}
	
	/**
	 * Plain holder of a place name, its coordinates, an area code and district text.
	 */
	public static class Address {
		private String name;
		private double latitude;
		private double longitude;
		private String code;
		private String dist;
		
		public Address() {
		}
		
		public Address(String name,double latitude,double longitude) {
			setName(name);
			setLatitude(latitude);
			setLongitude(longitude);
		}
		
		public String getName() {
			return name;
		}
		
		public double getLatitude() {
			return latitude;
		}
		
		public double getLongitude() {
			return longitude;
		}

		@Override
		public String toString() {
			return "Address [name=" + name + ", latitude=" + latitude
					+ ", longitude=" + longitude + "]";
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getDist() {
			return dist;
		}

		public void setDist(String dist) {
			this.dist = dist;
		}
	}
	
	/**
	 * Builds the action bar and the search popup once; the popup is only created here and is shown
	 * only after slideToSearch finishes its animation.
	 */
	@Override
	public void findView() {
		// The content frame is used as the parent when inflating, so the popup layout's params
		// resolve, but the layout is not attached to it.
		ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		decorView = getWindow().getDecorView();
		View actionbarView = mLayoutInflater.inflate(R.layout.setting_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText("切换位置");
		initCustomActionBar(actionbarView);
		//当前位置
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		
		View view = mLayoutInflater.inflate(R.layout.event_search_address_popupwindow, contentView, false);
		edtSearch = (EditText) view.findViewById(R.id.edtSearch);
		edtSearch.addTextChangedListener(this);
		edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View view, boolean hasFocus) {
				// When the search box gains focus, after 500 ms a synthetic down and up touch at
				// its top-left corner is dispatched to it, just as if the user had tapped the
				// field.
				if(hasFocus) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							long downTime = SystemClock.uptimeMillis();
							final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
							view.dispatchTouchEvent(downEvent);
							downTime = SystemClock.uptimeMillis();
							final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
							view.dispatchTouchEvent(upEvent);
						}
					}, 500);
				}
			}
		});
		
		lvSearchAddress = (ListView) view.findViewById(R.id.lvSearchAddress);
		lvSearchAddress.setOnItemClickListener(this);
		
		// The popup is focusable and fills the screen; the empty BitmapDrawable gives it a
		// background, which older PopupWindow versions need before outside touches or the back key
		// will dismiss it.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		mPopupWindow.setTouchable(true);
		// Any dismissal, whether by Cancel or by the back key, animates the window back to its
		// normal scroll.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				slideToNormal();
			}
		});
		
		findSearchHistory();
	}
	
	/**
	 * Loads the table's top-ten search history into the on-page list; a tap returns that entry
	 * with result code 2 and the same bundle keys onGeocodeSearched uses, so the caller reads both
	 * paths alike.
	 */
	private void findSearchHistory() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ListView lvSearchAddressHistory = (ListView) findViewById(R.id.lvSearchAddressHistory);
				SearchAddressHistoryTable table = new SearchAddressHistoryTable(mContext);
				final List<SearchAddressHistoryBean> historys = table.getTop10SearchHistory();
				SwitchAddressHistoryAdapter adapter = new SwitchAddressHistoryAdapter(mContext,historys);
				lvSearchAddressHistory.setAdapter(adapter);
				lvSearchAddressHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The listener captures historys, so positions map to the exact list the
						// adapter was built from.
						SearchAddressHistoryBean bean = historys.get(position);
						double lat = bean.getLat();
						double lon = bean.getLng();
						Bundle bundle = new Bundle();
						bundle.putString("address", bean.getName());
						bundle.putDouble("lat", lat);
						bundle.putDouble("lon", lon);
						bundle.putString("code", bean.getCode());
						bundle.putString("dist", bean.getDist());
						finishWithResult(2,bundle);
					}
				});
			}
		});
	}

	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.llAddress:
			slideToSearch();
			break;
		case R.id.rlLocation:
			// An empty currentAddress means no fix yet, or the last one failed, so the tap starts
			// locating; otherwise the activity finishes with result code 1 and no extras.
			if(StringUtil.isEmpty(currentAddress)) {
				//定位
				location();
			}else {
				//返回
				finishWithResult(1,null);
			}
			
			break;
		// The keyboard is hidden before dismissing, and the dismiss listener then scrolls the
		// window back.
		case R.id.tvCancel:
			AndroidUtil.closeKeyBox(mContext);
			dismissPopupWindow();
			break;
		}
	}

	/**
	 * Always sets an Intent, even an empty one, so the caller receives non-null data; the codes
	 * used here are 1 for the current location and 2 for a chosen address.
	 */
	private void finishWithResult(int code,Bundle bundle) {
		Intent data = new Intent();
		if(bundle != null) {
			data.putExtras(bundle);
		}
		setResult(code,data);
		finish();
	}
	
	private void dismissPopupWindow() {
		mPopupWindow.dismiss();
	}

	/**
	 * Animates the decor view scroll from the action bar height back to 0 over 500 ms; with a 96
	 * px bar, for example, it scrolls 96 down to 0, undoing slideToSearch.
	 */
	private void slideToNormal() {
		int tabheight = mActionBar.getHeight();
		ValueAnimator valueAnim = ValueAnimator.ofInt(tabheight,0);
		valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int scroll = (Integer) animation.getAnimatedValue();
				decorView.scrollTo(0, scroll);
			}
		});
		valueAnim.setDuration(500);
		valueAnim.start();
	}
	
	/**
	 * Scrolls the whole window up by the action bar height over 300 ms, hiding the bar, and shows
	 * the popup below the custom action bar view only once the animation ends.
	 */
	private void slideToSearch() {
		int tabheight = mActionBar.getHeight();
		ValueAnimator valueAnim = ValueAnimator.ofInt(0,tabheight);
		valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int scroll = (Integer) animation.getAnimatedValue();
				decorView.scrollTo(0, scroll);
			}
		});
		valueAnim.setDuration(300);
		valueAnim.start();
		
		// Adding the listener after start() still works, because the end callback arrives on a
		// later frame of the 300 ms run.
		valueAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				LogUtil.i("anim end...");
				mPopupWindow.showAsDropDown(mActionBar.getCustomView());
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * Any earlier request is stopped first so it is not left running alongside the new one; on
	 * success the address text is read from shared preferences rather than from the bundle.
	 */
	private void location() {
		//实例化工具类
		if(locationHelper != null) {
			locationHelper.stopLocation();
		}
		tvLocation.setText("定位中...");
		locationHelper = LocationHelper.getInstance(mContext,new LocationHelper.LocationListener() {
			@Override
			public void locationSucc(Bundle bundle) {
				currentAddress = SharedPrefUtil.getAddressDesc(mContext);
				tvLocation.setText(currentAddress);
			}
			@Override
			public void locationFailure() {
				currentAddress = null;
				tvLocation.setText("定位失败");
			}
		});
		locationHelper.startLocation();
	}

	/**
	 * Starts an asynchronous forward geocode of a tip name limited by its adcode; the reply
	 * arrives in onGeocodeSearched.
	 */
	private void addressToLocation(String name,String adcode) {
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		GeocodeQuery query = new GeocodeQuery(name, adcode);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
		geocoderSearch.getFromLocationNameAsyn(query);
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		// An rCode of 0 is treated as success; any other code shows the network toast.
		if (rCode == 0) {
			if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
				// Only the first geocoder match is used; its coordinates, adcode and formatted
				// address go into both the result bundle and a new history row before the activity
				// finishes with code 2.
				GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
				LatLonPoint latLonPoint = address.getLatLonPoint();
				double lat = latLonPoint.getLatitude();
				double lon = latLonPoint.getLongitude();
				Bundle bundle = new Bundle();
				bundle.putString("address", currentSearchAddress);
				bundle.putDouble("lat", lat);
				bundle.putDouble("lon", lon);
				bundle.putString("code", address.getAdcode());
				bundle.putString("dist", address.getFormatAddress());
				
				//存起来
				SearchAddressHistoryBean bean = SearchAddressHistoryBean.createSearchAddressHistoryBean();
				bean.setName(currentSearchAddress);
				bean.setDist(address.getFormatAddress());
				bean.setCode(address.getAdcode());
				bean.setLat(lat);
				bean.setLng(lon);
				bean.setTimetemp(System.currentTimeMillis());
				storeSearchAddress(bean);
				
				finishWithResult(2,bundle);
			}else {
				Toast.makeText(mContext,"地址转换出问题啦，换个地址吧~", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(mContext,"网络出现问题，再试一次吧~", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Inserts the chosen address into the history table that findSearchHistory reads the next time
	 * this screen opens.
	 */
	private void storeSearchAddress(final SearchAddressHistoryBean bean) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SearchAddressHistoryTable table = new SearchAddressHistoryTable(mContext);
				table.insert(bean);
			}
		});
	}
	
	/**
	 * Dismisses the popup so its window does not outlive the activity, and stops any location
	 * request still running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPopupWindow.dismiss();
		if(locationHelper != null) {
			locationHelper.stopLocation();
		}
	}

	/**
	 * Handles taps in the popup's tip list only, since the history list has its own listener; the
	 * tip's name is kept in currentSearchAddress for the geocode reply.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(searchAddressList.size() != 0) {
			//定位到地址
			SearchAddressHistoryBean address = searchAddressList.get(position);
			currentSearchAddress = address.getName();
			addressToLocation(currentSearchAddress,address.getCode());
		}
	}

	@Override
	public void onTextChanged(final CharSequence text, int start, int before,int count) {
		// With no network a toast is shown and no tips request is sent.
		if(!NetUtil.checkNet(mContext)) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		String newText = text.toString().trim();
		Inputtips inputTips = new Inputtips(mContext, new Inputtips.InputtipsListener() {
			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				// Tips give no coordinates here, so each bean gets only a name, district and
				// adcode; the coordinates come later from geocoding the tapped tip.
				if(rCode == 0) {
					searchAddressList = new ArrayList<SearchAddressHistoryBean>();
					for(int i = 0;i < tipList.size();i++) {
						Tip tip = tipList.get(i);
						LogUtil.i(tip + "");
						SearchAddressHistoryBean bean = SearchAddressHistoryBean.createSearchAddressHistoryBean();
						bean.setName(tip.getName());
						bean.setDist(tip.getDistrict());
						bean.setCode(tip.getAdcode());
						searchAddressList.add(bean);
					}
					// The list's adapter is replaced only when at least one tip came back.
					if(searchAddressList.size() != 0) {
						SwitchAddressHistoryAdapter adapter = new SwitchAddressHistoryAdapter(mContext, searchAddressList);
						lvSearchAddress.setAdapter(adapter);
					}
				}
			}
		});
		try {
			inputTips.requestInputtips(newText,"");// 第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号
		} catch (AMapException e) {
			e.printStackTrace();
			Toast.makeText(mContext,"网络出现问题，再试一次吧~", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Nothing happens after or before a change; all the work is done in onTextChanged.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
		
	}

}
