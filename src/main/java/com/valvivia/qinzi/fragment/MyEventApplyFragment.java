/*
 * Shows the events the current user has signed up for as a paged pull-to-refresh list. Pulling
 * down calls refresh, which resets the nextPage cursor to 0 and turns both pull directions back
 * on; pulling up calls loadMore, which asks for the page nextPage points to. Both set
 * listViewState and then call requestEventList. Its callback merges the page into eventList,
 * stores the server's next cursor and turns off pull-up once that cursor is negative. Tapping a
 * row opens that event's detail screen.
 */
package com.valvivia.qinzi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

/**
 * 报名活动页面
 */
public class MyEventApplyFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** 下页索引 。 -1代表最后一页*/
    private volatile int nextPage = 0;

    public static MyEventApplyFragment newInstance() {
        return new MyEventApplyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the page cursor is saved here; on recreation pull-up stays off when it was the last
        // page.
        outState.putInt("nextPage",nextPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_apply_fragment, container, false);
        return rootView;
    }

    /**
     * The list view is set up first in both branches. A fresh start shows the loading view and
     * requests page 0. A restore brings back only the cursor, so a saved negative cursor keeps
     * pull-up off, and an empty eventList shows the empty text.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initApplyListView();
        if(savedInstanceState == null){
            showLoadingView();
            startRequest();
        }else{
            nextPage = savedInstanceState.getInt("nextPage");
            if (nextPage < 0) {
                lvEvent.setMode(Mode.PULL_FROM_START);
            }
            if(eventList.size() == 0){
                setNormalEmptyView();
            }
        }
    }


    /**
     * Mode BOTH allows pull-down and pull-up, and the listener tells them apart by the list's
     * current mode. The adapter is given eventList itself, so later changes to that list show up
     * after notifyDataSetChanged.
     */
    private void initApplyListView() {
        lvEvent = (PullToRefreshListView) rootView.findViewById(R.id.lvApply);

        lvEvent.setMode(Mode.BOTH);
        lvEvent.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                if (Mode.PULL_FROM_START == lvEvent.getCurrentMode()) {
                    refresh();
                    // 上拉加载
                } else if (Mode.PULL_FROM_END == lvEvent.getCurrentMode()) {
                    loadMore();
                }
            }
        });

        eventListAdapter = new EventListAdapter(mContext, eventList, EventEnum.APPLY);
        lvEvent.setAdapter(eventListAdapter);
        lvEvent.setOnItemClickListener(this);
    }

    /**
     * Shows the empty text and hands it to the list as its empty view; every call in this class is
     * guarded by an eventList size of zero.
     */
    private void setNormalEmptyView() {
        TextView emptyView = (TextView) rootView.findViewById(R.id.empty);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(mContext.getResources().getString(R.string.event_apply_empty));
        lvEvent.setEmptyView(emptyView);

    }

    /**
     * 刷新列表数据
     */
    public void refresh() {
        // A refresh means the response replaces the rows instead of appending to them.
        listViewState = LISTVIEW_REFRESH_STATE;
        // Page 0 tells the success callback to clear the old rows, and setting BOTH again undoes
        // the pull-up lock left by an earlier last page.
        nextPage = 0;
        lvEvent.setMode(Mode.BOTH);
        requestEventList();
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Keeps nextPage as the last response left it, so the request fetches the following page.
        listViewState = LISTVIEW_LOADMORE_STATE;
        requestEventList();
    }

    /**
     * 请求网络
     */
    protected void requestEventList() {
        // The URL carries the user id, the stored location as longitude then latitude, and the
        // page cursor.
        LatLng latLng = SharedPrefUtil.getLocation(mContext);
        String url = UriUtil.getUserApplyUrl(mListener.getUserid(), latLng.longitude, latLng.latitude, nextPage);
        LogUtil.i(url);

        BusinessHelper.getEventList(url, new NetworkHandler(new HandlerCallback() {
            @Override
            public void networkYes(HandlerObj obj) {
                // This reads nextPage before the response overwrites it, so a page-0 request
                // replaces the rows instead of appending to them.
                if (nextPage == 0) {
                    eventList.clear();
                }
                // Ends the pull animation whichever direction started it.
                lvEvent.onRefreshComplete();

                // Example: a response with next page 2 makes the next pull-up request page 2. A
                // response of -1 locks the list to pull-down only until refresh sets BOTH again.
                nextPage = obj.getNextPage();
                // 如果返回的nextPage是-1；表示不能进行上拉加载了
                if (nextPage < 0) {
                    lvEvent.setMode(Mode.PULL_FROM_START);
                }
                switch (listViewState) {
                    case LISTVIEW_REFRESH_STATE:
                        eventList.clear();
                        break;
                }
                // A null or empty page adds nothing, so rows already shown stay.
                List<EventBean> events = (List<EventBean>) obj.getObj();
                if (events != null && events.size() > 0) {
                    eventList.addAll(events);
                }

                if (eventList.size() == 0) {
                    setNormalEmptyView();
                }

                eventListAdapter.notifyDataSetChanged();
            }

            @Override
            public void networkNo(HandlerObj obj) {
                // On failure the cursor and rows stay as they were, so the next pull asks for the
                // same page again; the empty text appears only when nothing was loaded before.
                if (eventList.size() == 0) {
                    setNormalEmptyView();
                }
                lvEvent.onRefreshComplete();

                Toast.makeText(mContext, mContext.getResources().getString(R.string.data_load_error), Toast.LENGTH_SHORT)
                        .show();

            }

            @Override
            public void networkFinish() {
                // The loading view shown for a fresh start is hidden here rather than in the two
                // outcome callbacks.
                hideLoadingView();
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the clicked position to index eventList, because list positions run
        // one ahead of the eventList indices.
        EventBean bean =  eventList.get(position - 1);

        Intent intent = new Intent(mContext, EventDetailActivity.class);
        // The whole EventBean travels in the intent under the key "event".
        intent.putExtra("event",bean);
        startActivity(intent);
    }

    /**
     * Starting a request is a full refresh from page 0.
     */
    public void startRequest() {
        refresh();
    }
}
