// Stand-in for the AMap search SDK's RouteBusLineItem (not served by any registry): a ride on one bus line.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem {
	private final String busLineName;
	private final float distance;
	private final float duration;
	private final List<LatLonPoint> polyline;

	RouteBusLineItem(String busLineName, float distance, float duration, List<LatLonPoint> polyline) {
		this.busLineName = busLineName;
		this.distance = distance;
		this.duration = duration;
		this.polyline = polyline;
	}

	public String getBusLineName() {
		return busLineName;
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
