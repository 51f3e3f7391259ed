/*
 * Shows an event page in a WebView from intent extras and lets the user share it through a bottom
 * dialog of social targets. onCreate reads the extras, fills any empty share field from the page's
 * url, title or image, builds the views in findView, and then loads the page. The action bar share
 * button opens the dialog. Each dialog button is routed by onClick to a share method that hands
 * the title, a description, sharePic and shareUrl to SocialShareHelper, with a callback that shows
 * the result as a toast. onActivityResult passes results to the SSO handler that the helper's
 * controller has for that request code.
 */
package com.valvivia.qinzi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.sso.UMSsoHandler;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.business.SocialShareHelper;
import com.valvivia.qinzi.util.StringUtil;

public class EventWebviewActivity extends BaseActivity implements View.OnClickListener {

    private WebView wvEventBuy;

    private String title;
    private String url;
    private String imgUrl;

    /**
     * Share values default to the extras of the same role when their own extras are missing or
     * empty.
     */
    private String shareUrl;
    private String shareTitle;
    private String sharePic;

    /**
     * Built once in findView, shown by share() and dismissed in onResume.
     */
    private Dialog shareDialog;

    private SocialShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_buy_layout);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        imgUrl = getIntent().getStringExtra("imgUrl");
        shareUrl = getIntent().getStringExtra("shareUrl");
        shareTitle = getIntent().getStringExtra("shareTitle");
        sharePic = getIntent().getStringExtra("sharePic");

        // If no "shareUrl" extra is passed, the page url is shared. For example, url "a" with
        // shareUrl empty gives shareUrl "a". Title and picture fall back the same way.
        if (StringUtil.isEmpty(shareUrl)) {
            shareUrl = url;
        }
        if (StringUtil.isEmpty(shareTitle)) {
            shareTitle = title;
        }
        if (StringUtil.isEmpty(sharePic)) {
            sharePic = imgUrl;
        }

        // findView assigns wvEventBuy, so it must run before loadUrl. shareHelper is created after
        // both steps, and the share callbacks depend on it.
        findView();
        wvEventBuy.loadUrl(url);

        shareHelper = new SocialShareHelper(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the share menu each time the screen comes back to the front, such as after
        // returning from a share target. This relies on onCreate having built the dialog, because
        // onCreate always runs before onResume.
        shareDialog.dismiss();
    }

    @Override
    public void findView() {
        View actionBarView = mLayoutInflater.inflate(R.layout.event_banner_actionbar_layout, null);
        TextView tvTitle = (TextView) actionBarView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        initCustomActionBar(actionBarView);
        wvEventBuy = (WebView) findViewById(R.id.wvEventBuy);
        // The dialog is anchored to the bottom at full width with wrap-content height, and it uses
        // its own style and animation. All six target buttons report to this activity's onClick.
        shareDialog = new Dialog(mContext, R.style.ShareMenuDialogStyle);
        View shareMenuView = mLayoutInflater.inflate(R.layout.share_menu_layout, null);
        shareDialog.setContentView(shareMenuView);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ShareMenuDialogAnim);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareMenuView.findViewById(R.id.ibWeixinFriend).setOnClickListener(this);
        shareMenuView.findViewById(R.id.ibWeixinFriendArea).setOnClickListener(this);
        shareMenuView.findViewById(R.id.ibSinaWeibo).setOnClickListener(this);
        shareMenuView.findViewById(R.id.ibQQFriend).setOnClickListener(this);
        shareMenuView.findViewById(R.id.ibQQRoom).setOnClickListener(this);
        shareMenuView.findViewById(R.id.ibQQWeibo).setOnClickListener(this);
    }

    /**
     * Handles the action bar clicks: back finishes the screen, share opens the dialog, and other
     * ids are ignored.
     */
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.ibShare:
                share();
                break;
            default:
                break;
        }
    }

    private void share() {
        shareDialog.show();
    }

    /**
     * Maps each share-menu button id to its target. An unknown id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibWeixinFriend:
                shareWeixinFriend();
                break;
            case R.id.ibWeixinFriendArea:
                shareWeixinFriendArea();
                break;
            case R.id.ibSinaWeibo:
                shareSinaWeibo();
                break;
            case R.id.ibQQFriend:
                shareQQFriend();
                break;
            case R.id.ibQQRoom:
                shareQQRoom();
                break;
            case R.id.ibQQWeibo:
                shareQQWeibo();
                break;
            default:
                break;
        }
    }

    /**
     * QZone receives the share title as both the title and the text. The start callback is left
     * empty, so no progress toast appears.
     */
    private void shareQQRoom() {
        shareHelper.shareQQRoom(shareTitle, shareTitle, sharePic, shareUrl, new SocialShareHelper.ShareCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void shareSucc() {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareFail() {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void shareQQFriend() {
        // QQ friend and WeChat friend are given a single space as the description instead of the
        // title.
        shareHelper.shareQQFriend(shareTitle, " ", sharePic, shareUrl, new SocialShareHelper.ShareCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void shareSucc() {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareFail() {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Only the QQ Weibo and Sina Weibo shares show a "sharing" toast in onStart. Every target
     * shows a success or failure toast when it ends.
     */
    private void shareQQWeibo() {
        shareHelper.shareQQWeibo(shareTitle, shareTitle, sharePic, shareUrl, new SocialShareHelper.ShareCallback() {
            @Override
            public void onStart() {
                Toast.makeText(mContext, "分享中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareSucc() {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareFail() {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void shareSinaWeibo() {
        shareHelper.shareSinaWeibo(shareTitle, shareTitle, sharePic, shareUrl, new SocialShareHelper.ShareCallback() {
            @Override
            public void onStart() {
                Toast.makeText(mContext, "分享中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareSucc() {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareFail() {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void shareWeixinFriend() {
        shareHelper.shareWeixinFriend(shareTitle, " ", sharePic, shareUrl, new SocialShareHelper.ShareCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void shareSucc() {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareFail() {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void shareWeixinFriendArea() {
        shareHelper.shareWeixinFriendArea(shareTitle, shareTitle, sharePic, shareUrl, new SocialShareHelper.ShareCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void shareSucc() {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareFail() {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null handler means the request code matches no SSO handler of the share controller,
        // and then only the superclass sees the result.
        UMSsoHandler ssoHandler = shareHelper.getmController().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates inside the web view until the start page is shown again or there is no
        // history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // The current page is compared with the launch url, so once the launch page shows
            // again, back goes to the default handling even if canGoBack is true.
            String currentUrl = wvEventBuy.getUrl();
            if (!url.equals(currentUrl) && wvEventBuy.canGoBack()) {
                wvEventBuy.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
