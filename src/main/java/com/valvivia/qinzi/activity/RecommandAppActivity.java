/*
 * Shows a pull-to-refresh list of recommended apps loaded from the server, and opens an app's link
 * through an ACTION_VIEW intent when its row is tapped. onCreate runs findView first, which builds
 * the adapter, and then fillData, whose network callback fills that adapter; the order matters
 * because the callback calls appAdapter. recommandAppBeans is used by both the adapter update and
 * the click handler, so both index the same rows. An empty or failed load shows the empty text
 * only when nothing was loaded before.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.RecommandAppBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长必备
 *
 */
public class RecommandAppActivity extends BaseActivity {

	private PullToRefreshListView lvRecommandApp;
	/**
	 * Starts empty so the size checks in the callbacks work before the first successful load; each
	 * non-empty result replaces it whole.
	 */
	private List<RecommandAppBean> recommandAppBeans = new ArrayList<RecommandAppBean>();
	private QuickAdapter<RecommandAppBean> appAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommand_app_layout);
		findView();
		fillData();
	}

	private void fillData() {
		String url = UriUtil.getAppLinksUrl();
		LogUtil.i(url);
		BusinessHelper.getRecommandApp(url, new NetworkHandler(new HandlerCallback() {
			
			@Override
			public void networkYes(HandlerObj obj) {
				List<RecommandAppBean> beans =(List<RecommandAppBean>)obj.getObj();
				if(beans.size()>0){
					// Keeps the field pointing at the list the adapter now shows, so onItemClick's
					// get(position - 1) reads the tapped row.
					recommandAppBeans = beans;
					appAdapter.replaceAll(recommandAppBeans);
				}else{
					if(recommandAppBeans.size()<=0){
						hideLoadingView();
						setNormalEmptyView();
					}
				}
			}
			
			@Override
			public void networkNo(HandlerObj obj) {
				if(recommandAppBeans.size()<=0){
					setNormalEmptyView();
				}else{
					Toast.makeText(mContext, getResources().getString(R.string.data_load_error), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void networkFinish() {
				// Runs after either outcome, so the pull indicator stops and the loading view is
				// hidden whether or not rows arrived.
				lvRecommandApp.onRefreshComplete();
				hideLoadingView();
			}
		}));
	}
	/**显示空视图*/
	protected void setNormalEmptyView() {
		TextView emptyView = (TextView) findViewById(R.id.empty);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(getResources()
				.getString(R.string.recommand_app_empty));
		// Registered as the list's empty view, so it is what shows while the adapter holds no
		// rows.
		lvRecommandApp.setEmptyView(emptyView);
		
		
	}
	public void viewClick(View view) {
		switch (view.getId()) {

		case R.id.llBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(R.layout.about_us_actionbar_layout, null);
		initCustomActionBar(actionbarView);
		TextView tvTitle = (TextView)actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText("家长必备");
		lvRecommandApp = (PullToRefreshListView)findViewById(R.id.lvRecommandApp);
		lvRecommandApp.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Only pulls from the top reload; a pull event in any other mode is ignored.
				if (PullToRefreshBase.Mode.PULL_FROM_START == lvRecommandApp.getCurrentMode()) {
					refresh();
				}
			
				
			}
		});
		lvRecommandApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 of a PullToRefreshListView is its header, so the first app row
				// arrives as 1 and maps to index 0.
				RecommandAppBean app = recommandAppBeans.get(position-1);
				Intent intent= new Intent();     
				  intent.setAction(Intent.ACTION_VIEW);    
				  Uri content_url = Uri.parse(app.getLink());   
				  intent.setData(content_url);  
				  startActivity(intent);
			}
		});
		// Each row binds title, intro and icon URL from its bean; the adapter is created before
		// any load so the callbacks can call replaceAll on it.
		appAdapter = new QuickAdapter<RecommandAppBean>(mContext, R.layout.recommand_app_listview_item, recommandAppBeans) {

			@Override
			protected void convert(BaseAdapterHelper helper, RecommandAppBean item) {
				helper.setText(R.id.tvTitle, item.getTitle())
				.setText(R.id.tvIntro, item .getIntro());
				helper.setImageUrl(R.id.ivIcon, item .getIcon());
			
			}
		};
		lvRecommandApp.setAdapter(appAdapter);
	}

	private void refresh() {
		fillData();
	}

	protected void hideLoadingView() {
		findViewById(R.id.loadingEmpty).setVisibility(View.GONE);
	}

}
