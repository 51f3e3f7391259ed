/*
 * Dispatches messages from MyJsonHttpResponseHandler to a HandlerCallback: what 0 calls networkNo,
 * what 1 calls networkYes, and networkFinish runs after every message, including messages with
 * other what values.
 */
package com.valvivia.qinzi.business;

import android.os.Handler;
import android.os.Message;

import com.valvivia.qinzi.util.LogUtil;

public class NetworkHandler extends Handler {

	private HandlerCallback callback;
	
	public NetworkHandler(HandlerCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// A null callback throws inside handleMessage on the looper thread.
		if(getCallback() == null)
		{
			LogUtil.d("NetworkHandler HandlerCallback can not be null...");
			throw new IllegalArgumentException("NetworkHandler HandlerCallback can not be null...");
		}
		
		int what = msg.what;
		// msg.obj must be a HandlerObj, or the cast throws.
		HandlerObj obj = (HandlerObj) msg.obj;
		
		switch(what){
		case 0: // 请求失败
			getCallback().networkNo(obj);
			break;
		case 1:
			getCallback().networkYes(obj);
			break;
		default:
			break;
		}
		getCallback().networkFinish();
	}

	public HandlerCallback getCallback() {
		return callback;
	}

}
