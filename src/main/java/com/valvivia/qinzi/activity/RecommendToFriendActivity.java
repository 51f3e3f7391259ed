/*
 * Offers six share buttons that spread an invitation to download the app. Four targets (WeChat
 * friend, WeChat moments, QQ friend, QQ zone) go straight through SocialShareHelper with a fixed
 * title and message, the launcher icon and shareUrl, and report the result as a toast. Sina Weibo
 * and QQ Weibo instead open ShareEditorActivity with the text prefilled. onActivityResult passes
 * results back to the share library's single sign-on handler so authorization started by a share
 * can finish.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.sso.UMSsoHandler;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.business.SocialShareHelper;

/**
 * 推荐给朋友
 *
 */
public class RecommendToFriendActivity extends BaseActivity implements View.OnClickListener{
	private SocialShareHelper shareHelper;
	/**
	 * Drawable id of the picture sent with direct shares; onCreate sets it to the launcher icon.
	 */
	private int imageRes;
	private String shareUrl = "http://app.example/download.php";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_to_friend_layout);
		findView();
		imageRes = R.drawable.ic_launcher;
		// Created after findView has attached the click listeners; the buttons can only be pressed
		// once onCreate returns, so the helper is ready by then.
		shareHelper = new SocialShareHelper(mContext);
	}

	public void findView() {
		View view = mLayoutInflater.inflate(R.layout.setting_actionbar_layout,
				null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText("推荐给朋友");
		initCustomActionBar(view);
		findViewById(R.id.ibWeixinFriend).setOnClickListener(this);
		findViewById(R.id.ibWeixinFriendArea).setOnClickListener(this);
		findViewById(R.id.ibSinaWeibo).setOnClickListener(this);
		findViewById(R.id.ibQQFriend).setOnClickListener(this);
		findViewById(R.id.ibQQRoom).setOnClickListener(this);
		findViewById(R.id.ibQQWeibo).setOnClickListener(this);
		
	}

	/**
	 * llBack finishes the activity; any other id passed in is ignored.
	 */
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;

		default:
			break;
		}
	}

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
	private void shareQQRoom() {
		shareHelper.shareQQRoom("亲子活动", "最近在用亲子活动APP，以后不用担心假期、周末带孩子去哪玩的问题了。", imageRes, shareUrl, new SocialShareHelper.ShareCallback() {
			
			@Override
			public void shareSucc() {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void shareFail() {
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}

			// Nothing happens when a share begins; only success and failure give feedback.
			@Override
			public void onStart() {
				
			}
		});
	}
	private void shareQQFriend() {
		shareHelper.shareQQFriend("亲子活动", "最近在用亲子活动APP，以后不用担心假期、周末带孩子去哪玩的问题了。", imageRes, shareUrl, new SocialShareHelper.ShareCallback() {
			
			@Override
			public void shareSucc() {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void shareFail() {
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
				
			}
		});
		
	}
	private void shareQQWeibo() {
		shareWithCustomEditor("qq_weibo");
		
	}
	/**
	 * type tells the editor which weibo to post to. The message becomes the fixed text with
	 * shareUrl appended, and the image is the QR-code drawable, not the launcher icon used by
	 * direct shares; recommend=true goes along with them.
	 */
	private void shareWithCustomEditor(String type) {
		Intent intent = new Intent(mContext,ShareEditorActivity.class);
		intent.putExtra("recommend", true);
		intent.putExtra("type", type);
		intent.putExtra("title", "亲子活动");
		String content = "最近在用亲子活动APP，以后不用担心假期、周末带孩子去哪玩的问题了。扫描二维码下载吧。";
		intent.putExtra("content", content+shareUrl);
		intent.putExtra("imageRes", R.drawable.ic_app_erweima);
		intent.putExtra("shareUrl", shareUrl);
		startActivity(intent);
	}
	private void shareSinaWeibo() {
		shareWithCustomEditor("sina_weibo");
	}
	private void shareWeixinFriend() {
		shareHelper.shareWeixinFriend("亲子活动", "最近在用亲子活动APP，以后不用担心假期、周末带孩子去哪玩的问题了。", imageRes, shareUrl, new SocialShareHelper.ShareCallback() {
			
			@Override
			public void shareSucc() {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void shareFail() {
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
				
			}
		});
		
	}
	private void shareWeixinFriendArea() {
		shareHelper.shareWeixinFriendArea("亲子活动", "最近在用亲子活动APP，以后不用担心假期、周末带孩子去哪玩的问题了。", imageRes, shareUrl, new SocialShareHelper.ShareCallback() {
			
			@Override
			public void shareSucc() {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void shareFail() {
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
				
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//获取相应的SsoHandler对象
        UMSsoHandler ssoHandler = shareHelper.getmController().getConfig().getSsoHandler(requestCode) ;
        // Looks up the SSO handler registered under this request code; null means the result did
        // not come from a share login.
        if(ssoHandler != null){
            // Hands the result to that handler so a login done through another app can complete
            // authorization.
            ssoHandler.authorizeCallBack( requestCode, resultCode, data) ;
        }
	}
	
}
