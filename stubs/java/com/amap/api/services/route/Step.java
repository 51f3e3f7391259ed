// Part of the AMap search SDK stand-in: what a walk step and a drive step share (not an SDK class).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

abstract class Step {
	private final String instruction;
	private final String road;
	private final float distance;
	private final float duration;
	private final List<LatLonPoint> polyline;

	Step(String instruction, String road, float distance, float duration, List<LatLonPoint> polyline) {
		this.instruction = instruction;
		this.road = road;
		this.distance = distance;
		this.duration = duration;
		this.polyline = polyline;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getRoad() {
		return road;
	}

	public float getDistance() {
		return distance;
	}

	/** Seconds. */
	public float getDuration() {
		return duration;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
