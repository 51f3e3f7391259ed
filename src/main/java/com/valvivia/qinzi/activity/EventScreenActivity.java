/*
 * Shows a filtered, paged list of events with pull-to-refresh at both ends. The launching intent
 * chooses a mode (category, age, weekend or free) and a preset filter value. onCreate reads it,
 * findView builds the list and three drop-down filter popups, and screen(false) then starts the
 * first request. Picking a new filter value or pulling down calls screen, which clears eventList
 * and restarts at page 0, while pulling up calls startScreen to append the page held in nextPage.
 * A receiver registered in onResume copies the collect flag from Constants.EVENT_COLLECT_ACTION
 * broadcasts onto the events shown.
 */
package com.valvivia.qinzi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.EventListAdapter;
import com.valvivia.qinzi.adapter.EventScreenOptsAdapter;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.EventEnum;
import com.valvivia.qinzi.bean.ScreenTypeBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:EventScreenActivity.java</p >
 * <p>Description: 筛选之后的活动列表</p >
 */
public class EventScreenActivity extends BaseActivity {
	private PullToRefreshListView lvScreen;
	private View llOpts;

	private View llCategory;
	private View llAge;
	private View llDistanxce;

	private TextView tvCategory;
	private TextView tvAge;
	private TextView tvDistance;

	/**
	 * Screen mode from the intent's type extra. It picks the title, whether the filter bar shows,
	 * and which URL builder startScreen uses.
	 */
	private int currentType;

	/**
	 * These filter ids are sent with every request. A popup pick replaces one of them and reloads
	 * only if it differs from the current value.
	 */
	private int categoryId = 0;// 类别id
	private int ageId = 0;// 年龄id
	private int distanceId = Constants.NEARBY_TYPE;// 距离
	private EventListAdapter screenAdapter;
	private PopupWindow categoryPopupwindow;
	private PopupWindow agePopupwindow;
	private PopupWindow distancePopupwindow;
	private List<ScreenTypeBean> categoryList;
	private List<ScreenTypeBean> ageList;
	private List<ScreenTypeBean> distanceList;

	/**
	 * startScreen sends this page, and networkYes overwrites it with the server's next page. A
	 * negative value means no more pages.
	 */
	private volatile int nextPage = 0;// 下一页页码，初始为0
	// Counts screen() calls, so that a page asked for before the latest one is dropped.
	private int screenCount;

	private List<EventBean> eventList = new ArrayList<>();

	private TextView listEmpty;
	private View loadingEmpty;

	/**
	 * Time filter sent with each request. Only the weekend mode replaces it, using the intent's
	 * time extra.
	 */
	private String timeType = "0";

