// Stand-in for the AMap search SDK's PoiResult (not served by any registry): the app only names the type.
package com.amap.api.services.poisearch;

public class PoiResult {
}
