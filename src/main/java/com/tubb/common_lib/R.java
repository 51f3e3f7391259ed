package com.tubb.common_lib;

public final class R {
	public static final class string {
		public static final int app_name = 2131427344;
	}
	public static final class style {
		public static final int AppBaseTheme = 2131493099;
		public static final int AppTheme = 2131493100;
	}
}
