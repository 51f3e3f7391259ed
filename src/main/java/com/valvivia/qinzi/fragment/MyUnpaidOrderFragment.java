/*
 * Lists the user's unpaid orders in a paged pull-to-refresh list. Paging, saving and restoring
 * work as in the paid-order list. It also handles the pay and cancel actions that its adapter
 * calls back through MyUnpaidOrderCallback. Paying opens the payment screen for the chosen order,
 * and a success result code from it refreshes the list. Cancelling shows a dialog, sends the
 * cancel request, reloads from page 0 on success, and dismisses the dialog when the request
 * finishes either way.
 */
package com.valvivia.qinzi.fragment;

import android.app.Dialog;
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
import com.valvivia.qinzi.activity.VoteTicketPayActivity;
import com.valvivia.qinzi.adapter.OrderUnpaidListAdapter;
import com.valvivia.qinzi.bean.OrderBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyUnpaidOrderFragment extends BaseFragment implements
		MyUnpaidOrderCallback {

	private OrderUnpaidListAdapter mAdapter;

	/**
	 * Page to request next: 0 restarts the list, and a negative value marks the last page. Network
	 * callbacks write it.
	 */
	private volatile int nextPage = 0;

	private List<OrderBean> orderList = new ArrayList<OrderBean>();

	private PullToRefreshListView lvOrder;

	/**
	 * Built once in onCreateView, so showing and hiding always toggle the same instance.
	 */
	private Dialog orderCommitDialog;

	public static MyUnpaidOrderFragment newInstance() {
		MyUnpaidOrderFragment frgmt = new MyUnpaidOrderFragment();
		Bundle bundle = new Bundle();
		frgmt.setArguments(bundle);
		return frgmt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.my_order_fragment, container,
				false);

		orderCommitDialog = new Dialog(mContext, R.style.MyDialog);
		View view = mInflater.inflate(R.layout.order_commit_dialog_layout,
				null);
		orderCommitDialog.setContentView(view);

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

		// A restore rebuilds the list from saved state with no request. A first creation shows the
		// loading view and fetches page 0.
		if (savedInstanceState == null) {
			showLoadingView();
			initOrderListView();
			startRequest();
		} else {
			nextPage = savedInstanceState.getInt("nextPage");
			orderList = (List<OrderBean>) savedInstanceState
					.getSerializable("orderList");

			// Runs after the restore so the adapter wraps the restored list.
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
				// A pull from the start reloads from page 0, and a pull from the end asks for
				// nextPage.
				if (Mode.PULL_FROM_START == lvOrder.getCurrentMode()) {
					refresh();
				} else if (Mode.PULL_FROM_END == lvOrder.getCurrentMode()) {
					loadMore();
				}
			}
		});

		// Passing this fragment lets the rows' pay and cancel controls reach toPay and
		// cancelOrder.
		mAdapter = new OrderUnpaidListAdapter(mContext, orderList, this);
		lvOrder.setAdapter(mAdapter);
	}
	
	private void setNormalEmptyView(){
		TextView emptyView = (TextView)rootView.findViewById(R.id.empty);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(mContext.getResources().getString(R.string.order_unpaid_empty));
		lvOrder.setEmptyView(emptyView);
	}

	public void refresh() {
		listViewState = LISTVIEW_REFRESH_STATE;
		nextPage = 0;
		// Re-enables pull-up in case the last page had switched it off.
		lvOrder.setMode(Mode.BOTH);
		requestOrderList();
	}

	protected void loadMore() {
		listViewState = LISTVIEW_LOADMORE_STATE;
		requestOrderList();
	}

	protected void requestOrderList() {

		String url = UriUtil.getUnpaidOrderUrl(mListener.getUserid(), nextPage);

		LogUtil.i(url);

		BusinessHelper.getOrderList(url, new NetworkHandler(
				new HandlerCallback() {

					@Override
					public void networkYes(HandlerObj handlerObj) {
						// Compares the requested page before it is replaced below. A page 0 result
						// replaces the rows, and any later page appends.
						if (nextPage == 0) {
							orderList.clear();
						}
						lvOrder.onRefreshComplete();

						// Example: after page 2 the server may report -1. Pull-up is then removed,
						// so loadMore cannot run again until a refresh.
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

						// A null or empty page adds nothing.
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
						// On failure the current rows stay, and the empty text appears only if
						// there are none.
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
						// Called after either outcome to hide the first-load indicator.
						hideLoadingView();
					}
				}));
	}

	public void startRequest() {
		refresh();
	}

	@Override
	public void toPay(OrderBean order) {
		Intent intent = new Intent(mContext, VoteTicketPayActivity.class);
		// The order id must parse as a long; a non-numeric id throws NumberFormatException before
		// the payment screen opens.
		intent.putExtra("orderId", Long.parseLong(order.getId()));
		intent.putExtra("originalPrice", order.getOriginalPrice());
		intent.putExtra("voteEventName", order.getTitle());
		intent.putExtra("presentPrice", order.getPresentPrice());
		intent.putExtra("votePerson", order.getRealName());
		intent.putExtra("eventTime", order.getTime());
		intent.putExtra("imageUrl", order.getImageLink());
		intent.putExtra("shareUrl", order.getShareUrl());
		// Request code 0 is not checked later; onActivityResult reacts to the result code alone.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the success code reloads the list, for example after the order has been paid.
		if (resultCode == Constants.RESULT_SUCC_CODE) {
			codeToRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void cancelOrder(OrderBean order) {
		// The dialog is shown before the request starts, and networkFinish dismisses it on success
		// or failure.
		showCommitOrderDialog();
		String url = UriUtil.getCancelOrderUrl(mListener.getUserid(),
				order.getId());
		BusinessHelper.cancelOrder(url, new NetworkHandler(
				new HandlerCallback() {

					@Override
					public void networkYes(HandlerObj obj) {
						// Reloads from page 0 so the list matches the server after the cancel.
						codeToRefresh();
						Toast.makeText(mContext, "取消订单成功~", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void networkNo(HandlerObj obj) {
						// Shows the server's message when it has one; otherwise a fixed failure
						// text.
						if (StringUtil.isEmpty(obj.getMsg())) {
							Toast.makeText(mContext, "取消订单失败~", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(mContext, obj.getMsg(),
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void networkFinish() {
						hideCommitOrderDialog();
					}
				}));
	}

	private void codeToRefresh() {
		// Start mode makes the programmatic refresh go through refresh(), which resets nextPage to
		// 0.
		lvOrder.setMode(Mode.PULL_FROM_START);
		lvOrder.setRefreshing();
	}

	private void showCommitOrderDialog() {
		orderCommitDialog.show();
	}

	private void hideCommitOrderDialog() {
		orderCommitDialog.dismiss();
	}
}
