/*
 * Holds the shared paged-search flow for event lists whose search settings live in the fragment's
 * arguments bundle and not in fields. startSearch() writes the chosen filters and resets the page
 * to 0. refresh() resets only the page, and loadMore() keeps it. All three call search(), which
 * asks getSearchUrl() for the URL and lets its callback replace or append rows in eventList. The
 * page from each reply is written back through setNextPage(), and a negative page limits the list
 * to pull-down. Every path writes through getArguments(), so the fragment needs an arguments
 * bundle before any of them runs.
 */
package com.valvivia.qinzi.fragment;

import android.os.Bundle;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;

import java.util.List;

public class FamilyEventBaseFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void refresh() {
        lvEvent.setMode(PullToRefreshBase.Mode.BOTH);
        listViewState = LISTVIEW_REFRESH_STATE;
        setNextPage(0);
        search();
    }
    
    protected void loadMore() {
        listViewState = LISTVIEW_LOADMORE_STATE;
        search();
    }

    /**
     * Stores all five filters together with page 0 in the arguments, so getSearchUrl() can read
     * them. Unlike refresh(), this replaces the filters themselves.
     */
    protected void startSearch(String age, String subType, String searchKey, String order, String time) {
        lvEvent.setMode(PullToRefreshBase.Mode.BOTH);
        listViewState = LISTVIEW_REFRESH_STATE;
        Bundle args = getArguments();
        args.putString("search_age", age);
        args.putString("search_subType", subType);
        args.putString("search_searchKey", searchKey);
        args.putString("search_order", order);
        args.putString("search_time", time);
        args.putInt("search_nextPage", 0);
        search();
    }
    
    protected void search() {
        String url = getSearchUrl();
        LogUtil.i(url);
        // Passes the URL that getSearchUrl() returns to getEventList unchanged.
        BusinessHelper.getEventList(url, new NetworkHandler(new HandlerCallback() {

            @Override
            public void networkYes(HandlerObj handlerObj) {
                refreshComplete();
                int nextPage = handlerObj.getNextPage();
                // Saves the reply's page into the arguments. For example, 3 means the next
                // loadMore() asks for page 3, and -1 also switches the list to pull-down only.
                setNextPage(nextPage);
                if (nextPage < 0) {
                    lvEvent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // A refresh replaces the rows once the reply arrives; a load-more appends to them.
                switch (listViewState) {
                    case LISTVIEW_REFRESH_STATE:
                        eventList.clear();
                        break;
                }
                @SuppressWarnings("unchecked")
                List<EventBean> events = (List<EventBean>) handlerObj.getObj();
                // Null or empty replies add no rows; after a refresh this leaves the list empty
                // and the empty-view hook runs.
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
                // On failure the loaded rows are kept, and the empty-view hook runs only when none
                // exist.
                if (eventList.size() == 0) {
                    setNormalEmptyView();
                }
                refreshComplete();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.data_load_error),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void networkFinish() {
                hideLoadingView();
            }
        }));
    }

    /**
     * Hook called when the list ends up with no rows; this version does nothing.
     */
    protected void setNormalEmptyView() {
    }
    
    /**
     * Hook that search() calls for its request URL; this version returns an empty string.
     */
    protected String getSearchUrl() {
        return "";
    }
    
    private void refreshComplete() {
        lvEvent.onRefreshComplete();
    }
    
    protected void setNextPage(int nextPage) {
        // Stores the cursor under search_nextPage in the arguments, the same key that
        // startSearch() resets to 0.
        getArguments().putInt("search_nextPage", nextPage);
    }
}
