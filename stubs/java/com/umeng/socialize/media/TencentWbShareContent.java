// Stand-in for Umeng social's TencentWbShareContent (not served by any registry): content of a Tencent Weibo share.
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
