/*
 * Collects a new password twice, checks it locally, and sends it with the uuid from the launching
 * intent to the reset URL. When the reset succeeds, it logs in straight away with the mobile from
 * the intent and the new password. A successful login sends the login-success broadcast, saves the
 * user JSON to shared preferences and closes the screen. Both network steps report through
 * NetworkHandler callbacks, and their failures only show a toast.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

/** 重置密码的页面 */
public class ResetPwdActivity extends BaseActivity {

	private EditText edtPassword, edtPasswordConfirm;
	/**
	 * Both are read from the launching intent extras and stay null if absent; uuid goes into the
	 * reset URL and mobile into the login URL.
	 */
	private String uuid, mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_forget_password_reset_password_layout);
		findView();
		uuid = getIntent().getStringExtra("uuid");
		mobile = getIntent().getStringExtra("mobile");
	}

	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.rlNext:
			resetPassword();
			break;
		}
	}

	/**
	 * The checks run in order (empty, length, match), so only the first rule that fails is shown.
	 */
	private void resetPassword() {
		// Declared final so the anonymous success callback can pass it to login; trimming means "
		// abc123  " counts as 6 characters and is sent without the spaces.
		final String pwd = edtPassword.getText().toString().trim();
		String pwdConfirm = edtPasswordConfirm.getText().toString().trim();
		if (StringUtil.isEmpty(pwd)) {
			Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 6 || pwd.length() > 12) {
			Toast.makeText(mContext, "请输入[6-12]位的密码", Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(pwdConfirm)) {
			Toast.makeText(mContext, "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
		} else {
			String url = UriUtil.getResetPwdUrl(pwd, uuid);
			BusinessHelper.resetPassword(url, new NetworkHandler(
					new HandlerCallback() {

						@Override
						public void networkYes(HandlerObj obj) {
							Toast.makeText(mContext, "密码重置成功",
									Toast.LENGTH_SHORT).show();
							// 重置密码成功后, 再登录一次.
							login(pwd);
						}

						@Override
						public void networkNo(HandlerObj obj) {
							Toast.makeText(mContext, obj.getMsg(),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void networkFinish() {

						}
					}));
		}
	}

	// 重置密码后, 登录一次.
	private void login(String pwd) {
		// Logs in with the mobile from the launching intent and the password that was just reset.
		String url = UriUtil.getLoginUrl(mobile, pwd);
		BusinessHelper.login(url, new NetworkHandler(new HandlerCallback() {

			@Override
			public void networkYes(HandlerObj obj) {
				sendBroadcast(new Intent(Constants.LOGIN_SUCCESS_ACTION));
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				// The result object is cast to UserBean and stored as JSON; if that throws, only a
				// log line is written and the screen stays open, though the broadcast and success
				// toast have already been sent.
				UserBean bean = (UserBean) obj.getObj();
				try {
					SharedPrefUtil.setUser(mContext,
							UserBean.toJsonStr(bean));
					finish();
				} catch (Exception e) {
					LogUtil.i("登录失败");
				}
			}

			@Override
			public void networkNo(HandlerObj obj) {
				// Falls back to a generic failure message when the server gave none.
				if (StringUtil.isEmpty(obj.getMsg())) {
					Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void networkFinish() {

			}
		}));
	}

	/**
	 * Inflates the shared settings action bar and retitles it before looking up both password
	 * fields; onCreate calls this before reading the extras.
	 */
	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(
				R.layout.setting_actionbar_layout, null);
		((TextView) actionbarView.findViewById(R.id.tvTitle))
				.setText("重置密码");
		initCustomActionBar(actionbarView);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtPasswordConfirm = (EditText) findViewById(R.id.edtPasswordConfirm);
	}

}
