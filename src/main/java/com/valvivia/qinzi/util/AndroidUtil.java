package com.valvivia.qinzi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AndroidUtil {

	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Height of a full-width event picture: half the screen width. */
	public static int getImageHeight(Context context) {
		return getDeviceWidth(context) / 2;
	}

	/** Height of the find page banner: 2/5 of the screen width. */
	public static int getFindBannerHeight(Context context) {
		return getDeviceWidth(context) * 2 / 5;
	}

	/** Opens the dialer with the number filled in. */
	public static void dialCallPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	/** Calls the number at once. */
	public static void directCallPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Hides the soft keyboard. */
	public static void closeKeyBox(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 4500 seconds gives "1小时15分钟", 300 gives "5分钟". */
	public static String formatTime(float seconds) {
		int minutes = secondToMinute(seconds);
		if (minutes < 60) {
			return minutes + "分钟";
		}
		return minutes / 60 + "小时" + minutes % 60 + "分钟";
	}

	/** Whole minutes, rounded up. */
	public static int secondToMinute(float seconds) {
		return (int) Math.ceil(seconds / 60);
	}

	/** Metres to kilometres with one decimal: 1234 gives 1.2. */
	public static float mToKm(float meters) {
		return Math.round(meters / 100) / 10f;
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
