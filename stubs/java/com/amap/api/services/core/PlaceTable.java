// Part of the AMap search stand-in (no such class in the real SDK): the small place table amap/places.txt that input tips and geocoding search.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class PlaceTable {
	private static List<Place> places;

	public static final class Place {
		public final String name, city, district, adcode, address;
		public final LatLonPoint point;

		Place(String[] f) {
			name = f[0];
			city = f[1];
			district = f[2];
			adcode = f[3];
			address = f[4];
			point = new LatLonPoint(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
		}

		public String getFormatAddress() {
			return city + district + address;
		}
	}

	/**
	 * Places whose name or full address contains the keyword, or whose name the keyword contains;
	 * city, when not empty, is a city name or an adcode.
	 */
	public static synchronized List<Place> search(String keyword, String city) {
		if (places == null) {
			places = load();
		}
		List<Place> found = new ArrayList<Place>();
		for (Place p : places) {
			boolean inCity = city == null || city.length() == 0 || city.equals(p.city) || city.equals(p.adcode);
			if (inCity && (p.name.contains(keyword) || p.getFormatAddress().contains(keyword) || keyword.contains(p.name))) {
				found.add(p);
			}
		}
		return found;
	}

	private static List<Place> load() {
		List<Place> list = new ArrayList<Place>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(PlaceTable.class.getResourceAsStream("/amap/places.txt"), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.length() > 0 && !line.startsWith("#")) {
						list.add(new Place(line.split(",")));
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("amap/places.txt unreadable", e);
		}
		return list;
	}
}
