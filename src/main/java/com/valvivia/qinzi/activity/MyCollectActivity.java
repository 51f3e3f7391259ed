/*
 * Shows the user's collected items on two swipeable tabs. onCreate sets the layout, builds the
 * action bar title through findView, then calls initViewPager. initViewPager gives the two
 * fragments to CollectFragmentAdapter and binds the tab strip to the pager. The order of the
 * fragment list is the order of the pages.
 */
package com.valvivia.qinzi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.CollectFragmentAdapter;
import com.valvivia.qinzi.fragment.CollectGoingFragment;
import com.valvivia.qinzi.fragment.CollectOverFragment;
import com.valvivia.qinzi.fragment.FrgActivityListener;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements FrgActivityListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_layout);
        findView();

        initViewPager();
    }

    private void initViewPager() {
        // The list order decides page order: CollectGoingFragment is page 0 and
        // CollectOverFragment is page 1.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CollectGoingFragment.newInstance());
        fragments.add(CollectOverFragment.newInstance());

        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setAdapter(new CollectFragmentAdapter(getSupportFragmentManager(), fragments));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setSelectedTextColorResource(R.color.green);
        // The strip builds its tabs from the pager's adapter, so the adapter must already be set
        // before this call.
        tabs.setViewPager(pager);
    }

    @Override
    public void findView() {
        View actionbarView = mLayoutInflater.inflate(R.layout.setting_actionbar_layout, null);
        TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
        tvTitle.setText("我的收藏");
        initCustomActionBar(actionbarView);
    }

    /**
     * Only the back control is handled; other ids fall through with no action.
     */
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
