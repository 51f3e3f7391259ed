/*
 * Sends a title, text, image and link straight to QZone, QQ, Tencent Weibo, Sina Weibo, WeChat
 * friends or WeChat Moments through one shared social service controller. Each platform has two
 * overloads, which differ only in taking the image as a URL or as a drawable resource ID. Every
 * method follows the same path: put the platform's SSO handler on the controller, build that
 * platform's share-content object, install it with setShareMedia, and hand off to directShare.
 * Each call sets the controller's handler and media anew, so one share should be fully set up and
 * posted before the next one is configured. The caller learns the outcome only through the
 * ShareCallback it passes in.
 */
package com.valvivia.qinzi.business;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.BaseActivity;

import java.io.Serializable;

public class SocialShareHelper {

    /**
     * Used for resources and images; the QZone methods cast it to Activity and the QQ methods cast
     * it to BaseActivity, so sharing to those platforms from any other Context throws
     * ClassCastException.
     */
    private Context mContext;
    /**
     * One service instance obtained in the constructor; every share method reconfigures it, so at
     * any time it holds only the handler and media of the latest call.
     */
    private UMSocialService mController;

    /**
     * Exposes the same configured instance the share methods use, so outside code works on the
     * state they leave behind.
     */
    public UMSocialService getmController() {
        return mController;
    }

    /**
     * Looks up the service for the fixed descriptor with the SOCIAL request type and turns off the
     * SDK's own toasts, leaving ShareCallback as the caller's only feedback.
     */
    public SocialShareHelper(Context context) {
        this.mContext = context;
        mController = UMServiceFactory.getUMSocialService(
                "com.umeng.share", RequestType.SOCIAL);
        mController.getConfig().closeToast();
    }

    // QQ空间
    public void shareQQRoom(String title, String shareContent, String iconUrl,
            String shareUrl, ShareCallback cb) {
        String appID = mContext.getResources().getString(R.string.qq_appid);
        String appKey = mContext.getResources().getString(R.string.qq_appkey);
        // setSsoHandler replaces whatever handler an earlier share left on the shared config, so
        // the QZone handler built from the string-resource app ID and key is the one in force for
        // this post.
        mController.getConfig().setSsoHandler(
                new QZoneSsoHandler((Activity) mContext, appID, appKey));
        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setShareContent(shareContent);
        qZoneShareContent.setTitle(title);
        // The image is built from the URL string here; the int overload below builds it from a
        // resource ID instead.
        qZoneShareContent.setShareImage(new UMImage(mContext, iconUrl));
        qZoneShareContent.setTargetUrl(shareUrl);
        mController.setShareMedia(qZoneShareContent);
        directShare(SHARE_MEDIA.QZONE, cb);
    }

    // QQ空间
    public void shareQQRoom(String title, String shareContent, int iconRsId,
            String shareUrl, ShareCallback cb) {
        String appID = mContext.getResources().getString(R.string.qq_appid);
        String appKey = mContext.getResources().getString(R.string.qq_appkey);
        mController.getConfig().setSsoHandler(
                new QZoneSsoHandler((Activity) mContext, appID, appKey));
        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setShareContent(shareContent);
        qZoneShareContent.setTitle(title);
        qZoneShareContent.setShareImage(new UMImage(mContext, iconRsId));
        qZoneShareContent.setTargetUrl(shareUrl);
        mController.setShareMedia(qZoneShareContent);
        directShare(SHARE_MEDIA.QZONE, cb);
    }

    // QQ
    public void shareQQFriend(String title, String shareContent,
            String iconUrl, String shareUrl, ShareCallback cb) {
        String appID = mContext.getResources().getString(R.string.qq_appid);
        String appKey = mContext.getResources().getString(R.string.qq_appkey);
        // The QQ handler gets the title and link itself and is then registered with addToSocialSDK
        // instead of being set on the config as the QZone handler is.
        UMQQSsoHandler qqSsoHandler =
                new UMQQSsoHandler((BaseActivity) mContext, appID, appKey);
        qqSsoHandler.setTargetUrl(shareUrl);
        qqSsoHandler.setTitle(title);
        qqSsoHandler.addToSocialSDK();

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTitle(title);
        // QQShareContent repeats the title and link already given to the handler, and adds the
        // text and image.
        qqShareContent.setShareImage(new UMImage(mContext, iconUrl));
        qqShareContent.setTargetUrl(shareUrl);
        mController.setShareMedia(qqShareContent);
        directShare(SHARE_MEDIA.QQ, cb);
    }

