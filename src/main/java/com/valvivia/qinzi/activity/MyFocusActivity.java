/*
 * Shows what the user follows on two swipeable tabs. Both tabs are instances of
 * MyInstitutionFragment, told apart only by the type constant each receives. onCreate sets the
 * layout, builds the action bar title through findView, then calls initViewPager. initViewPager
 * hands the fragments to MyFoucsAdapter and binds the tab strip to the pager.
 */
package com.valvivia.qinzi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.MyFoucsAdapter;
import com.valvivia.qinzi.fragment.FrgActivityListener;
import com.valvivia.qinzi.fragment.MyInstitutionFragment;

import java.util.ArrayList;
import java.util.List;

public class MyFocusActivity extends BaseActivity implements
        FrgActivityListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_layout);
        findView();

        initViewPager();
    }

    @Override
    public void findView() {
        View actionbarView = mLayoutInflater.inflate(
                R.layout.setting_actionbar_layout, null);
        TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
        tvTitle.setText("我的关注");
        initCustomActionBar(actionbarView);
    }

    /**
     * Only the back control is handled; other ids are ignored.
     */
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
        }

    }

    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        // The same fragment class fills both pages. INSTITUTION_TYPE makes page 0 and PLACE_TYPE
        // makes page 1, so the list order sets the tab order.
        fragments.add(MyInstitutionFragment.newInstance(Constants.INSTITUTION_TYPE));
        fragments.add(MyInstitutionFragment.newInstance(Constants.PLACE_TYPE));

        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setAdapter(new MyFoucsAdapter(getSupportFragmentManager(),
                fragments));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setSelectedTextColorResource(R.color.green);
        // The tab strip reads its pages from the adapter, so it is bound only after setAdapter.
        tabs.setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
