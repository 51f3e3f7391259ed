// Stand-in for Umeng update's UmengUpdateAgent (not served by any registry): the update service is outside, so the newest version is the
// version code that the setting qinzi.update.version names (none newer without it). A check answers on the main thread: status 0 with that
// version when it is newer than the package's own version code, else 1; with auto popup and no listener, a newer version shows the dialog.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		final UmengUpdateListener l = listener;
		final UpdateResponse response = check(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onUpdateReturned(response.hasUpdate ? STATUS_UPDATE : STATUS_NO_UPDATE, response);
				} else if (updateAutoPopup && response.hasUpdate) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("新版本：" + response.version)
				.setPositiveButton("确定", null).show();
	}

	private static UpdateResponse check(Context context) {
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			installed = 0;
		}
		String newest = System.getProperty("qinzi.update.version", "");
		try {
			return new UpdateResponse(Integer.parseInt(newest.trim()) > installed, newest.trim());
		} catch (NumberFormatException e) {
			return new UpdateResponse(false, String.valueOf(installed));
		}
	}
}
