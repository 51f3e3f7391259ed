// Stand-in for the AMap search SDK's GeocodeSearch (not served by any registry): looks addresses up in the shipped place table, answering on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
		for (PlaceTable.Place p : PlaceTable.search(query.getLocationName(), query.getCity())) {
			list.add(new GeocodeAddress(p.getFormatAddress(), p.adcode, p.point));
		}
		final GeocodeResult result = new GeocodeResult(list);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(result, 0);
				}
			}
		});
	}
}