	@SuppressWarnings("ConstantConditions")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_screen_layout);
		categoryList = ScreenTypeBean.initCategoryList();
		ageList = ScreenTypeBean.initAgeList();
		distanceList = ScreenTypeBean.initDistanceList();
		Intent i = getIntent();
		// Type falls back to the category mode when the extra is missing. The id extra becomes
		// categoryId or ageId below, and title labels the matching filter tab.
		currentType = i.getIntExtra("type", Constants.FIND_CATEGORY_TYPE);
		int id = i.getIntExtra("id", 0);
		String title = i.getStringExtra("title");
		// findView must run after currentType is read, because the title and filter bar depend on
		// it. It must also run before the switch and before screen, since both use the views it
		// sets up.
		findView();
		switch (currentType) {
		case Constants.FIND_CATEGORY_TYPE:
			categoryId = id;
			tvCategory.setText(title);
			break;
		case Constants.FIND_AGE_TYPE:
			ageId = id;
			tvAge.setText(title);
			break;
		case Constants.FIND_WEEKEND_TYPE:
			timeType = i.getStringExtra("time");
			break;
		default:
			break;
		}
		// The first load shows the full-screen loading view rather than the pull indicator.
		screen(false);
	}

	/**
	 * Marks the tapped filter tab as selected and opens its popup under the filter bar. Dismissing
	 * any popup clears all three marks through popupDismiss.
	 */
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.llDistance:// 最近
			changeViewState(false, false, true);
			showDistance();
			break;
		case R.id.llCategory:
			changeViewState(true, false, false);
			showCategory();
			break;
		case R.id.llAge:
			changeViewState(false, true, false);
			showAge();
			break;
		default:
			break;
		}
	}

	private void showCategory() {
		categoryPopupwindow.showAsDropDown(llOpts);
	}

	private void showAge() {
		agePopupwindow.showAsDropDown(llOpts);
	}

	private void showDistance() {
		distancePopupwindow.showAsDropDown(llOpts);
	}

	private void changeViewState(boolean isCategorySelected,
			boolean isAgeSelected, boolean isDistanceSelected) {
		llCategory.setSelected(isCategorySelected);
		llAge.setSelected(isAgeSelected);
		llDistanxce.setSelected(isDistanceSelected);
	}

	@Override
	public void findView() {
		final View actionbarView = mLayoutInflater.inflate(
				R.layout.setting_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		if (currentType == Constants.FIND_WEEKEND_TYPE) {
			tvTitle.setText("本周末活动");
		} else if(currentType == Constants.FIND_FREE_TYPE){
			tvTitle.setText("免费活动");
		}else {
			tvTitle.setText("活动筛选");
		}
		initCustomActionBar(actionbarView);

		lvScreen = (PullToRefreshListView) findViewById(R.id.lvScreen);
		screenAdapter = new EventListAdapter(mContext, eventList,
				EventEnum.NORMAL);
		lvScreen.setAdapter(screenAdapter);
		lvScreen.setMode(Mode.BOTH);
		// Pull-up appends the next page without clearing the list. Pull-down restarts from page 0
		// through screen(true), which keeps the full-screen loading view hidden.
		lvScreen.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Mode.PULL_FROM_END == lvScreen.getCurrentMode()) {
					startScreen();
				}
				if (Mode.PULL_FROM_START == lvScreen.getCurrentMode()) {
					screen(true);
				}
			}
		});
		lvScreen.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one from position to index eventList, matching the one-row offset of
				// the refreshable list, so position 1 opens eventList.get(0).
				EventBean eb = eventList.get(position - 1);
				Intent i = new Intent(mContext, EventDetailActivity.class);
				i.putExtra("event", eb);
				startActivity(i);
			}
		});
		llOpts = findViewById(R.id.llOpts);
		// Weekend and free lists offer no category, age or distance filters.
		if (currentType == Constants.FIND_WEEKEND_TYPE || currentType == Constants.FIND_FREE_TYPE) {
			llOpts.setVisibility(View.GONE);
		}
		llCategory = findViewById(R.id.llCategory);
		llAge = findViewById(R.id.llAge);
		llDistanxce = findViewById(R.id.llDistance);

		tvCategory = (TextView) findViewById(R.id.tvCategory);
		tvAge = (TextView) findViewById(R.id.tvAge);
		tvDistance = (TextView) findViewById(R.id.tvDistance);

		loadingEmpty = findViewById(R.id.loadingEmpty);
		listEmpty = (TextView) findViewById(R.id.empty);

		initCategoryPopupWindow();
		initAgePopupWindow();
		initDistancePopupWindow();
	}

	/**
	 * Builds the category drop-down. The age and distance popups below follow the same steps with
	 * their own list and field.
	 */
	private void initCategoryPopupWindow() {
		View categoryPopupView = mLayoutInflater.inflate(
				R.layout.event_screen_opts_layout, null);
		ListView lvScreenOpts = (ListView) categoryPopupView
				.findViewById(R.id.lvScreenOpts);
		lvScreenOpts.setAdapter(new EventScreenOptsAdapter(mContext,
				categoryList));
		categoryPopupwindow = new PopupWindow(categoryPopupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// An empty background drawable on a focusable PopupWindow is what lets a tap outside close
		// it on older Android versions.
		categoryPopupwindow.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		categoryPopupwindow.setTouchable(true);
		lvScreenOpts.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ScreenTypeBean stb = categoryList.get(position);
				int cid = stb.getId();
				// Re-picking the current category only closes the popup. A different one updates
				// the label and reloads from page 0.
				if (cid != categoryId) {
					categoryId = cid;
					tvCategory.setText(stb.getTitle());
					screen(false);
				}
				categoryPopupwindow.dismiss();
			}
		});
		categoryPopupwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popupDismiss();
			}
		});
	}

	private void popupDismiss() {
		changeViewState(false, false, false);
	}

	private void initAgePopupWindow() {
		View agePopupView = mLayoutInflater.inflate(
				R.layout.event_screen_opts_layout, null);
		ListView lvScreenOpts = (ListView) agePopupView
				.findViewById(R.id.lvScreenOpts);
		lvScreenOpts.setAdapter(new EventScreenOptsAdapter(mContext, ageList));
		agePopupwindow = new PopupWindow(agePopupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		agePopupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		agePopupwindow.setTouchable(true);
		lvScreenOpts.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ScreenTypeBean stb = ageList.get(position);
				int aid = stb.getId();
				if (aid != ageId) {
					ageId = aid;
					tvAge.setText(stb.getTitle());
					screen(false);
				}
				agePopupwindow.dismiss();
			}
		});
		agePopupwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popupDismiss();
			}
		});
	}

	private void initDistancePopupWindow() {
		View distancePopupView = mLayoutInflater.inflate(
				R.layout.event_screen_opts_layout, null);
		ListView lvScreenOpts = (ListView) distancePopupView
				.findViewById(R.id.lvScreenOpts);
		lvScreenOpts.setAdapter(new EventScreenOptsAdapter(mContext,
				distanceList));
		distancePopupwindow = new PopupWindow(distancePopupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		distancePopupwindow.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		distancePopupwindow.setTouchable(true);
		lvScreenOpts.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ScreenTypeBean stb = distanceList.get(position);
				int did = stb.getId();
				if (did != distanceId) {
					distanceId = did;
					tvDistance.setText(stb.getTitle());
					screen(false);
				}
				distancePopupwindow.dismiss();
				// Logs an analytics event for the tapped choice, even when it equals the current
				// one and no reload happens.
				if (did == Constants.NEARBY_TYPE) {
					MobclickAgent.onEvent(mContext, "nearest");
				} else if (did == Constants.POPULAR_TYPE) {
					MobclickAgent.onEvent(mContext, "popular");
				} else if (did == Constants.NEW_TYPE) {
					MobclickAgent.onEvent(mContext, "newest");
				}
			}
		});
		distancePopupwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popupDismiss();
			}
		});
	}

	/**
	 * Resets paging and starts a fresh query for the current filters.
	 */
	private void screen(boolean isPullDownRefresh) {
		eventList.clear();
		// Pull-up may have been switched off when a last page arrived, so a fresh query switches
		// it back on.
		lvScreen.setMode(Mode.BOTH);
		// Empties the visible list at once so old results do not stay on screen while the new page
		// loads.
		screenAdapter.notifyDataSetChanged();
		if (!isPullDownRefresh) {
			loadingEmpty.setVisibility(View.VISIBLE);
		}
		listEmpty.setVisibility(View.GONE);
		nextPage = 0;
		screenCount++;
		startScreen();
	}

	/**
	 * Requests page nextPage for the current filters and stored location. It uses the free-event
	 * URL in free mode and the general event URL in every other mode.
	 */
	private void startScreen() {
		LatLng ll = SharedPrefUtil.getLocation(mContext);
		String url;
		if (currentType == Constants.FIND_FREE_TYPE) {
			url = UriUtil.getFreeEventListUrl(distanceId, getUserid(),
					ageId + "", categoryId + "", "", "0", timeType,
					ll.longitude, ll.latitude, nextPage);
		} else {
			url = UriUtil.getEventListUrl(distanceId, getUserid(), ageId + "",
					categoryId + "", "", "0", timeType, ll.longitude,
					ll.latitude, nextPage);
		}
		LogUtil.i(url);
		final int count = screenCount;
		BusinessHelper.getEventList(url, new NetworkHandler(
				new HandlerCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void networkYes(HandlerObj handlerObj) {
						// Example: a category pick sends request 1, then an age pick raises
						// screenCount to 2 before request 1 returns. Its networkYes sees 1 != 2
						// and drops the stale page.
						if (count != screenCount) {
							return;
						}
						// The server's next page replaces the counter. A negative value leaves
						// only pull-down enabled, so pulling up cannot ask past the end.
						nextPage = handlerObj.getNextPage();
						if (nextPage < 0) {
							lvScreen.setMode(Mode.PULL_FROM_START);
						}
						List<EventBean> list = (List<EventBean>) handlerObj
								.getObj();
						// A null or empty page adds nothing. The empty message then shows only if
						// no earlier page had rows.
						if (list != null && list.size() > 0) {
							eventList.addAll(list);
						}
						if (eventList.size() == 0) {
							setNormalEmptyView();
						} else {
							hideNormalEmptyView();
						}
						screenAdapter.notifyDataSetChanged();
					}

					@Override
					public void networkNo(HandlerObj handlerObj) {
						// A failure keeps any rows already loaded, and the empty message appears
						// only when there are none.
						if (eventList.size() == 0) {
							setNormalEmptyView();
						}
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.data_load_error),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkFinish() {
						// Ends the pull animation and hides the full-screen loading view.
						lvScreen.onRefreshComplete();
						loadingEmpty.setVisibility(View.GONE);
					}
				}));
	}

	private void setNormalEmptyView() {
		listEmpty.setText(getResources().getString(R.string.event_screen_empty));
		listEmpty.setVisibility(View.VISIBLE);
	}

	private void hideNormalEmptyView() {
		listEmpty.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Drops any receiver from an earlier resume before registering a new one, so resuming
		// twice does not leave two registrations.
		if (eventCollectReceiver != null) {
			mContext.unregisterReceiver(eventCollectReceiver);
		}
		// 广播接收器
		eventCollectReceiver = new EventCollectReceiver();
		IntentFilter intentFilter = new IntentFilter(Constants.EVENT_COLLECT_ACTION);
		mContext.registerReceiver(eventCollectReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver and clears the field so nothing stays registered after the
		// activity ends.
		if (eventCollectReceiver != null) {
			mContext.unregisterReceiver(eventCollectReceiver);
			eventCollectReceiver = null;
		}
	}

	private EventCollectReceiver eventCollectReceiver;

	/**
	 * Copies the collect flag from the broadcast event onto every listed event with the same id,
	 * then redraws the list.
	 */
	public class EventCollectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Skips updates until findView has created the list and adapter.
			if (lvScreen == null || screenAdapter == null) {
				return;
			}
			EventBean e = (EventBean) intent.getSerializableExtra("event");
			for (EventBean eb : eventList) {
				if (eb.getId().equals(e.getId())) {
					eb.setCollect(e.getCollect());
				}
			}
			screenAdapter.notifyDataSetChanged();
		}
	}
}
