// Stand-in for the AMap 2D map SDK's DrivingRouteOverlay (not served by any registry).
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

public class DrivingRouteOverlay extends RouteOverlay {
	private final DrivePath path;

	public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		this.path = path;
	}

	@Override
	void addSteps() {
		// Only a marker per step here; the real overlay also draws the route lines.
		for (DriveStep step : path.getSteps()) {
			addStep(step.getPolyline(), step.getInstruction());
		}
	}
}
