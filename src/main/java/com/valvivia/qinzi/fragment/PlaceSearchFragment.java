/*
 * Shows places that match a search key given as a fragment argument, with pull-down to reload and
 * pull-up to page, using the root view, inflater, context, list state and loading view from
 * BaseFragment. On a first start onActivityCreated shows the loading view, builds the list and
 * calls refresh(), which requests page 0; after a state restore it reads nextPage and the results
 * from the saved bundle and makes no request. Each response appends a page to placeList, which the
 * adapter shares. A header row showing the search key sits above the results, and tapping it goes
 * back to the search screen.
 */
package com.valvivia.qinzi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.EventSearchActivity;
import com.valvivia.qinzi.activity.PlaceDetailActivity;
import com.valvivia.qinzi.adapter.PlaceListAdapter;
import com.valvivia.qinzi.bean.PlaceBean;
import com.valvivia.qinzi.bean.UserBean;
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

public class PlaceSearchFragment extends BaseFragment implements OnItemClickListener {
    private PullToRefreshListView lvInstitution;

    private PlaceListAdapter placeListAdapter;  // 地点列表适配器

    /**
     * 0 asks for the first page, and a negative server value marks the last page; it is saved and
     * restored with the list.
     */
    private volatile int nextPage = 0;

    private List<PlaceBean> placeList = new ArrayList<PlaceBean>();

    /**
     * The search key is read from the arguments each time a request is built or the header is set.
     */
    public static PlaceSearchFragment newInstance(String searchKey) {
        PlaceSearchFragment frgmt = new PlaceSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", searchKey);
        frgmt.setArguments(bundle);

        return frgmt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_institution_fragment,
                container, false);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("nextPage", nextPage);
        // The list is saved whole so a rebuilt fragment can show it again without a network call.
        outState.putSerializable("institutionList", (Serializable)placeList);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            showLoadingView();
            initPlaceListView();
            startRequest();
        } else {
            nextPage = savedInstanceState.getInt("nextPage");
            // The restored list replaces the field before initPlaceListView, so the new adapter
            // wraps the restored entries.
            placeList = (List<PlaceBean>)savedInstanceState.getSerializable("institutionList");
            initPlaceListView();

            if (placeList.size() == 0) {
                setNormalEmptyView();
            }
        }
    }

    private void initPlaceListView() {
        // Inflated with no parent and added to the inner ListView before the adapter is set, which
        // older ListView versions require for header views.
        TextView headView = (TextView)mInflater.inflate(R.layout.event_search_result_head_layout,
                null);
        headView.setText("当前搜索：" + getArguments().getString("searchKey"));

        lvInstitution = (PullToRefreshListView)rootView.findViewById(R.id.lvInstitution);
        lvInstitution.getRefreshableView().addHeaderView(headView);
        // A restored last page (negative nextPage) keeps pull-up off.
        lvInstitution.setMode(nextPage < 0 ? Mode.PULL_FROM_START : Mode.BOTH);
        lvInstitution.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page 0; pull-up requests the page in nextPage.
                if (Mode.PULL_FROM_START == lvInstitution.getCurrentMode()) {
                    refresh();
                } else if (Mode.PULL_FROM_END == lvInstitution.getCurrentMode()) {
                    loadMore();
                }
            }
        });
        placeListAdapter = new PlaceListAdapter(mContext, placeList);
        lvInstitution.setAdapter(placeListAdapter);
        lvInstitution.setOnItemClickListener(this);
    }

    private void setNormalEmptyView() {
        TextView emptyView = (TextView)rootView.findViewById(R.id.empty);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(mContext.getResources().getString(R.string.place_screen_empty));
        // The message view also becomes the list's empty view.
        lvInstitution.setEmptyView(emptyView);
    }

    /**
     * 刷新搜索结果
     */
    public void refresh() {
        listViewState = LISTVIEW_REFRESH_STATE;
        // Resetting nextPage makes the response handler clear the old results; pull-up is turned
        // back on after a last page.
        nextPage = 0;
        lvInstitution.setMode(Mode.BOTH);
        requestPlaceList();
    }

    protected void loadMore() {
        // Keeps nextPage, so the request asks for the page after those already shown.
        listViewState = LISTVIEW_LOADMORE_STATE;
        requestPlaceList();
    }

    /**
     * 获取搜索结果
     */
    protected void requestPlaceList() {
    	String searchKey=getArguments().getString("searchKey");
    	
    	LatLng latLng = SharedPrefUtil.getLocation(mContext);
    	
    	// Sort id 0, the signed-in user's id, age and category "0", the search key and "0", then
    	// longitude, latitude and the page number.
    	String url = UriUtil.getPlaceListUrl(0, UserBean.getUser(getActivity()).getUserid(), "0", "0", searchKey, "0", latLng.longitude, latLng.latitude, nextPage);

        LogUtil.i(url);
        
        BusinessHelper.getPlaceList(url, new NetworkHandler(
                new HandlerCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void networkYes(HandlerObj handlerObj) {
                        // nextPage is still the requested page here, so 0 means this response
                        // starts a fresh result set and old rows are removed before it is
                        // appended.
                        if (nextPage == 0) {
                            placeList.clear();
                        }
                        lvInstitution.onRefreshComplete();
                        nextPage = handlerObj.getNextPage();
                        LogUtil.i("place page "+nextPage);
                        // A negative next page leaves only pull-down enabled.
                        if (nextPage < 0) {
                            lvInstitution.setMode(Mode.PULL_FROM_START);
                        }

                        switch (listViewState) {
                            case LISTVIEW_REFRESH_STATE:
                                eventList.clear();
                                break;
                        }

                        List<PlaceBean> places = (List<PlaceBean>)handlerObj.getObj();
                        if (places != null && places.size() > 0) {
                            placeList.addAll(places);
                        }

                        if (placeList.size() == 0) {
                            setNormalEmptyView();
                        }
                        placeListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void networkNo(HandlerObj obj) {
                        // On failure the current results stay and the empty message shows only
                        // when there are none.
                        if (placeList.size() == 0) {
                            setNormalEmptyView();
                        }
                        lvInstitution.onRefreshComplete();
                        Toast
                                .makeText(mContext, mContext.getResources().getString(R.string.data_load_error),
                                        Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void networkFinish() {
                        // Hides the loading view shown when the fragment first started.
                        hideLoadingView();
                    }
                }));
    }

    public void startRequest() {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 is the search-key header, and tapping it opens the search screen and finishes
        // this activity; results start at position 2, which maps to placeList index 0.
        if (position == 1) {
            getActivity().startActivity(new Intent(getActivity(), EventSearchActivity.class));
            getActivity().finish();
        } else {
            // 地点详情
            Intent intent = new Intent(mContext, PlaceDetailActivity.class);
            PlaceBean bean = placeList.get(position - 2);
            int placeId = bean.getId();
            String title = bean.getTitle();
            intent.putExtra("id", String.valueOf(placeId));
            intent.putExtra("title", title);
            intent.putExtra("type", Constants.PLACE_TYPE);
            startActivity(intent);
        }

    }
}
