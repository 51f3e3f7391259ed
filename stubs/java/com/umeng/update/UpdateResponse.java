// Stand-in for Umeng update's UpdateResponse (not served by any registry): the answer of an update check.
package com.umeng.update;

public class UpdateResponse {
	public final boolean hasUpdate;
	/** The newest version code known to the check. */
	public final String version;

	UpdateResponse(boolean hasUpdate, String version) {
		this.hasUpdate = hasUpdate;
		this.version = version;
	}
}
