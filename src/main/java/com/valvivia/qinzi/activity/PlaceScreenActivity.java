/*
 * Shows a pull-to-refresh list of places, filtered by three drop-down choices: category, age and a
 * distance option. Each popup stores the chosen id in a field, and calls screen() when the id
 * changed. screen() empties the list, resets paging and bumps screenCount, then startScreen() asks
 * for page nextPage with the current ids and the stored location. Replies append to placeList, and
 * a successful reply whose captured count no longer equals screenCount is ignored. Category
 * options come from the network the first time that popup opens, while age and distance options
 * are built locally in onCreate.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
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
import com.valvivia.qinzi.adapter.EventScreenOptsAdapter;
import com.valvivia.qinzi.adapter.PlaceListAdapter;
import com.valvivia.qinzi.bean.PlaceBean;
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

public class PlaceScreenActivity extends BaseActivity {

	private PullToRefreshListView lvScreen;
	private TextView listEmpty;
	private View loadingEmpty;
	private PlaceListAdapter screenAdapter;
	
	private View llOpts;
	private PopupWindow categoryPopupwindow;
	private PopupWindow agePopupwindow;
	private PopupWindow distancePopupwindow;

	private View llCategory;
	private View llAge;
	private View llDistanxce;
	
	private TextView tvCategory;
	private TextView tvAge;
	private TextView tvDistance;
	
	// 是否在加载场所分类
	private volatile boolean isCategoryTypeLoading = false;
	/**
	 * Two halves of the category popup; only one is visible at a time, switched by
	 * showCategoryOptsLoading and hideCategoryOptsLoading.
	 */
	private View llCategoryOptsLoading;
	private View llCategoryOptsList;

	// 分类ID
	private int categoryId = 0;
	// 年龄id
	private int ageId = 0;
	// 距离id
	private int distanceId = 1;

	private List<ScreenTypeBean> ageList;
	private List<ScreenTypeBean> distanceList;
	/**
	 * categoryAdapter holds this same list object, so getPlaceTypes refills it in place rather
	 * than replacing it.
	 */
	private List<ScreenTypeBean> categoryList = new ArrayList<>();

	private EventScreenOptsAdapter categoryAdapter;
	
	// 下一页的page
	private volatile int nextPage = 0;
	// Counts screen() calls, so that a page asked for before the latest one is dropped.
	private int screenCount;
	// 列表数据。
	private List<PlaceBean> placeList = new ArrayList<PlaceBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_screen_layout);

		// Both lists must exist before findView(), because the age and distance popups build their
		// adapters from them there.
		ageList = ScreenTypeBean.initAgeList();
		distanceList = ScreenTypeBean.initPlaceDistanceList();
		findView();
		// screen(false) shows the full loading view for the first page, since the list starts
		// empty.
		screen(false);
	}

	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.llDistance:
			// Only the tapped option is highlighted; each popup's dismiss listener clears every
			// highlight through popupDismiss().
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

	/**
	 * 显示分类
	 * */
	private void showCategory() {
		// 如果数据没有加载过就获取数据
		if (categoryList.size() == 0 && !isCategoryTypeLoading) {
			// A fetch starts only when no options are loaded and none is running. If a fetch is
			// already running, or options exist, the else branch shows the list part as it is.
			showCategoryOptsLoading();
			getPlaceTypes();
		} else {
			hideCategoryOptsLoading();
		}
		// Each popup is anchored directly below the llOpts strip.
		categoryPopupwindow.showAsDropDown(llOpts);
	}

	/**
	 * 获取场所分类信息
	 * */
	private void getPlaceTypes() {
		// Set before the request and cleared in networkFinish on success and failure alike, so a
		// failed load is retried the next time the popup opens.
		isCategoryTypeLoading = true;
		String url = UriUtil.getPlaceTypesUrl();
		LogUtil.i(url);
		BusinessHelper.getPlaceTypes(url, new NetworkHandler(
				new HandlerCallback() {

					@Override
					public void networkYes(HandlerObj obj) {
						// Clearing first keeps a repeated load from doubling the options, and the
						// list object stays the one the adapter shows.
						categoryList.clear();
						categoryList.addAll((List<ScreenTypeBean>) obj.getObj());
						categoryAdapter.notifyDataSetChanged();
						hideCategoryOptsLoading();
					}

					@Override
					public void networkNo(HandlerObj obj) {
						Toast.makeText(mContext, "没有加载到数据，请稍后再试~",
								Toast.LENGTH_SHORT).show();
						// On failure the popup closes and categoryList stays empty, so the next
						// open shows the spinner and fetches again.
						categoryPopupwindow.dismiss();
					}

					@Override
					public void networkFinish() {
						isCategoryTypeLoading = false;
					}
				}));
	}

	private void showCategoryOptsLoading() {
		llCategoryOptsLoading.setVisibility(View.VISIBLE);
		llCategoryOptsList.setVisibility(View.GONE);
	}

	private void hideCategoryOptsLoading() {
		llCategoryOptsLoading.setVisibility(View.GONE);
		llCategoryOptsList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示年龄筛选
	 * */
	private void showAge() {
		agePopupwindow.showAsDropDown(llOpts);
	}

	/**
	 * 显示距离
	 * */
	private void showDistance() {
		distancePopupwindow.showAsDropDown(llOpts);
	}

	/**
	 * 改变个view的状态
	 * @param categorySelected
	 * @param ageSelected
	 * @param distanceSelected
	 * */
	private void changeViewState(boolean categorySelected, boolean ageSelected,
			boolean distanceSelected) {
		llCategory.setSelected(categorySelected);
		llAge.setSelected(ageSelected);
		llDistanxce.setSelected(distanceSelected);
	}

	/**
	 * 绑定View，设置监听
	 * */
	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(
				R.layout.setting_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText("亲子场所");
		initCustomActionBar(actionbarView);

		lvScreen = (PullToRefreshListView) findViewById(R.id.lvScreen);
		screenAdapter = new PlaceListAdapter(mContext , placeList);
		lvScreen.setAdapter(screenAdapter);
		// BOTH lets a pull down restart the list and a pull up load more; startScreen switches to
		// PULL_FROM_START once the last page arrives.
		lvScreen.setMode(Mode.BOTH);
		lvScreen.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the end appends page nextPage without clearing. A pull from the
				// start calls screen(true), which restarts at page 0 without the full loading
				// view.
				if (Mode.PULL_FROM_END.equals(lvScreen
						.getCurrentMode())) {
					startScreen();
				}

				if (Mode.PULL_FROM_START.equals(lvScreen
						.getCurrentMode())) {
					screen(true);
				}

			}
		});
		
		lvScreen.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list puts a header row before the data, so placeList item 0
				// arrives as position 1.
				PlaceBean bean = placeList.get(position - 1);
				Intent intent = new Intent(mContext , PlaceDetailActivity.class);
				intent.putExtra("id", String.valueOf(bean.getId()));
				intent.putExtra("title", bean.getTitle());
				intent.putExtra("type", Constants.PLACE_TYPE);
				startActivity(intent);
			}
		});

		llCategory = findViewById(R.id.llCategory);
		llAge = findViewById(R.id.llAge);
		llDistanxce = findViewById(R.id.llDistance);
		llOpts = findViewById(R.id.llOpts);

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
	 * 初始化类型OPTS
	 * */
	private void initCategoryPopupWindow() {
		View v = mLayoutInflater.inflate(R.layout.event_screen_opts_layout,
				null);

		llCategoryOptsLoading = v.findViewById(R.id.llOptsLoading);
		llCategoryOptsList = v.findViewById(R.id.llOptsList);
		
		ListView lvScreenOpts = (ListView) v.findViewById(R.id.lvScreenOpts);
		categoryAdapter = new EventScreenOptsAdapter(mContext, categoryList);
		lvScreenOpts.setAdapter(categoryAdapter);

		categoryPopupwindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		// A non-null background, even one with no bitmap, lets the PopupWindow close on an outside
		// touch or Back; the same setup is repeated for the age and distance popups.
		categoryPopupwindow.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		categoryPopupwindow.setTouchable(true);

		lvScreenOpts.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This plain ListView has no header row, so the position indexes categoryList
				// directly.
				ScreenTypeBean bean = categoryList.get(position);
				int beanId = bean.getId();
				// Picking the option already in force only closes the popup, with no reload.
				if (beanId != categoryId) {
					categoryId = beanId;
					tvCategory.setText(bean.getTitle());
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

	/**
	 * pop消失后取消各筛选项的选中状态
	 * */
	private void popupDismiss() {
		changeViewState(false, false, false);
	}

	/**
	 * 初始化年龄OPTS
	 * */
	private void initAgePopupWindow() {
		View v = mLayoutInflater.inflate(R.layout.event_screen_opts_layout,
				null);

		ListView lvScreenOpts = (ListView) v.findViewById(R.id.lvScreenOpts);
		lvScreenOpts.setAdapter(new EventScreenOptsAdapter(mContext, ageList));

		agePopupwindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		agePopupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		agePopupwindow.setTouchable(true);

		lvScreenOpts.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ScreenTypeBean bean = ageList.get(position);
				int beanId = bean.getId();
				if (beanId != ageId) {
					ageId = beanId;
					tvAge.setText(bean.getTitle());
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

	/**
	 * 初始化距离OPTS
	 * */
	private void initDistancePopupWindow() {
		View v = mLayoutInflater.inflate(R.layout.event_screen_opts_layout,
				null);

		ListView lvScreenOpts = (ListView) v.findViewById(R.id.lvScreenOpts);
		lvScreenOpts.setAdapter(new EventScreenOptsAdapter(mContext,
				distanceList));

		distancePopupwindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		distancePopupwindow.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		distancePopupwindow.setTouchable(true);

		lvScreenOpts.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ScreenTypeBean bean = distanceList.get(position);
				int beanId = bean.getId();
				if (beanId != distanceId) {
					distanceId = beanId;
					tvDistance.setText(bean.getTitle());
					screen(false);
				}
				distancePopupwindow.dismiss();
				
				// The analytics event follows the chosen id and is sent even when the id did not
				// change: 1 logs "nearest", 3 "popular", 2 "newest", and any other id logs
				// nothing.
				if (beanId == 1) {
					MobclickAgent.onEvent(mContext, "nearest");
				} else if (beanId == 3) {
					MobclickAgent.onEvent(mContext, "popular");
				} else if (beanId == 2) {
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
	 * 筛选
	 * @param isRefresh
	 * */
	private void screen(boolean isRefresh) {
		// placeList is the list the adapter shows, so clearing it and notifying removes the old
		// rows at once.
		placeList.clear();
		// Restores pull-up loading, which startScreen turns off after the last page of the
		// previous filter.
		lvScreen.setMode(Mode.BOTH);
		screenAdapter.notifyDataSetChanged();
		// A pull-down refresh (isRefresh true) already shows the list's own header indicator, so
		// the full loading view is skipped.
		if (!isRefresh) {
			loadingEmpty.setVisibility(View.VISIBLE);
		}
		listEmpty.setVisibility(View.GONE);
		nextPage = 0;
		// Incremented before startScreen so the new request captures the new value, and replies to
		// older requests fail the count check.
		screenCount++;
		startScreen();
	}
	
	/**
	 * 开始筛选
	 * */
	private void startScreen() {
		LatLng latlng = SharedPrefUtil.getLocation(mContext);
		// Age and category ids go as strings and the distance id as an int; the location is the
		// one stored in shared preferences.
		String url = UriUtil.getPlaceListUrl(distanceId, getUserid(), ageId+"", categoryId + "", "", "0", latlng.longitude, latlng.latitude, nextPage);
		LogUtil.i(url);
		// Captured per request; compared with the live screenCount when the reply arrives.
		final int count = screenCount;
		BusinessHelper.getPlaceList(url,
				new NetworkHandler(new HandlerCallback() {

					@Override
					public void networkYes(HandlerObj handlerObj) {
						// For example, choosing a category (count 2) and then an age (count 3)
						// before the first reply arrives: the count-2 reply returns here and adds
						// nothing to the age results.
						if (count != screenCount) {
							return;
						}
						// Called after the count check, so a stale reply does not end the pull
						// indicator of the newer request.
						lvScreen.onRefreshComplete();
						nextPage = handlerObj.getNextPage();
						// A negative next page means no more pages; pull-up loading is turned off
						// until screen() resets the mode to BOTH.
						if (nextPage < 0) {
							lvScreen.setMode(Mode.PULL_FROM_START);
						}
						List<PlaceBean> list = (List<PlaceBean>) handlerObj
								.getObj();
						// A null or empty page adds nothing, but the empty view below still
						// depends on all pages gathered so far.
						if (list != null && list.size() > 0) {
							placeList.addAll(list);
						}
						if (placeList.size() == 0) {
							setNormalEmptyView();
						} else {
							hideNormalEmptyView();
						}
						screenAdapter.notifyDataSetChanged();
					}

					@Override
					public void networkNo(HandlerObj handlerObj) {
						// Rows already loaded stay on failure; the empty message appears only when
						// there are none.
						if (placeList.size() == 0) {
							setNormalEmptyView();
						}
						lvScreen.onRefreshComplete();
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.data_load_error),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkFinish() {
						// Runs after success and failure alike, so the full loading view set by
						// screen(false) is always hidden.
						loadingEmpty.setVisibility(View.GONE);
					}
				}));
	}
	
	private void setNormalEmptyView() {
		// The text is set on every call, so the view shows the place message whatever text it held
		// before.
		listEmpty.setText(getResources().getString(
				R.string.place_screen_empty));
		listEmpty.setVisibility(View.VISIBLE);
	}

	private void hideNormalEmptyView() {
		listEmpty.setVisibility(View.GONE);
	}
}
