/*
 * Holds the app's custom permission name as a string constant.
 */
package com.valvivia.qinzi;

public final class Manifest {

	public static final class permission {

		public static final String GetuiService="getui.permission.GetuiService";

	}
}
