// Stand-in for the AMap search SDK's BusRouteResult (not served by any registry).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusRouteResult extends RouteResult {
	private final List<BusPath> paths;
	private final RouteSearch.BusRouteQuery query;

	BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<BusPath> paths, RouteSearch.BusRouteQuery query) {
		super(startPos, targetPos);
		this.paths = paths;
		this.query = query;
	}

	public RouteSearch.BusRouteQuery getBusQuery() {
		return query;
	}

	public List<BusPath> getPaths() {
		return paths;
	}
}
