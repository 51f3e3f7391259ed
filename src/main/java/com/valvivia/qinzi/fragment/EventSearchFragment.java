/*
 * Runs a keyword event search and shows the results as a paged pull-to-refresh list. Above the
 * results sits a header row that shows the key and, when tapped, goes back to the search screen.
 * The key travels in the fragment's arguments, set by newInstance() and read again for every
 * request URL. startSearch(), refresh() and loadMore() all run search(), whose callback replaces
 * or appends rows in eventList according to listViewState. It also stores the reply's nextPage,
 * where a negative value turns off pull-up. Only the page cursor is saved across recreation, and
 * the key comes back from the arguments.
 */
package com.valvivia.qinzi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.EventDetailActivity;
import com.valvivia.qinzi.activity.EventSearchActivity;
import com.valvivia.qinzi.adapter.EventListAdapter;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.EventEnum;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.util.List;

public class EventSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Page for the next load-more. It is 0 after startSearch(), is then set from each reply, and
     * is negative when no more pages exist.
     */
    private volatile int nextPage = 0;

    public static Fragment newInstance(String searchKey) {
        EventSearchFragment fragment = new EventSearchFragment();
        Bundle bundle = new Bundle();
        // The key is stored in the arguments rather than in a field, so getArguments() still holds
        // it after the fragment is recreated.
        bundle.putString("searchKey", searchKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the cursor across recreation; the key needs no saving because the arguments keep
        // it.
        outState.putInt("nextPage", nextPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_going_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListView();
        // A first start shows the loading view and fetches page 0. A restore only reapplies the
        // cursor, the pull-up lock and the empty text, with no request.
        if (null == savedInstanceState) {
            showLoadingView();
            startSearch();
        }
        else {
            nextPage = savedInstanceState.getInt("nextPage");
            if (nextPage < 0) {
                lvEvent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            if (eventList.size() == 0) {
                setNormalEmptyView();
            }
        }
    }

    private void initListView() {
        TextView headView = (TextView) mInflater.inflate(R.layout.event_search_result_head_layout,
                null);
        // The header shows a label followed by the search key from the arguments.
        headView.setText("当前搜索：" + getArguments().getString("searchKey"));
        lvEvent = (PullToRefreshListView) rootView.findViewById(R.id.lvGoing);
        // The header is added to the inner ListView, which shifts event rows down by one more
        // position; onItemClick allows for this.
        lvEvent.getRefreshableView().addHeaderView(headView);
        lvEvent.setMode(PullToRefreshBase.Mode.BOTH);
        lvEvent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pulled edge decides the action: the top starts again from page 0, and the
                // bottom loads the page held in nextPage.
                if (PullToRefreshBase.Mode.PULL_FROM_START == lvEvent.getCurrentMode()) {
                    refresh();
                }
                else if (PullToRefreshBase.Mode.PULL_FROM_END == lvEvent.getCurrentMode()) {
                    loadMore();
                }
            }
        });
        // Binds the adapter to eventList with the NORMAL kind, so the callbacks update rows by
        // changing that list and notifying.
        eventListAdapter = new EventListAdapter(mContext, eventList, EventEnum.NORMAL);
        lvEvent.setAdapter(eventListAdapter);
        lvEvent.setOnItemClickListener(this);
    }

    private void setNormalEmptyView() {
        TextView emptyView = (TextView) rootView.findViewById(R.id.empty);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(mContext.getResources().getString(R.string.event_screen_empty));
        // Once set as the list's empty view, this text shows whenever the search has produced no
        // rows.
        lvEvent.setEmptyView(emptyView);
    }

    public void refresh() {
        // Turns pull-up back on after a negative nextPage had switched it off.
        lvEvent.setMode(PullToRefreshBase.Mode.BOTH);
        startSearch();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadMore() {
        // A load-more: the reply is appended to the list.
        listViewState = LISTVIEW_LOADMORE_STATE;
        search();
    }

    public void startSearch() {
        // A refresh: the reply replaces the list, starting from page 0.
        listViewState = LISTVIEW_REFRESH_STATE;
        nextPage = 0;
        search();
    }

    private void search() {
        String searchUrl = getSearchListUrl();
        LogUtil.i(searchUrl);
        BusinessHelper.getEventList(searchUrl, new NetworkHandler(new HandlerCallback() {

            @Override
            public void networkYes(HandlerObj handlerObj) {
                lvEvent.onRefreshComplete();
                // For example, a reply with nextPage 1 sets up page 1 for the next pull-up, while
                // -1 limits the list to pull-down until refresh().
                nextPage = handlerObj.getNextPage();
                LogUtil.i("event page " + nextPage);
                if (nextPage < 0) {
                    lvEvent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Clears rows only for a refresh; a load-more matches no case, so its events are
                // appended after the current results.
                switch (listViewState) {
                    case LISTVIEW_REFRESH_STATE:
                        eventList.clear();
                        break;
                }
                @SuppressWarnings("unchecked")
                List<EventBean> events = (List<EventBean>) handlerObj.getObj();
                // Null or empty results add nothing; a refresh with no results therefore leaves
                // the empty text visible.
                if (events != null && events.size() > 0) {
                    eventList.addAll(events);
                }
                if (eventList.size() == 0) {
                    setNormalEmptyView();
                }
                eventListAdapter.notifyDataSetChanged();
            }

            @Override
            public void networkNo(HandlerObj handlerObj) {
                // A failed request keeps the current results, shows the empty text only if none
                // exist, and stops the pull indicator.
                if (eventList.size() == 0) {
                    setNormalEmptyView();
                }
                lvEvent.onRefreshComplete();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.data_load_error),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void networkFinish() {
                hideLoadingView();
            }
        }));
    }

    private String getSearchListUrl() {
        String searchKey = getArguments().getString("searchKey");
        LatLng latLng = SharedPrefUtil.getLocation(mContext);
        // Unlike the collect lists, the user id here comes from UserBean for this context. The
        // key, the stored location and the current page cursor complete the URL.
        return UriUtil.getSearchEventListUrl(UserBean.getUser(mContext).getUserid(), searchKey, latLng.longitude,
                latLng.latitude, nextPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 is the search header, so tapping it opens the search screen and finishes this
        // activity.
        if (position == 1) {
            getActivity().startActivity(new Intent(getActivity(), EventSearchActivity.class));
            getActivity().finish();
        }
        else {
            // Events start at position 2 because of the one-row offset plus the search header, so
            // position 2 maps to index 0.
            EventBean bean = eventList.get(position - 2);
            Intent intent = new Intent(mContext, EventDetailActivity.class);
            intent.putExtra("event", bean);
            startActivity(intent);
        }
    }
}
