/*
 * Shows the reviews of one place in pages, in a pull-to-refresh list that can be pulled from
 * either end. nextPage and placeCommentBeanList are shared by all requests. Each response adds its
 * comments to the list. If the response gives a positive next page, that page is stored; otherwise
 * the list is limited to pulling down. Pulling down starts again from page 0, and pulling up asks
 * for nextPage. Writing a review opens the send screen for a result, and that screen's result code
 * starts a refresh as if the user had pulled down.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.PlaceCommentBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.ImageUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaceCommentListActivity extends BaseActivity {

	private View loadingEmpty, rlCommentList, llNetworkError;
	private PullToRefreshListView lvCommentList;
	private QuickAdapter<PlaceCommentBean> mAdapter;
	/**
	 * The page number put into the review URL. It is 0 for the first load and after a refresh, and
	 * otherwise the last positive value a response gave.
	 */
	private volatile int nextPage = 0;
	/**
	 * Replaced in onCreate by the "id" extra. The same id is also passed on to the send screen.
	 */
	private String id = "0";
	/**
	 * Holds all the comments loaded so far. The adapter is given this list again with replaceAll
	 * after each change.
	 */
	private List<PlaceCommentBean> placeCommentBeanList = new ArrayList<PlaceCommentBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_comment_list_layout);
		id = getIntent().getStringExtra("id");
		findView();
		queryCommentList();
	}
	
	public void viewClick(View view) {
		if(view.getId()==R.id.rlComment){
			toComment();
		}else if(view.getId()==R.id.llBack){
			finish();
		}
	}
	
	private void toComment(){
		Intent intent = new Intent(mContext, PlaceSendCommentActivity.class);
		intent.putExtra("id", id);
		startActivityForResult(intent,0);
	}
	
	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(R.layout.setting_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText("所有点评");
		initCustomActionBar(actionbarView);
		loadingEmpty = findViewById(R.id.loadingEmpty);
		rlCommentList = findViewById(R.id.rlCommentList);
		lvCommentList = (PullToRefreshListView) findViewById(R.id.lvCommentList);
		
		// Each row binds the reviewer's avatar through ImageLoader, then the name, review text,
		// time and rating score.
		mAdapter = new QuickAdapter<PlaceCommentBean>(mContext, R.layout.place_comment_list_item, placeCommentBeanList) {
			@Override
			protected void convert(BaseAdapterHelper helper, PlaceCommentBean item) {
				ImageView ivPersonIcon = helper.getView(R.id.ivPersonIcon);
				ImageLoader.getInstance().displayImage(item.getIcon(),ivPersonIcon,ImageUtil.getPersonHeadDisplayImageOptions(true));
				TextView tvName = helper.getView(R.id.tvPersonName);
				tvName.setText(item.getName());
				TextView tvCommentContent = helper.getView(R.id.tvCommentContent);
				tvCommentContent.setText(item.getContent());
				TextView tvCommentTime = helper.getView(R.id.tvCommentTime);
				tvCommentTime.setText(item.getTime());
				RatingBar rbPlace = helper.getView(R.id.rbPlace);
				rbPlace.setRating(item.getScore());
			}
		};
		
		lvCommentList.setAdapter(mAdapter);
		// BOTH lets the list be pulled from the top to refresh and from the bottom to load more.
		lvCommentList.setMode(Mode.BOTH);
		lvCommentList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// getCurrentMode tells which end the user pulled, and so whether to add the next
				// page or start over.
				if (Mode.PULL_FROM_END == lvCommentList.getCurrentMode()) {
					loadMore();
				} else if (Mode.PULL_FROM_START == lvCommentList.getCurrentMode()) {
					refresh();
				}
			}
		});
	}
	
	private void refresh(){
		lvCommentList.setMode(PullToRefreshBase.Mode.BOTH);
		// The old rows are cleared and the page is reset before the request, so the first page
		// replaces the old rows instead of being added after them. Setting the mode to BOTH turns
		// pulling up back on, in case the last page had turned it off.
		placeCommentBeanList.clear();
		nextPage = 0;
		mAdapter.replaceAll(placeCommentBeanList);
		queryCommentList();
	}
	
	private void loadMore() {
		queryCommentList();
	}
	
	public void hideLoadingEmptyView(){
		loadingEmpty.setVisibility(View.GONE);
		rlCommentList.setVisibility(View.VISIBLE);
	}
	
	public void showLoadingEmptyView(){
		loadingEmpty.setVisibility(View.VISIBLE);
		rlCommentList.setVisibility(View.GONE);
	}
	
	private void queryCommentList() {
		BusinessHelper.getPlaceCommentList(getUrl(), new NetworkHandler(new HandlerCallback() {
			
			@Override
			public void networkYes(HandlerObj obj) {
				int page = obj.getNextPage();
				// For example, if a response gives next page 3, the next pull from the bottom asks
				// for page 3. If it gives 0 or less, nextPage stays the same and pulling from the
				// bottom is switched off.
				if(page>0){
					nextPage = page;
				}else{
					lvCommentList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				List<PlaceCommentBean> comments = (List<PlaceCommentBean>) obj.getObj();
				// New comments are added after the existing ones. Only refresh clears the list.
				placeCommentBeanList.addAll(comments);
				mAdapter.replaceAll(placeCommentBeanList);
			}
			
			@Override
			public void networkNo(HandlerObj obj) {
				// A failure only shows a toast. The rows already shown and nextPage stay as they
				// were.
				Toast.makeText(mContext, mContext.getResources().getString(
						R.string.data_load_error), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void networkFinish() {
				// This runs after a success and after a failure alike. It hides the loading view,
				// shows the empty view if nothing has loaded, and ends the pull animation.
				hideLoadingEmptyView();
				if(placeCommentBeanList.size()==0){
					showListEmpty();
				}
				finishLoading();
			}
		}));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; the request code is ignored.
		if(resultCode == PlaceSendCommentActivity.RESULT_CODE){
			codeToRefresh();
		}
	}
	
	private void codeToRefresh(){
		// The mode is set to pull-from-start before setRefreshing, so the refresh listener sees
		// PULL_FROM_START and calls refresh() instead of loadMore().
		lvCommentList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvCommentList.setRefreshing();
	}
	
	private void showListEmpty(){
		TextView emptyView = (TextView) findViewById(R.id.empty);
		emptyView.setVisibility(View.VISIBLE);
		// The empty text is made visible and registered as the list's empty view, so it shows
		// while the list has no rows.
		lvCommentList.setEmptyView(emptyView);
	}
	
	private void finishLoading(){
		lvCommentList.onRefreshComplete();
	}
	
	private String getUrl(){
		String url = UriUtil.getPlaceReviewsUrl(id, nextPage);
		LogUtil.i(url);
		return url;
	}

}
