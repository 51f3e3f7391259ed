// Stand-in for Umeng social's QZoneShareContent (not served by any registry): content of a QQ Zone share.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
