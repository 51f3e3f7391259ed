/*
 * Lets the user enter an event search keyword, either through the keyboard's search action or the
 * search button, and lists past keywords read from SearchEventHistoryTable. A new keyword is
 * stored in the table, then search opens EventSearchResultActivity with it and finishes this
 * screen. Tapping a history row searches that keyword without storing it again. A footer row,
 * added only when history exists, deletes every stored keyword.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.EventSearchEventHistoryAdapter;
import com.valvivia.qinzi.bean.SearchEventHistoryBean;
import com.valvivia.qinzi.db.SearchEventHistoryTable;
import com.valvivia.qinzi.util.AndroidUtil;
import com.valvivia.qinzi.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EventSearchActivity extends BaseActivity implements
		OnItemClickListener {
	private ListView lvSearchEventHistory;
	private EventSearchEventHistoryAdapter historyAdapter;
	private EditText edtSearch;
	private List<SearchEventHistoryBean> historys = new ArrayList<SearchEventHistoryBean>();
	private View tvHistory;
	private View footerView;

	private View actionbarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_search_layout);
		findView();
	}

	@Override
	public void findView() {
		actionbarView = mLayoutInflater.inflate(
				R.layout.event_search_actionbar_layout, null);
		initCustomActionBar(actionbarView);
		tvHistory = findViewById(R.id.tvHistory);
		initSearchHistory();
		edtSearch = (EditText) actionbarView.findViewById(R.id.edtSearch);
		edtSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int action,
					KeyEvent event) {
				// Only the search action starts a search. Returning false leaves the event
				// unconsumed for the editor's default handling.
				if (action == EditorInfo.IME_ACTION_SEARCH) {
					reSearch();
				}
				return false;
			}
		});
	}

	/**
	 * runOnUiThread runs its action immediately when called on the UI thread, as it is from
	 * onCreate here, so the list is filled before findView returns.
	 */
	private void initSearchHistory() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SearchEventHistoryTable historyTable = new SearchEventHistoryTable(
						mContext);
				historys = historyTable.getTop10SearchHistory();
				lvSearchEventHistory = (ListView) findViewById(R.id.lvSearchEventHistory);
				// The history label and clear footer appear only when there are stored keywords.
				if (historys.size() > 0) {
					tvHistory.setVisibility(View.VISIBLE);
					footerView = mLayoutInflater.inflate(
							R.layout.clear_history_footer_layout, null);
					footerView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							clearHistory();
						}
					});
					lvSearchEventHistory.addFooterView(footerView);
				}
				lvSearchEventHistory
						.setOnItemClickListener(EventSearchActivity.this);
				historyAdapter = new EventSearchEventHistoryAdapter(mContext,
						historys);
				lvSearchEventHistory.setAdapter(historyAdapter);
			}
		});
	}

	private void clearHistory() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SearchEventHistoryTable historyTable = new SearchEventHistoryTable(
						mContext);
				// The shown list, footer and label are cleared only when the table reports
				// success. Otherwise they stay and a failure toast shows.
				if (historyTable.deleteAll()) {
					historys.clear();
					historyAdapter.notifyDataSetChanged();
					lvSearchEventHistory.removeFooterView(footerView);
					tvHistory.setVisibility(View.GONE);
					Toast.makeText(mContext, "搜索记录已清空", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(mContext, "搜索记录清除失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			AndroidUtil.closeKeyBox(mContext);
			finish();
			break;
		case R.id.ibSearch:
			reSearch();
			break;
		default:
			break;
		}
	}

	public void reSearch() {
		final String searchKey = edtSearch.getText().toString();
		// An empty keyword is neither stored nor searched.
		if (StringUtil.isEmpty(searchKey)) {
			Toast.makeText(mContext, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
		} else {
			// This runs immediately on the UI thread, so the keyword is stored before search opens
			// the result screen.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SearchEventHistoryTable historyTable = new SearchEventHistoryTable(
							mContext);
					historyTable.insert(new SearchEventHistoryBean(searchKey,
							System.currentTimeMillis()));
				}
			});
			search(searchKey);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses position directly as the index into historys.
		search(historys.get(position).getName());
	}

	private void search(String key) {
		Intent i = new Intent(mContext, EventSearchResultActivity.class);
		i.putExtra("key", key);
		// Forwards the caller's type extra, defaulting to 3, which EventSearchResultActivity uses
		// to pick its starting tab. finish removes this screen, so going back skips it.
		i.putExtra("type", getIntent().getIntExtra("type", 3));
		startActivity(i);
		finish();
	}
}
