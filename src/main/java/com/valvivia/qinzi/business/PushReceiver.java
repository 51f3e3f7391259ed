/*
 * Handles push broadcasts, acting only on the client-id event: the id is saved through
 * SharedPrefUtil, then sent to the server with the stored location through BusinessHelper, and the
 * result is only logged.
 */
package com.valvivia.qinzi.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps2d.model.LatLng;
import com.igexin.sdk.PushConsts;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

/**
 * 个推消息：收到clientid后保存并上报服务器
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Broadcasts without extras, or with any other action, are ignored.
		if (bundle == null || bundle.getInt(PushConsts.CMD_ACTION) != PushConsts.GET_CLIENTID) {
			return;
		}
		String cid = bundle.getString("clientid");
		LogUtil.i("push clientid: " + cid);
		// An empty id is neither saved nor reported, so a previously stored id stays.
		if (StringUtil.isEmpty(cid)) {
			return;
		}
		SharedPrefUtil.setClientID(context, cid);
		LatLng ll = SharedPrefUtil.getLocation(context);
		BusinessHelper.updatePushClientID(UriUtil.getUserTokenUrl(cid, ll.latitude, ll.longitude),
				new NetworkHandler(new HandlerCallback() {
					@Override
					public void networkYes(HandlerObj obj) {
						LogUtil.i("push clientid registered");
					}

					@Override
					public void networkNo(HandlerObj obj) {
						LogUtil.i("push clientid not registered: " + obj);
					}

					@Override
					public void networkFinish() {
					}
				}));
	}
}
