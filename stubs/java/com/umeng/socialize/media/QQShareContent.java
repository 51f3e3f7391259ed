// Stand-in for Umeng social's QQShareContent (not served by any registry): content of a QQ share.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
