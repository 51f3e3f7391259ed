// Stand-in for the AMap 2D map SDK's MapView (not served by any registry): a plain View drawing its markers around the camera, with taps on markers and the map.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MapView extends View {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("amap_zoom")) {
			map.target = new LatLng(savedInstanceState.getDouble("amap_lat"), savedInstanceState.getDouble("amap_lng"));
			map.zoom = savedInstanceState.getFloat("amap_zoom");
		}
	}

	public void onResume() {
		// Nothing to resume: no tiles are fetched.
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDouble("amap_lat", map.target.latitude);
		outState.putDouble("amap_lng", map.target.longitude);
		outState.putFloat("amap_zoom", map.zoom);
	}

	public void onDestroy() {
		map.clear();
	}

	/**
	 * Places points linearly in degrees around the camera target, with no Mercator projection as
	 * the real AMap map uses.
	 */
	private float x(LatLng p) {
		return getWidth() / 2f + (float) (p.longitude - map.target.longitude) * map.scale();
	}

	private float y(LatLng p) {
		return getHeight() / 2f - (float) (p.latitude - map.target.latitude) * map.scale();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Fills one flat colour and draws only markers and the info window; the real AMap map view
		// draws map tiles under them.
		canvas.drawColor(0xFFF2EFE9);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		for (Marker m : map.markers) {
			Bitmap icon = m.getIcon().getBitmap();
			canvas.drawBitmap(icon, x(m.getPosition()) - icon.getWidth() / 2f, y(m.getPosition()) - icon.getHeight() / 2f, paint);
		}
		Marker shown = map.getInfoWindowMarker();
		if (shown != null) {
			View window = map.infoWindowAdapter == null ? null : map.infoWindowAdapter.getInfoWindow(shown);
			if (window != null) {
				window.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
				canvas.save();
				canvas.translate(x(shown.getPosition()) - window.getMeasuredWidth() / 2f, y(shown.getPosition()) - window.getMeasuredHeight() - 16);
				window.draw(canvas);
				canvas.restore();
			} else if (shown.getTitle() != null) {
				paint.setColor(0xFF333333);
				canvas.drawText(shown.getTitle(), x(shown.getPosition()) - paint.measureText(shown.getTitle()) / 2, y(shown.getPosition()) - 16, paint);
			}
		}
	}

	/** A tap on a marker goes to the marker listener (then shows its title), else to the map listener. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger lifting counts, so dragging or pinching never pans or zooms this map,
		// unlike the real AMap view.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		float radius = 24 * getResources().getDisplayMetrics().density;
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker m = map.markers.get(i);
			if (Math.abs(x(m.getPosition()) - event.getX()) < radius && Math.abs(y(m.getPosition()) - event.getY()) < radius) {
				if (m.isInfoWindowShown() && map.infoWindowClickListener != null) {
					map.infoWindowClickListener.onInfoWindowClick(m);
				} else if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(m)) {
					m.showInfoWindow();
				}
				return true;
			}
		}
		if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(new LatLng(map.target.latitude - (event.getY() - getHeight() / 2f) / map.scale(),
					map.target.longitude + (event.getX() - getWidth() / 2f) / map.scale()));
		}
		performClick();
		return true;
	}
}
