// Stand-in for the AMap 2D map SDK's Marker (not served by any registry): a pin kept by its AMap.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public final class Marker {
	private final AMap map;
	private final MarkerOptions options;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	/** Shows this marker's title; the map shows one info window at a time. */
	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	public void remove() {
		map.removeMarker(this);
	}
}
