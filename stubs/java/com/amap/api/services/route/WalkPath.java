// Stand-in for the AMap search SDK's WalkPath (not served by any registry): a walk at 5 km/h along the legs of Path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkPath extends Path {
	private final List<WalkStep> steps;

	WalkPath(LatLonPoint from, LatLonPoint to) {
		super(from, to);
		steps = legSteps("步行", WALK_SPEED, WalkStep::new);
	}

	@Override
	int kind() {
		return WALK;
	}

	public List<WalkStep> getSteps() {
		return steps;
	}
}
