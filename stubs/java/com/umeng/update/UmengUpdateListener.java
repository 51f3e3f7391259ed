// Stand-in for Umeng update's UmengUpdateListener (not served by any registry).
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus: 0 update, 1 none, 2 no Wi-Fi, 3 time out. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
