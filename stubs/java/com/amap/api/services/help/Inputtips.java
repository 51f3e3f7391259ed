// Stand-in for the AMap search SDK's Inputtips (not served by any registry): suggestions from the shipped place table, answering on the main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final InputtipsListener listener;

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/** city: a city name or adcode, or "" for everywhere. */
	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null || keyword.length() == 0) {
			throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
		}
		final List<Tip> tips = new ArrayList<Tip>();
		for (PlaceTable.Place p : PlaceTable.search(keyword, city)) {
			tips.add(new Tip(p.name, p.city + p.district, p.adcode));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}
