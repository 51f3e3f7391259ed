// Stand-in for the AMap search SDK's WalkPath (not served by any registry): a walk at 5 km/h along the legs of Path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WalkPath extends Path {
	private final List<WalkStep> steps = new ArrayList<WalkStep>();

	WalkPath(LatLonPoint from, LatLonPoint to) {
		super(from, to);
		Leg[] legs = legs(from, to);
		for (int i = 0; i < legs.length; i++) {
			Leg leg = legs[i];
			String instruction = "向" + leg.dir + "步行" + Math.round(leg.metres) + "米" + (i == legs.length - 1 ? "到达终点" : "");
			steps.add(new WalkStep(instruction, leg.road, leg.metres, leg.metres / WALK_SPEED, Arrays.asList(leg.a, leg.b)));
			add(leg.metres, leg.metres / WALK_SPEED);
		}
	}

	@Override
	int kind() {
		return WALK;
	}

	public List<WalkStep> getSteps() {
		return steps;
	}
}
