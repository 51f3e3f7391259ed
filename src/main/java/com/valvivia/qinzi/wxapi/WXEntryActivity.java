/*
 * Reuses the Umeng WeChat callback activity unchanged, adding no behavior.
 */
package com.valvivia.qinzi.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
