// Stand-in for the AMap search SDK's DrivePath (not served by any registry): a drive at 40 km/h along the legs of Path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath extends Path {
	private final List<DriveStep> steps;

	DrivePath(LatLonPoint from, LatLonPoint to) {
		super(from, to);
		steps = legSteps("行驶", DRIVE_SPEED, DriveStep::new);
	}

	@Override
	int kind() {
		return DRIVE;
	}

	public List<DriveStep> getSteps() {
		return steps;
	}
}
