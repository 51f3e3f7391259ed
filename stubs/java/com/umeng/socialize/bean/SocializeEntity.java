// Stand-in for Umeng social's SocializeEntity (not served by any registry): the share service's record of what was shared.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
