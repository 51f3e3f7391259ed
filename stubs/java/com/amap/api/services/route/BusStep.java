// Stand-in for the AMap search SDK's BusStep (not served by any registry): a walk, then maybe a bus ride.
package com.amap.api.services.route;

public class BusStep {
	private final RouteBusWalkItem walk;
	private final RouteBusLineItem busLine;

	BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
		this.walk = walk;
		this.busLine = busLine;
	}

	public RouteBusWalkItem getWalk() {
		return walk;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}
}
