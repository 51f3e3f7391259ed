// Stand-in for the WeChat SDK's BaseReq (not served by any registry): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
