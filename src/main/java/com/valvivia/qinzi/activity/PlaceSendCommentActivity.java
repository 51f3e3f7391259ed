/*
 * Lets a signed-in user rate a place on a star bar and send a text review for the place id given
 * in the "id" extra. Sending checks for a stored user, then for non-empty text, then shows a
 * loading dialog and posts the review. Success shows a toast, sets RESULT_CODE and closes; failure
 * shows the server's message or a default one. The dialog is hidden in networkFinish on success
 * and failure alike.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LoadingDialog;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

public class PlaceSendCommentActivity extends BaseActivity {

	/**
	 * 提交数据后返回的resultCode值，在其它Activity使用startActivityForResult时可以通过这个值来判断是否成功提交
	 * */
	public static final int RESULT_CODE = 200;

	private RatingBar rbPlace;
	private TextView rbInfo;
	private EditText edtContent;

	private LoadingDialog loadingDialog;

	// 亲子场所id
	private String id;

	/**
	 * Indexed by star count minus one, so the five entries cover ratings 1 to 5.
	 */
	private String[] rbInfos = { "很差，不推荐", "一般，可以去", "还不错，看个人喜好", "喜欢，推荐",
			"很好，强烈推荐" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_send_commend_layout);
		id = getIntent().getStringExtra("id");
		findView();
	}

	public void viewClick(View v) {
		if (v.getId() == R.id.rlComment) {
			commitComment();
		} else if (v.getId() == R.id.llBack) {
			finish();
		}
	}

	/**
	 * 发表评论
	 * */
	private void commitComment() {
		// If parsing the stored user JSON throws, the error is only logged and this fresh UserBean
		// is left in place for the user id check.
		UserBean ub = new UserBean();
		try {
			ub = UserBean
					.parseUserBean(SharedPrefUtil.getUserJsonStr(mContext));
		} catch (Exception e) {
			LogUtil.i(e.toString());
		}
		// Without a user id, the login screen opens and nothing is sent; the typed review stays in
		// the field.
		if (StringUtil.isEmpty(ub.getUserid())) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			Toast.makeText(mContext, "你还没登录哦~", Toast.LENGTH_SHORT).show();
		} else {
			String content = edtContent.getText().toString();
			if (StringUtil.isEmpty(content)) {
				Toast.makeText(mContext, "评论内容不能为空哦~", Toast.LENGTH_SHORT)
						.show();
			} else {
				showCommitOrderDialog();
				// The cast drops any fraction, so a rating of 3.5 is sent as 3.
				int ratingValue = (int) rbPlace.getRating();
				String url = UriUtil.getSendPlaceReviewsUrl(id,
						ub.getUserid(), content, ratingValue);
				LogUtil.i(url);
				BusinessHelper.sendPlaceComment(url, new NetworkHandler(new HandlerCallback() {

					@Override
					public void networkYes(HandlerObj obj) {
						commentSucc();
					}

					@Override
					public void networkNo(HandlerObj obj) {
						// The server's message is shown when present, otherwise a default failure
						// text.
						if (StringUtil.isEmpty(obj.getMsg())) {
							Toast.makeText(mContext, "点评失败~", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void networkFinish() {
						hideCommitOrderDialog();
					}
				}));
			}
		}
	}

	/**
	 * 评论成功
	 * */
	private void commentSucc() {
		Toast.makeText(mContext, "点评成功~", Toast.LENGTH_SHORT).show();
		// The result is set before finish() so the calling activity receives RESULT_CODE in
		// onActivityResult.
		setResult(RESULT_CODE);
		finish();
	}

	/**
	 * 显示提交数据Dialog
	 * */
	private void showCommitOrderDialog() {
		loadingDialog.showDialog();
	}

	/**
	 * 隐藏提交数据Dialog
	 * */
	private void hideCommitOrderDialog() {
		loadingDialog.dismissDialog();
	}

	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(
				R.layout.setting_actionbar_layout, null);

		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText("点评");

		initCustomActionBar(actionbarView);

		rbPlace = (RatingBar) findViewById(R.id.rbPlace);
		rbInfo = (TextView) findViewById(R.id.rbInfo);

		rbPlace.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast drops any fraction, e.g. 2.5 becomes 2 and shows rbInfos[1]. A rating
				// below 1 leaves the previous text, since index -1 would be out of range.
				int ratingValue = (int) rating;
				if (ratingValue >= 1) {
					rbInfo.setText(rbInfos[ratingValue - 1]);
				}
			}
		});

		edtContent = (EditText) findViewById(R.id.edtContent);

		// Created here because onCreate calls findView() before any click can reach commitComment,
		// which uses the dialog.
		loadingDialog = new LoadingDialog(mContext);
	}
}
