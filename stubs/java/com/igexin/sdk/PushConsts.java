// Stand-in for the Getui push SDK's PushConsts (not served by any registry): the keys of the broadcast that hands the app its client id.
package com.igexin.sdk;

public class PushConsts {
	public static final String CMD_ACTION = "action";
	public static final int GET_CLIENTID = 10002;
}
