/*
 * Shows a first-run guide: a pager of three full-screen images with a row of indicator dots, and a
 * go button on the last page. onCreate finds the views, then initImageViewPager builds one dot and
 * one ImageView for each drawable in imgs. The dot and image lists are kept parallel, so a page
 * position indexes both. A page-change listener moves the selected state between dots and swaps
 * the dot row for the go button on the last page. Tapping go records the first entry in shared
 * preferences, opens HomeActivity and finishes the guide.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.util.SharedPrefUtil;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

    private LinearLayout llCycle;
    private LinearLayout llGo;

    private ViewPager vpImage;

    /**
     * The array order sets the page order. Its length sets the number of pages and dots, and the
     * last index is the page that shows go.
     */
    private int[] imgs = new int[]{
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
    };

    /**
     * cycleViewList and imgViewList are indexed by page position.
     */
    private ArrayList<View> cycleViewList;
    private ArrayList<View> imgViewList;

    /**
     * The one dot currently marked selected. The page listener clears it before marking the next
     * dot.
     */
    private View currentSelectedCycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);

        findView();
        initImageViewPager();
    }

    @Override
    public void findView() {
        llCycle = (LinearLayout) findViewById(R.id.llCycle);

        llGo = (LinearLayout) findViewById(R.id.llGo);

        vpImage = (ViewPager) findViewById(R.id.vpImage);
    }

    private void initImageViewPager() {
        cycleViewList = new ArrayList<>();
        imgViewList = new ArrayList<>();
        for (int img : imgs) {
            View view = mLayoutInflater.inflate(R.layout.guide_cycle_layout, null);
            llCycle.addView(view);
            // Each inflated indicator is added to the dot row, but only its inner view with id
            // cycle is kept for the selected state.
            cycleViewList.add(view.findViewById(R.id.cycle));

            ImageView imgView = new ImageView(this);

            imgView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setImageResource(img);
            imgViewList.add(imgView);
        }

        // With an empty imgs array no dot is selected, and currentSelectedCycle stays null.
        if (cycleViewList.size() > 0) {
            currentSelectedCycle = cycleViewList.get(0);
            currentSelectedCycle.setSelected(true);
        }

        vpImage.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The adapter reuses the prebuilt views, adding one when a page is created and
                // removing it when it is destroyed. Because the view itself is returned,
                // isViewFromObject can compare by identity.
                View view = imgViewList.get(position);
                container.addView(view);

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

                container.removeView(imgViewList.get(position));
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return imgViewList.size();
            }
        });

        vpImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                currentSelectedCycle.setSelected(false);

                currentSelectedCycle = cycleViewList.get(position);
                currentSelectedCycle.setSelected(true);

                // With three images, position 2 shows llGo and hides the dots, and positions 0 and
                // 1 do the opposite. INVISIBLE keeps the hidden row's layout space.
                if (position == imgs.length - 1) {
                    llGo.setVisibility(View.VISIBLE);
                    llCycle.setVisibility(View.INVISIBLE);
                } else {
                    llGo.setVisibility(View.INVISIBLE);
                    llCycle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.llGo:
                // Records in shared preferences that the guide has been entered, then opens
                // HomeActivity. finish removes the guide from the back stack.
                SharedPrefUtil.setFirstEntered(mContext);
                startActivity(new Intent(mContext, HomeActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is ignored on the guide screen
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
