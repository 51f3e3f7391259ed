// Stand-in for the AMap search SDK's AMapException (not served by any registry).
package com.amap.api.services.core;

public class AMapException extends Exception {
	public static final String ERROR_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";

	public AMapException(String errorMessage) {
		super(errorMessage);
	}
}
