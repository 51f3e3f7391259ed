// Stand-in for the AMap 2D map SDK's RouteOverlay (not served by any registry): markers for a route's steps, start and end on an AMap.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay {
	protected final AMap aMap;
	private final LatLonPoint start, end;
	private final List<Marker> markers = new ArrayList<Marker>();

	RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
		this.aMap = aMap;
		this.start = start;
		this.end = end;
	}

	/** Calls addStep for each step of the route, in travel order. */
	abstract void addSteps();

	/** A marker where the step starts, titled with its instruction. */
	void addStep(List<LatLonPoint> polyline, String title) {
		add(polyline.get(0), title, BitmapDescriptorFactory.HUE_AZURE);
	}

	private void add(LatLonPoint p, String title, float hue) {
		markers.add(aMap.addMarker(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude())).title(title)
				.icon(BitmapDescriptorFactory.defaultMarker(hue))));
	}

	public void addToMap() {
		addSteps();
		add(start, "起点", BitmapDescriptorFactory.HUE_GREEN);
		add(end, "终点", BitmapDescriptorFactory.HUE_RED);
	}

	public void removeFromMap() {
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
	}

	public void zoomToSpan() {
		if (markers.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Marker m : markers) {
			builder.include(m.getPosition());
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
	}
}
