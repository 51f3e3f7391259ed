/*
 * Collects phone number, password and nickname, checks them locally, then asks the server to send
 * a verification code to the phone. Only when that request succeeds does it pass all three values
 * to RegisterConfirmActivity and close itself; server or network errors appear as toasts and keep
 * the form open. It also links to the login screen and the user agreement.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

public class RegisterActivity extends BaseActivity {
	private EditText edtPhone,edtPwd,edtNickName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		findView();
	}

	public void findView() {
		edtPhone = (EditText)findViewById(R.id.edtPhone);
		edtPwd = (EditText)findViewById(R.id.edtPwd);
		edtNickName = (EditText)findViewById(R.id.edtNickName);
		View view = mLayoutInflater.inflate(R.layout.register_actionbar_layout, null);
		initCustomActionBar(view);
	}

	public void viewClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			// Replaces this screen with the login screen rather than stacking it, so going back
			// from login does not return here.
			case R.id.rlLogin:
				Intent loginIntent = new Intent(mContext,LoginActivity.class);
				startActivity(loginIntent);
				finish();
				break;
			case R.id.tvUserAgreement:
				startActivity(new Intent(mContext, UserAgreementActivity.class));
				break;
			case R.id.rlRegister:
				String account = edtPhone.getText().toString();
				String pwd = edtPwd.getText().toString();
				String nickName = edtNickName.getText().toString();
				// The toast and early break happen only when StringUtil.isMobile rejects the
				// number; the length test alone does not stop the request.
				if(account.length()<11 || !StringUtil.isMobile(account)){
					boolean isMobile = StringUtil.isMobile(account);
					if(!isMobile){
						Toast.makeText(mContext, "请输入11位手机号码哦~", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				// Length is measured on the trimmed password, so "  abc123  " counts as 6 and
				// passes, and the trimmed form is what gets sent.
				int pwdLen = pwd.trim().length();
				if(pwdLen<6||pwdLen>12){
					Toast.makeText(mContext, "请输入6-12位的密码哦~", Toast.LENGTH_SHORT).show();
					break;
				}
				if(StringUtil.isEmpty(nickName.trim())){
					Toast.makeText(mContext, "请输入昵称哦~", Toast.LENGTH_SHORT).show();
					break;
				}
				// The nickname is checked trimmed but passed on as typed.
				register(account, pwd.trim(), nickName);
				break;
			default:
				break;
		}
	}

	private void register(final String account,final String password,final String nickName) {
		// No account is created here; this call only requests a code for the phone number, and the
		// confirm screen completes sign-up.
		String url = UriUtil.getConfirmUrl(account);
		BusinessHelper.confirm(url, new NetworkHandler(new HandlerCallback() {
			
			@Override
			public void networkYes(HandlerObj obj) {
				Intent intent = new Intent(mContext,RegisterConfirmActivity.class);
				intent.putExtra("account", account);
				intent.putExtra("password",password);
				intent.putExtra("nickName",nickName);
				startActivity(intent);
				finish();
			}
			
			@Override
			public void networkNo(HandlerObj obj) {
				// Prefers the server's message; a blank one is reported as a connection failure.
				if(StringUtil.isEmpty(obj.getMsg())){
					Toast.makeText(mContext, "连接网络失败~", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void networkFinish() {
				
			}
		}));
		
	}

}
