/*
 * Editable share screen. The launching intent supplies the target type, title, default text, link,
 * and either an image URL or a drawable resource; the text goes into an editor the user can
 * change. On confirm, the edited text is sent through SocialShareHelper to QQ Weibo or Sina Weibo.
 * In recommend mode the drawable is sent instead of the image URL. Single sign-on results from the
 * share SDK arrive in onActivityResult and are handed to the handler matching the request code.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.socialize.sso.UMSsoHandler;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.business.SocialShareHelper;
import com.valvivia.qinzi.util.StringUtil;

/** 分享页面 */
public class ShareEditorActivity extends BaseActivity {
	
	// 是否是推荐
	private boolean isRecommend;
	
	/**
	 * type selects the target; only "qq_weibo" and "sina_weibo" are acted on, so any other value
	 * makes share do nothing.
	 */
	private String type, title, content, shareUrl, imageUrl;
	private int imageRes;
	private SocialShareHelper shareHelper;
	private EditText edtContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_editor_layout);
		Intent intent = getIntent();
		isRecommend = intent.getBooleanExtra("recommend", false);
		type = intent.getStringExtra("type");
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		shareUrl = intent.getStringExtra("shareUrl");
		imageUrl = intent.getStringExtra("imageUrl");
		// Falls back to the launcher icon when the intent carries no resource.
		imageRes = intent.getIntExtra("imageRes", R.drawable.ic_launcher);
		shareHelper = new SocialShareHelper(mContext);
		// Must run before setText below, because findView is what assigns edtContent.
		findView();
		edtContent.setText(content);
	}

	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(
				R.layout.share_editor_actionbar_layout, null);
		initCustomActionBar(actionbarView);
		edtContent = (EditText) findViewById(R.id.edtContent);
	}

	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.llGo:
			// Only empty input is blocked here; what gets shared is the edited text, not the
			// original content extra.
			if (StringUtil.isEmpty(edtContent.getText().toString())) {
				Toast.makeText(mContext, "分享内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			share();
			break;
		}
	}
	
	/**
	 * All four branches use the same callback shape. onStart finishes this screen at once, so the
	 * later success or failure toasts appear after the editor has closed, shown through the stored
	 * mContext.
	 */
	private void share(){
		if(type.equals("qq_weibo")){
			if(isRecommend){
				// Recommend mode shares the bundled drawable resource, while the else branch
				// passes imageUrl instead.
				shareHelper.shareQQWeibo(title, edtContent.getText().toString(), imageRes, shareUrl, new SocialShareHelper.ShareCallback() {
					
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
						finish();
						Toast.makeText(mContext, "分享中...", Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				shareHelper.shareQQWeibo(title, edtContent.getText().toString(), imageUrl, shareUrl, new SocialShareHelper.ShareCallback() {
					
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
						finish();
						Toast.makeText(mContext, "分享中...", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else if(type.equals("sina_weibo")){
			if(isRecommend){
				shareHelper.shareSinaWeibo(title, edtContent.getText().toString(), imageRes, shareUrl, new SocialShareHelper.ShareCallback() {
					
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
						finish();
						Toast.makeText(mContext, "分享中...", Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				shareHelper.shareSinaWeibo(title, edtContent.getText().toString(), imageUrl, shareUrl, new SocialShareHelper.ShareCallback() {
					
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
						finish();
						Toast.makeText(mContext, "分享中...", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
	
	/**
	 * The SSO handler is looked up by request code and skipped when none matches; without this
	 * forwarding, an authorization launched from this screen would not complete.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = shareHelper.getmController().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
