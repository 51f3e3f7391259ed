// Stand-in for the AMap search SDK's DriveRouteResult (not served by any registry).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult extends RouteResult {
	private final List<DrivePath> paths;
	private final RouteSearch.DriveRouteQuery query;

	DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<DrivePath> paths, RouteSearch.DriveRouteQuery query) {
		super(startPos, targetPos);
		this.paths = paths;
		this.query = query;
	}

	public RouteSearch.DriveRouteQuery getDriveQuery() {
		return query;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
