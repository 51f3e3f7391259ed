// Stand-in for Umeng social's SinaShareContent (not served by any registry): content of a Sina Weibo share.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
