// Stand-in for the AMap 2D map SDK's CameraUpdate (not served by any registry): a camera move, to fit bounds or to a zoom level.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdate {
	final LatLngBounds bounds;
	final int padding;
	final float zoom;

	CameraUpdate(LatLngBounds bounds, int padding, float zoom) {
		this.bounds = bounds;
		this.padding = padding;
		this.zoom = zoom;
	}
}
