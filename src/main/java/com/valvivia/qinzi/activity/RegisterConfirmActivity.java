/*
 * Finishes sign-up: the user enters the code sent to the phone, the account is registered with it,
 * and the same credentials are used to log in at once. account, password and nickName arrive as
 * intent extras from the registration form and feed every request URL. A Handler ticks a 60-second
 * countdown once a second, after which a resend link replaces the timer; a successful resend
 * restarts it. On successful login a broadcast is sent, the user is saved as JSON in shared
 * preferences, and the screen closes.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

/**
 * 注册验证界面
 *
 */
public class RegisterConfirmActivity extends BaseActivity {
	private View llTime,rlRegisterAndLogin;
	private TextView tvRepeat,tvTime,tvPhone;
	private EditText edtConfirm;
	private String account,password,nickName;
	public static final int TIME_WHAT=0;
	/**
	 * Seconds left before a resend is offered; written by getConfirm, each tick and onDestroy.
	 */
	private volatile int delay = 60;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_confirm_layout);
		account = getIntent().getStringExtra("account");
		password = getIntent().getStringExtra("password");
		nickName = getIntent().getStringExtra("nickName");
		findView();
		// Starts the countdown at once, since this screen opens right after the registration
		// form's code request succeeded.
		timeHandler.sendEmptyMessage(TIME_WHAT);
	}

	public void findView() {
		tvPhone = (TextView)findViewById(R.id.tvPhone);
		tvPhone.setText(account);
		edtConfirm = (EditText)findViewById(R.id.edtConfirm);
		tvRepeat = (TextView)findViewById(R.id.tvRepeat);
		tvTime = (TextView)findViewById(R.id.tvTime);
		llTime = findViewById(R.id.llTime);
		rlRegisterAndLogin = findViewById(R.id.rlRegisterAndLogin);
		View view = mLayoutInflater.inflate(R.layout.register_actionbar_layout, null);
		TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		tvTitle.setText("手机验证");
		initCustomActionBar(view);
	}

	public void viewClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.tvRepeat:
				getConfirm();
				break;
			case R.id.rlRegisterAndLogin:
				String confirm = edtConfirm.getText().toString();
				if(StringUtil.isEmpty(confirm)){
					Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_LONG).show();
					break;
				}
				register(confirm);
				break;
			default:
				break;
		}
	}

	private void getConfirm() {
		// Reset before the request, so a success restarts the count from 60; on failure the resend
		// link stays visible.
		delay = 60; 
		String url = UriUtil.getConfirmUrl(account);
		BusinessHelper.confirm(url, new NetworkHandler(new HandlerCallback() {
			
			@Override
			public void networkYes(HandlerObj obj) {
				Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_LONG).show();
				llTime.setVisibility(View.VISIBLE);
				tvRepeat.setVisibility(View.GONE);
				// Restarts ticking; the first tick after a resend shows 59.
				timeHandler.sendEmptyMessage(TIME_WHAT);
			}
			
			@Override
			public void networkNo(HandlerObj obj) {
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

	//------------------handler----------------------------------------
	private Handler timeHandler = new TimeHandler();

	/**
	 * Each TIME_WHAT message is one tick; sendNextMessage decides whether another follows.
	 */
	private class TimeHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case TIME_WHAT:
					sendNextMessage();
					break;
	
				default:
					break;
			}
			
		}
		
	}
	private void register(String confirm) {
		String url = UriUtil.getRegisterUrl(account, password, confirm, nickName);
		BusinessHelper.register(url, new NetworkHandler(new HandlerCallback() {
			
			@Override
			public void networkYes(HandlerObj obj) {
				// Registration success leads straight into login with the same account and
				// password, so the user does not sign in by hand.
				login();
			}
			
			@Override
			public void networkNo(HandlerObj obj) {
				if(StringUtil.isEmpty(obj.getMsg())){
					Toast.makeText(mContext, "网络连接失败~", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void networkFinish() {
				
			}
		}));
		
		
	}

	private void login() {
		String url = UriUtil.getLoginUrl(account, password);
		BusinessHelper.login(url, new NetworkHandler(new HandlerCallback() {
			
			@Override
			public void networkYes(HandlerObj obj) {
				// The broadcast goes out before the user is stored; if saving throws, a toast
				// shows and the screen stays open.
				sendBroadcast(new Intent(Constants.LOGIN_SUCCESS_ACTION));
				UserBean bean = (UserBean)obj.getObj();
				try {
					SharedPrefUtil.setUser(mContext, UserBean.toJsonStr(bean));
					finish();
				} catch (Exception e) {
					Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
				}
			
			}
			
			@Override
			public void networkNo(HandlerObj obj) {
				if(StringUtil.isEmpty(obj.getMsg())){
					Toast.makeText(mContext, "登录失败，请稍后重试~", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void networkFinish() {
				
			}
		}));
	}

	public void sendNextMessage(){
		// Decrement happens before display: starting at 60 the first tick shows 59, and the
		// sixtieth tick reaches 0, hides the timer and shows the resend link without scheduling
		// again.
		delay--;
		tvTime.setText(String.valueOf(delay));
		if(delay<=0){
			llTime.setVisibility(View.GONE);
			tvRepeat.setVisibility(View.VISIBLE);
		}else{
			// Clearing pending ticks first keeps at most one in the queue, so a resend during a
			// countdown does not make it run faster.
			timeHandler.removeMessages(TIME_WHAT);
			timeHandler.sendEmptyMessageDelayed(TIME_WHAT, 1000);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing queued ticks stops the countdown; with delay at -1, a tick that still runs ends
		// at the delay<=0 branch without rescheduling.
		delay = -1;
		timeHandler.removeMessages(TIME_WHAT);
	}

}
