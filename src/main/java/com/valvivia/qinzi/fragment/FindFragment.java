/*
 * Shows a discovery screen: a pull-to-refresh scroll view holding an auto-scrolling ad banner, a
 * vote countdown and a list of recommended events. Creating the view binds the widgets and then
 * fetches the ad data for the stored location, and each pull-down or location change fetches
 * again. A successful response replaces findBean, resets the VoteTimer countdown and rebuilds the
 * banner and event list. A failed one rebuilds them from whatever findBean already holds.
 * VoteTimer ticks on a Handler and calls back into the fragment's vote display methods, while
 * lifecycle callbacks resume the timer and start or stop banner scrolling.
 */
package com.valvivia.qinzi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.BannerEventListActivity;
import com.valvivia.qinzi.activity.EventDetailActivity;
import com.valvivia.qinzi.activity.EventScreenActivity;
import com.valvivia.qinzi.activity.EventWebviewActivity;
import com.valvivia.qinzi.activity.VoteTicketActivity;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.FindBean;
import com.valvivia.qinzi.bean.VoteTicketTimeBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.AndroidUtil;
import com.valvivia.qinzi.util.DateUtil;
import com.valvivia.qinzi.util.ImageUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;
import com.valvivia.qinzi.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面的Fragment
 * 
 */
public class FindFragment extends BaseFragment {

	/**
	 * llEvent receives one inflated row per event; llLikeEvent is its wrapper, hidden when there
	 * are no events.
	 */
	private ViewGroup llEvent, llLikeEvent;

	/**
	 * Replaced by the response's ad list on each banner rebuild; the initial empty list is only a
	 * placeholder.
	 */
	private List<FindBean.AdBean> adBeanList = new ArrayList<FindBean.AdBean>();
	/**
	 * Controller for the current banner pages; the previous one is stopped before a new one is
	 * built, so two never scroll the same pager.
	 */
	private AutoScrollViewPager scrollAdViewPager;
	/**
	 * Copy of the response's event list, cleared and refilled on every rebuild.
	 */
	private List<EventBean> eventList = new ArrayList<EventBean>();
	private PullToRefreshScrollView svFind;
	private ViewPager vpAd;
	private LinearLayout llAdCycle;
	/**
	 * Latest successful response; it stays null until the first success, and a failed fetch leaves
	 * the previous value in place.
	 */
	private FindBean findBean;
	private TextView tvVoteTitle;
	private TextView tvVoteDay, tvVoteHour, tvVoteMinute, tvVoteSecond;
	/**
	 * Created on the first response that has all three vote times, and reused after that.
	 */
	private VoteTimer voteTimer;



	/**
	 * The empty arguments Bundle matters: locationChangeRefresh writes a flag into getArguments(),
	 * which would be null without it.
	 */
	public static FindFragment newInstance() {
		FindFragment frg = new FindFragment();
		Bundle args = new Bundle();
		frg.setArguments(args);
		return frg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findView must run before getFindAd, because the network callbacks use the views it
		// binds.
		rootView = inflater.inflate(R.layout.find_layout, container, false);
        findView();
        getFindAd();
		return rootView;
	}
	
	/**
	 * Both steps read findBean, so it must be assigned before this is called.
	 */
	private void refreshData(){
		initAdVp();
		notifyLikeEvent();
	}

