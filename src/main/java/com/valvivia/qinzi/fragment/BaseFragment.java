/*
 * Common base for event list fragments. onAttach caches the host as a BaseActivity and an
 * FrgActivityListener, and onCreate rejects a host that is not the latter. eventList is saved to
 * and restored from instance state under "eventList". Each onResume registers a fresh receiver for
 * collect broadcasts, which copies the collect value onto matching events and redraws the adapter.
 * onDestroy unregisters that receiver. Lifecycle steps are logged, and page start and end are
 * reported to MobclickAgent in onResume and onPause.
 */
package com.valvivia.qinzi.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.BaseActivity;
import com.valvivia.qinzi.adapter.EventListAdapter;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {

	public static final int LISTVIEW_REFRESH_STATE = 1;
	public static final int LISTVIEW_LOADMORE_STATE = 2;

	/**
	 * volatile so a value written on one thread is seen by others; it starts in the refresh state.
	 */
	public volatile int listViewState = LISTVIEW_REFRESH_STATE;

	protected View rootView;
	protected LayoutInflater mInflater;
	protected BaseActivity mContext;
	protected FrgActivityListener mListener;

	protected EventListAdapter eventListAdapter;
	/**
	 * Starts empty so iteration is valid before any data arrives; onActivityCreated may replace
	 * the reference with the restored list.
	 */
	protected List<EventBean> eventList = new ArrayList<EventBean>();

	protected PullToRefreshListView lvEvent;

	private EventCollectReceiver eventCollectReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts run at attach, before onCreate; a host that is not a BaseActivity and an
		// FrgActivityListener fails here with ClassCastException.
		mContext = (BaseActivity) activity;
		mInflater = LayoutInflater.from(mContext);
		mListener = (FrgActivityListener) getActivity();
		LogUtil.i(getClass().getSimpleName() + "  onAttach...");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!(getActivity() instanceof FrgActivityListener)) {
			throw new IllegalArgumentException();
		}
		LogUtil.i(getClass().getSimpleName() + "  onCreate...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// This replaces the list reference, so an adapter must be built after this call to
			// hold the restored list; BannerEventListFragment calls super first for that reason.
			eventList = (List<EventBean>) savedInstanceState.getSerializable("eventList");
		}
		LogUtil.i(getClass().getSimpleName() + "  onActivityCreated...");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored under the same key that onActivityCreated reads back.
		outState.putSerializable("eventList", (Serializable) eventList);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.i(getClass().getSimpleName() + "  onStart...");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		// Any receiver from an earlier resume is unregistered first, so only one registration
		// exists at a time; onPause leaves it registered.
		if (eventCollectReceiver != null) {
			mContext.unregisterReceiver(eventCollectReceiver);
		}
		eventCollectReceiver = new EventCollectReceiver();
		IntentFilter intentFilter = new IntentFilter(Constants.EVENT_COLLECT_ACTION);
		mContext.registerReceiver(eventCollectReceiver, intentFilter);
		LogUtil.i(getClass().getSimpleName() + "  onResume...");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		LogUtil.i(getClass().getSimpleName() + "  onPause...");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.i(getClass().getSimpleName() + "  onStop...");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eventCollectReceiver != null) {
			mContext.unregisterReceiver(eventCollectReceiver);
			// Cleared so a later onResume does not unregister the same receiver a second time.
			eventCollectReceiver = null;
		}
		LogUtil.i(getClass().getSimpleName() + "  onDestroy...");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.i(getClass().getSimpleName() + "  onDestroyView...");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.i(getClass().getSimpleName() + "  onDetach...");
	}

	protected void showLoadingView() {
		rootView.findViewById(R.id.loadingEmpty).setVisibility(View.VISIBLE);
	}

	protected void hideLoadingView() {
		rootView.findViewById(R.id.loadingEmpty).setVisibility(View.GONE);
	}

	public class EventCollectReceiver extends BroadcastReceiver {

		public EventCollectReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before the list view and adapter exist are ignored.
			if (lvEvent == null || eventListAdapter == null) {
				return;
			}
			EventBean collectEvent = (EventBean) intent.getSerializableExtra("event");
			for (EventBean event : eventList) {
				// Matches by id with equals, so every entry with that id gets the new value. For
				// example, with events "a" and "b" and a broadcast for "b", only "b" changes
				// before the adapter redraws.
				if (event.getId().equals(collectEvent.getId())) {
					event.setCollect(collectEvent.getCollect());
				}
			}
			eventListAdapter.notifyDataSetChanged();
		}
	}
}
