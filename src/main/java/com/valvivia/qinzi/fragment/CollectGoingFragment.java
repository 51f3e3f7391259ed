/*
 * Shows the signed-in user's collected events as a paged pull-to-refresh list, loaded from a
 * location-aware URL. A first creation runs startSearch(), which resets to page 0. Pulling down
 * calls refresh() and pulling up calls loadMore(). Both go through search(), whose callback either
 * replaces or appends rows in the inherited eventList, depending on listViewState. The nextPage
 * value returned by each reply picks the page for the next load-more. A negative nextPage turns
 * pull-up off, and nextPage is saved in the instance state so the paging mode survives recreation.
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
import com.valvivia.qinzi.adapter.EventListAdapter;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.EventEnum;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.util.List;

public class CollectGoingFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Page to request on the next load-more. It is written by the network callback from each reply
     * and reset to 0 by startSearch(); a negative value means no further pages.
     */
    private volatile int nextPage = 0;

    public static Fragment newInstance() {
        return new CollectGoingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the page cursor so that onActivityCreated can restore it and re-apply the pull-up
        // lock without refetching.
        outState.putInt("nextPage", nextPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.i("CollectGoingFragment onCreateView");
        rootView = inflater.inflate(R.layout.event_going_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListView();
        // A fresh start fetches page 0 with the loading view shown. A restored state runs no
        // request; it only restores the page cursor and the list mode.
        if (null == savedInstanceState) {
            showLoadingView();
            startSearch();
        }
        else {
            nextPage = savedInstanceState.getInt("nextPage");
            // For example, a saved nextPage of -1 leaves only pull-down enabled, matching the
            // state before recreation.
            if (nextPage < 0) {
                lvEvent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            if (eventList.size() == 0) {
                setNormalEmptyView();
            }
        }
    }

    private void initListView() {
        lvEvent = (PullToRefreshListView) rootView.findViewById(R.id.lvGoing);
        lvEvent.setMode(PullToRefreshBase.Mode.BOTH);
        lvEvent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The library reports which edge was pulled: the top edge reloads from page 0, and
                // the bottom edge fetches the page in nextPage.
                if (PullToRefreshBase.Mode.PULL_FROM_START == lvEvent.getCurrentMode()) {
                    refresh();
                }
                else if (PullToRefreshBase.Mode.PULL_FROM_END == lvEvent.getCurrentMode()) {
                    loadMore();
                }
            }
        });
        // The adapter shows the same eventList that the callbacks change, so each reply only needs
        // notifyDataSetChanged().
        eventListAdapter = new EventListAdapter(mContext, eventList, EventEnum.GOING);
        lvEvent.setAdapter(eventListAdapter);
        lvEvent.setOnItemClickListener(this);
    }

    private void setNormalEmptyView() {
        TextView emptyView = (TextView) rootView.findViewById(R.id.empty);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(mContext.getResources().getString(R.string.event_collect_going_empty));
        // Registering the view with the list lets the list show it whenever the adapter has no
        // rows.
        lvEvent.setEmptyView(emptyView);
    }

    public void refresh() {
        // Re-enables pull-up, which a negative nextPage from an earlier reply may have turned off.
        lvEvent.setMode(PullToRefreshBase.Mode.BOTH);
        startSearch();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadMore() {
        // A load-more makes the next reply append to the list.
        listViewState = LISTVIEW_LOADMORE_STATE;
        search();
    }

    public void startSearch() {
        // A refresh makes the next reply replace the list.
        listViewState = LISTVIEW_REFRESH_STATE;
        nextPage = 0;
        search();
    }

    private void search() {
        String goingUrl = getCollectGoingListUrl();
        LogUtil.i(goingUrl);
        BusinessHelper.getEventList(goingUrl, new NetworkHandler(new HandlerCallback() {

            @Override
            public void networkYes(HandlerObj handlerObj) {
                lvEvent.onRefreshComplete();
                // Takes the cursor from the reply. For example, a first reply with nextPage 1
                // makes the next pull-up request page 1, while -1 locks the list to pull-down only
                // until refresh().
                nextPage = handlerObj.getNextPage();
                if (nextPage < 0) {
                    lvEvent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Only a refresh clears the old rows; the load-more state has no case, so the new
                // events are appended after the existing ones.
                switch (listViewState) {
                    case LISTVIEW_REFRESH_STATE:
                        eventList.clear();
                        break;
                }
                @SuppressWarnings("unchecked")
                List<EventBean> events = (List<EventBean>) handlerObj.getObj();
                // A null or empty event list adds nothing, but a refresh has still cleared the
                // rows, which can leave the list empty.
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
                // A failed request keeps the rows already loaded and stops the pull animation; the
                // empty text appears only if nothing was ever loaded.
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

    private String getCollectGoingListUrl() {
        // Builds the request from the stored location, the user id from mListener, and the current
        // nextPage, which is 0 right after startSearch().
        LatLng latLng = SharedPrefUtil.getLocation(mContext);
        return UriUtil.getUserCollectGoingUrl(mListener.getUserid(), latLng.longitude, latLng.latitude,
                nextPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of eventList indexes, so position 1 opens the first event.
        EventBean bean = eventList.get(position - 1);
        Intent intent = new Intent(mContext, EventDetailActivity.class);
        intent.putExtra("event", bean);
        startActivity(intent);
    }
}
