/*
 * Cycles a ViewPager through its pages on a timer and keeps a row of inflated indicator views in
 * step with the shown page. A Handler message posted every scrollInterval milliseconds calls
 * scroll, which shows the page held in currentViewPagerItem, advances that counter with
 * wrap-around and posts the next message. onPageSelected, fired for timed and hand-made changes
 * alike, moves the selected indicator. startScroll or resume begins the cycle; stopScroll or pause
 * clears the flag and any pending message.
 */
package com.valvivia.qinzi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvivia.qinzi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播图
 * <p>
 * Drives an existing ViewPager rather than being a view itself. It becomes the pager's page
 * listener, replacing any listener set earlier.
 */
public class AutoScrollViewPager implements ViewPager.OnPageChangeListener {

	private static final int SCROLL_WHAT = 0;

	/**
	 * 3000 ms between timed page changes.
	 */
	private static final int DEFAULT_SCROLL_INTERVAL = 3 * 1000;
	private static final int DEFAULT_CYCLE_LAYOUT = R.layout.cycle_layout;

	private Context mContext;
	private ViewPager mViewPager;
	private ViewGroup mCycleViewContainer;
	private LayoutInflater mLayoutInflater;
	/**
	 * Created with no Looper argument, so it posts to the thread that built this object; build it
	 * on the main thread so setCurrentItem runs there.
	 */
	private ScrollHandler mScrollHandler;

	private volatile boolean isAutoScroll = true;
	private int scrollInterval = DEFAULT_SCROLL_INTERVAL;
	/**
	 * Index of the page the next tick will show, not of the page on screen.
	 */
	private volatile int currentViewPagerItem = 0;
	private int mPageSize;

	private View currentSelectedCycle;
	private int cycleLayout = DEFAULT_CYCLE_LAYOUT;
	
	private List<View> cycleViewList = new ArrayList<View>();
	
	public AutoScrollViewPager(Context context, ViewPager viewPager, int totalItem, ViewGroup cycleViewContainer){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		
		mViewPager = viewPager;
		// totalItem must match the pager's page count: one indicator is made per item, and
		// onPageSelected indexes them by the pager's position.
		mPageSize = totalItem;
		mScrollHandler = new ScrollHandler();
		mCycleViewContainer = cycleViewContainer;
		mViewPager.setOnPageChangeListener(this);
		
		initCycle();
	}
	
	private void initCycle() {
		for(int i = 0; i < mPageSize; i++){
			// Inflating with attachToRoot false gives the view the container's layout params
			// without adding it, so the addView below adds it exactly once.
			View cycleView = mLayoutInflater.inflate(cycleLayout, mCycleViewContainer,
					false);
			mCycleViewContainer.addView(cycleView);
			cycleViewList.add(cycleView);
		}
		// With no pages nothing is selected and currentSelectedCycle stays null.
		if(cycleViewList.size() > 0){
			currentSelectedCycle = cycleViewList.get(0);
			currentSelectedCycle.setSelected(true);
		}
	}


	public void startScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	public void pause() {
		stopScroll();
	}

	public void resume() {
		startScroll();
	}

	private void sendScrollMessage() {
		if (isAutoScroll) {
			// Removing first keeps at most one pending tick, so repeated startScroll calls do not
			// speed up the cycle.
			mScrollHandler.removeMessages(SCROLL_WHAT);
			mScrollHandler.sendEmptyMessageDelayed(SCROLL_WHAT, scrollInterval);
		}
	}

	private void scroll() {
		// setCurrentItem reports a change through onPageSelected before returning, which sets the
		// counter to this same index, so the increment must come after it. With 4 pages, counter 3
		// shows page 3, becomes 4, exceeds 3 and wraps to 0. The first tick shows page 0.
		mViewPager.setCurrentItem(currentViewPagerItem, true);// 切换当前显示的图片
		currentViewPagerItem++;
		if (currentViewPagerItem > mPageSize - 1) {
			currentViewPagerItem = 0;
		}
		sendScrollMessage();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// A page picked by hand becomes the counter's page, so the next tick moves on from it.
		currentViewPagerItem = position;
		changeSelected(position);
	}

	private void changeSelected(int position) {
		// Requires at least one page: with totalItem 0, currentSelectedCycle is null here.
		currentSelectedCycle.setSelected(false);
		currentSelectedCycle = cycleViewList.get(position);
		currentSelectedCycle.setSelected(true);
	}
	
	public void stopScroll() {
		isAutoScroll = false;
		// Clearing the flag alone would let a tick already queued run once more; removing the
		// message stops it.
		mScrollHandler.removeMessages(SCROLL_WHAT);
	}
	
	private class ScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCROLL_WHAT:
				scroll();
				break;

			default:
				break;
			}
		}
	}

}
