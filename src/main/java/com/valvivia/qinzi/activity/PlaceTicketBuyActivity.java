package com.valvivia.qinzi.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.util.StringUtil;

/**
 * 票劵购买界面，在webview中进行购买操作
 * */
public class PlaceTicketBuyActivity extends BaseActivity {

	private WebView wvPlaceBuy;
	// 购买票劵的url
	private String buyUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_ticket_buy_layout);
		// findView must run first, because it assigns wvPlaceBuy before loadUrl uses it.
		findView();
		buyUrl = getIntent().getStringExtra("buyUrl");
		wvPlaceBuy.loadUrl(buyUrl);
	}

	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(
				R.layout.setting_actionbar_layout, null);

		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText("订票");

		initCustomActionBar(actionbarView);

		wvPlaceBuy = (WebView) findViewById(R.id.wvPlaceBuy);
	}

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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through web history until the page shown is exactly buyUrl, has no URL or has
		// no history; then the activity closes. A held key repeats and is passed through.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			String url = wvPlaceBuy.getUrl();
			if (!StringUtil.isEmpty(url) && !url.equals(buyUrl) && wvPlaceBuy.canGoBack()) {
				wvPlaceBuy.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
