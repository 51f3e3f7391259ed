// Stand-in for the AMap 2D map SDK's WalkRouteOverlay (not served by any registry).
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

public class WalkRouteOverlay extends RouteOverlay {
	private final WalkPath path;

	public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		this.path = path;
	}

	@Override
	void addSteps() {
		for (WalkStep step : path.getSteps()) {
			addStep(step.getPolyline(), step.getInstruction());
		}
	}
}
