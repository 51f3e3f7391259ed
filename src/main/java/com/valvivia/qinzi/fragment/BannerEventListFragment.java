/*
 * Shows a pull-to-refresh list of events for one banner id, building on FamilyEventBaseFragment.
 * newInstance puts the id into the arguments. The list view and adapter are wired to the inherited
 * eventList. On first creation it shows the loading view and searches from page 0. After a state
 * restore it shows an empty message if the restored list has no events. The page number lives in
 * the arguments as "search_nextPage". getSearchUrl combines it with the saved location, the user
 * id and the banner id to build the request URL. Pulling from the end loads more, pulling from the
 * start refreshes, and tapping a row opens the event detail.
 */
package com.valvivia.qinzi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.EventDetailActivity;
import com.valvivia.qinzi.adapter.EventListAdapter;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.EventEnum;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.UriUtil;

public class BannerEventListFragment extends FamilyEventBaseFragment implements OnItemClickListener {

	public static BannerEventListFragment newInstance(String id) {
		BannerEventListFragment frgmt = new BannerEventListFragment();
		Bundle bundle = new Bundle();
		// Kept in the arguments so it survives recreation and getSearchUrl can read it later.
		bundle.putString("id", id);
		frgmt.setArguments(bundle);
		return frgmt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.my_apply_fragment, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The list view must exist before showLoadingView, search or setNormalEmptyView, because
		// setNormalEmptyView uses lvEvent.
		initApplyListView();
		if (savedInstanceState == null) {
			showLoadingView();
			startSearch();
		} else {
			// No search runs after a restore, so an empty restored list needs its empty message
			// set here.
			if (eventList.size() == 0) {
				setNormalEmptyView();
			}
		}
	}

	private void initApplyListView() {
		lvEvent = (PullToRefreshListView) rootView.findViewById(R.id.lvApply);
		// BOTH allows pulling from either end; the listener tells the two apart with
		// getCurrentMode.
		lvEvent.setMode(Mode.BOTH);
		lvEvent.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Mode.PULL_FROM_END == lvEvent.getCurrentMode()) {
					loadMore();
				} else if (Mode.PULL_FROM_START == lvEvent.getCurrentMode()) {
					refresh();
				}
			}

		});
		eventListAdapter = new EventListAdapter(mContext, eventList, EventEnum.NORMAL);
		lvEvent.setAdapter(eventListAdapter);
		lvEvent.setOnItemClickListener(this);
	}

	private void startSearch() {
		// Resets the page counter kept in the arguments, so the following search asks for page 0.
		getArguments().putInt("search_nextPage", 0);
		search();
	}

	@Override
	protected void setNormalEmptyView() {
		TextView emptyView = (TextView) rootView.findViewById(R.id.empty);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(mContext.getResources().getString(R.string.banner_event_list_empty));
		lvEvent.setEmptyView(emptyView);
	}

	@Override
	protected String getSearchUrl() {
		// The saved location's latitude and longitude go into the URL, so a location must already
		// be stored.
		LatLng latLng = SharedPrefUtil.getLocation(mContext);
		String id = getArguments().getString("id");
		// Bundle.getInt gives 0 when the key is absent, which also means the first page.
		int nextPage = getArguments().getInt("search_nextPage");
		String url = UriUtil.getBannerEventListUrl(mListener.getUserid(), id, latLng.latitude, latLng.longitude, nextPage);
		LogUtil.i(url);
		return url;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list counts its header row, so the first event arrives at position 1
		// and index 0 is read.
		EventBean bean = eventList.get(position - 1);
		Intent intent = new Intent(mContext, EventDetailActivity.class);
		intent.putExtra("event", bean);
		startActivity(intent);
	}
}
