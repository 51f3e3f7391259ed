/*
 * Lists the ticket prices for one place, named by the "id" extra, in two lists: adult tickets and
 * children's tickets. onCreate binds the views and then requests the prices. On success, the
 * loading panel gives way to the data panel and each non-empty list gets an adapter. On failure,
 * an error panel with a refresh control appears; tapping that control shows the loading panel
 * again and repeats the same request. Each ticket row opens the purchase screen with that ticket's
 * order URL. The notice row opens the notice screen with the notice part of the loaded response.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.PlaceTicketBuyBean;
import com.valvivia.qinzi.bean.PlaceTicketBuyBean.PlaceTicketInfo;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.util.List;

public class PlaceBuyTicketActivity extends BaseActivity {

	/**
	 * Comes from the "id" intent extra, and is reused to build the price URL on every request,
	 * including retries.
	 */
	private String placeId;
	private ListView lvAdultTicket, lvChildTicket;
	/**
	 * Set only when a request succeeds; fillData and toNotice both read it.
	 */
	private PlaceTicketBuyBean placeTicketBuy;
	/**
	 * These three panels are switched as a group by the three show/hide methods at the end of the
	 * class, so that one of them is visible at a time.
	 */
	private View llNetworkError, loadingEmpty, svData;
	private View tvAdultInfo, tvChildInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_buy_ticket_layout);
		placeId = getIntent().getStringExtra("id");
		findView();
		getPlaceBuyTicketInfo();
	}
	
	private void getPlaceBuyTicketInfo(){
		String url = UriUtil.getSceneryPriceUrl(placeId);
		LogUtil.i(url);
		BusinessHelper.getSceneryPrice(url, new NetworkHandler(new HandlerCallback() {
			
			@Override
			public void networkYes(HandlerObj obj) {
				// The panels are switched before the lists are filled, so the data panel is
				// showing when the adapters are set.
				hideLoadingEmptyView();
				placeTicketBuy = (PlaceTicketBuyBean) obj.getObj();
				fillData();
			}
			
			@Override
			public void networkNo(HandlerObj obj) {
				showRefreshView();
			}
			
			@Override
			public void networkFinish() {
				
			}
		}));
	}
	
	private void fillData(){
		List<PlaceTicketInfo> adultTickets = placeTicketBuy.getAdultTickets();
		// An empty ticket list hides its heading and leaves its ListView without an adapter.
		if(adultTickets.size()==0){
			tvAdultInfo.setVisibility(View.GONE);
		}else{
			tvAdultInfo.setVisibility(View.VISIBLE);
			QuickAdapter<PlaceTicketInfo> adultTicketAdapter = new QuickAdapter<PlaceTicketInfo>(mContext, R.layout.place_buy_ticket_item_layout, adultTickets) {
				@Override
				protected void convert(BaseAdapterHelper helper, PlaceTicketInfo item) {
					fillItem(helper, item);
				}
			};
			lvAdultTicket.setAdapter(adultTicketAdapter);
		}
		
		List<PlaceTicketInfo> childrenTickets = placeTicketBuy.getChildrenTickets();
		if(childrenTickets.size()==0){
			tvChildInfo.setVisibility(View.GONE);
		}else{
			tvChildInfo.setVisibility(View.VISIBLE);
			QuickAdapter<PlaceTicketInfo> childrenTicketAdapter = new QuickAdapter<PlaceTicketInfo>(mContext, R.layout.place_buy_ticket_item_layout, childrenTickets) {
				@Override
				protected void convert(BaseAdapterHelper helper, PlaceTicketInfo item) {
					fillItem(helper, item);
				}
			};
			lvChildTicket.setAdapter(childrenTicketAdapter);
		}
	}
	
	/**
	 * Binds one ticket row. Both adapters use it, so adult and children's rows look and behave the
	 * same.
	 */
	private void fillItem(BaseAdapterHelper helper, final PlaceTicketInfo item){
		TextView tvTitle = helper.getView(R.id.tvTitle);
		tvTitle.setText(item.getPolicyName());
		TextView tvPresent = helper.getView(R.id.tvPresent);
		tvPresent.setText(String.valueOf(item.getToPrice()));
		TextView tvOriginal = helper.getView(R.id.tvOriginal);
		tvOriginal.setText(String.valueOf(item.getPrice()));
		TextView tvSave = helper.getView(R.id.tvSave);
		// The saving is the list price minus the current price. For example, a price of 120 and a
		// current price of 98 show a saving of 22.
		tvSave.setText(String.valueOf(item.getPrice()-item.getToPrice()));
		int mode = item.getpMode();
		TextView tvMode = helper.getView(R.id.tvMode);
		// Mode 0 and mode 1 each have a fixed label. Any other value, including negative ones,
		// gets the third, catch-all label.
		if(mode == 0){
			tvMode.setText("景区支付");
		}else if(mode == 1){
			tvMode.setText("在线支付");
		}else{
			tvMode.setText("其他支付");
		}
		TextView tvFromSite = helper.getView(R.id.tvFromSite);
		tvFromSite.setText(item.getFromSite());
		
		// A new listener is set each time the row is bound. The final item in this listener is the
		// ticket bound to the row, so a recycled row pays for its current ticket.
		helper.getView(R.id.llPay).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String orderUrl = item.getOrderUrl();
				toPay(orderUrl);
			}
		});
	}
	
	private void toPay(String orderUrl){
		Intent intent = new Intent(mContext, PlaceTicketBuyActivity.class);
		// The purchase screen receives the ticket's order URL under the "buyUrl" key.
		intent.putExtra("buyUrl", orderUrl);
		startActivity(intent);
	}
	
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.rlNotice:
			toNotice();
			break;
			
		default:
			break;
		}
	}
	
	private void toNotice(){
		Intent intent = new Intent(mContext, PlaceBuyTicketNoticeActivity.class);
		// The notice is passed under "placeTicketNotice", the key that
		// PlaceBuyTicketNoticeActivity reads back.
		intent.putExtra("placeTicketNotice", placeTicketBuy.getPlaceTicketNotice());
		startActivity(intent);
	}

	@Override
	public void findView() {
		View actionbar = mLayoutInflater.inflate(R.layout.vote_ticket_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbar.findViewById(R.id.tvTitle);
		tvTitle.setText("选择门票");
		initCustomActionBar(actionbar);
		
		llNetworkError = findViewById(R.id.llNetworkError);
		loadingEmpty = findViewById(R.id.loadingEmpty);
		svData = findViewById(R.id.svData);
		// A retry shows the loading panel first and then repeats the request with the same
		// placeId.
		findViewById(R.id.rlNetworkErrorRefresh).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadingEmptyView();
				getPlaceBuyTicketInfo();
			}
		});
		
		lvAdultTicket = (ListView) findViewById(R.id.lvAdultTicket);
		lvChildTicket = (ListView) findViewById(R.id.lvChildTicket);
		tvAdultInfo = findViewById(R.id.tvAdultInfo);
		tvChildInfo = findViewById(R.id.tvChildInfo);
	}
	
	public void hideLoadingEmptyView() {
		loadingEmpty.setVisibility(View.GONE);
		llNetworkError.setVisibility(View.GONE);
		svData.setVisibility(View.VISIBLE);
	}
	
	public void showRefreshView() {
		loadingEmpty.setVisibility(View.GONE);
		llNetworkError.setVisibility(View.VISIBLE);
		svData.setVisibility(View.GONE);
	}
	
	public void showLoadingEmptyView() {
		loadingEmpty.setVisibility(View.VISIBLE);
		svData.setVisibility(View.GONE);
		llNetworkError.setVisibility(View.GONE);
	}
}
