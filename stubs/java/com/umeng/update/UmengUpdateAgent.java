// Stand-in for Umeng update's UmengUpdateAgent (not served by any registry): the update service is outside, so every check answers "no update" (status 1) on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
		// Nothing to pop up: there is never an update.
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse(false));
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// Never called with an update to show.
	}
}
