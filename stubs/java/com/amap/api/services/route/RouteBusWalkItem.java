// Stand-in for the AMap search SDK's RouteBusWalkItem (not served by any registry): the walk to or from a bus stop.
package com.amap.api.services.route;

import java.util.List;

public class RouteBusWalkItem {
	private final List<WalkStep> steps;

	RouteBusWalkItem(List<WalkStep> steps) {
		this.steps = steps;
	}

	public float getDistance() {
		float d = 0;
		for (WalkStep s : steps) {
			d += s.getDistance();
		}
		return d;
	}

	/** Seconds. */
	public long getDuration() {
		float t = 0;
		for (WalkStep s : steps) {
			t += s.getDuration();
		}
		return Math.round(t);
	}

	public List<WalkStep> getSteps() {
		return steps;
	}
}
