/*
 * Draws one route path received through the Intent on a 2D map and lists its step instructions in
 * a sliding drawer. onCreate passes the saved state to the MapView, then findView builds the
 * action bar, instruction list and drawer, then init gets the AMap, registers this activity as its
 * listener and, by the path's runtime type, draws a walk, drive or bus overlay and fills
 * instructionList. The lifecycle overrides forward each event to the MapView.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.RoutePathInstructionAdapter;
import com.valvivia.qinzi.adapter.RoutePathInstructionAdapter.LineData;
import com.valvivia.qinzi.adapter.RoutePathInstructionAdapter.LineData.LineEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线地图（步行，公交，驾车）
 * 
 */
public class EventRouteMapActivity extends BaseActivity implements
		AMap.OnMarkerClickListener, AMap.OnMapClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

	private MapView mapView;
	private AMap aMap;

	private ListView lvRouteInstruction;
	private RoutePathInstructionAdapter instructionAdapter;

	/**
	 * Read in onCreate before findView, which puts it in the action bar.
	 */
	private String title;

	private List<LineData> instructionList = new ArrayList<RoutePathInstructionAdapter.LineData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_route_path_map_layout);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");

		mapView = (MapView) findViewById(R.id.map);
		// The MapView gets the saved state before init calls getMap on it.
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		// findView has to run before init, because init fills instructionList and notifies
		// instructionAdapter, which findView creates.
		findView();

		init();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		Intent intent = getIntent();
		// If the path is none of the three handled types, nothing is drawn and the instruction
		// list stays empty.
		Path path = intent.getParcelableExtra("path");
		LatLonPoint startPos = intent.getParcelableExtra("startPos");
		LatLonPoint endPos = intent.getParcelableExtra("endPos");

		// The map is fetched and listeners registered only once, while aMap is still null.
		if (aMap == null) {
			aMap = mapView.getMap();
			registerListener();
		}

		if (path instanceof WalkPath) {
			WalkPath walkPath = (WalkPath) path;
			// Existing overlays are cleared, the route is drawn, and zoomToSpan fits the camera to
			// it.
			aMap.clear();// 清理地图上的所有覆盖物
			WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap,
					walkPath, startPos, endPos);
			walkRouteOverlay.removeFromMap();
			walkRouteOverlay.addToMap();
			walkRouteOverlay.zoomToSpan();

			List<WalkStep> steps = walkPath.getSteps();
			for (WalkStep walkStep : steps) {
				String instruction = walkStep.getInstruction();
				// One WALK row per step, with the instruction trimmed of surrounding whitespace.
				instructionList.add(new LineData(LineEnum.WALK, instruction
						.trim()));
			}
			instructionAdapter.notifyDataSetChanged();
		} else if (path instanceof DrivePath) {
			DrivePath drivePath = (DrivePath) path;
			aMap.clear();// 清理地图上的所有覆盖物
			DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
					this, aMap, drivePath, startPos, endPos);
			drivingRouteOverlay.removeFromMap();
			drivingRouteOverlay.addToMap();
			drivingRouteOverlay.zoomToSpan();

			List<DriveStep> steps = drivePath.getSteps();
			for (DriveStep driveStep : steps) {
				String instruction = driveStep.getInstruction();
				// One DRIVE row per step; the adapter is notified after each row.
				instructionList.add(new LineData(LineEnum.DRIVE, instruction
						.trim()));
				instructionAdapter.notifyDataSetChanged();
			}
		} else if (path instanceof BusPath) {
			BusPath busPath = (BusPath) path;
			aMap.clear();// 清理地图上的所有覆盖物
			BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap,
					busPath, startPos, endPos);
			routeOverlay.removeFromMap();
			routeOverlay.addToMap();
			routeOverlay.zoomToSpan();

			List<BusStep> steps = busPath.getSteps();
			// Each bus step lists its walking rows before its bus line row, so walk, line, walk
			// becomes WALK rows, a BUS row, then WALK rows, in travel order.
			for (BusStep busStep : steps) {
				RouteBusWalkItem walkItem = busStep.getWalk();
				if (walkItem != null) {
					List<WalkStep> walkSteps = walkItem.getSteps();
					if (walkSteps != null) {
						for (WalkStep walkStep : walkSteps) {
							String walkInstruction = walkStep.getInstruction();
							instructionList
									.add(new LineData(LineEnum.WALK,
											walkInstruction.trim()));
						}
					}
				}

				RouteBusLineItem lineItem = busStep.getBusLine();
				if (lineItem != null) {
					instructionList.add(new LineData(LineEnum.BUS, lineItem
							.getBusLineName()));
				}
				instructionAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		// Registering makes this activity the map's click handler and info window adapter; these
		// handlers do nothing, return null or return false.
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(
				R.layout.map_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		initCustomActionBar(actionbarView);

		lvRouteInstruction = (ListView) findViewById(R.id.lvRouteInstruction);
		// The adapter wraps instructionList, so rows added in init appear once it is notified.
		instructionAdapter = new RoutePathInstructionAdapter(mContext,
				instructionList);
		lvRouteInstruction.setAdapter(instructionAdapter);

		// Declared final so the drawer listeners can capture it; its icon switches between down
		// and up as the drawer opens and closes.
		final ImageButton mImgView = (ImageButton) this
				.findViewById(R.id.imageViewIcon);

		SlidingDrawer mDrawer = (SlidingDrawer) this
				.findViewById(R.id.slidingDrawer);
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				mImgView.setImageResource(R.drawable.ic_map_down_selector);
			}
		});
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				mImgView.setImageResource(R.drawable.ic_map_up_selector);
			}
		});
		// The drawer opens at once, so the instructions are visible on entry.
		mDrawer.open();
	}

	/**
	 * Only the back button is handled.
	 */
	public void viewClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
		}
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	@Override
	public void onMapClick(LatLng arg0) {
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false does not consume the marker tap.
		return false;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView resumes and pauses together with the activity.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Map state is saved into the same bundle that onCreate later passes to mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
