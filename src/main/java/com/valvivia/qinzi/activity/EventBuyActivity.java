package com.valvivia.qinzi.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.valvivia.qinzi.R;

public class EventBuyActivity extends BaseActivity {

	private WebView wvEventBuy;

	private String buyUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_buy_layout);

		findView();

		buyUrl = getIntent().getStringExtra("buyUrl");
		wvEventBuy.loadUrl(buyUrl);
	}

	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(R.layout.event_buy_actionbar_layout, null);
		initCustomActionBar(actionbarView);

		wvEventBuy = (WebView)this.findViewById(R.id.wvEventBuy);
	}

	public void viewClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				this.finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeated events from a held key are ignored. Once the page has moved off the start URL,
		// Back steps back in the web history; on the start URL, before any URL loads, or with no
		// history (a redirected start page), Back closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			String currentUrl = wvEventBuy.getUrl();

			if (currentUrl != null) {
				if (!buyUrl.equals(currentUrl) && wvEventBuy.canGoBack()) {
					wvEventBuy.goBack();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
