/*
 * Lists the user's collected events from the over category as a paged pull-to-refresh list, using
 * the same flow as the going list. startSearch() resets to page 0 and requests page 0, and
 * loadMore() requests the page the last reply named. The single search() callback clears the
 * inherited eventList on a refresh, appends on a load-more, and stores the reply's nextPage. A
 * negative page limits the list to pull-down. The cursor is kept in the saved state across
 * recreation.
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
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.util.List;

public class CollectOverFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Cursor for the next load-more: 0 after a refresh, then whatever each successful reply
     * returns; negative means the server has no more pages.
     */
    private volatile int nextPage = 0;

    public static Fragment newInstance() {
        return new CollectOverFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_over_layout, container, false);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the cursor so that onActivityCreated can restore both it and the pull-up lock
        // after recreation.
        outState.putInt("nextPage", nextPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListView();
        // On first creation a search starts at once, without calling showLoadingView(). On
        // recreation no request is made; only the cursor, the mode and the empty text are
        // restored.
        if (null == savedInstanceState) {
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
        lvEvent = (PullToRefreshListView) rootView.findViewById(R.id.lvOver);
        lvEvent.setMode(PullToRefreshBase.Mode.BOTH);
        lvEvent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top reloads everything, and a pull from the bottom continues
                // from nextPage.
                if (PullToRefreshBase.Mode.PULL_FROM_START == lvEvent.getCurrentMode()) {
                    refresh();
                }
                else if (PullToRefreshBase.Mode.PULL_FROM_END == lvEvent.getCurrentMode()) {
                    loadMore();
                }
            }
        });
        // The adapter is backed by eventList itself, so the callbacks change that list and then
        // notify the adapter.
        eventListAdapter = new EventListAdapter(mContext, eventList, EventEnum.OVERING);
        lvEvent.setAdapter(eventListAdapter);
        lvEvent.setOnItemClickListener(this);
    }

    private void setNormalEmptyView() {
        TextView emptyView = (TextView) rootView.findViewById(R.id.empty);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(mContext.getResources().getString(R.string.event_collect_over_empty));
        // Attaching the text as the list's empty view means it is shown automatically while the
        // adapter has no rows.
        lvEvent.setEmptyView(emptyView);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void refresh() {
        // Puts pull-up back, because an earlier negative nextPage may have limited the list to
        // PULL_FROM_START.
        lvEvent.setMode(PullToRefreshBase.Mode.BOTH);
        startSearch();
    }

    private void loadMore() {
        // A load-more: the reply is appended to the current rows.
        listViewState = LISTVIEW_LOADMORE_STATE;
        search();
    }

    public void startSearch() {
        // A refresh: the reply replaces the rows, starting again from page 0.
        listViewState = LISTVIEW_REFRESH_STATE;
        nextPage = 0;
        search();
    }

    private void search() {
        String overUrl = getCollectOverListUrl();
        BusinessHelper.getEventList(overUrl, new NetworkHandler(new HandlerCallback() {

            @Override
            public void networkYes(HandlerObj handlerObj) {
                lvEvent.onRefreshComplete();
                // For example, a reply with nextPage 2 makes the next pull-up fetch page 2, and a
                // reply with -1 turns pull-up off.
                nextPage = handlerObj.getNextPage();
                if (nextPage < 0) {
                    lvEvent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Only the refresh state clears rows before adding; under LISTVIEW_LOADMORE_STATE
                // the switch does nothing, so the reply is appended.
                switch (listViewState) {
                    case LISTVIEW_REFRESH_STATE:
                        eventList.clear();
                        break;
                }
                @SuppressWarnings("unchecked")
                List<EventBean> events = (List<EventBean>) handlerObj.getObj();
                // A missing or empty reply adds no rows, so after a refresh the empty text below
                // is shown.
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
                // On failure the existing rows stay as they were, and the pull indicator is
                // stopped so that the user can try again.
                if (eventList.size() == 0) {
                    setNormalEmptyView();
                }
                lvEvent.onRefreshComplete();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.data_load_error),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void networkFinish() {
                // Hides the loading view that the shared callback handles.
                hideLoadingView();
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one because list positions run one ahead of eventList indexes.
        EventBean bean = eventList.get(position - 1);
        Intent intent = new Intent(mContext, EventDetailActivity.class);
        intent.putExtra("event", bean);
        startActivity(intent);
    }

    private String getCollectOverListUrl() {
        // Uses the saved location, the user id from mListener, and the current cursor, so the URL
        // changes with each load-more.
        LatLng latLng = SharedPrefUtil.getLocation(mContext);
        return UriUtil.getUserCollectOverUrl(mListener.getUserid(), latLng.longitude, latLng.latitude,
                nextPage);
    }
}
