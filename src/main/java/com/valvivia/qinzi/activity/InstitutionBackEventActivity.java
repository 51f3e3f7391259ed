/*
 * Loads events page by page from a URL built from the id passed in the intent and the stored
 * location, appending each page to the list as the user pulls up from its end. nextPage holds the
 * page to request next, and a negative value from the server marks the last page and turns pulling
 * off.
 */
package com.valvivia.qinzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.EventListAdapter;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.EventEnum;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.util.ArrayList;
import java.util.List;

public class InstitutionBackEventActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private PullToRefreshListView lvBackEvent;

	/**
	 * Starts at 0, the first page; only networkYes moves it on.
	 */
	private volatile int nextPage = 0;
	private List<EventBean> eventList = new ArrayList<EventBean>();
	private EventListAdapter eventListAdapter;
	private String id;
	private double longitude;
	private double latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.institution_back_event_layout);
		findView();
		id = getIntent().getStringExtra("id");
		// The location is read once here, so later location changes do not affect the pages
		// fetched.
		LatLng latLng = SharedPrefUtil.getLocation(mContext);
		longitude=latLng.longitude;
		latitude=latLng.latitude;
		loadMore();
	}

	@Override
	public void findView() {
		lvBackEvent = (PullToRefreshListView) this.findViewById(R.id.lvBackEvent);
		// Only pulling from the end is enabled, so a refresh always means loading the next page.
		lvBackEvent.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvBackEvent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (PullToRefreshBase.Mode.PULL_FROM_END == lvBackEvent.getCurrentMode()) {
					loadMore();
				}
			}
		});
		View emptyView = this.findViewById(R.id.empty);
		lvBackEvent.setEmptyView(emptyView);
		eventListAdapter = new EventListAdapter(mContext, eventList, EventEnum.NORMAL);
		lvBackEvent.setAdapter(eventListAdapter);
		lvBackEvent.setOnItemClickListener(this);
	}

	private void loadMore() {
		String url = UriUtil.getInstitutionBackEventUrl(id, longitude, latitude, nextPage);
		LogUtil.i(url);
		BusinessHelper.getEventList(url, new NetworkHandler(new HandlerCallback() {

			@Override
			public void networkNo(final HandlerObj msg) {
				// A failure leaves nextPage unchanged, so the next pull asks for the same page
				// again.
				lvBackEvent.onRefreshComplete();
				Toast.makeText(mContext, "载入失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void networkYes(final HandlerObj msg) {
				lvBackEvent.onRefreshComplete();
				// The server's value replaces ours: page 0 answering nextPage 1 makes the next
				// pull request 1.
				nextPage = msg.getNextPage();
				if (nextPage < 0) {
					lvBackEvent.setMode(PullToRefreshBase.Mode.DISABLED);
				}

				@SuppressWarnings("unchecked")
				List<EventBean> events = (List<EventBean>) msg.getObj();
				// A null or empty page adds nothing, but the adapter is still notified.
				if (events != null && events.size() > 0) {
					eventList.addAll(events);
				}
				eventListAdapter.notifyDataSetChanged();
			}

			@Override
			public void networkFinish() {

			}

		}));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
