// Stand-in for the AMap search SDK's DrivePath (not served by any registry): a drive at 40 km/h along the legs of Path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrivePath extends Path {
	private final List<DriveStep> steps = new ArrayList<DriveStep>();

	DrivePath(LatLonPoint from, LatLonPoint to) {
		super(from, to);
		Leg[] legs = legs(from, to);
		for (int i = 0; i < legs.length; i++) {
			Leg leg = legs[i];
			String instruction = "向" + leg.dir + "行驶" + Math.round(leg.metres) + "米" + (i == legs.length - 1 ? "到达终点" : "");
			steps.add(new DriveStep(instruction, leg.road, leg.metres, leg.metres / DRIVE_SPEED, Arrays.asList(leg.a, leg.b)));
			add(leg.metres, leg.metres / DRIVE_SPEED);
		}
	}

	@Override
	int kind() {
		return DRIVE;
	}

	public List<DriveStep> getSteps() {
		return steps;
	}
}
