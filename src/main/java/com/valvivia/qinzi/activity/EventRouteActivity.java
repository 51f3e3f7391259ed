/*
 * Shows route options from the device's current location to an event point passed in the Intent,
 * by bus, car or on foot. onCreate reads the target and the starting route type and creates the
 * RouteSearch. location() then asks LocationHelper for a fix; on success it builds a FromAndTo for
 * the current direction and starts the matching async query, storing it in routeQuery. The three
 * search callbacks ignore non-null results for any other query, sum each path's steps into a
 * RoutePathBean and append it to routePathList, which the adapter displays. Tapping a type tab or
 * the swap button clears the list and runs location() again, and tapping a row opens
 * EventRouteMapActivity with that path and its endpoints.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.RoutePathAdapter;
import com.valvivia.qinzi.bean.RoutePathBean;
import com.valvivia.qinzi.business.LocationHelper;
import com.valvivia.qinzi.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线查询
 * 
 */
public class EventRouteActivity extends BaseActivity implements
		RouteSearch.OnRouteSearchListener, AdapterView.OnItemClickListener {

	/**
	 * Route type codes; the "routeType" Intent extra picks the starting one and viewClick switches
	 * between them.
	 */
	public static final int BUS_ROUTE_TYPE = 1;
	public static final int DRIVE_ROUTE_TYPE = 2;
	public static final int WALK_ROUTE_TYPE = 3;

	/**
	 * FORWARD searches from the current location to the event point and NEGATIVE the reverse; only
	 * location() reads this, when it builds the FromAndTo.
	 */
	private static final int FORWARD_DIRECTION = 1;
	private static final int NEGATIVE_DIRECTION = 2;

	/**
	 * Filled from the "city_code" entry of each location fix before a bus query is built, so every
	 * bus query gets the latest value.
	 */
	private String cityCode = "";

	private ListView lvRoutePath;
	private RoutePathAdapter routePathAdapter;

	private RouteSearch routeSearch;
	// The last search sent; a result for any other query is stale and dropped.
	private Object routeQuery;
	private LatLonPoint startPoint;
	private LatLonPoint endPoint;

	private View ivBus;
	private View vBusLine;
	private View ivDrive;
	private View vDriveLine;
	private View ivWalk;
	private View vWalkLine;
	private TextView tvLocationStart;
	private TextView tvLocationEnd;

	private String title;

	private int direction = FORWARD_DIRECTION; // 默认方向 我的位置->活动点

	/**
	 * Read by the location callback to choose which search to start.
	 */
	private volatile int currentRouteType = BUS_ROUTE_TYPE; // 默认bus

	/**
	 * Backing list shared with routePathAdapter; callbacks append to it and viewClick clears it,
	 * each followed by notifyDataSetChanged.
	 */
	private List<RoutePathBean> routePathList = new ArrayList<RoutePathBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_route_layout);
		findView();

		// 获取目标位置经纬度
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		tvLocationEnd.setText(title);

		// Defaults to bus when the extra is missing; changeViewState then moves the tab highlight
		// that findView put on bus.
		currentRouteType = intent.getIntExtra("routeType", BUS_ROUTE_TYPE);
		changeViewState();

		// Missing extras default to 0, so the target would then be latitude 0, longitude 0.
		double toLongitude = intent.getDoubleExtra("long", 0);
		double toLatitude = intent.getDoubleExtra("lat", 0);
		LatLng toLatLng = new LatLng(toLatitude, toLongitude);
		endPoint = LocationHelper.convertToLatLonPoint(toLatLng);

		// 初始化搜索路线对象
		routeSearch = new RouteSearch(this);
		// 设置数据回掉监听器
		routeSearch.setRouteSearchListener(this);

		// No search can be sent without a start point, so the first search also starts from the
		// location callback.
		location();
	}

	/**
	 * Every route refresh goes through here, so each new search takes a fresh location fix first.
	 */
	private void location() {
		LocationHelper locationHelper = LocationHelper.getInstance(mContext,
				new LocationHelper.LocationListener() {

					@Override
					public void locationSucc(Bundle bundle) {
						double fromLatitude = bundle.getDouble("lat");
						double fromLongitude = bundle.getDouble("long");
						cityCode = bundle.getString("city_code");
						LatLng fromLatLng = new LatLng(fromLatitude,
								fromLongitude);
						startPoint = LocationHelper
								.convertToLatLonPoint(fromLatLng);
						// direction is only ever set to FORWARD or NEGATIVE, so one of these two
						// cases always sets fromAndTo.
						FromAndTo fromAndTo = null;
						switch (direction) {
							case FORWARD_DIRECTION:
								fromAndTo = new FromAndTo(startPoint, endPoint);
								break;
							case NEGATIVE_DIRECTION:
								fromAndTo = new FromAndTo(endPoint, startPoint);
								break;
						}
						// Each route method records its query in routeQuery before sending it, so
						// only the newest search's result is used.
						switch (currentRouteType) {
							case BUS_ROUTE_TYPE:
								busRoute(fromAndTo);
								break;
							case DRIVE_ROUTE_TYPE:
								driveRoute(fromAndTo);
								break;
							case WALK_ROUTE_TYPE:
								walkRoute(fromAndTo);
								break;
						}
					}

					@Override
					public void locationFailure() {
						// On failure no search starts, so the list stays empty after a tab change
						// or swap.
						Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT)
								.show();
					}
				});

		locationHelper.startLocation();
	}

	/**
	 * Route tabs only set type here; the block at the end refreshes just when type differs, so
	 * tapping the active tab or back starts no search.
	 */
	public void viewClick(View v) {
		int type = currentRouteType;
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.llBus:
				type = BUS_ROUTE_TYPE;
				break;
			case R.id.llDrive:
				type = DRIVE_ROUTE_TYPE;
				break;
			case R.id.llWalk:
				type = WALK_ROUTE_TYPE;
				break;
			case R.id.ibChange:
				// Flipping direction also swaps which label shows the event title and which shows
				// "我的位置".
				switch (direction) {
					case FORWARD_DIRECTION:
						direction = NEGATIVE_DIRECTION;
						tvLocationStart.setText(title);
						tvLocationEnd.setText("我的位置");
						break;
					case NEGATIVE_DIRECTION:
						direction = FORWARD_DIRECTION;
						tvLocationEnd.setText(title);
						tvLocationStart.setText("我的位置");
						break;
				}

				// The callbacks append with addAll, so the list must be emptied before a new
				// search or old rows would stay, and a search still under way is no longer wanted.
				routePathList.clear();
				routeQuery = null;
				routePathAdapter.notifyDataSetChanged();
				location();
				break;
		}

		// currentRouteType has to be set before location(), because the location callback reads it
		// to choose the search.
		if (type != currentRouteType) {
			routePathList.clear();
			routeQuery = null;
			routePathAdapter.notifyDataSetChanged();
			currentRouteType = type;
			location();
			changeViewState();
		}
	}

	/**
	 * Highlights the icon and underline of the tab matching currentRouteType and clears the other
	 * two.
	 */
	private void changeViewState() {
		ivWalk.setSelected(currentRouteType == WALK_ROUTE_TYPE);
		vWalkLine.setSelected(currentRouteType == WALK_ROUTE_TYPE);
		ivDrive.setSelected(currentRouteType == DRIVE_ROUTE_TYPE);
		vDriveLine.setSelected(currentRouteType == DRIVE_ROUTE_TYPE);
		ivBus.setSelected(currentRouteType == BUS_ROUTE_TYPE);
		vBusLine.setSelected(currentRouteType == BUS_ROUTE_TYPE);
	}

	private void walkRoute(FromAndTo fromAndTo) {
		int walkMode = RouteSearch.WalkDefault;
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
				fromAndTo, walkMode);
		routeQuery = query;
		routeSearch.calculateWalkRouteAsyn(query);
	}

	private void driveRoute(FromAndTo fromAndTo) {
		int driveMode = RouteSearch.DrivingDefault;
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, driveMode, null, null, "");
		routeQuery = query;
		routeSearch.calculateDriveRouteAsyn(query);
	}

	private void busRoute(FromAndTo fromAndTo) {
		int busMode = RouteSearch.BusDefault;
		// cityCode here is whatever the most recent location fix set.
		RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
				fromAndTo, busMode, cityCode, 0);
		// calculateBusRouteAsyn（BusRouteQuery
		// busRouteQuery）异步方法使用指定的搜索条件执行路径规划查询
		routeQuery = query;
		routeSearch.calculateBusRouteAsyn(query);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void findView() {
		lvRoutePath = (ListView) findViewById(R.id.lvRoutePath);
		// The adapter is built over routePathList itself, so changing that list and notifying is
		// how rows refresh.
		routePathAdapter = new RoutePathAdapter(mContext, routePathList);
		lvRoutePath.setAdapter(routePathAdapter);
		lvRoutePath.setOnItemClickListener(this);

		ivBus = findViewById(R.id.ivBus);
		vBusLine = findViewById(R.id.vBusLine);
		// Bus starts highlighted; onCreate's changeViewState corrects this if another type was
		// requested.
		ivBus.setSelected(true);
		vBusLine.setSelected(true);

		ivDrive = findViewById(R.id.ivDrive);
		vDriveLine = findViewById(R.id.vDriveLine);

		ivWalk = findViewById(R.id.ivWalk);
		vWalkLine = findViewById(R.id.vWalkLine);

		tvLocationStart = (TextView) findViewById(R.id.tvLocationStart);
		tvLocationEnd = (TextView) findViewById(R.id.tvLocationEnd);
		View actionbarView = mLayoutInflater.inflate(
				R.layout.map_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText("查看路线");
		initCustomActionBar(actionbarView);
	}

	/**
	 * 公交线路查询回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// Identity check against the last query sent; results for older queries, or any result
		// after viewClick nulled routeQuery, are ignored, while a null result falls through to the
		// rCode checks.
		if (result != null && result.getBusQuery() != routeQuery) {
			return;
		}
		// Only rCode 0 builds rows; every non-zero code, 27 and 32 included, shows the same
		// failure toast.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				List<BusPath> busPathList = result.getPaths();
				ArrayList<RoutePathBean> busDataList = new ArrayList<RoutePathBean>();
				for (BusPath busPath : busPathList) {
					StringBuilder sb = new StringBuilder();
					// Bus legs add to distance and duration; walk legs add to those and to walk
					// distance. One line of 5000 m and 900 s plus a 400 m, 300 s walk gives 5400
					// m, 1200 s and 400 m walked, before AndroidUtil converts seconds to minutes
					// and metres to km.
					float totalDistance = 0;
					float totalDuration = 0;
					float totalWalkDistance = 0;
					List<BusStep> busSteps = busPath.getSteps();
					for (BusStep busStep : busSteps) {
						RouteBusLineItem lineItem = busStep.getBusLine();
						if (lineItem != null) {
							String lineName = lineItem.getBusLineName();
							// Line names are joined with a trailing "-", so lines A then B give
							// "A-B-".
							sb.append(lineName).append("-");
							float lineDuration = lineItem.getDuration();
							totalDuration += lineDuration;
							float lineDistance = lineItem.getDistance();
							totalDistance += lineDistance;
						}

						RouteBusWalkItem walkItem = busStep.getWalk();
						if (walkItem != null) {
							float walkDuration = walkItem.getDuration();
							float walkDistance = walkItem.getDistance();
							totalWalkDistance += walkDistance;
							totalDistance += walkDistance;
							totalDuration += walkDuration;
						}
					}
					RoutePathBean bean = new RoutePathBean(busPath,
							sb.toString(), AndroidUtil
									.secondToMinute(totalDuration),
							AndroidUtil.mToKm(totalDistance),
							AndroidUtil.mToKm(totalWalkDistance),
							result.getStartPos(), result.getTargetPos());
					busDataList.add(bean);
				}
				// Appends rather than replaces, relying on viewClick having cleared the list
				// first.
				routePathList.addAll(busDataList);
			} else {
				Toast.makeText(mContext, "线路查询失败", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(mContext, "线路查询失败", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(mContext, "线路查询失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "线路查询失败", Toast.LENGTH_SHORT).show();
		}
		// Runs on failures too, so a list cleared by viewClick is redrawn empty.
		routePathAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Same stale-result check as the bus callback, here against the drive query.
		if (result != null && result.getDriveQuery() != routeQuery) {
			return;
		}
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				List<DrivePath> drivePathList = result.getPaths();
				ArrayList<RoutePathBean> driveDataList = new ArrayList<RoutePathBean>();
				for (DrivePath drivePath : drivePathList) {
					StringBuilder sb = new StringBuilder();
					float totalDistance = 0;
					float totalDuration = 0;
					List<DriveStep> driveSteps = drivePath.getSteps();
					for (DriveStep driveStep : driveSteps) {
						String road = driveStep.getRoad();
						sb.append(road).append("-");
						float distance = driveStep.getDistance();
						totalDistance += distance;
						float duration = driveStep.getDuration();
						totalDuration += duration;
					}
					// Drive rows pass 0 for walk distance; distance and duration are plain sums
					// over the steps.
					RoutePathBean bean = new RoutePathBean(drivePath,
							sb.toString(), AndroidUtil
									.secondToMinute(totalDuration),
							AndroidUtil.mToKm(totalDistance), 0,
							result.getStartPos(), result.getTargetPos());
					driveDataList.add(bean);
				}
				routePathList.addAll(driveDataList);
			} else {
				// A successful drive search with no paths is reported as the points being too
				// close to drive.
				Toast.makeText(mContext, "距离太近，建议步行", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(mContext, "线路查询失败", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(mContext, "线路查询失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "线路查询失败", Toast.LENGTH_SHORT).show();
		}
		routePathAdapter.notifyDataSetChanged();
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Same stale-result check, against the walk query.
		if (result != null && result.getWalkQuery() != routeQuery) {
			return;
		}
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				List<WalkPath> walkPathList = result.getPaths();
				ArrayList<RoutePathBean> walkDataList = new ArrayList<RoutePathBean>();
				for (WalkPath walkPath : walkPathList) {
					StringBuilder sb = new StringBuilder();
					float totalDistance = 0;
					float totalDuration = 0;
					List<WalkStep> walkSteps = walkPath.getSteps();
					for (WalkStep walkStep : walkSteps) {
						String road = walkStep.getRoad();
						sb.append(road).append("-");
						float distance = walkStep.getDistance();
						totalDistance += distance;
						float duration = walkStep.getDuration();
						totalDuration += duration;
					}
					RoutePathBean bean = new RoutePathBean(walkPath,
							sb.toString(), AndroidUtil
									.secondToMinute(totalDuration),
							AndroidUtil.mToKm(totalDistance), 0,
							result.getStartPos(), result.getTargetPos());
					walkDataList.add(bean);
				}
				routePathList.addAll(walkDataList);
			} else {
				// A successful walk search with no paths is reported as the distance being too far
				// to walk.
				Toast.makeText(mContext, "距离太远，不建议步行", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (rCode == 27) {
			Toast.makeText(mContext, "线路查询失败", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(mContext, "线路查询失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "线路查询失败", Toast.LENGTH_SHORT).show();
		}
		routePathAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes routePathList directly, which matches the rows because the adapter
		// wraps this same list.
		RoutePathBean bean = routePathList.get(position);
		Path path = bean.getPath();
		Intent intent = new Intent(mContext, EventRouteMapActivity.class);
		intent.putExtra("title", title);
		// The path goes across as a Parcelable extra; EventRouteMapActivity picks walk, drive or
		// bus drawing from its runtime type.
		intent.putExtra("path", path);
		intent.putExtra("startPos", bean.getStartPos());
		intent.putExtra("endPos", bean.getEndPos());
		startActivity(intent);
	}
}
