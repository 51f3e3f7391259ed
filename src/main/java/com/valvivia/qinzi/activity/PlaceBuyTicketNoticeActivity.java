/*
 * Shows the booking notice that the ticket screen passes in as a serialized extra. Each notice
 * entry becomes one inflated row with a title and a description, added in list order to a vertical
 * container. findView must run before fillData, because fillData adds its rows to the container
 * that findView looks up.
 */
package com.valvivia.qinzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.PlaceTicketBuyBean.PlaceTicketNotice;
import com.valvivia.qinzi.bean.PlaceTicketBuyBean.PlaceTicketNoticeInfo;

import java.util.List;

public class PlaceBuyTicketNoticeActivity extends BaseActivity {

	private LinearLayout llNoticeContainer;
	private PlaceTicketNotice placeTicketNotice;
	private TextView tvName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_buy_ticket_notice_layout);
		// The key must match the one the sender uses in PlaceBuyTicketActivity.toNotice.
		placeTicketNotice = (PlaceTicketNotice) getIntent().getSerializableExtra("placeTicketNotice");
		findView();
		fillData();
	}
	
	private void fillData(){
		List<PlaceTicketNoticeInfo> infos = placeTicketNotice.getInfos();
		// An empty list leaves the container without rows.
		for(PlaceTicketNoticeInfo info : infos){
			// The container is passed as the parent with attachToRoot false, so the row gets the
			// container's layout params. The row is then added explicitly with addView below.
			View itemView = mLayoutInflater.inflate(R.layout.place_buy_ticket_notice_item_layout, llNoticeContainer, false);
			TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			TextView tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
			tvTitle.setText(info.getnName());
			tvDesc.setText(info.getnContent());
			llNoticeContainer.addView(itemView);
		}
	}
	
	@Override
	public void findView() {
		View actionbar = mLayoutInflater.inflate(R.layout.vote_ticket_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbar.findViewById(R.id.tvTitle);
		tvTitle.setText("订票须知");
		initCustomActionBar(actionbar);
		
		llNoticeContainer = (LinearLayout) findViewById(R.id.llNoticeContainer);
	}
	
	public void viewClick(View view) {
		// Only the back control is handled; clicks on any other view id are ignored.
		switch (view.getId()) {
		case R.id.llBack:
			finish();
			break;
			
		default:
			break;
		}
	}
}
