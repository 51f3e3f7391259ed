// Stand-in for the AMap search SDK's RouteSearch (not served by any registry): plans walk, bus and drive routes from the two points alone and answers on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class RouteSearch {
	public static final int BusDefault = 0;
	public static final int DrivingDefault = 0;
	public static final int WalkDefault = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * The mode is ignored in this stub, whereas the SDK passes it to its route service.
		 */
		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	/** Waypoints, areas and roads to avoid are not planned for. */
	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	/** The city and night buses do not change the plan. */
	public static class BusRouteQuery {
		final FromAndTo fromAndTo;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Here the route is planned on the calling thread, always as one path with rCode 0, whereas
	 * the SDK searches over the network off the calling thread and can report errors.
	 */
	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		FromAndTo ft = query.fromAndTo;
		final WalkRouteResult result = new WalkRouteResult(ft.from, ft.to, Collections.singletonList(new WalkPath(ft.from, ft.to)), query);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onWalkRouteSearched(result, 0);
				}
			}
		});
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		FromAndTo ft = query.fromAndTo;
		final DriveRouteResult result = new DriveRouteResult(ft.from, ft.to, Collections.singletonList(new DrivePath(ft.from, ft.to)), query);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(result, 0);
				}
			}
		});
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		FromAndTo ft = query.fromAndTo;
		final BusRouteResult result = new BusRouteResult(ft.from, ft.to, Collections.singletonList(new BusPath(ft.from, ft.to)), query);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBusRouteSearched(result, 0);
				}
			}
		});
	}
}
