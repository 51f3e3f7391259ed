/*
 * Shows a pageable list of places filtered by three drop-down selectors (category, age, and
 * distance or sort order), each opened from a tab in a bar above the list. onCreateView builds the
 * list and the three popups, then loads the first page if the list is still empty. Choosing a
 * different option stores its id and calls screen(), which empties the list, resets paging and
 * starts startScreen() with the current filters, the stored location and the page number.
 * Pull-down repeats screen(); pull-up calls startScreen() for the next page. Category options are
 * fetched from the server the first time their popup opens; age and distance options are built
 * locally.
 */
package com.valvivia.qinzi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.BaseActivity;
import com.valvivia.qinzi.activity.PlaceDetailActivity;
import com.valvivia.qinzi.adapter.EventScreenOptsAdapter;
import com.valvivia.qinzi.adapter.PlaceListAdapter;
import com.valvivia.qinzi.bean.PlaceBean;
import com.valvivia.qinzi.bean.ScreenTypeBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaceFragment extends Fragment {
    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Filter tabs; changeViewState marks at most one of them selected while its popup is open.
     */
    private View llCategory;
    private View llAge;
    private View llDistanxce;
    /**
     * Anchor view that every popup drops down beneath.
     */
    private View llOpts;

    private TextView tvCategory;
    private TextView tvAge;
    private TextView tvDistance;

    /**
     * Two panes inside the category popup: a loading indicator and the option list, swapped by
     * show/hideCategoryOptsLoading.
     */
    private View llCategoryOptsLoading;
    private View llCategoryOptsList;

    private PopupWindow categoryPopupwindow;    // 地点分类选项
    private PopupWindow agePopupwindow;
    private PopupWindow distancePopupwindow;

    /**
     * Set when getPlaceTypes starts and cleared in networkFinish, so reopening the popup during a
     * fetch does not start a second request.
     */
    private volatile boolean isCategoryTypeLoading = false;   // 是否正在加载分类

    /**
     * Selected filter ids sent in the place-list URL; distance starts at 1, which the analytics
     * code below reports as "nearest".
     */
    private int categoryId = 0;
    private int ageId = 0;
    private int distanceId = 1;

    /**
     * categoryList is the same instance its adapter holds, so it is refilled in place; ageList and
     * distanceList are replaced once in initView, before their adapters are created.
     */
    private List<ScreenTypeBean> categoryList = new ArrayList<ScreenTypeBean>();
    private List<ScreenTypeBean> ageList = new ArrayList<ScreenTypeBean>();
    private List<ScreenTypeBean> distanceList = new ArrayList<ScreenTypeBean>();

    private EventScreenOptsAdapter categoryAdapter;
    private PlaceListAdapter screenAdapter;

    /**
     * Page to request next: 0 asks for the first page, and a negative value from the server means
     * no further page.
     */
    private volatile int nextPage = 0;

    // Counts screen() calls, so that a page asked for before the latest one is dropped.
    private int screenCount;

    private PullToRefreshListView lvScreen;

    /**
     * Kept across view rebuilds because it is a fragment field; screenAdapter reads this same
     * list.
     */
    private List<PlaceBean> placeList = new ArrayList<PlaceBean>();

    private View loadingEmpty;
    private TextView listEmpty;

    public static PlaceFragment newInstance() {
        PlaceFragment frg = new PlaceFragment();
        Bundle arg = new Bundle();
        frg.setArguments(arg);

        return frg;
    }

    /**
     * The host activity serves as the context for inflating popups and, in getUserid, must be a
     * BaseActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.place_screen_layout, container, false);
        initView(rootView);

        // A rebuilt view that still holds results shows them again without a new request.
        if (placeList.size() == 0) {
            screen(false);
        }

        return rootView;
    }

    /**
     * Public entry point for clicks on the three tabs; this class does not register it on those
     * views itself. Other ids are ignored.
     */
    public void viewClick(View view) {
        switch (view.getId()) {
        case R.id.llDistance:
            changeViewState(false, false, true);
            showDistance();
            break;

        case R.id.llCategory:
            changeViewState(true, false, false);
            showCategory();
            break;

        case R.id.llAge:
            changeViewState(false, true, false);
            showAge();
            break;

        default:
            break;
        }
    }

    /**
     * 显示分类
     */
    private void showCategory() {
        // Fetches categories only when none are loaded and no fetch is in flight. While a fetch is
        // in flight the else branch shows the list pane, which is still empty.
        if (categoryList.size() == 0 && !isCategoryTypeLoading) {
            showCategoryOptsLoading();
            getPlaceTypes();
        } else {
            hideCategoryOptsLoading();
        }

        // The popup opens at once; a successful fetch later fills it and swaps the loading pane
        // for the list.
        categoryPopupwindow.showAsDropDown(llOpts);
    }

    /**
     * 加载地点的分类
     */
    private void getPlaceTypes() {
        isCategoryTypeLoading = true;
        String url = UriUtil.getPlaceTypesUrl();

        LogUtil.i(url);
        BusinessHelper.getPlaceTypes(url, new NetworkHandler(new HandlerCallback() {

            @Override
            public void networkYes(HandlerObj obj) {
                // Clearing and refilling keeps the instance categoryAdapter holds, so
                // notifyDataSetChanged shows the new options.
                categoryList.clear();
                categoryList.addAll((List<ScreenTypeBean>)obj.getObj());
                categoryAdapter.notifyDataSetChanged();
                hideCategoryOptsLoading();
            }

            @Override
            public void networkNo(HandlerObj obj) {
                Toast
                        .makeText(mContext, "没有加载到数据，请稍后再试~", Toast.LENGTH_SHORT)
                        .show();

                // Closing the popup also runs its dismiss listener, which clears the tab
                // selection.
                categoryPopupwindow.dismiss();
            }

            @Override
            public void networkFinish() {
                // Clearing the flag lets a later showCategory retry while categoryList is still
                // empty.
                isCategoryTypeLoading = false;
            }
        }));
    }

    private void showCategoryOptsLoading() {
        llCategoryOptsLoading.setVisibility(View.VISIBLE);
        llCategoryOptsList.setVisibility(View.GONE);
    }

    private void hideCategoryOptsLoading() {
        llCategoryOptsLoading.setVisibility(View.GONE);
        llCategoryOptsList.setVisibility(View.VISIBLE);
    }

    private void showAge() {
        agePopupwindow.showAsDropDown(llOpts);
    }

    private void showDistance() {
        distancePopupwindow.showAsDropDown(llOpts);
    }

    /**
     * Each flag sets one tab's selected state; the callers pass at most one true.
     */
    private void changeViewState(boolean category, boolean age, boolean distance) {
        llCategory.setSelected(category);
        llAge.setSelected(age);
        llDistanxce.setSelected(distance);
    }

    public void initView(View rootView) {
        // Lists are only filled when empty, so a second initView keeps the existing entries; this
        // must run before the age and distance popups capture these references.
        if (ageList.size() == 0) {
            ageList = ScreenTypeBean.initAgeList();
        }

        if (distanceList.size() == 0) {
            distanceList = ScreenTypeBean.initPlaceDistanceList();
        }

        lvScreen = (PullToRefreshListView)rootView.findViewById(R.id.lvScreen);
        // A new adapter is created for every view, wrapping the same placeList.
        screenAdapter = new PlaceListAdapter(mContext, placeList);
        lvScreen.setAdapter(screenAdapter);

        // A rebuilt view keeps the list and its paging, so a last page keeps pull-up off.
        lvScreen.setMode(nextPage < 0 ? Mode.PULL_FROM_START : Mode.BOTH);
        lvScreen.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current mode tells which end was pulled: the end loads the next page into
                // the existing list, the start restarts from page 0.
                if (Mode.PULL_FROM_END == lvScreen.getCurrentMode()) {
                    startScreen();      // 上拉加载下一页
                }

                if (Mode.PULL_FROM_START == lvScreen.getCurrentMode()) {
                    screen(true);       // 下拉刷新
                }
            }
        });
        lvScreen.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clicked positions are one higher than placeList indexes: position 1 opens
                // placeList.get(0).
                PlaceBean bean = placeList.get(position - 1);
                Intent intent = new Intent(mContext, PlaceDetailActivity.class);
                intent.putExtra("id", String.valueOf(bean.getId()));
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("type", Constants.PLACE_TYPE);
                startActivity(intent);
            }
        });

        llCategory = rootView.findViewById(R.id.llCategory);
        llAge = rootView.findViewById(R.id.llAge);
        llDistanxce = rootView.findViewById(R.id.llDistance);

        llOpts = rootView.findViewById(R.id.llOpts);
        tvCategory = (TextView)rootView.findViewById(R.id.tvCategory);
        tvAge = (TextView)rootView.findViewById(R.id.tvAge);
        tvDistance = (TextView)rootView.findViewById(R.id.tvDistance);

        loadingEmpty = rootView.findViewById(R.id.loadingEmpty);
        listEmpty = (TextView)rootView.findViewById(R.id.empty);

        // The popups are rebuilt with every view, so their adapters point at the current option
        // lists.
        initCategoryPopupWindow();
        initAgePopupWindow();
        initDistancePopupWindow();
    }

    private void initCategoryPopupWindow() {
        // Every popup inflates the same options layout, each into its own view tree.
        View categoryPopupView = mLayoutInflater.inflate(R.layout.event_screen_opts_layout, null);
        llCategoryOptsLoading = categoryPopupView.findViewById(R.id.llOptsLoading);
        llCategoryOptsList = categoryPopupView.findViewById(R.id.llOptsList);

        ListView lvScreenOpts = (ListView)categoryPopupView.findViewById(R.id.lvScreenOpts);
        categoryAdapter = new EventScreenOptsAdapter(mContext, categoryList);
        lvScreenOpts.setAdapter(categoryAdapter);

        // The final true makes the popup focusable, so it takes key and touch input while shown.
        categoryPopupwindow = new PopupWindow(categoryPopupView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        // A background drawable is needed for the popup to close on an outside touch or the back
        // key on older Android versions; here it is one without a bitmap.
        categoryPopupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));

        categoryPopupwindow.setTouchable(true);
        lvScreenOpts.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ScreenTypeBean bean = categoryList.get(position);
                int selectedId = bean.getId();

                // Picking the option that is already selected only closes the popup and does not
                // reload.
                if (selectedId != categoryId) {
                    categoryId = selectedId;
                    tvCategory.setText(bean.getTitle());

                    screen(false);
                }

                categoryPopupwindow.dismiss();
            }
        });
        categoryPopupwindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                popupDismiss();
            }
        });
    }

    /**
     * Shared by all three popups: closing any of them deselects every tab.
     */
    private void popupDismiss() {
        changeViewState(false, false, false);
    }

    private void initAgePopupWindow() {
        View agePopupView = mLayoutInflater.inflate(R.layout.event_screen_opts_layout, null);
        ListView lvScreenOpts = (ListView)agePopupView.findViewById(R.id.lvScreenOpts);
        lvScreenOpts.setAdapter(new EventScreenOptsAdapter(mContext, ageList));

        agePopupwindow = new PopupWindow(agePopupView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        agePopupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));

        agePopupwindow.setTouchable(true);

        lvScreenOpts.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ScreenTypeBean bean = ageList.get(position);
                int selectedId = bean.getId();

                // Same rule as for category: only a changed age id triggers screen().
                if (selectedId != ageId) {
                    ageId = selectedId;
                    tvAge.setText(bean.getTitle());

                    screen(false);
                }

                agePopupwindow.dismiss();
            }
        });
        agePopupwindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                popupDismiss();
            }
        });
    }

    private void initDistancePopupWindow() {
        View distancePopupView = mLayoutInflater.inflate(R.layout.event_screen_opts_layout, null);
        ListView lvScreenOpts = (ListView)distancePopupView.findViewById(R.id.lvScreenOpts);
        lvScreenOpts.setAdapter(new EventScreenOptsAdapter(mContext, distanceList));

        distancePopupwindow = new PopupWindow(distancePopupView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        distancePopupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));

        distancePopupwindow.setTouchable(true);

        lvScreenOpts.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ScreenTypeBean bean = distanceList.get(position);
                int selectedId = bean.getId();

                // Same rule as the other filters: only a changed id reloads.
                if (selectedId != distanceId) {
                    distanceId = selectedId;
                    tvDistance.setText(bean.getTitle());

                    screen(false);
                }

                distancePopupwindow.dismiss();

                // 统计点击事件
                if (selectedId == 1) {
                    MobclickAgent.onEvent(mContext, "nearest");
                } else if (selectedId == 3) {
                    MobclickAgent.onEvent(mContext, "popular");
                } else if (selectedId == 2) {
                    MobclickAgent.onEvent(mContext, "newest");
                }
            }
        });
        distancePopupwindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                popupDismiss();
            }
        });
    }

    /**
     * 筛选地点
     * 
     * @param isRefresh 是否为刷新操作
     */
    private void screen(boolean isRefresh) {
        // The list is emptied and pull-up turned back on before the request, since a previous last
        // page may have limited the mode to pull-from-start.
        placeList.clear();
        lvScreen.setMode(Mode.BOTH);
        screenAdapter.notifyDataSetChanged();
        // On a pull-down refresh the list header already shows progress, so the full-screen
        // loading view is shown only for the first load or a filter change.
        if (!isRefresh)
            loadingEmpty.setVisibility(View.VISIBLE);
        listEmpty.setVisibility(View.GONE);

        // Bumping screenCount makes responses to earlier requests stale. Example: the first load
        // captures 1, a category pick raises the count to 2 and captures 2; when the first
        // response arrives, 1 != 2 and it is dropped.
        nextPage = 0;
        screenCount++;

        startScreen();
    }

    /**
     * Requests the page in nextPage with the current filters. It is called by screen() for page 0
     * and directly by pull-up for later pages, which keeps the current screenCount.
     */
    private void startScreen() {
        LatLng latLng = SharedPrefUtil.getLocation(mContext);

        // Arguments in order: distance id, user id, age and category ids as strings, an empty
        // string and "0", then longitude, latitude and the page number.
        String url = UriUtil.getPlaceListUrl(distanceId, getUserid(),
                ageId + "", categoryId + "", "", "0", latLng.longitude,
                latLng.latitude, nextPage);

        LogUtil.i(url);
        final int count = screenCount;
        BusinessHelper.getPlaceList(url, new NetworkHandler(new HandlerCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void networkYes(HandlerObj handlerObj) {
                // The response can arrive after the fragment is detached, or after a newer
                // screen(); views and the list are not touched then.
                if (getActivity() == null || count != screenCount)
                    return;

                lvScreen.onRefreshComplete();
                // The server's next-page value replaces nextPage; a negative value limits the list
                // to pull-down, so pull-up cannot request past the last page.
                nextPage = handlerObj.getNextPage();
                if (nextPage < 0) {
                    lvScreen.setMode(Mode.PULL_FROM_START);
                }

                List<PlaceBean> places = (List<PlaceBean>)handlerObj.getObj();

                // A null or empty page adds nothing; the empty text shows only if the whole list
                // is still empty.
                if (places != null && places.size() > 0) {
                    placeList.addAll(places);
                }

                if (placeList.size() == 0) {
                    setNormalEmptyView();
                } else {
                    hideNormalEmptyView();
                }

                screenAdapter.notifyDataSetChanged();
            }

            @Override
            public void networkNo(HandlerObj handlerObj) {
                // The failure path keeps whatever the list already holds and shows the empty text
                // only when nothing is loaded.
                if (getActivity() == null)
                    return;

                if (placeList.size() == 0) {
                    setNormalEmptyView();
                }
                lvScreen.onRefreshComplete();

                Toast
                        .makeText(mContext, mContext.getResources().getString(R.string.data_load_error),
                                Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void networkFinish() {
                // Hides the full-screen loading view that screen(false) showed.
                loadingEmpty.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Brings back pull-up after a last page, then starts a refresh from the start that goes through
     * the refresh listener. Before the tab has its view there is nothing to refresh: it loads for the
     * stored location when it makes its view.
     */
    public void locationChangeRefresh() {
        if (lvScreen == null)
            return;
        lvScreen.setMode(Mode.PULL_FROM_START);
        lvScreen.setMode(Mode.BOTH);
        lvScreen.setRefreshing();
    }


    private String getUserid() {
        // Requires the attached activity to be a BaseActivity; any other host fails this cast.
        return ((BaseActivity)mContext).getUserid();
    }


    private void setNormalEmptyView() {
        // Shows the no-places message; hideNormalEmptyView hides it again once results arrive.
        listEmpty.setText(getResources().getString(R.string.place_screen_empty));
        listEmpty.setVisibility(View.VISIBLE);
    }

    private void hideNormalEmptyView() {
        listEmpty.setVisibility(View.GONE);
    }
}
