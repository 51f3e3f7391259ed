/*
 * Shows the signed-in user's paid orders in a paged pull-to-refresh list. Pulling down calls
 * refresh(), which resets nextPage to 0, and pulling up calls loadMore(); both go through
 * requestOrderList(), whose callback either replaces or extends orderList and then sets nextPage
 * to the page the server reports. nextPage and orderList are saved with the instance state and
 * restored before the list view is rebuilt. A success result code in onActivityResult starts a
 * fresh pull-down refresh.
 */
package com.valvivia.qinzi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.OrderPaidListAdapter;
import com.valvivia.qinzi.bean.OrderBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyPaidOrderFragment extends BaseFragment {

	private OrderPaidListAdapter mAdapter;

	/**
	 * Page to request next: 0 means start over, and a negative value means the last page is
	 * already loaded. It is volatile because the network callbacks write it.
	 */
	private volatile int nextPage = 0;

	/**
	 * The adapter holds this same list object, so once the adapter is built the list is only
	 * changed in place and then notified.
	 */
	private List<OrderBean> orderList = new ArrayList<OrderBean>();

	private PullToRefreshListView lvOrder;

	public static MyPaidOrderFragment newInstance() {
		MyPaidOrderFragment frgmt = new MyPaidOrderFragment();
		Bundle bundle = new Bundle();
		frgmt.setArguments(bundle);
		return frgmt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.my_order_fragment, container,
				false);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("nextPage", nextPage);
		outState.putSerializable("orderList", (Serializable) orderList);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// First creation loads from scratch. A restore reuses the saved page and list without a
		// network call and shows the empty text if the saved list is empty.
		if (savedInstanceState == null) {
			showLoadingView();
			initOrderListView();
			startRequest();
		} else {
			nextPage = savedInstanceState.getInt("nextPage");
			orderList = (List<OrderBean>) savedInstanceState
					.getSerializable("orderList");

			// This must run after orderList is restored, so that the new adapter wraps the
			// restored list and not the initial empty one.
			initOrderListView();
			
			if(orderList.size() == 0){
				setNormalEmptyView();
			}
		}

	}

	private void initOrderListView() {

		lvOrder = (PullToRefreshListView) rootView.findViewById(R.id.lvOrder);
		// A restored last page (negative nextPage) keeps pull-up off.
		lvOrder.setMode(nextPage < 0 ? Mode.PULL_FROM_START : Mode.BOTH);
		lvOrder.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current mode tells which edge was pulled: the start reloads from page 0, and
				// the end fetches nextPage.
				if (Mode.PULL_FROM_START == lvOrder.getCurrentMode()) {
					refresh();
				} else if (Mode.PULL_FROM_END == lvOrder.getCurrentMode()) {
					loadMore();
				}
			}
		});

		mAdapter = new OrderPaidListAdapter(mContext, orderList);
		lvOrder.setAdapter(mAdapter);
	}

	/**
	 * Used both when a load yields no rows and when a load fails with nothing already listed.
	 */
	private void setNormalEmptyView() {
		TextView emptyView = (TextView)rootView.findViewById(R.id.empty);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(mContext.getResources().getString(R.string.order_paid_empty));
		lvOrder.setEmptyView(emptyView);
	}
	
	public void refresh() {
		listViewState = LISTVIEW_REFRESH_STATE;
		nextPage = 0;
		// Setting BOTH again turns back on the pull-up that an earlier last page switched off.
		lvOrder.setMode(Mode.BOTH);
		requestOrderList();
	}

	protected void loadMore() {
		listViewState = LISTVIEW_LOADMORE_STATE;
		requestOrderList();
	}

	protected void requestOrderList() {

		// nextPage is 0 for a refresh, or the value from the previous response for load-more.
		String url = UriUtil.getPaidOrderUrl(mListener.getUserid(), nextPage);

		LogUtil.i(url);

		BusinessHelper.getOrderList(url, new NetworkHandler(
				new HandlerCallback() {

					@Override
					public void networkYes(HandlerObj handlerObj) {
						// nextPage still holds the requested page here, so this check must come
						// before it is overwritten below. Page 0 results replace the list, and
						// later pages append to it.
						if (nextPage == 0) {
							orderList.clear();
						}
						lvOrder.onRefreshComplete();
						
						// Example: the page 0 response reports 1, so a pull-up requests page 1. If
						// that response reports -1, the mode drops to pull-from-start and no
						// further page is requested.
						nextPage = handlerObj.getNextPage();
						// a negative next page means there is nothing more to load
						if (nextPage < 0) {
							lvOrder.setMode(Mode.PULL_FROM_START);
						}

						switch (listViewState) {
						case LISTVIEW_REFRESH_STATE:
							eventList.clear();
							break;
						case LISTVIEW_LOADMORE_STATE:
							break;
						default:
							break;
						}

						List<OrderBean> orders = (List<OrderBean>) handlerObj
								.getObj();

						// A null or empty page leaves the current rows unchanged.
						if (orders != null && orders.size() > 0) {
							orderList.addAll(orders);
						}
						
						if(orderList.size() == 0){
							setNormalEmptyView();
						}

						mAdapter.notifyDataSetChanged();

					}

					@Override
					public void networkNo(HandlerObj obj) {
						// Existing rows are kept on failure; only an empty list gets the empty
						// text.
						if(orderList.size() == 0){
							setNormalEmptyView();
						}
						lvOrder.onRefreshComplete();
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.data_load_error),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkFinish() {
						// Runs after success or failure to remove the first-load indicator.
						hideLoadingView();
					}
				}));
	}

	public void startRequest() {
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Constants.RESULT_SUCC_CODE) {
			codeToRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void codeToRefresh() {
		// Forcing start mode makes the refresh listener send this programmatic refresh to
		// refresh() rather than loadMore().
		lvOrder.setMode(Mode.PULL_FROM_START);
		lvOrder.setRefreshing();
	}
}
