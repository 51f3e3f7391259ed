/*
 * Lists tickets of past periods, page by page, in a pull-to-refresh list. nextPage and
 * eventTicketBeanList hold the paging state. Pulling from the top calls refresh, which resets to
 * page 0, and pulling from the bottom calls loadMore. Both set listViewState and call
 * requestEventList, whose callback merges the response according to that state. Both fields are
 * saved in onSaveInstanceState and read back in onActivityCreated, so a recreated fragment
 * rebuilds the list without a new request.
 */
package com.valvivia.qinzi.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.BaseActivity;
import com.valvivia.qinzi.activity.VoteTicketDetailActivity;
import com.valvivia.qinzi.bean.EventTicketBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群抢团往期列表
 */
public class VoteTicketPreviousPeriodFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView lvVoteTicket;
	/*
	 * 下一页
	 */
	private volatile int nextPage = 0;
	/**
	 * Backing list for the adapter; saved into the state bundle and replaced from it on restore.
	 */
	private List<EventTicketBean> eventTicketBeanList = new ArrayList<EventTicketBean>();

	private QuickAdapter<EventTicketBean> mAdapter;

	public static Fragment newInstance() {

		// An empty argument bundle means getArguments does not return null for this fragment.
		Fragment frg = new VoteTicketPreviousPeriodFragment();

		frg.setArguments(new Bundle());

		return frg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.vote_ticket_preivous_period_layout, container, false);
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("nextPage", nextPage);
		// The whole list is stored, so a recreated fragment can show it without asking the server
		// again.
		outState.putSerializable("eventTicketBeanList",
				(Serializable) eventTicketBeanList);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Fresh start: show loading, build the list and load page 0. Restore: put back the page
		// and list, build the list without a request, and show the empty text if nothing was
		// saved.
		if (savedInstanceState == null) {
			showLoadingView();
			initEventVoteTicketListView();
			startRequest();
		} else {
			nextPage = savedInstanceState.getInt("nextPage");
			eventTicketBeanList = (List<EventTicketBean>) savedInstanceState
					.getSerializable("eventTicketBeanList");
			initEventVoteTicketListView();
			if (eventTicketBeanList.size() == 0) {
				setNormalEmptyView();
			}
		}
	}

	private void initEventVoteTicketListView() {
		lvVoteTicket = (PullToRefreshListView) rootView
				.findViewById(R.id.lvVoteEvent);
		// BOTH allows refresh and load-more. It drops to PULL_FROM_START once the server reports
		// no further page, also when that page was restored.
		lvVoteTicket.setMode(nextPage < 0 ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);
		lvVoteTicket
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The current mode tells which edge was pulled: the start means refresh,
						// the end means load more.
						if (PullToRefreshBase.Mode.PULL_FROM_START == lvVoteTicket
								.getCurrentMode()) {
							refresh();
						} else if (PullToRefreshBase.Mode.PULL_FROM_END == lvVoteTicket
								.getCurrentMode()) {
							loadMore();
						}
					}
				});

		mAdapter = new QuickAdapter<EventTicketBean>(mContext,
				R.layout.vote_ticket_event_item, eventTicketBeanList) {
			@Override
			protected void convert(BaseAdapterHelper helper, EventTicketBean item) {
				TextView tvTitle = helper.getView(R.id.tvTitle);
				tvTitle.setText(item.getTitle());
				int height = ((BaseActivity) getActivity()).getImgHeight();
				helper.getView(R.id.ivIcon).setLayoutParams(
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								height));
				helper.getView(R.id.rlIcon).setLayoutParams(
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								height));
				helper.setImageUrl(R.id.ivIcon, item.getImageLink());
				helper.setText(R.id.tvPresentPrice,
						String.valueOf(item.getPresentPrice()));

				TextView tvOriginalPrice = helper.getView(R.id.tvOriginalPrice);
				tvOriginalPrice.setText("￥" + item.getOriginalPrice());
				tvOriginalPrice.setPaintFlags(tvOriginalPrice.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);

				// Past-period rows are always shown as sold out: the quota label and buy button
				// are hidden and the period time is shown.
				helper.getView(R.id.tvMingE).setVisibility(View.GONE);
				helper.setText(R.id.tvTicketTotal, "已抢完");
				helper.getView(R.id.btVote).setVisibility(View.GONE);

				TextView tvVoteTime = helper.getView(R.id.tvVoteTime);
				tvVoteTime.setVisibility(View.VISIBLE);
				tvVoteTime.setText(item.getTime());
			}
		};
		lvVoteTicket.setAdapter(mAdapter);
		lvVoteTicket.setOnItemClickListener(this);
	}

	private void setNormalEmptyView() {
		TextView emptyView = (TextView) rootView.findViewById(R.id.empty);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(mContext.getResources().getString(
				R.string.vote_ticket_previous_period_empty));
		lvVoteTicket.setEmptyView(emptyView);
	}

	public void refresh() {
		// A refresh restarts at page 0 and re-enables pull-up.
		listViewState = LISTVIEW_REFRESH_STATE;
		nextPage = 0;
		lvVoteTicket.setMode(PullToRefreshBase.Mode.BOTH);
		requestEventList();
	}

	/**
	 * Keeps nextPage, so the request asks for the page named by the last response.
	 */
	protected void loadMore() {
		listViewState = LISTVIEW_LOADMORE_STATE;
		requestEventList();
	}

	/**
	 * Builds the URL from the stored location and nextPage; the handler then reports success or
	 * failure, followed by networkFinish.
	 */
	protected void requestEventList() {
		LatLng latLng = SharedPrefUtil.getLocation(mContext);
		String url = UriUtil.getVoteTicketOldUrl(latLng.longitude,
				latLng.latitude, nextPage);
		LogUtil.i(url);
		BusinessHelper.getVoteTicketOld(url, new NetworkHandler(
				new HandlerCallback() {
					@Override
					public void networkYes(HandlerObj handlerObj) {
						// nextPage still holds the requested page here, so a page-0 response
						// starts from an empty list before nextPage is overwritten.
						if (nextPage == 0) {
							eventTicketBeanList.clear();
						}
						lvVoteTicket.onRefreshComplete();
						// A negative value from the server means there are no further pages, so
						// pull-up is switched off until the next refresh.
						nextPage = handlerObj.getNextPage();
						if (nextPage < 0) {
							lvVoteTicket
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}

						switch (listViewState) {
						case LISTVIEW_REFRESH_STATE:
							eventTicketBeanList.clear();
							break;
						default:
							break;
						}

						List<EventTicketBean> events = (List<EventTicketBean>) handlerObj
								.getObj();
						// A refresh replaces the adapter's contents, while load-more appends only
						// the new page to both list and adapter; for example, 10 rows from page 0
						// and then 10 from page 1 give 20 rows.
						if (events != null && events.size() > 0) {
							if (listViewState == LISTVIEW_REFRESH_STATE) {
								eventTicketBeanList.clear();
								eventTicketBeanList.addAll(events);
								mAdapter.replaceAll(eventTicketBeanList);
							} else {
								eventTicketBeanList.addAll(events);
								mAdapter.addAll(events);
							}
						}

						// An empty result empties the adapter too and shows the empty-period text
						// in place of the list.
						if (eventTicketBeanList.size() == 0) {
							mAdapter.clear();
							setNormalEmptyView();
						}
					}

					@Override
					public void networkNo(HandlerObj obj) {
						// A failed request keeps whatever is already loaded and shows the empty
						// text only when nothing is.
						if (eventTicketBeanList.size() == 0) {
							setNormalEmptyView();
						}
						lvVoteTicket.onRefreshComplete();
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.data_load_error),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkFinish() {
						// Runs after either outcome, so the loading view is hidden on success and
						// on failure.
						hideLoadingView();
					}
				}));
	}

	public void startRequest() {
		refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		Intent intent = new Intent(getActivity(), VoteTicketDetailActivity.class);
		// List positions run one ahead of the list index here: position 1 opens the first ticket.
		intent.putExtra("id", eventTicketBeanList.get(i - 1).getId());
		startActivity(intent);
	}
}
