// Stand-in for the AMap search SDK's WalkRouteResult (not served by any registry).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkRouteResult extends RouteResult {
	private final List<WalkPath> paths;
	private final RouteSearch.WalkRouteQuery query;

	WalkRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<WalkPath> paths, RouteSearch.WalkRouteQuery query) {
		super(startPos, targetPos);
		this.paths = paths;
		this.query = query;
	}

	public RouteSearch.WalkRouteQuery getWalkQuery() {
		return query;
	}

	public List<WalkPath> getPaths() {
		return paths;
	}
}
