/*
 * Shows one tab of the family event list, whose kind (featured, nearby or new) comes from the
 * "type" argument. The fragment's arguments Bundle holds its shared state: the search filters and
 * page that getSearchUrl reads, plus a should_refresh flag. Pulling down the list calls refresh()
 * and pulling up calls loadMore(). A location change refreshes the list at once if the fragment is
 * visible. Otherwise it sets the flag, and onActivityCreated acts on it later.
 */
package com.valvivia.qinzi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.EventDetailActivity;
import com.valvivia.qinzi.adapter.EventListAdapter;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.EventEnum;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.UriUtil;

public class FamilyEventFragment extends FamilyEventBaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Starts every filter at "0" or empty and the page at 0, the same values startSearch receives
	 * on first load; getSearchUrl reads these exact keys back, so the names must stay in step.
	 */
	public static FamilyEventFragment newInstance(int type) {
		FamilyEventFragment frg = new FamilyEventFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("search_age", "0");
		args.putString("search_subType", "0");
		args.putString("search_searchKey", "");
		args.putString("search_order", "0");
		args.putString("search_time", "0");
		args.putInt("search_nextPage", 0);
		args.putBoolean("should_refresh", false);
		frg.setArguments(args);
		return frg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i(getArguments().getInt("type") + " onCreateView....");
		rootView = inflater.inflate(R.layout.featured_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFeaturedListView();
		// An empty list means nothing has been loaded yet, so a full search runs; a non-empty list
		// means the view was rebuilt over data already held, so only a pending refresh is
		// honoured.
		if (eventList.size() == 0) {
			startSearch("0", "0", "", "0", "0");
		} else {
			hideLoadingView();
			// Set by locationChangeRefresh when the location changed while this fragment was
			// hidden.
			boolean should_refresh = getArguments().getBoolean("should_refresh");
			if (should_refresh) {
				codeToRefresh();
			}
		}
	}
	
	
	private void initFeaturedListView() {
		lvEvent = (PullToRefreshListView) rootView.findViewById(R.id.lvFeatured);
		// BOTH allows pulling from either end; the listener below tells the two apart by the mode
		// in effect for the current pull.
		lvEvent.setMode(PullToRefreshBase.Mode.BOTH);
		lvEvent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (PullToRefreshBase.Mode.PULL_FROM_END == lvEvent.getCurrentMode()) {
					loadMore();
				} else if (PullToRefreshBase.Mode.PULL_FROM_START == lvEvent.getCurrentMode()) {
					refresh();
				}
			}
		});

		eventListAdapter = new EventListAdapter(mContext, eventList, EventEnum.NORMAL);
		lvEvent.setAdapter(eventListAdapter);
		lvEvent.setOnItemClickListener(this);
	}
	
	@Override
	protected void setNormalEmptyView() {
		TextView emptyView = (TextView) rootView.findViewById(R.id.empty);
		emptyView.setVisibility(View.VISIBLE);
		int type = getArguments().getInt("type");
		switch (type) {
		// Any other type leaves the text unset, but the view is still shown and attached as the
		// empty view.
		case Constants.FEATURED_TYPE:
			emptyView.setText(mContext.getResources().getString(R.string.event_feature_empty));
			break;
		case Constants.NEARBY_TYPE:
			emptyView.setText(mContext.getResources().getString(R.string.event_nearby_empty));
			break;
		case Constants.NEW_TYPE:
			emptyView.setText(mContext.getResources().getString(R.string.event_new_empty));
			break;
		default:
			break;
		}
		lvEvent.setEmptyView(emptyView);
	}

	
	@Override
	protected String getSearchUrl() {
		int type = getArguments().getInt("type");
		String age = getArguments().getString("search_age");
		String subType = getArguments().getString("search_subType");
		String searchKey = getArguments().getString("search_searchKey");
		String order = getArguments().getString("search_order");
		String time = getArguments().getString("search_time");
		int nextPage = getArguments().getInt("search_nextPage");
		
		// The stored location is passed to the URL as longitude first, then latitude.
		LatLng latLng = SharedPrefUtil.getLocation(mContext);
		return UriUtil.getEventListUrl(type, mContext.getUserid(), age, subType, searchKey, order, time,
				latLng.longitude, latLng.latitude, nextPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted by one for the pull-to-refresh header row, so clicked position 1
		// reads eventList index 0.
		EventBean bean = eventList.get(position - 1);
		Intent intent = new Intent(mContext, EventDetailActivity.class);
		intent.putExtra("event", bean);
		startActivity(intent);

	}

	public void locationChangeRefresh() {
		// When the fragment is hidden, the refresh is only recorded in the arguments and runs on
		// the next onActivityCreated.
		if (isVisible()) {
			codeToRefresh();
			LogUtil.i(getArguments().getInt("type") + " " + this.getClass().getSimpleName() + " now to refresh...");
		} else {
			getArguments().putBoolean("should_refresh", true);
			LogUtil.i(getArguments().getInt("type") + " " + this.getClass().getSimpleName()
					+ " is not visible later to refresh...");
		}
	}

	private void codeToRefresh() {
		// The flag is cleared first so a later onActivityCreated does not refresh again. The mode
		// is forced to PULL_FROM_START before setRefreshing so that onRefresh calls refresh()
		// rather than loadMore().
		getArguments().putBoolean("should_refresh", false);
		lvEvent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvEvent.setRefreshing();
	}
}
