// Stand-in for Umeng social's CircleShareContent (not served by any registry): content of a WeChat moments share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
