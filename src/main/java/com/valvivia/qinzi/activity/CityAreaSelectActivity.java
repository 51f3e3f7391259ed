/*
 * Shows a two-pane picker for the city passed in the "city" extra: areas on the left, and the
 * places of the selected area on the right. onCreate binds the views in findView before
 * queryCityArea, because the network callbacks touch the list views and the three state panels. On
 * success both lists are filled with the first area preselected. On failure the error panel's
 * refresh tap shows loading and reruns the same query. Tapping an area swaps the right-hand list,
 * and tapping a place returns the area and place ids and titles with result code 1, then closes
 * the screen.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.CityArea;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 城区 页面
 */
public class CityAreaSelectActivity extends BaseActivity {

	/**
	 * Kept from the intent so the refresh button can query the same city again.
	 */
	private String city;

	private ListView lvArea;
	private QuickAdapter<CityArea> areaAdapter;
	private List<CityArea> areaList = new ArrayList<CityArea>();

	private ListView lvPlace;
	private QuickAdapter<CityArea> placeAdapter;
	/**
	 * Mirrors the rows shown by placeAdapter; the place click listener indexes into it, so it must
	 * change whenever the shown places change.
	 */
	private List<CityArea> placeList = new ArrayList<CityArea>();

	/**
	 * Stays null until a non-empty result arrives.
	 */
	private CityArea currentArea;

	private View llNetworkError;
	private View loadingEmpty;
	private View llAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_area_select);

		city = getIntent().getStringExtra("city");
		
		findView();
		queryCityArea(city);
	}

	private void queryCityArea(String city) {
		String url = UriUtil.getCityAreaUrl(city);

		LogUtil.i(url);

		BusinessHelper.getCityArea(url, new NetworkHandler(new HandlerCallback() {
			@Override
			public void networkYes(HandlerObj obj) {
				hideLoadingEmptyView();
				// Replaces the whole list with the server result; fillData then builds fresh
				// adapters, so a retry after an error starts clean.
				areaList = (List<CityArea>) obj.getObj();
				fillData();
			}

			@Override
			public void networkNo(HandlerObj obj) {
				showRefreshView();
				Toast.makeText(mContext, getResources().getString(R.string.data_load_error), Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void networkFinish() {}
		}));
	}

	private void fillData() {
		// With an empty result no area is selected and placeList stays empty, so both panes show
		// nothing and no place click can occur.
		if (areaList.size() > 0) {
			currentArea = areaList.get(0);
			currentArea.setSelected(true);
			// Copied so that areaItemClick's clear on placeList cannot empty the first area's own
			// place list.
			placeList = new ArrayList<CityArea>(currentArea.getAreaPlaces());
		}

		areaAdapter = new QuickAdapter<CityArea>(this, R.layout.city_area_item_layout, areaList) {
			@Override
			protected void convert(BaseAdapterHelper helper, CityArea item) {
				TextView tvAreaTitle = helper.getView(R.id.tvAreaTitle);
				tvAreaTitle.setText(item.getTitle());

				// The selected area gets a plain white background; every other row uses the
				// selector drawable.
				if (item.isSelected()) {
					helper.getView(R.id.root).setBackgroundColor(getResources().getColor(R.color.white));
				} else {
					helper.getView(R.id.root).setBackgroundResource(R.drawable.city_area_item_selector);
				}
			}
		};
		lvArea.setAdapter(areaAdapter);

		placeAdapter = new QuickAdapter<CityArea>(this, R.layout.city_place_item_layout, placeList) {
			@Override
			protected void convert(BaseAdapterHelper helper, CityArea item) {
				TextView tvAreaTitle = helper.getView(R.id.tvAreaTitle);
				tvAreaTitle.setText(item.getTitle());
			}
		};
		lvPlace.setAdapter(placeAdapter);
	}

	public void viewClick(View view) {
		switch (view.getId()) {
			case R.id.llBack:
				finish();
				break;
		}
	}

	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(R.layout.about_us_actionbar_layout, null);
		initCustomActionBar(actionbarView);

		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText("区域选择");

		lvArea = (ListView) this.findViewById(R.id.lvArea);
		lvPlace = (ListView) this.findViewById(R.id.lvPlace);

		lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				areaItemClick(i);
			}
		});

		lvPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Bundle bundle = new Bundle();
				// The result pairs the currently selected area with the place at the clicked
				// position in placeList.
				bundle.putInt("areaId",currentArea.getId());
				bundle.putInt("streetId",placeList.get(i).getId());
				bundle.putString("areaTitle",currentArea.getTitle());
				bundle.putString("streetTitle",placeList.get(i).getTitle());

				// CompleteBabyDataActivity reads these four keys in its onActivityResult.
				finishWithResult(1,bundle);
			}
		});

		llNetworkError = findViewById(R.id.llNetworkError);
		loadingEmpty = findViewById(R.id.loadingEmpty);
		llAddress = findViewById(R.id.llAddress);
		View rlNetworkErrorRefresh = findViewById(R.id.rlNetworkErrorRefresh);
		rlNetworkErrorRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLoadingEmptyView();
				queryCityArea(city);
			}
		});
	}

	/**
	 * Content state: the list panel is visible and the loading and error panels are hidden; the
	 * three show methods each leave exactly one panel visible.
	 */
	public void hideLoadingEmptyView() {
		loadingEmpty.setVisibility(View.GONE);
		llNetworkError.setVisibility(View.GONE);
		llAddress.setVisibility(View.VISIBLE);
	}

	public void showRefreshView() {
		loadingEmpty.setVisibility(View.GONE);
		llNetworkError.setVisibility(View.VISIBLE);
		llAddress.setVisibility(View.GONE);
	}

	public void showLoadingEmptyView() {
		loadingEmpty.setVisibility(View.VISIBLE);
		llAddress.setVisibility(View.GONE);
		llNetworkError.setVisibility(View.GONE);
	}

	private void finishWithResult(int resultCode, Bundle data) {
		Intent intent = new Intent();
		if (data != null) {
			intent.putExtras(data);
		}
		setResult(resultCode, intent);
		finish();
	}

	/**
	 * Selects by position but deselects by id. For example, a click at index 2 marks that area
	 * selected, clears the flag on every area with a different id, and redraws the left list.
	 */
	private void areaItemClick(int i) {
		currentArea = areaList.get(i);
		currentArea.setSelected(true);
		for (CityArea area : areaList) {
			if (area.getId() != currentArea.getId()) {
				area.setSelected(false);
			}
		}
		areaAdapter.notifyDataSetChanged();

		List<CityArea> places = currentArea.getAreaPlaces();
		// placeList is refilled before replaceAll, so that later place clicks index the same
		// places the adapter now shows.
		placeList.clear();
		placeList.addAll(places);
		placeAdapter.replaceAll(places);
	}
}
