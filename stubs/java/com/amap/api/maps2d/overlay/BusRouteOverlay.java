// Stand-in for the AMap 2D map SDK's BusRouteOverlay (not served by any registry).
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.WalkStep;

public class BusRouteOverlay extends RouteOverlay {
	private final BusPath path;

	public BusRouteOverlay(Context context, AMap aMap, BusPath path, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		this.path = path;
	}

	@Override
	void addSteps() {
		// Adds only a marker at each walk step and bus line; the real overlay also draws the route
		// as lines.
		for (BusStep step : path.getSteps()) {
			if (step.getWalk() != null) {
				for (WalkStep walk : step.getWalk().getSteps()) {
					addStep(walk.getPolyline(), walk.getInstruction());
				}
			}
			if (step.getBusLine() != null) {
				addStep(step.getBusLine().getPolyline(), step.getBusLine().getBusLineName());
			}
		}
	}
}
