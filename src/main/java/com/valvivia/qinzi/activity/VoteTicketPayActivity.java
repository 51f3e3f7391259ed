/*
 * Shows an order summary taken from the launching intent and starts a WeChat payment for it. pay()
 * asks the server for payment data through BusinessHelper.wxPay. On success it hands that data to
 * WXPay and returns Constants.RESULT_SUCC_CODE to the caller. Failures only show a toast and leave
 * the screen open so the user can retry.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LoadingDialog;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;
import com.valvivia.qinzi.wxapi.WXPay;

/**
 * 订单支付：显示订单信息，通过微信支付。结果码200表示支付请求已发出，订单列表随之刷新。
 */
public class VoteTicketPayActivity extends BaseActivity {
	/**
	 * Falls back to 0 when the intent has no "orderId", and that 0 is sent as-is in the pay URL.
	 */
	private long orderId;
	private LoadingDialog loadingDialog;
	private TextView tvOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		orderId = intent.getLongExtra("orderId", 0);
		setContentView(R.layout.vote_ticket_pay_layout);
		loadingDialog = new LoadingDialog(mContext);
		// Must run before the setText below, because tvOrder is assigned only inside findView.
		findView();
		// Missing string extras print as "null", and the prices print as Java doubles, so an
		// originalPrice of 58 shows as "58.0元".
		tvOrder.setText(intent.getStringExtra("voteEventName") + "\n时间：" + intent.getStringExtra("eventTime")
				+ "\n取票人：" + intent.getStringExtra("votePerson") + "\n原价："
				+ intent.getDoubleExtra("originalPrice", 0) + "元\n应付："
				+ intent.getDoubleExtra("presentPrice", 0) + "元");
	}

	/**
	 * Shows the loading dialog and builds the URL from the order id, the user id and the stored
	 * client id. The request result then arrives in one of the callbacks below.
	 */
	private void pay() {
		loadingDialog.showDialog();
		String url = UriUtil.wxPayUrl(orderId, getUserid(), SharedPrefUtil.getClientID(mContext));
		LogUtil.i(url);
		BusinessHelper.wxPay(url, new NetworkHandler(new HandlerCallback() {

			@Override
			public void networkYes(HandlerObj obj) {
				// wxPay hands on a parse failure as the object, still with status 1.
				if (!(obj.getObj() instanceof WXPay.PayData)) {
					// Sends a bad payload down the failure path so the user sees a toast instead
					// of a silent return.
					networkNo(obj);
					return;
				}
				// WeChat reports the outcome to itself; 200 makes the order lists reload from the server.
				new WXPay(mContext).sendPayReq((WXPay.PayData) obj.getObj());
				Toast.makeText(mContext, "已提交微信支付", Toast.LENGTH_SHORT).show();
				// The result is set before finish() so that it reaches the activity that started
				// this screen.
				setResult(Constants.RESULT_SUCC_CODE);
				finish();
			}

			@Override
			public void networkNo(HandlerObj obj) {
				String msg = obj.getMsg();
				// Uses the server message when there is one, and a generic retry hint when the
				// message is empty.
				Toast.makeText(mContext, StringUtil.isEmpty(msg) ? "支付失败，请稍后再试" : msg,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void networkFinish() {
				// Closes the dialog that pay() opened.
				loadingDialog.dismissDialog();
			}
		}));
	}

	@Override
	public void findView() {
		View actionbar = mLayoutInflater.inflate(R.layout.vote_ticket_actionbar_layout, null);
		((TextView) actionbar.findViewById(R.id.tvTitle)).setText("订单支付");
		initCustomActionBar(actionbar);
		tvOrder = (TextView) findViewById(R.id.tvOrder);
	}

	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		// Each tap sends a new pay request.
		case R.id.btPay:
			pay();
			break;
		}
	}
}
