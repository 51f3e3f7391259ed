/*
 * Runs the app's main screen: a ViewPager of three fragments kept in step with a tab bar of radio
 * buttons, under a custom action bar that is swapped between a main bar showing the current
 * address and a bar for the last tab. onCreate builds the views, acts on an incoming link, starts
 * the push, analytics, update and feedback SDKs, then creates or recovers the fragments before
 * starting location. A location result, an address picked on another screen and a login-success
 * broadcast all lead to notifyRefresh. The pager and tab listeners share currentFrgmtIndex, so the
 * fragment list order must match the radio button order.
 */
package com.valvivia.qinzi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.MainFragmentAdapter;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.business.LocationHelper;
import com.valvivia.qinzi.fragment.FindFragment;
import com.valvivia.qinzi.fragment.FrgActivityListener;
import com.valvivia.qinzi.fragment.MyFragment;
import com.valvivia.qinzi.fragment.PlaceFragment;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements FrgActivityListener {
	private ViewPager vpTabs;
	private RadioGroup rgTabs;
	private View mainActionBar;
	private TextView tvAddress;
	private View myActionBar;
	/**
	 * Position shared by the pager page and the rgTabs child; both views are driven from this one
	 * value.
	 */
	private int currentFrgmtIndex = 0;
	private FindFragment findFragment;
	private PlaceFragment placeFragment;
	private MyFragment myFragment;
	private List<Fragment> fragments;
	/**
	 * Time of the last back press that showed the exit prompt; 0 at start, so the first press
	 * always prompts.
	 */
	private long mExitTime;
	private LoginReceiver loginReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		// findView must come first because initViewPager uses rgTabs and location writes to
		// tvAddress.
		findView();
		browserInApp();
		initUM();
		initGetui();
		// Fragments are created before location() and the login receiver, since their callbacks
		// call into findFragment and placeFragment.
		initFragmemts(savedInstanceState);
		initViewPager();
		location();
		registerLoginReceiver();
	}

	/**
	 * Reads the link's "data" query parameter as JSON and opens a screen by "type": 1 opens event
	 * detail with the id as a string, 2 or 3 opens ticket detail with an int id, 4 opens a web
	 * page from four string fields; other types do nothing. For data={"type":2,"id":15},
	 * VoteTicketDetailActivity starts with extra id=15. A missing key or bad JSON throws, is
	 * caught and printed, and onCreate carries on.
	 */
	private void browserInApp() {
		try {

			Uri uri = getIntent().getData();
			if (uri != null) {
				String data = uri.getQueryParameter("data");
				if (data != null) {
					JSONObject dataObj = new JSONObject(data);
					int type = dataObj.getInt("type");

					if (type == 1) {
						long id = dataObj.getLong("id");
						EventBean eventBean = new EventBean();
						eventBean.setId(String.valueOf(id));
						Intent intent = new Intent(mContext, EventDetailActivity.class);
						intent.putExtra("event", eventBean);
						startActivity(intent);
					} else if (type == 2||type==3) {
						int id = dataObj.getInt("id");
						Intent intent = new Intent(mContext, VoteTicketDetailActivity.class);
						intent.putExtra("id", id);
						startActivity(intent);
					} else if (type == 4) {
						String title = dataObj.getString("title");
						String url = dataObj.getString("url");
						String imgUrl = dataObj.getString("imgUrl");
						String shareUrl = dataObj.getString("shareUrl");
						Intent intent = new Intent(mContext, EventWebviewActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("url", url);
						intent.putExtra("imgUrl", imgUrl);
						intent.putExtra("shareUrl", shareUrl);
						startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (resultCode == 1) {
				tvAddress.setText(SharedPrefUtil.getStreetDesc(mContext));
			} else if (resultCode == 2) {
				Bundle bundle = data.getExtras();
				String address = bundle.getString("address");
				double lat = bundle.getDouble("lat");
				double lon = bundle.getDouble("lon");
				String code = bundle.getString("code");
				String dist = bundle.getString("dist");
				tvAddress.setText(address);
				SharedPrefUtil.setLocation(mContext, lat, lon, code, address, dist);
			}
			notifyRefresh();
		}

	}

	/**
	 * Only the first two fragments reload on a location or login change; MyFragment is not told.
	 */
	private void notifyRefresh() {
		findFragment.locationChangeRefresh();
		placeFragment.locationChangeRefresh();
	}

	@Override
	public void findView() {
		// Both bars are inflated against the content root without attaching, so their layout
		// params resolve but they stay off-screen until initCustomActionBar installs one.
		ViewGroup rootViewGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		mainActionBar = mLayoutInflater.inflate(R.layout.main_actionbar_layout, rootViewGroup, false);
		tvAddress = (TextView) mainActionBar.findViewById(R.id.tvAddress);
		myActionBar = mLayoutInflater.inflate(R.layout.my_actionbar_layout, rootViewGroup, false);
		initMainActionBar();
		rgTabs = (RadioGroup) findViewById(R.id.rgTabs);
	}

	private void initMyActionBar() {
		initCustomActionBar(myActionBar);
	}

	private void initMainActionBar() {
		initCustomActionBar(mainActionBar);
	}

	/**
	 * After recreation the FragmentManager already holds restored fragments, so they are reused to
	 * keep these fields pointing at the instances the pager shows; any kind not found is created
	 * new.
	 */
	private void initFragmemts(Bundle savedInstanceState) {
		fragments = new ArrayList<Fragment>();
		if (savedInstanceState != null) {
			List<Fragment> list = getSupportFragmentManager().getFragments();
			for (Fragment fragment : list) {
				if (fragment instanceof PlaceFragment) {
					placeFragment = (PlaceFragment) fragment;
				} else if (fragment instanceof FindFragment) {
					findFragment = (FindFragment) fragment;
				} else if (fragment instanceof MyFragment) {

					myFragment = (MyFragment) fragment;
				}

			}
			if (placeFragment == null) {
				placeFragment = PlaceFragment.newInstance();
			}
			if (findFragment == null) {
				findFragment = FindFragment.newInstance();
			}
			if (myFragment == null) {

				myFragment = MyFragment.newInstance();

			}

		} else {
			placeFragment = PlaceFragment.newInstance();
			findFragment = FindFragment.newInstance();
			myFragment = MyFragment.newInstance();
		}

		// The add order sets pager pages 0, 1 and 2 and must match the tab order that
		// onCheckedChanged and viewClick's search branch rely on.
		fragments.add(findFragment);
		fragments.add(placeFragment);
		fragments.add(myFragment);

	}

	private void initViewPager() {
		vpTabs = (ViewPager) findViewById(R.id.vpTabs);
		// A swipe stores the new page and checks the matching tab, so the tab bar follows the
		// pager.
		vpTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentFrgmtIndex = position;
				setRadioGroupSelected();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		vpTabs.setAdapter(new MainFragmentAdapter(getSupportFragmentManager(), fragments));
		rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rg, int checkId) {
				// Converts the checked button id into its child position, which is also the pager
				// page index.
				for (int i = 0; i < rg.getChildCount(); i++) {
					View v = rg.getChildAt(i);
					if (v.getId() == checkId) {
						currentFrgmtIndex = i;
						setViewPagerSeleced();
					}
				}

				// The last tab uses its own action bar; every other tab restores the main bar that
				// holds the address.
				if (checkId == R.id.main_tab_my) {
					initMyActionBar();
				} else {
					initMainActionBar();
				}
			}
		});
		// At start this checks tab 0, which fires the listener above and installs the main action
		// bar.
		setRadioGroupSelected();
	}

	private void setViewPagerSeleced() {
		vpTabs.setCurrentItem(currentFrgmtIndex, true);
	}

	private void setRadioGroupSelected() {
		// The cast assumes each child of rgTabs is a RadioButton placed in pager order.
		LogUtil.i("currentFrgmtIndex " + currentFrgmtIndex);
		((RadioButton) rgTabs.getChildAt(currentFrgmtIndex)).setChecked(true);
	}

	/**
	 * Click handler for layout views: it handles its own ids, then passes every click to all three
	 * fragments so each can handle its own views.
	 */
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.rlAddress:
			// Started with request code 0; the chosen address returns through onActivityResult.
			mContext.startActivityForResult(new Intent(mContext, AddressSwitchActivity.class), 0);
			MobclickAgent.onEvent(mContext, "location");
			break;
		case R.id.llSearch:
			Fragment currentFrg = fragments.get(currentFrgmtIndex);
			Intent intent = new Intent(mContext, EventSearchActivity.class);
			if (currentFrg instanceof FindFragment) {
				// Search type 3 goes with the find tab and 2 with the place tab; the last tab
				// sends no type.
				intent.putExtra("type", 3);
			} else if (currentFrg instanceof PlaceFragment) {
				intent.putExtra("type", 2);
			}
			startActivity(intent);
			break;
		case R.id.llSetting:
			startActivity(new Intent(mContext, SettingActivity.class));
			break;
		}

		findFragment.viewClick(view);
		placeFragment.viewClick(view);
		myFragment.viewClick(view);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-key repeats are ignored. A first press shows a prompt and stores the time, and a
		// second press within 2000 ms closes the screen. Presses at 0 and 1500 ms exit; presses at
		// 0 and 2500 ms only prompt again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initGetui() {
		PushManager.getInstance().initialize(getApplicationContext());
	}

	private void initUM() {
		UmengUpdateAgent.update(this);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	private void location() {
		// The stored address shows at once, before a new fix arrives.
		tvAddress.setText(SharedPrefUtil.getStreetDesc(mContext));
		LocationHelper.getInstance(mContext, new LocationHelper.LocationListener() {
			@Override
			public void locationSucc(Bundle bundle) {
				// Success and failure both refresh, so the lists always load once, even if only
				// from the stored location.
				refreshVp();
			}

			@Override
			public void locationFailure() {
				refreshVp();
			}
		}).startLocation();
	}

	private void refreshVp() {
		notifyRefresh();
		tvAddress.setText(SharedPrefUtil.getStreetDesc(mContext));
		tvAddress.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerLoginReceiver in onCreate; the null check skips it if registration
		// never ran.
		unRegisterLoginReceiver();
	}

	private void registerLoginReceiver() {
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.LOGIN_SUCCESS_ACTION);
		registerReceiver(loginReceiver, intentFilter);

	}

	private void unRegisterLoginReceiver() {
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
	}

	/**
	 * Reloads the location-based lists after a login-success broadcast.
	 */
	private class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			notifyRefresh();
		}

	}

}