    // QQ
    public void shareQQFriend(String title, String shareContent, int iconRsId,
            String shareUrl, ShareCallback cb) {
        String appID = mContext.getResources().getString(R.string.qq_appid);
        String appKey = mContext.getResources().getString(R.string.qq_appkey);
        UMQQSsoHandler qqSsoHandler =
                new UMQQSsoHandler((BaseActivity) mContext, appID, appKey);
        qqSsoHandler.setTargetUrl(shareUrl);
        qqSsoHandler.setTitle(title);
        qqSsoHandler.addToSocialSDK();

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTitle(title);
        // Same as the URL overload except that the image comes from a drawable resource ID.
        qqShareContent.setShareImage(new UMImage(mContext, iconRsId));
        qqShareContent.setTargetUrl(shareUrl);
        mController.setShareMedia(qqShareContent);
        directShare(SHARE_MEDIA.QQ, cb);
    }

    // QQ微博
    public void shareQQWeibo(String title, String shareContent, String iconUrl,
            String shareUrl, ShareCallback cb) {
        SocializeConfig config = mController.getConfig();
        // The Tencent Weibo and Sina handlers take no app ID or key here, unlike the QQ, QZone and
        // WeChat ones.
        config.setSsoHandler(new TencentWBSsoHandler());
        TencentWbShareContent tencentWbShareContent =
                new TencentWbShareContent();
        tencentWbShareContent.setShareImage(new UMImage(mContext, iconUrl));
        tencentWbShareContent.setTargetUrl(shareUrl);
        tencentWbShareContent.setShareContent(shareContent);
        tencentWbShareContent.setTitle(title);
        mController.setShareMedia(tencentWbShareContent);
        directShare(SHARE_MEDIA.TENCENT, cb);
    }

    // QQ微博
    public void shareQQWeibo(String title, String shareContent, int iconRsId,
            String shareUrl, ShareCallback cb) {
        SocializeConfig config = mController.getConfig();
        config.setSsoHandler(new TencentWBSsoHandler());
        TencentWbShareContent tencentWbShareContent =
                new TencentWbShareContent();
        tencentWbShareContent.setShareImage(new UMImage(mContext, iconRsId));
        tencentWbShareContent.setTargetUrl(shareUrl);
        tencentWbShareContent.setShareContent(shareContent);
        tencentWbShareContent.setTitle(title);
        mController.setShareMedia(tencentWbShareContent);
        directShare(SHARE_MEDIA.TENCENT, cb);
    }

    // 新浪微博
    public void shareSinaWeibo(String title, String shareContent,
            String iconUrl, String shareUrl, ShareCallback cb) {
        SocializeConfig config = mController.getConfig();
        // As with Tencent Weibo, the new SinaSsoHandler replaces the one left on the shared config
        // by any earlier share.
        config.setSsoHandler(new SinaSsoHandler());
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareImage(new UMImage(mContext, iconUrl));
        sinaShareContent.setTargetUrl(shareUrl);
        sinaShareContent.setShareContent(shareContent);
        sinaShareContent.setTitle(title);
        mController.setShareMedia(sinaShareContent);
        directShare(SHARE_MEDIA.SINA, cb);
    }

    // 新浪微博
    public void shareSinaWeibo(String title, String shareContent, int iconRsId,
            String shareUrl, ShareCallback cb) {
        SocializeConfig config = mController.getConfig();
        config.setSsoHandler(new SinaSsoHandler());
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareImage(new UMImage(mContext, iconRsId));
        sinaShareContent.setTargetUrl(shareUrl);
        sinaShareContent.setShareContent(shareContent);
        sinaShareContent.setTitle(title);
        mController.setShareMedia(sinaShareContent);
        directShare(SHARE_MEDIA.SINA, cb);
    }

