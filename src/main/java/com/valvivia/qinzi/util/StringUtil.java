package com.valvivia.qinzi.util;

public class StringUtil {

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** True for null or only whitespace. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isMobile(String str) {
		return str != null && str.matches("1\\d{10}");
	}
}
