/*
 * Logs in with a phone number and password. viewClick validates both fields in order (account
 * present, valid mobile, password present) and only then builds the login URL. On success it
 * broadcasts the login action, saves the user as JSON in shared preferences and closes.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class LoginActivity extends BaseActivity {
	private EditText edtAccount;
	private EditText edtPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		findView();
	}

	@Override
	public void findView() {
		edtAccount = (EditText) findViewById(R.id.edtAccount);
		edtPwd = (EditText) findViewById(R.id.edtPwd);
		initCustomActionBar(mLayoutInflater.inflate(
				R.layout.login_actionbar_layout, null));
	}

	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		// Register and forgot-password both replace this screen rather than stacking on it.
		case R.id.llRegister:
			startActivity(new Intent(mContext, RegisterActivity.class));
			finish();
			break;
		case R.id.tvForgetPwd:
			startActivity(new Intent(mContext, ForgetPwdConfirmActivity.class));
			finish();
			break;
		case R.id.rlLogin:
			// Both fields are trimmed first, so input of only spaces counts as empty.
			String account = edtAccount.getText().toString().trim();
			String pwd = edtPwd.getText().toString().trim();
			if (StringUtil.isEmpty(account)) {
				Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!StringUtil.isMobile(account)) {
				Toast.makeText(mContext, "请输入11位手机号", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(pwd)) {
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				commLogin(account, pwd);
			}
			break;
		}
	}

	private void commLogin(String account, String password) {
		String url = UriUtil.getLoginUrl(account, password);
		login(url);
	}

	private void login(String url) {
		BusinessHelper.login(url, new NetworkHandler(new HandlerCallback() {
			@Override
			public void networkYes(HandlerObj obj) {
				// The broadcast is sent before the user is saved, and even if saving throws. The
				// screen closes only when saving succeeds; otherwise the failure is just logged.
				sendBroadcast(new Intent(Constants.LOGIN_SUCCESS_ACTION));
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
				// Falls back to a generic login-failed message when the server returns no message.
				if (StringUtil.isEmpty(obj.getMsg())) {
					Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT)
							.show();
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
}