    // 微信好友
    public void shareWeixinFriend(String title, String shareContent,
            String iconUrl, String shareUrl, ShareCallback cb) {
        String appID = mContext.getResources().getString(R.string.weixin_appid);

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mContext, appID);
        // The WeChat handler is registered before its title and link are set, the reverse of the
        // QQ order; it needs only a plain Context since no cast is made.
        wxHandler.addToSocialSDK();
        wxHandler.setTitle(title);
        wxHandler.setTargetUrl(shareUrl);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareContent);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(shareUrl);
        // The WEIXIN media carries the same title and link as the handler, plus the text and the
        // image built from the URL.
        weixinContent.setShareImage(new UMImage(mContext, iconUrl));
        mController.setShareMedia(weixinContent);
        directShare(SHARE_MEDIA.WEIXIN, cb);
    }

    // 微信好友
    public void shareWeixinFriend(String title, String shareContent,
            int iconRsId, String shareUrl, ShareCallback cb) {
        String appID = mContext.getResources().getString(R.string.weixin_appid);

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mContext, appID);
        wxHandler.addToSocialSDK();
        wxHandler.setTitle(title);
        wxHandler.setTargetUrl(shareUrl);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareContent);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(shareUrl);
        weixinContent.setShareImage(new UMImage(mContext, iconRsId));
        mController.setShareMedia(weixinContent);
        directShare(SHARE_MEDIA.WEIXIN, cb);
    }

    // 微信朋友圈
    public void shareWeixinFriendArea(String title, String shareContent,
            String iconUrl, String shareUrl, ShareCallback cb) {
        String appID = mContext.getResources().getString(R.string.weixin_appid);
        UMWXHandler wxHandler = new UMWXHandler(mContext, appID);
        // Marked for Moments before addToSocialSDK registers it, matching the WEIXIN_CIRCLE share
        // below; the friend methods never set this flag.
        wxHandler.setToCircle(true);
        wxHandler.addToSocialSDK();
        wxHandler.setTitle(title);
        wxHandler.setTargetUrl(shareUrl);
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareContent);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(new UMImage(mContext, iconUrl));
        circleMedia.setTargetUrl(shareUrl);
        mController.setShareMedia(circleMedia);
        directShare(SHARE_MEDIA.WEIXIN_CIRCLE, cb);
    }

    // 微信朋友圈
    public void shareWeixinFriendArea(String title, String shareContent,
            int iconRsId, String shareUrl, ShareCallback cb) {
        String appID = mContext.getResources().getString(R.string.weixin_appid);
        UMWXHandler wxHandler = new UMWXHandler(mContext, appID);
        wxHandler.setToCircle(true);
        wxHandler.addToSocialSDK();
        wxHandler.setTitle(title);
        wxHandler.setTargetUrl(shareUrl);
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareContent);
        circleMedia.setTitle(title);
        // Same as the URL overload except that the image comes from a drawable resource ID.
        circleMedia.setShareImage(new UMImage(mContext, iconRsId));
        circleMedia.setTargetUrl(shareUrl);
        mController.setShareMedia(circleMedia);
        directShare(SHARE_MEDIA.WEIXIN_CIRCLE, cb);
    }

    /**
     * 分享: cb中只能响应开始, 分享成功和失败三个事件
     * 
     * @param platform
     *            分享平台
     * @param cb
     *            分享回调
     */
    private void directShare(SHARE_MEDIA platform, final ShareCallback cb) {
        // Clears listeners held on the shared config before posting; the new SnsPostListener is
        // passed straight to directShare instead.
        mController.getConfig().cleanListeners();
        // cb must be non-null, because each forwarded event calls it without a check; onStart is
        // forwarded as is, and onComplete decides between shareSucc and shareFail by eCode alone.
        mController.directShare(mContext, platform,
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                        cb.onStart();
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                            SocializeEntity entity) {
                        // Only 200 maps to success; 40002 and every other code are a failure.
                        if (eCode == 200) {
                            cb.shareSucc();
                        } else {
                            cb.shareFail();
                        }
                    }

                });
    }

    /**
     * Being Serializable, an implementation can be stored as a serializable extra in an Intent or
     * Bundle; an anonymous implementation also captures its enclosing instance, which must then be
     * serializable as well.
     */
    public interface ShareCallback extends Serializable {
        public void onStart();

        public void shareSucc();

        public void shareFail();
    }

}
