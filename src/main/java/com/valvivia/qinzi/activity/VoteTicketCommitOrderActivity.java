/*
 * Lets a signed-in user pick a vote time slot, enter a name and submit a ticket order, then hands
 * the order to the payment screen. onCreate reads the event id, original price and event name from
 * the launching intent, wires the views in findView, then getOrderInfo loads the time slots,
 * preselects the first and shows its price. Tapping a slot moves the selection and refreshes the
 * price. The vote button runs commitOrderValidate, which checks the name, the selected slot and a
 * stored user id before commitOrder submits; on success toPay opens VoteTicketPayActivity and
 * closes this screen.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.OrderTimeBean;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.fragment.FrgActivityListener;
import com.valvivia.qinzi.util.LoadingDialog;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单
 * 
 */
public class VoteTicketCommitOrderActivity extends BaseActivity implements
		FrgActivityListener {
	/**
	 * The show*View helpers toggle these three so exactly one is visible at a time.
	 */
	private View rlData, llNetworkError, loadingEmpty;
	// 时间选择
	private GridView gvOrderTime;
	// 投票时间
	private List<OrderTimeBean> orderTimeBeanList = new ArrayList<OrderTimeBean>();
	// 当前选中的投票时间
	private OrderTimeBean currentOrderTime;
	/**
	 * Backed by orderTimeBeanList; after the list or its selected flags change, replaceAll is
	 * called with that same list to redraw the grid.
	 */
	private QuickAdapter<OrderTimeBean> orderTimeAdapter;
	private TextView tvTimePrice;

	// ID
	private int id;

	/**
	 * Set from the submit response and read by toPay, so it stays null until an order has been
	 * created.
	 */
	private Long orderId;

	// 原价
	private double originalPrice;
	private EditText edtName;
	// 提交价格
	private TextView tvCommitPrice;

	/**
	 * Used only while an order is being submitted; it is created at the end of findView, so
	 * findView must run before commitOrder.
	 */
	private LoadingDialog loadingDialog;

	private String voteEventName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_ticket_order_layout);
		// Defaults to 0 when the extra is missing; the same id is used to fetch the slots and to
		// submit the order.
		id = getIntent().getIntExtra("id", 0);
		originalPrice = getIntent().getDoubleExtra("originalPrice", 0);
		voteEventName = getIntent().getStringExtra("name");
		findView();
		getOrderInfo();
	}

	private void getOrderInfo() {
		showLoadingView();
		String url = UriUtil.getVoteTicketOrderInfoUrl(id);
		LogUtil.i(url);
		BusinessHelper.getVoteTicketOrderInfo(url, new NetworkHandler(
				new HandlerCallback() {

					@Override
					public void networkYes(HandlerObj obj) {
						List<OrderTimeBean> orderTimeBeans = (List<OrderTimeBean>) obj
								.getObj();
						orderTimeBeanList.addAll(orderTimeBeans);
						// With an empty response nothing is selected and currentOrderTime stays
						// null, so commitOrderValidate refuses to submit and shows the "choose a
						// time" toast.
						if (orderTimeBeanList.size() > 0) {
							OrderTimeBean firstTimeBean = orderTimeBeanList
									.get(0);
							firstTimeBean.setSelected(true);
							currentOrderTime = firstTimeBean;
							updatePrice();
						}
						orderTimeAdapter.replaceAll(orderTimeBeanList);
						showDataView();
					}

					@Override
					public void networkNo(HandlerObj obj) {
						// The error view holds rlNetworkErrorRefresh, which calls getOrderInfo
						// again through viewClick.
						showNetworkErrorView();
					}

					@Override
					public void networkFinish() {

					}

				}));
	}

	/**
	 * Routes clicks by view id: back closes the screen, refresh retries loading, and tvVote starts
	 * validation; any other id is ignored.
	 */
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.rlNetworkErrorRefresh:
			getOrderInfo();
			break;
		case R.id.tvVote:
			commitOrderValidate();
			break;
		}
	}

	private void commitOrderValidate() {
		String name = edtName.getText().toString();
		if (StringUtil.isEmpty(name)) {
			Toast.makeText(mContext, "请输入用户名哦~", Toast.LENGTH_LONG).show();
			return;
		}

		if (currentOrderTime == null) {
			Toast.makeText(mContext, "请选择时间哦~", Toast.LENGTH_LONG).show();
			return;
		}

		String userId = "";
		// Any exception while reading or parsing the stored user JSON is swallowed, so userId
		// stays empty and the user is sent to the login screen.
		try {
			UserBean userBean = UserBean.parseUserBean(SharedPrefUtil
					.getUserJsonStr(mContext));
			userId = userBean.getUserid();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (StringUtil.isEmpty(userId)) {
			Toast.makeText(mContext, "你还没登录哦~", Toast.LENGTH_LONG).show();
			startActivity(new Intent(mContext, LoginActivity.class));
			return;
		}

		commitOrder(userId, name);
	}

	/**
	 * realName is final because the anonymous callback passes it to toPay.
	 */
	private void commitOrder(String userId, final String realName) {
		showCommitOrderDialog();
		String url = UriUtil.getTicketSubmitUrl(currentOrderTime.getId(), realName, 1, userId, id,
				SharedPrefUtil.getClientID(mContext));
		LogUtil.i(url);
		BusinessHelper.voteTicketSubmit(url, new NetworkHandler(
				new HandlerCallback() {

					@Override
					public void networkYes(HandlerObj obj) {
						// orderId must be assigned before toPay runs, because toPay puts it into
						// the payment intent.
						orderId = (Long) obj.getObj();
						toPay(realName);
					}

					@Override
					public void networkNo(HandlerObj obj) {
						// The server's message is shown when there is one; otherwise a generic
						// failure toast is shown.
						String msg = obj.getMsg();
						if (StringUtil.isEmpty(msg)) {
							Toast.makeText(mContext, "抢票失败，再接再厉~",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void networkFinish() {
						// Dismisses the dialog opened at the start of commitOrder.
						hideCommitOrderDialog();
					}

				}));
	}

	private void showCommitOrderDialog() {
		loadingDialog.showDialog();
	}

	private void hideCommitOrderDialog() {
		loadingDialog.dismissDialog();
	}

	/**
	 * presentPrice is the selected slot's price, and originalPrice comes from the launching
	 * intent. Calling finish means that leaving the payment screen does not return to this form.
	 */
	private void toPay(String votePerson) {
		String imageUrl = getIntent().getStringExtra("imageUrl");
		String shareUrl = getIntent().getStringExtra("shareUrl");
		Intent intent = new Intent(mContext, VoteTicketPayActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("originalPrice", originalPrice);
		intent.putExtra("voteEventName", voteEventName);
		intent.putExtra("presentPrice", currentOrderTime.getPrice());
		intent.putExtra("votePerson", votePerson);
		intent.putExtra("eventTime", currentOrderTime.getTime());
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("shareUrl", shareUrl);
		startActivity(intent);
		Toast.makeText(mContext, "您的订单已生成，请在15分钟内支付哦~", Toast.LENGTH_LONG)
				.show();
		finish();
	}

	@Override
	public void findView() {
		View actionbar = mLayoutInflater.inflate(
				R.layout.vote_ticket_actionbar_layout, null);
		((TextView) actionbar.findViewById(R.id.tvTitle)).setText("提交订单");
		initCustomActionBar(actionbar);
		tvTimePrice = ((TextView) findViewById(R.id.tvPrice));
		tvCommitPrice = (TextView) findViewById(R.id.tvCommitPrice);
		edtName = (EditText) findViewById(R.id.edtName);
		rlData = findViewById(R.id.rlData);
		llNetworkError = findViewById(R.id.llNetworkError);
		loadingEmpty = findViewById(R.id.loadingEmpty);
		gvOrderTime = (GridView) findViewById(R.id.gvOrderTime);
		orderTimeAdapter = new QuickAdapter<OrderTimeBean>(mContext,
				R.layout.event_ticket_time_list_item, orderTimeBeanList) {

			@Override
			protected void convert(BaseAdapterHelper helper, OrderTimeBean item) {
				helper.setText(R.id.tvTimeDay, item.getTimeDay());
				helper.setText(R.id.tvTimeHour, item.getTimeHour());
				if (item.isSelected()) {
					helper.getView(R.id.rootView)
							.setBackgroundResource(
									R.drawable.ic_event_ticket_time_yes);
				} else {
					helper.getView(R.id.rootView)
							.setBackgroundResource(
									R.drawable.ic_event_ticket_time_no);
				}
			}

		};
		gvOrderTime.setAdapter(orderTimeAdapter);
		gvOrderTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Selection is matched by id rather than position. For example, tapping position 2
				// marks that bean selected and clears every other bean, but any bean that shares
				// its id would also be marked.
				currentOrderTime = orderTimeBeanList.get(position);
				for (OrderTimeBean bean : orderTimeBeanList) {
					if (bean.getId() == currentOrderTime.getId()) {
						bean.setSelected(true);
					} else {
						bean.setSelected(false);
					}
				}
				orderTimeAdapter.replaceAll(orderTimeBeanList);
				updatePrice();
			}

		});
		loadingDialog = new LoadingDialog(mContext);
	}

	/**
	 * Needs a non-null currentOrderTime; both callers assign it first. A price of 9.9 appears as
	 * "9.9元" in tvPrice and as "9.9" in tvCommitPrice.
	 */
	private void updatePrice() {
		tvTimePrice.setText(currentOrderTime.getPrice() + "元");
		tvCommitPrice.setText(String.valueOf(currentOrderTime.getPrice()));
	}

	private void showLoadingView() {
		loadingEmpty.setVisibility(View.VISIBLE);
		rlData.setVisibility(View.GONE);
		llNetworkError.setVisibility(View.GONE);
	}

	private void showNetworkErrorView() {
		loadingEmpty.setVisibility(View.GONE);
		rlData.setVisibility(View.GONE);
		llNetworkError.setVisibility(View.VISIBLE);
	}

	private void showDataView() {
		loadingEmpty.setVisibility(View.GONE);
		rlData.setVisibility(View.VISIBLE);
		llNetworkError.setVisibility(View.GONE);
	}

}
