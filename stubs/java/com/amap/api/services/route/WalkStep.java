// Stand-in for the AMap search SDK's WalkStep (not served by any registry): one part of a walk.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep extends Step {
	WalkStep(String instruction, String road, float distance, float duration, List<LatLonPoint> polyline) {
		super(instruction, road, distance, duration, polyline);
	}
}
