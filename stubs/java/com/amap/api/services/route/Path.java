// Stand-in for the AMap search SDK's route Path (not served by any registry): a planned way from start to end, parcelled as its kind and two points and planned again when read.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Path implements Parcelable {
	static final int WALK = 1, DRIVE = 2, BUS = 3;
	/** Roads are this much longer than the great-circle distance. */
	static final double ROAD_FACTOR = 1.3;
	/** Speeds in m/s: 5, 40 and 20 km/h. */
	static final float WALK_SPEED = 5 / 3.6f, DRIVE_SPEED = 40 / 3.6f, BUS_SPEED = 20 / 3.6f;

	final LatLonPoint from, to;
	private float distance;
	private long duration;

	Path(LatLonPoint from, LatLonPoint to) {
		this.from = from;
		this.to = to;
	}

	public float getDistance() {
		return distance;
	}

	/** Seconds. */
	public long getDuration() {
		return duration;
	}

	void add(float metres, float seconds) {
		distance += metres;
		duration += Math.round(seconds);
	}

	abstract int kind();

	/** Makes one step of a walk or a drive. */
	interface StepMaker<S> {
		S make(String instruction, String road, float metres, float seconds, List<LatLonPoint> polyline);
	}

	/** One step a leg from start to end at the speed, each adding its metres and seconds to the path. */
	<S> List<S> legSteps(String verb, float speed, StepMaker<S> maker) {
		List<S> steps = new ArrayList<S>();
		Leg[] legs = legs(from, to);
		for (int i = 0; i < legs.length; i++) {
			Leg leg = legs[i];
			String instruction = "向" + leg.dir + verb + Math.round(leg.metres) + "米" + (i == legs.length - 1 ? "到达终点" : "");
			steps.add(maker.make(instruction, leg.road, leg.metres, leg.metres / speed, Arrays.asList(leg.a, leg.b)));
			add(leg.metres, leg.metres / speed);
		}
		return steps;
	}

	/** Great-circle distance in metres. */
	static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** One straight part of a way. */
	static final class Leg {
		final LatLonPoint a, b;
		final float metres;
		final String dir, road;

		Leg(LatLonPoint a, LatLonPoint b, float metres, String dir, String road) {
			this.a = a;
			this.b = b;
			this.metres = metres;
			this.dir = dir;
			this.road = road;
		}
	}

	/** The way by road: east or west along the start's latitude, then north or south; legs under 1 m are left out. */
	static Leg[] legs(LatLonPoint from, LatLonPoint to) {
		LatLonPoint corner = new LatLonPoint(from.getLatitude(), to.getLongitude());
		double d1 = distance(from, corner), d2 = distance(corner, to);
		double f = d1 + d2 > 0 ? ROAD_FACTOR * distance(from, to) / (d1 + d2) : 0;
		Leg first = new Leg(from, corner, (float) (d1 * f), to.getLongitude() >= from.getLongitude() ? "东" : "西", "东西向道路");
		Leg second = new Leg(corner, to, (float) (d2 * f), to.getLatitude() >= from.getLatitude() ? "北" : "南", "南北向道路");
		if (first.metres < 1) {
			return second.metres < 1 ? new Leg[0] : new Leg[] { second };
		}
		return second.metres < 1 ? new Leg[] { first } : new Leg[] { first, second };
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(kind());
		from.writeToParcel(out, flags);
		to.writeToParcel(out, flags);
	}

	public static final Parcelable.Creator<Path> CREATOR = new Parcelable.Creator<Path>() {
		@Override
		public Path createFromParcel(Parcel in) {
			int kind = in.readInt();
			LatLonPoint from = LatLonPoint.CREATOR.createFromParcel(in);
			LatLonPoint to = LatLonPoint.CREATOR.createFromParcel(in);
			return kind == WALK ? new WalkPath(from, to) : kind == DRIVE ? new DrivePath(from, to) : new BusPath(from, to);
		}

		@Override
		public Path[] newArray(int size) {
			return new Path[size];
		}
	};
}
