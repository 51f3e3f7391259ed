// Stand-in for the AMap 2D map SDK's UiSettings (not served by any registry): whether the map shows its zoom buttons.
package com.amap.api.maps2d;

public final class UiSettings {
	boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
