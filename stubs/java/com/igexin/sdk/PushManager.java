// Stand-in for the Getui push SDK's PushManager (not served by any registry): makes this install's client id and hands it to the app's receiver the way the SDK does.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** The client id is made once per install (32 hex digits) and sent on every initialize. */
	public void initialize(final Context context) {
		SharedPreferences sp = context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
		String cid = sp.getString("clientid", null);
		if (cid == null) {
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			cid = sb.toString();
			sp.edit().putString("clientid", cid).commit();
		}
		final String clientId = cid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String pkg = context.getPackageName();
				context.sendBroadcast(new Intent("com.igexin.sdk.action." + pkg).setPackage(pkg)
						.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID).putExtra("clientid", clientId));
			}
		});
	}
}
