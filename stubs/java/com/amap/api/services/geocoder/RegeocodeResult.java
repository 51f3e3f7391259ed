// Stand-in for the AMap search SDK's RegeocodeResult (not served by any registry): the app never asks for reverse geocoding.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