	/**
	 * 初始化View
	 */
	private void findView() {
		svFind = (PullToRefreshScrollView) rootView.findViewById(R.id.svFind);
		vpAd = (ViewPager) rootView.findViewById(R.id.vpAd);
		llAdCycle = (LinearLayout) rootView.findViewById(R.id.llAdCycle);
		llLikeEvent = (ViewGroup) rootView.findViewById(R.id.llLikeEvent);
		llEvent = (ViewGroup) rootView.findViewById(R.id.llEvent);

		tvVoteTitle = (TextView) rootView.findViewById(R.id.tvVoteTitle);
		tvVoteDay = (TextView) rootView.findViewById(R.id.tvVoteDay);
		tvVoteHour = (TextView) rootView.findViewById(R.id.tvVoteHour);
		tvVoteMinute = (TextView) rootView.findViewById(R.id.tvVoteMinute);
		tvVoteSecond = (TextView) rootView.findViewById(R.id.tvVoteSecond);

		
		// The banner height comes from AndroidUtil rather than the layout; the params are
		// RelativeLayout ones, so this relies on vpAd's parent being a RelativeLayout.
		int height = AndroidUtil.getFindBannerHeight(mContext);
		vpAd.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));

		// Only pull-from-start is enabled, and the listener checks the mode again before
		// refetching.
		svFind.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		svFind.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
					getFindAd();
				}
			}
		});
	}

	/**
	 * 获取发现页面的广告信息
	 */
	private void getFindAd() {
		LatLng latLng = SharedPrefUtil.getLocation(mContext);
		// The request carries the stored latitude and longitude plus the user id that mContext
		// provides.
		String url = UriUtil.getFindAdUrl(latLng.latitude, latLng.longitude, mContext.getUserid());
		LogUtil.i(url);
		BusinessHelper.getFindAd(url, new NetworkHandler(new HandlerCallback() {

			@Override
			public void networkYes(HandlerObj obj) {
				// A response can arrive after the fragment is detached; the getActivity() check
				// keeps it from touching views in that state.
				if (FindFragment.this.getActivity() != null) {
					findBean = (FindBean) obj.getObj();
					// The timer is reset before refreshData, so the countdown reflects the new
					// times before the lists are rebuilt.
					initVoteTimer();
					refreshData();
				}
			}

			@Override
			public void networkNo(HandlerObj obj) {
				if (FindFragment.this.getActivity() != null) {
					// On failure the screen is rebuilt from the old findBean, and it hides the
					// banner and event list if nothing has ever loaded.
					refreshData();
				}
			}

			@Override
			public void networkFinish() {
				if (FindFragment.this.getActivity() != null) {
					// This runs for success and failure alike, ending the pull-to-refresh spinner.
					svFind.onRefreshComplete();
				}
			}

		}));
	}

	private synchronized void initVoteTimer() {
		LogUtil.i(findBean.getStartTime() + "   " + findBean.getEndTime() + "  " + findBean.getServerTime());
		// If any of the three times is empty, there is no countdown and the panel shows the
		// waiting title with zeros.
		if (StringUtil.isEmpty(findBean.getStartTime()) || StringUtil.isEmpty(findBean.getEndTime()) || StringUtil.isEmpty(findBean.getServerTime())) {
			if (voteTimer != null) {
				// The empty values are copied into the existing timer as well, so the non-empty
				// check in onResume will not restart it.
				voteTimer.setStartTime(findBean.getStartTime());
				voteTimer.setEndTime(findBean.getEndTime());
				voteTimer.setServerTime(findBean.getServerTime());
				voteTimer.stopTimer();
			}
			voteTicketNull();
			return;
		}
		// An existing timer takes the new times and restart() re-decides its state; a new one
		// decides its state directly after construction.
		if (voteTimer != null) {
			voteTimer.setStartTime(findBean.getStartTime());
			voteTimer.setEndTime(findBean.getEndTime());
			voteTimer.setServerTime(findBean.getServerTime());
			voteTimer.restart();
		} else {
			voteTimer = new VoteTimer(this, findBean.getStartTime(), findBean.getEndTime(), findBean.getServerTime());
			voteTimer.judgeVoteEventStatus();
		}
	}
	

	/**
	 * 通知发现页面的喜欢的活动列表的数据更新
	 */
	private void notifyLikeEvent() {
		// Hides the section when nothing has loaded yet or the list is empty; otherwise every row
		// is rebuilt from scratch.
		if (findBean == null || findBean.getEventList().size() == 0) {
			llLikeEvent.setVisibility(View.GONE);
			return;
		}
		
		eventList.clear();
		eventList.addAll(findBean.getEventList());
		llLikeEvent.setVisibility(View.VISIBLE);
		// Old rows are removed first so repeated refreshes do not stack duplicates.
		llEvent.removeAllViews();
		
		for (final EventBean event : eventList) {
			View item = mInflater.inflate(R.layout.familyevent_listview_item, llEvent, false);
			ImageView ivIcon = (ImageView) item.findViewById(R.id.ivIcon);
			TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
			TextView tvArea = (TextView) item.findViewById(R.id.tvArea);
			TextView tvDistance = (TextView) item.findViewById(R.id.tvDistance);
			TextView tvEventType = (TextView) item.findViewById(R.id.tvEventType);
			final ImageButton ibCollect = (ImageButton) item.findViewById(R.id.ibCollect);
			// The collect button is hidden in these rows, but its icon is still set below.
			ibCollect.setVisibility(View.GONE);
			TextView tvState = (TextView) item.findViewById(R.id.tvState);
			
			// 活动时间类型
			int dayType = event.getTimelimit();
			// Timelimit picks the state badge: 1 uses the under-three-days background, 2 the
			// three-to-seven-days selector, and 3 hides the badge; any other value leaves the
			// badge as the layout inflated it.
			if (dayType == 1) {
				/*
				 * 3日以内
				 */
				tvState.setVisibility(View.VISIBLE);
				tvState.setBackgroundResource(R.drawable.event_state_three_day_below_nor);
			} else if (dayType == 2) {
				/*
				 * 3-7日
				 */
				tvState.setVisibility(View.VISIBLE);
				tvState.setBackgroundResource(R.drawable.event_state_three_and_seven_selector);
			} else if (dayType == 3) {
				/*
				 * 7日以后
				 */
				tvState.setVisibility(View.GONE);
			}
	

			// Each row's image height comes from mContext instead of the row layout.
			int height = mContext.getImgHeight();
			ivIcon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));

			if ("0".equals(event.getCollect())) {
				ibCollect.setImageResource(R.drawable.ic_collect_no);
			} else if ("1".equals(event.getCollect())) {
				ibCollect.setImageResource(R.drawable.ic_collect_yes);
			}

			ImageLoader.getInstance().displayImage(event.getImageLink(), ivIcon, ImageUtil.getEventDisplayImageOptions());
			tvTitle.setText(event.getTitle());
			tvArea.setText(StringUtil.isEmpty(event.getArea()) ? "" : event.getArea());
			tvDistance.setText(StringUtil.isEmpty(event.getDistanc()) ? "" : event.getDistanc());
			tvEventType.setText(StringUtil.isEmpty(event.getType()) ? "" : event.getType());
			// An empty state string hides the badge, even when the timelimit check above showed
			// it; for example, timelimit 1 with an empty state ends up hidden.
			if (StringUtil.isEmpty(event.getState()) ) {
				tvState.setVisibility(View.GONE);
			} else {
				tvState.setText(event.getState());
			}


			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, EventDetailActivity.class);
					// The whole EventBean is passed under "event", which EventDetailActivity
					// receives.
					intent.putExtra("event", event);
					startActivity(intent);
				}
			});

			llEvent.addView(item);
		}
	}

	/**
	 * 初始化头部广告界面
	 */
	private void initAdVp() {
		// The running scroller is stopped before any early return, so a banner that disappears
		// stops scrolling too.
		if (scrollAdViewPager != null)
			scrollAdViewPager.stopScroll();

		if (findBean == null) {
			vpAd.setVisibility(View.GONE);
			llAdCycle.setVisibility(View.GONE);
			return;
		}

		// The banner is hidden both when no response has loaded and when the ad list is empty.
		adBeanList = findBean.getAdList();
		if (adBeanList.size() == 0) {
			vpAd.setVisibility(View.GONE);
			llAdCycle.setVisibility(View.GONE);
			return;
		}
		vpAd.setVisibility(View.VISIBLE);
		llAdCycle.setVisibility(View.VISIBLE);
		DisplayImageOptions bigOptions = ImageUtil.getEventDisplayImageOptions();

		final List<View> imgViewList = new ArrayList<View>();
		for (FindBean.AdBean adBean : adBeanList) {
			// One page view is built per ad, and the pages are kept in imgViewList so the adapter
			// can return the same views by position.
			View imgView = mInflater.inflate(R.layout.find_scroller_image_layout, null);
			ImageView ivImage = (ImageView) imgView.findViewById(R.id.ivImage);
			ImageLoader.getInstance().displayImage(adBean.getImgUrl(), ivImage, bigOptions);
			imgViewList.add(imgView);
			imgView.setOnClickListener(new BannerClickListener(mContext, adBean));
		}

		// Indicator views are cleared before the new scroller is created with the page count and
		// llAdCycle.
		llAdCycle.removeAllViews();
		scrollAdViewPager = new AutoScrollViewPager(mContext, vpAd, imgViewList.size(), llAdCycle);
		vpAd.setAdapter(new PagerAdapter() {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are pre-built, so instantiating one only attaches the stored view and
				// returns it as its own key.
				View view = imgViewList.get(position);
				((ViewPager) container).addView(view);
				return view;

			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(imgViewList.get(position));
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Matches the view against the key that instantiateItem returned, which is the
				// view itself.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return imgViewList.size();
			}
		});
		// Scrolling starts only after the adapter is set, so the scroller has pages to move
		// through.
		scrollAdViewPager.startScroll();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// findBean is stored whole, which requires it to be Serializable.
		outState.putSerializable("findBean", findBean);
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("FindFragment onResume...");
		// The timer resumes only when it holds all three times; startTimer returns at once if it
		// is already running, so this cannot double the ticks.
		if(voteTimer != null
				&& !StringUtil.isEmpty(voteTimer.getStartTime())
				&& !StringUtil.isEmpty(voteTimer.getEndTime())
				&& !StringUtil.isEmpty(voteTimer.getServerTime())) {
			voteTimer.startTimer(mContext);
		}
		// Banner scrolling is started here and stopped in onPause, so it only runs while the
		// fragment is resumed.
		if (scrollAdViewPager != null) {
			scrollAdViewPager.startScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i("FindFragment onPause...");
		if (scrollAdViewPager != null) {
			scrollAdViewPager.stopScroll();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.i("FindFragment onStart...");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.i("FindFragment onStop...");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i("FindFragment onDestroy...");
		// Stops pending ticks so the Handler no longer calls into this fragment.
		if (voteTimer != null) {
			voteTimer.stopTimer();
		}
	}

	/**
	 * Item的点击事件
	 * 
	 * @param view
	 */
	public void viewClick(View view) {
		// Category tiles open the event screen with the category type, a fixed category id and a
		// title, and most also log an analytics event. The two all-events ids share id 0 with no
		// analytics event.
		switch (view.getId()) {
			case R.id.ivJuhui:
				startScreen(Constants.FIND_CATEGORY_TYPE, 3, "亲子聚会");
				MobclickAgent.onEvent(mContext, "party");
				break;
			case R.id.ivWutai:
				startScreen(Constants.FIND_CATEGORY_TYPE, 4, "舞台演出");
				MobclickAgent.onEvent(mContext, "stage");
				break;
			case R.id.ivZhanlan:
				startScreen(Constants.FIND_CATEGORY_TYPE, 6, "展览");
				MobclickAgent.onEvent(mContext, "exhibition");
				break;
			case R.id.ivJiangzuo:
				startScreen(Constants.FIND_CATEGORY_TYPE, 7, "讲座");
				MobclickAgent.onEvent(mContext, "lecture");
				break;
			case R.id.ivQinziyou:
				startScreen(Constants.FIND_CATEGORY_TYPE, 5, "亲子游");
				MobclickAgent.onEvent(mContext, "tour");
				break;
			case R.id.ivShougong:
				startScreen(Constants.FIND_CATEGORY_TYPE, 1, "创意DIY");
				MobclickAgent.onEvent(mContext, "DIY");
				break;
			case R.id.ivHuiben:
				startScreen(Constants.FIND_CATEGORY_TYPE, 2, "绘本故事");
				MobclickAgent.onEvent(mContext, "story");
				break;
			case R.id.ivBisai:
				startScreen(Constants.FIND_CATEGORY_TYPE, 8, "比赛");
				MobclickAgent.onEvent(mContext, "competition");
				break;
			case R.id.llVoteTicket:
				startVoteTicket();
				break;
			case R.id.ibWeekend:
				startWeekend();
				MobclickAgent.onEvent(mContext, "weekend");
				break;
			case R.id.ibFree:
				startFree();
				MobclickAgent.onEvent(mContext, "free");
				break;
			case R.id.rlAllEvent:
			case R.id.tvAllEvent:
				startScreen(Constants.FIND_CATEGORY_TYPE, 0, "全部类型");
				break;
		}
	}
	

	
	/**
	 * 跳转到投票页面
	 */
	private void startVoteTicket() {
		// Opens the vote page with no extras.
		Intent intent = new Intent(mContext, VoteTicketActivity.class);
		startActivity(intent);
	}


	/**
	 * 进入免费活动列表
	 */
	private void startFree() {
		Intent intent = new Intent(mContext, EventScreenActivity.class);
		// The free type with id 0 and an empty title selects the free-event listing.
		intent.putExtra("type", Constants.FIND_FREE_TYPE);
		intent.putExtra("id", 0);
		intent.putExtra("title", "");
		startActivity(intent);
	}

	/**
	 * The shared launcher for category listings; the type, id and title extras tell
	 * EventScreenActivity what to filter.
	 */
	private void startScreen(int type, int id, String title) {
		Intent intent = new Intent(mContext, EventScreenActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * 进入周末活动
	 */
	private void startWeekend() {
		Intent intent = new Intent(mContext, EventScreenActivity.class);
		// The weekend type plus the "weekend" time extra selects weekend events.
		intent.putExtra("type", Constants.FIND_WEEKEND_TYPE);
		intent.putExtra("id", 0);
		intent.putExtra("title", "");
		intent.putExtra("time", "weekend");
		startActivity(intent);
	}

	
	/**
	 * 点击banner事件的监听
	 * 
	 */
	private static final class BannerClickListener implements View.OnClickListener {

		private Context mContext;
		private FindBean.AdBean adBean;

		public BannerClickListener(Context context, FindBean.AdBean adBean) {
			this.mContext = context;
			this.adBean = adBean;
		}

		@Override
		public void onClick(View view) {
			// The ad type picks the target: 1 opens a web page whose URL is the ad content, 2
			// opens event details, and 3 opens a banner event list; any other type does nothing.
			int type = adBean.getType();
			switch (type) {
			case 1:
				// Webview
				Intent webviewIntent = new Intent(mContext, EventWebviewActivity.class);
				webviewIntent.putExtra("title", adBean.getTitle());
				webviewIntent.putExtra("url", adBean.getContent());
				webviewIntent.putExtra("imgUrl", adBean.getImgUrl());
				webviewIntent.putExtra("shareUrl", adBean.getShareUrl());
				webviewIntent.putExtra("shareTitle", adBean.getShareTitle());
				webviewIntent.putExtra("sharePic", adBean.getSharePic());
				mContext.startActivity(webviewIntent);
				break;
			case 2:
				// 活动详情
				EventBean bean = new EventBean();
				bean.setId(adBean.getContent());
				bean.setTitle(adBean.getTitle());
				Intent eventIntent = new Intent(mContext, EventDetailActivity.class);
				eventIntent.putExtra("event", bean);
				mContext.startActivity(eventIntent);
				break;
			case 3:
				// 活动列表
				Intent bannerEventListIntent = new Intent(mContext, BannerEventListActivity.class);
				bannerEventListIntent.putExtra("id", adBean.getId());
				bannerEventListIntent.putExtra("title", adBean.getTitle());
				mContext.startActivity(bannerEventListIntent);
				break;
			}
		}
	}



	/**
	 * 当位置更新时，刷新数据
	 */
	public void locationChangeRefresh() {
		// A visible fragment refetches at once; otherwise a should_refresh flag is written into
		// the arguments set up in newInstance.
		if (isVisible()) {
			getFindAd();
		} else {
			getArguments().putBoolean("should_refresh", true);
		}
	}


	/**
	 * Counts down to the vote start, then to the vote end, and reports each step to the fragment.
	 * It runs on a Handler of the thread that called startTimer, and the volatile flag lets a tick
	 * that was already queued see a stop.
	 */
	public static class VoteTimer {
		private static final int FINISHED = 0;  // 结束了
		private static final int GOING = 1;  // 正在进行中
		private static final int UNGOING = 2;  // 未开始

		/**
		 * Milliseconds between ticks and also the amount taken off timeMillis on each tick, so the
		 * display counts in steps of 950 ms.
		 */
		private static final int DELAY = 950;
		private String startTime;
		private String endTime;
		private String serverTime;
		/**
		 * True means not running. It starts true, so the first startTimer call passes its guard.
		 */
		volatile boolean stopTimer = true;
		/**
		 * Remaining milliseconds until the next transition.
		 */
		volatile long timeMillis;
		volatile int EVENT_STATUS = GOING;
		Handler timerHandler;
		Runnable timerRunnable;
		FindFragment findFragment;


		public VoteTimer(FindFragment findFragment, String startTime, String endTime, String serverTime) {
			this.findFragment = findFragment;
			setStartTime(startTime);
			setEndTime(endTime);
			setServerTime(serverTime);
		}

		/**
		 * Compares the start and end times with the server time, not the device clock. If the
		 * start has not passed, it counts down to the start; if only the end has not passed, it
		 * counts down to the end; otherwise the vote is over and the timer stays stopped.
		 */
		private void judgeVoteEventStatus() {
			if (!DateUtil.isBeforeCurrentTime(getStartTime(), getServerTime())) {
				// 投票尚未开始
				EVENT_STATUS = UNGOING;
				timeMillis = DateUtil.beforeCurrentTime(getStartTime(), getServerTime());
				findFragment.voteTicketUnGoing(timeMillis);
				startTimer(findFragment.mContext);
			} else if (!DateUtil.isBeforeCurrentTime(getEndTime(), getServerTime())){
				// 投票正在进行中
				EVENT_STATUS = GOING;
				timeMillis = DateUtil.beforeCurrentTime(getEndTime(), getServerTime());
				findFragment.voteTicketGoing(timeMillis);
				startTimer(findFragment.mContext);
			} else {
				// 投票已经结束
				EVENT_STATUS = FINISHED;
				stopTimer();
				findFragment.voteTicketFinished();
			}
		}

		public void startTimer(Context context) {
			// A running timer is left as it is, so repeated calls do not post extra ticks.
			if (!stopTimer) {
				return;
			}
			stopTimer = false;
			// Any earlier runnable is removed before it is replaced, so its pending tick cannot
			// fire.
			if (timerHandler != null && timerRunnable != null) {
				timerHandler.removeCallbacks(timerRunnable);
			}
			timerHandler = new Handler();
			timerRunnable = new Runnable() {
				@Override
				public void run() {
					// Catches a tick that was already dequeued when stopTimer ran.
					if (stopTimer) {
						return;
					}
					timeMillis -= DELAY;
					// Example: from 3000 ms, ticks leave 2050, 1100 and 150; the next leaves -800
					// and triggers the state change.
					if (timeMillis <= 0) {
						// Stopping first sets the flag, which lets the startTimer call below pass
						// its guard when counting moves on from the start to the end.
						stopTimer();
						if (EVENT_STATUS == GOING) {
							EVENT_STATUS = FINISHED;
							findFragment.voteTicketFinished();
						} else if (EVENT_STATUS == UNGOING) {
							EVENT_STATUS = GOING;
							// At the start moment, the time left is measured from the start time
							// to the end time, since the server time is now out of date.
							timeMillis = DateUtil.beforeCurrentTime(getEndTime(), getStartTime());
							findFragment.voteTicketGoing(timeMillis);
							startTimer(findFragment.getActivity());
						} else if (EVENT_STATUS == FINISHED) {
							findFragment.voteTicketFinished();
						}
						return;
					}
					findFragment.timerDelayed(DateUtil.toVoteTicketTime(timeMillis));
					// Each tick posts the next only after updating the display, so stopping just
					// removes one pending runnable.
					timerHandler.postDelayed(timerRunnable, DELAY);
				}
			};
			timerHandler.postDelayed(timerRunnable, DELAY);
		}

		public void stopTimer() {
			if (timerHandler != null && timerRunnable != null) {
				timerHandler.removeCallbacks(timerRunnable);
			}
			stopTimer = true;
		}

		public void restart() {
			// Stopping first clears any queued tick and resets the flag, so judgeVoteEventStatus
			// can start counting again with the new times.
			stopTimer();
			judgeVoteEventStatus();
		}

		public boolean isTimerStopped() {
			return stopTimer;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getServerTime() {
			return serverTime;
		}

		public void setServerTime(String serverTime) {
			this.serverTime = serverTime;
		}
	}

	/**
	 * 每秒刷新界面
	 * @param voteTicketTimeBean
	 */
	final void timerDelayed(VoteTicketTimeBean voteTicketTimeBean) {
		// Called on every tick with the remaining time, and it only updates the four digit fields.
		showTime(voteTicketTimeBean);
	}

	/**
	 * 没有投票
	 */
	private void voteTicketNull() {
		// Shown when the response lacks any of the vote times; it differs from voteTicketFinished
		// only in its title.
		tvVoteTitle.setText("敬请期待");
		showVoteEmptyTime();
	}

	private void showVoteEmptyTime(){
		// An all-zero time bean makes the display read 00 in each field.
		VoteTicketTimeBean time = new VoteTicketTimeBean();
		time.setDay(0);
		time.setHour(0);
		time.setMinute(0);
		time.setSecond(0);
		showTime(time);
	}
	/**
	 * 投票已经结束
	 */
	final void voteTicketFinished() {
		// Reached when the countdown to the end runs out, or when judgeVoteEventStatus finds both
		// times already past.
		tvVoteTitle.setText("本期已结束");
		showVoteEmptyTime();
	}

	/**
	 * 投票正在进行时
	 * @param timeMillis
	 */
	final void voteTicketGoing(long timeMillis) {
		tvVoteTitle.setText("距离结束：");
		showTime(DateUtil.toVoteTicketTime(timeMillis));
	}

	/**
	 * 投票未开始
	 * @param timeMillis
	 */
	private void voteTicketUnGoing(long timeMillis) {
		tvVoteTitle.setText("距离开始：");
		showTime(DateUtil.toVoteTicketTime(timeMillis));
	}

	/**
	 * Each field is zero-padded to two digits: day 3 shows "03" and hour 12 shows "12". Values of
	 * 100 or more show all their digits.
	 */
	private void showTime(VoteTicketTimeBean voteTicketTimeBean) {
		long day = voteTicketTimeBean.getDay();
		if (day < 10) {
			tvVoteDay.setText("0" + day);
		} else {
			tvVoteDay.setText(String.valueOf(day));
		}
		long hour = voteTicketTimeBean.getHour();
		if (hour < 10) {
			tvVoteHour.setText("0" + hour);
		} else {
			tvVoteHour.setText(String.valueOf(hour));
		}
		long minute = voteTicketTimeBean.getMinute();
		if (minute < 10) {
			tvVoteMinute.setText("0" + minute);
		} else {
			tvVoteMinute.setText(String.valueOf(minute));
		}
		long second = voteTicketTimeBean.getSecond();
		if (second < 10) {
			tvVoteSecond.setText("0" + second);
		} else {
			tvVoteSecond.setText(String.valueOf(second));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The timer is stopped when the views go away, because its ticks write to the TextViews
		// bound in findView.
		if (voteTimer != null) {
			voteTimer.stopTimer();
		}
	}
}
