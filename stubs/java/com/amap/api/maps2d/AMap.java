// Stand-in for the AMap 2D map SDK's AMap (not served by any registry): the markers, camera and listeners of a MapView.
package com.amap.api.maps2d;

import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private static final float MIN_ZOOM = 3f, MAX_ZOOM = 19f;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	private Marker infoWindowMarker;
	LatLng target = new LatLng(39.90923, 116.397428);
	float zoom = 10f;
	OnMarkerClickListener markerClickListener;
	OnInfoWindowClickListener infoWindowClickListener;
	OnMapClickListener mapClickListener;
	InfoWindowAdapter infoWindowAdapter;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The map has no tiles to load: it counts as loaded once its view is attached. */
	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		view.post(new Runnable() {
			@Override
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			LatLngBounds b = update.bounds;
			target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2, (b.southwest.longitude + b.northeast.longitude) / 2);
			DisplayMetrics dm = view.getResources().getDisplayMetrics();
			int w = (view.getWidth() > 0 ? view.getWidth() : dm.widthPixels) - 2 * update.padding;
			int h = (view.getHeight() > 0 ? view.getHeight() : dm.heightPixels) - 2 * update.padding;
			double span = Math.max((b.northeast.longitude - b.southwest.longitude) / Math.max(w, 1), (b.northeast.latitude - b.southwest.latitude) / Math.max(h, 1));
			// At zoom z the world (360 degrees) is 256 * 2^z pixels wide.
			zoom = span > 0 ? (float) (Math.log(360 / (256 * span)) / Math.log(2)) : MAX_ZOOM;
		} else {
			zoom = update.zoom;
		}
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		view.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		// This stub returns every added marker, whether in view or not, unlike the AMap SDK, where
		// getMapScreenMarkers gives only the markers inside the visible map area.
		return new ArrayList<Marker>(markers);
	}

	public void clear() {
		markers.clear();
		infoWindowMarker = null;
		view.invalidate();
	}

	public void showInfoWindow(Marker marker) {
		infoWindowMarker = marker;
		view.invalidate();
	}

	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
		}
		view.invalidate();
	}

	/** Pixels per degree at the current zoom. */
	float scale() {
		return (float) (256 * Math.pow(2, zoom) / 360);
	}
}
