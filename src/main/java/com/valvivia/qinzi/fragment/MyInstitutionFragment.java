/*
 * Lists the institutions or places the user follows as a paged pull-to-refresh list; the type
 * argument given to newInstance decides which. refresh resets the nextPage cursor to 0, and
 * loadMore requests the page the cursor points to. The success callback appends the page, stores
 * the next cursor and turns off pull-up once the cursor is negative. Both the cursor and the rows
 * are saved with the instance state and read back before the list view is rebuilt. Tapping a row
 * opens the matching detail screen, and removeInstitution drops an unfollowed row and sends a
 * broadcast.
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
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.InstitutionDetailActivity;
import com.valvivia.qinzi.activity.PlaceDetailActivity;
import com.valvivia.qinzi.adapter.AttentionInstitutionListAdapter;
import com.valvivia.qinzi.bean.InstitutionBean;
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

/**
 * 已关注
 */
public class MyInstitutionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * 下页索引 。 -1代表最后一页
     */
    private volatile int nextPage = 0;

    /**
     * Owned by this fragment and shared by reference with the adapter. It is replaced as a whole
     * on restore, so the adapter must be created only after that.
     */
    private List<InstitutionBean> institutionList = new ArrayList<InstitutionBean>();

    private PullToRefreshListView lvInstitution;
    private AttentionInstitutionListAdapter institutionListAdapter;


    /**
     * type selects institutions or places; it drives the request URL, the empty text and the
     * detail screen.
     */
    public static MyInstitutionFragment newInstance(int type) {

        MyInstitutionFragment frgmt = new MyInstitutionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        frgmt.setArguments(bundle);
        return frgmt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("MyInstitutionFragment onCreateView...");
        rootView = inflater.inflate(R.layout.my_institution_fragment, container, false);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("nextPage",nextPage);
        // The list is cast to Serializable, so saving depends on the list and its beans being
        // serializable.
        outState.putSerializable("institutionList", (Serializable) institutionList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. On restore, the cursor and list are read before
        // initInstitutionListView, so the adapter wraps the restored list and the mode reflects
        // the restored cursor. A fresh start builds the view first and then requests page 0.
        if(savedInstanceState == null){
            showLoadingView();
            initInstitutionListView();
            startRequest();
        }else{
            nextPage = savedInstanceState.getInt("nextPage");
            institutionList = (List<InstitutionBean>) savedInstanceState.getSerializable("institutionList");
            initInstitutionListView();
            if(institutionList.size() == 0){
                setNormalEmptyView();
            }
        }
    }


    private void initInstitutionListView() {
        lvInstitution = (PullToRefreshListView) rootView.findViewById(R.id.lvInstitution);

        // A restored last page (negative nextPage) keeps pull-up off.
        lvInstitution.setMode(nextPage < 0 ? Mode.PULL_FROM_START : Mode.BOTH);
        // Pull direction is told apart by the current mode: pull-down refreshes and pull-up loads
        // the next page.
        lvInstitution.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                if (Mode.PULL_FROM_START == lvInstitution.getCurrentMode()) {
                    refresh();
                    // 上拉加载
                } else if (Mode.PULL_FROM_END == lvInstitution.getCurrentMode()) {
                    loadMore();
                }
            }
        });
        int type = getArguments().getInt("type");
        institutionListAdapter = new AttentionInstitutionListAdapter(mContext,institutionList,this,type);
        lvInstitution.setAdapter(institutionListAdapter);
        lvInstitution.setOnItemClickListener(this);
    }
    private void setNormalEmptyView() {
        TextView emptyView = (TextView)rootView.findViewById(R.id.empty);
        emptyView.setVisibility(View.VISIBLE);
        // Any type other than the two constants leaves the empty view's text untouched.
        int type = getArguments().getInt("type");
        if(type == Constants.INSTITUTION_TYPE){
            emptyView.setText(mContext.getResources().getString(R.string.event_institution_empty));
        }else if(type == Constants.PLACE_TYPE){
            emptyView.setText(mContext.getResources().getString(R.string.event_place_empty));
        }

        lvInstitution.setEmptyView(emptyView);

    }
    /**
     * 刷新列表数据
     */
    public void refresh() {
        listViewState = LISTVIEW_REFRESH_STATE;
        // Page 0 makes the success callback clear the old rows, and mode BOTH lifts any pull-up
        // lock left by an earlier last page.
        nextPage = 0;
        lvInstitution.setMode(Mode.BOTH);
        requestInstitutionList();
    }

    /**
     * 加载更多数据
     */
    protected void loadMore() {
        // The request reuses the cursor the last response left.
        listViewState = LISTVIEW_LOADMORE_STATE;
        requestInstitutionList();
    }

    /**
     * 请求网络
     */
    protected void requestInstitutionList() {
        LatLng latLng = SharedPrefUtil.getLocation(mContext);
        int type = getArguments().getInt("type");
        // The URL adds the type to the user id, longitude, latitude and page cursor.
        String url = UriUtil.getUserAttentionInstitutionUrl(mListener.getUserid(),latLng.longitude,latLng.latitude, nextPage,type);
        LogUtil.i(url);

        BusinessHelper.getAttentionInstitutions(url, new NetworkHandler(new HandlerCallback() {
            @Override
            public void networkYes(HandlerObj obj) {
                // Checked before nextPage is overwritten, so a page-0 response replaces the rows.
                if (nextPage == 0) {
                    institutionList.clear();
                }
                lvInstitution.onRefreshComplete();
                // Example: a next page of 1 makes the next pull-up fetch page 1, while -1 leaves
                // pull-down only until refresh.
                nextPage = obj.getNextPage();
                // 如果返回的nextPage是-1；表示不能进行上拉加载了
                if(nextPage < 0){
                    lvInstitution.setMode(Mode.PULL_FROM_START);
                }
                switch (listViewState){
                    case LISTVIEW_REFRESH_STATE:
                        eventList.clear();
                        break;
                }
                List<InstitutionBean> institutions = (List<InstitutionBean>) obj.getObj();
                if(institutions != null && institutions.size()>0){
                    institutionList.addAll(institutions);
                }
                // A page-0 response with no items leaves no rows, which shows the type's empty
                // text.
                if(institutionList.size() == 0){
                    setNormalEmptyView();
                }
                institutionListAdapter.notifyDataSetChanged();
            }

            @Override
            public void networkNo(HandlerObj obj) {
                // On failure the rows and cursor stay, so the next pull asks for the same page
                // again.
                if(institutionList.size() == 0){
                    setNormalEmptyView();
                }
                lvInstitution.onRefreshComplete();
                Toast.makeText(mContext,mContext.getResources().getString(R.string.data_load_error),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void networkFinish() {
                hideLoadingView();
            }
        }));
    }

    public void startRequest() {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = null;
        int type = getArguments().getInt("type");

        // The type picks the detail screen, and the row's id and title travel with the type.
        if(type==Constants.INSTITUTION_TYPE){
            intent = new Intent(mContext,InstitutionDetailActivity.class);
        }else if(type==Constants.PLACE_TYPE){
            intent = new Intent(mContext,PlaceDetailActivity.class);
        }

        // position - 1 maps the clicked row back to its index in institutionList, because list
        // positions run one ahead of it.
        InstitutionBean bean =  institutionList.get(position-1);
        String institutionId = bean.getId();
        String title = bean.getTitle();
        intent.putExtra("id", institutionId);
        intent.putExtra("title",title);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    /**
     * 取消关注机构  去掉界面上的数据 。listView
     */
    public void removeInstitution(InstitutionBean bean){
        // List.remove(Object) drops the first row equal to bean. The list and empty text are then
        // updated, and a UPDATE_USER_INFO_ACTION broadcast is sent for receivers registered for
        // that action.
        institutionList.remove(bean);
        if(institutionList.size() == 0){
            setNormalEmptyView();
        }
        institutionListAdapter.notifyDataSetChanged();
        this.getActivity().sendBroadcast(new Intent(Constants.UPDATE_USER_INFO_ACTION));
    }
}
