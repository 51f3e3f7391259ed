// Stand-in for the AMap search SDK's BusPath (not served by any registry): walk to a stop, ride one line at 20 km/h, walk to the end; each walk a tenth of the way, at most 400 m.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BusPath extends Path {
	private static final float MAX_WALK = 400;
	private final List<BusStep> steps = new ArrayList<BusStep>();

	BusPath(LatLonPoint from, LatLonPoint to) {
		super(from, to);
		float total = (float) (ROAD_FACTOR * distance(from, to));
		if (total < 1) {
			return;
		}
		float walk = Math.min(MAX_WALK, total / 10);
		float ride = total - 2 * walk;
		LatLonPoint on = between(from, to, walk / total), off = between(from, to, 1 - walk / total);
		// The line number is made from the two points, so the same trip gets the same line.
		String line = "公交" + (1 + Math.abs(Math.round((from.getLatitude() + from.getLongitude() + to.getLatitude() + to.getLongitude()) * 1000)) % 200) + "路";
		steps.add(new BusStep(walkItem("步行" + Math.round(walk) + "米到" + line + "上车站", from, on, walk),
				new RouteBusLineItem(line, ride, ride / BUS_SPEED, Arrays.asList(on, off))));
		add(ride, ride / BUS_SPEED);
		steps.add(new BusStep(walkItem("步行" + Math.round(walk) + "米到达终点", off, to, walk), null));
	}

	private RouteBusWalkItem walkItem(String instruction, LatLonPoint a, LatLonPoint b, float metres) {
		add(metres, metres / WALK_SPEED);
		return new RouteBusWalkItem(Collections.singletonList(new WalkStep(instruction, "", metres, metres / WALK_SPEED, Arrays.asList(a, b))));
	}

	private static LatLonPoint between(LatLonPoint a, LatLonPoint b, float f) {
		return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f, a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
	}

	@Override
	int kind() {
		return BUS;
	}

	public List<BusStep> getSteps() {
		return steps;
	}
}
