// Stand-in for the AMap search SDK's PoiSearch (not served by any registry): the app only names its Query type.
package com.amap.api.services.poisearch;

public class PoiSearch {
	public static class Query {
	}
}
