/*
 * Shows the user's event sign-up list. onCreate sets the layout and calls findView to build the
 * custom action bar title. It then places a MyEventApplyFragment into the container, which
 * supplies the list content.
 */
package com.valvivia.qinzi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.fragment.FrgActivityListener;
import com.valvivia.qinzi.fragment.MyEventApplyFragment;

public class MyApplyActivity extends BaseActivity implements
        FrgActivityListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply);
        findView();

        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the fragment that was added before, so adding it again would stack a second
        // copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                fm.beginTransaction()
                        .add(R.id.container, MyEventApplyFragment.newInstance())
                        .commit();
            }
        }
    }

    @Override
    public void findView() {
        View actionbarView = mLayoutInflater.inflate(
                R.layout.setting_actionbar_layout, null);
        TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
        tvTitle.setText("活动报名");
        initCustomActionBar(actionbarView);
    }

    /**
     * Only the back control is handled; clicks from any other id do nothing.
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
        // Returning false keeps any options menu from being shown.
        return false;
    }
}
