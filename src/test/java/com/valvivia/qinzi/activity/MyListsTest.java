/*
 * Robolectric tests that drive the my tab's list screens (sign-ups, collects, follows, orders)
 * against TestBackend. Each test logs in with its own mobile number, seeds data through backend
 * URLs, and builds the screen from the intent that the home screen's my-tab row starts. It then
 * polls until the expected rows arrive. Helpers locate lists inside fragments, read rows through
 * the adapter past its header views, and fake a finger pull to ask for the next page. The page
 * size travels in a system property that the @After method clears.
 */
package com.valvivia.qinzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.TestBackend;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.fragment.MyPaidOrderFragment;
import com.valvivia.qinzi.fragment.MyUnpaidOrderFragment;
import com.valvivia.qinzi.util.UriUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** My sign-ups, collects, follows and orders, each opened from the my tab. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

	static {
		// Runs once when the class loads, so the backend is up before the first test builds any
		// activity.
		TestBackend.start();
	}

	@After
	public void restorePageSize() {
		// Without this, a page size set by one test would change the paging of every later test in
		// the same JVM.
		System.clearProperty("qinzi.page.size");
	}

	@Test
	public void mySignUpsPageByPageAndOpenAnEvent() {
		String uid = login("13700030017");
		for (String id : new String[] {"1001", "1002", "1003"}) {
			// Signs the user up for three events; ok() fails the test unless each reply has status
			// 1.
			ok(UriUtil.getEventApplyUrl(id, uid, "13700030017", "Doudou", "2020-05-01", "1", 1, 11));
		}
		// With three sign-ups and two rows a page, the first load holds 1003 and 1002 (newest
		// first) and the pull-up adds 1001.
		System.setProperty("qinzi.page.size", "2");
		MyApplyActivity apply = Robolectric.buildActivity(MyApplyActivity.class, fromMyTab(R.id.rlApply)).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) apply.findViewById(R.id.lvApply);
		assertEquals("[1003, 1002]", waitForIds(list, 2).toString());
		pullUp(list);
		assertEquals("[1003, 1002, 1001]", waitForIds(list, 3).toString());
		// Once all three rows have arrived, the list is expected to allow only pull-from-start.
		assertEquals(Mode.PULL_FROM_START, list.getMode());
		ListView rows = list.getRefreshableView();
		// Item positions count the header views, so header count plus 2 is the third row, event
		// 1001.
		rows.performItemClick(null, rows.getHeaderViewsCount() + 2, 0);
		assertEquals("1001", ((EventBean) TestBackend.nextStarted(apply).getSerializableExtra("event")).getId());
	}

	@Test
	public void myCollectsGoingAndOverTabs() {
		String uid = login("13700030018");
		for (String id : new String[] {"1003", "1009", "1011"}) {
			ok(UriUtil.getEventCollectUrl(id, uid));
		}
		// The three collects split across two tabs: the going list expects 1011 and 1003, the over
		// list only 1009.
		MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class, fromMyTab(R.id.rlCollect)).setup().get();
		assertEquals("[1011, 1003]", waitForIds((PullToRefreshListView) collect.findViewById(R.id.lvGoing), 2).toString());
		tab(collect, 1);
		assertEquals("[1009]", waitForIds((PullToRefreshListView) collect.findViewById(R.id.lvOver), 1).toString());
	}

	@Test
	public void myFollowsInstitutionsAndPlacesUnfollowRemovesTheRow() throws Exception {
		final String uid = login("13700030019");
		ok(UriUtil.getInstitutionAddAttentionUrl("55", uid, Constants.INSTITUTION_TYPE));
		ok(UriUtil.getInstitutionAddAttentionUrl("57", uid, Constants.INSTITUTION_TYPE));
		ok(UriUtil.getInstitutionAddAttentionUrl("71", uid, Constants.PLACE_TYPE));
		MyFocusActivity focus = Robolectric.buildActivity(MyFocusActivity.class, fromMyTab(R.id.rlFocus)).setup().get();
		// Page 0 is the fragment whose type argument is 1, and page 1 is the one whose type
		// argument is 2.
		final ListView insts = list(focus, 0), places = list(focus, 1);
		assertEquals("[蒲公英儿童剧团, 小小手创意工坊]", waitForTitles(insts, 2).toString());
		tab(focus, 1);
		assertEquals("[上海自然博物馆]", waitForTitles(places, 1).toString());

		tab(focus, 0);
		// row() builds a fresh row view from the adapter, and the tap goes to that view's follow
		// button.
		row(insts, 0).findViewById(R.id.tvAttentionClick).performClick();
		assertEquals("[小小手创意工坊]", waitForTitles(insts, 1).toString());
		assertEquals("已取消关注", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		JSONObject info = TestBackend.call(UriUtil.getUserInfoUrl(uid)).getJSONObject("list").getJSONObject("info");
		// Three follows minus the one just removed leave 2.
		assertEquals(2, info.getInt("institutionCount"));
	}

	@Test
	public void myOrdersUnpaidAndPaidCancelAndPayStaysUnpaid() throws Exception {
		String uid = login("13700030020");
		ok(UriUtil.getTicketSubmitUrl(4031, "LiLei", 1, uid, 403, ""));
		ok(UriUtil.getTicketSubmitUrl(4011, "HanMeimei", 1, uid, 401, ""));
		final MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, fromMyTab(R.id.rlOrder)).setup().get();
		// The two order lists are found by fragment class rather than by tab position.
		final ListView unpaid = orders(orders, MyUnpaidOrderFragment.class), paid = orders(orders, MyPaidOrderFragment.class);
		assertEquals("[儿童音乐剧《小王子》0元抢, 长风海洋世界儿童票半价]", waitForTitles(unpaid, 2).toString());
		tab(orders, 1);
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The empty view is under the list only once the paid reply has set it (setEmptyView moves it).
				TextView empty = (TextView) ((View) paid.getParent().getParent()).findViewById(R.id.empty);
				return empty != null && empty.getVisibility() == View.VISIBLE && "暂无已支付订单".equals(empty.getText().toString());
			}
		});

		// Cancel the newest unpaid order.
		tab(orders, 0);
		// Row 0 is the newest unpaid order, the musical ticket submitted last.
		row(unpaid, 0).findViewById(R.id.btCancelOrder).performClick();
		assertEquals("[长风海洋世界儿童票半价]", waitForTitles(unpaid, 1).toString());

		// Pay: the pay screen with the order, WeChat's stand-in answers unpaid, the order stays unpaid.
		row(unpaid, 0).findViewById(R.id.btPayOrder).performClick();
		Intent toPay = TestBackend.nextStarted(orders);
		assertEquals(VoteTicketPayActivity.class.getName(), toPay.getComponent().getClassName());
		final VoteTicketPayActivity pay = Robolectric.buildActivity(VoteTicketPayActivity.class, toPay).setup().get();
		TestBackend.click(pay, R.id.btPay);
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pay.isFinishing();
			}
		});
		// The pay screen is expected to finish with the success code even though the order stays
		// unpaid.
		assertEquals(Constants.RESULT_SUCC_CODE, shadowOf(pay).getResultCode());
		// Robolectric does not deliver activity results by itself, so the result is handed to the
		// orders screen here, which triggers its reload.
		shadowOf(orders).receiveResult(toPay, Constants.RESULT_SUCC_CODE, null);
		assertEquals("[长风海洋世界儿童票半价]", waitForTitles(unpaid, 1).toString());
		JSONObject info = TestBackend.call(UriUtil.getUserInfoUrl(uid)).getJSONObject("list").getJSONObject("info");
		// Both orders were unpaid, one was cancelled, and paying left the other unpaid, so one
		// stays pending and the paid list is empty.
		assertEquals(1, info.getInt("pendingOrder"));
		assertEquals(0, TestBackend.call(UriUtil.getPaidOrderUrl(uid, 0)).getJSONObject("list").getJSONArray("list").length());
	}

	private static String login(String mobile) {
		// The password comes from the mobile's last two digits: 13700030017 gives pass17.
		TestBackend.registerAndLogin(mobile, "pass" + mobile.substring(9));
		return UserBean.getUser(RuntimeEnvironment.getApplication()).getUserid();
	}

	private static void ok(String url) {
		JSONObject reply = TestBackend.call(url);
		// The reply's JSON is the failure message, so a bad status shows what the backend said.
		assertEquals(reply.toString(), 1, reply.optInt("status"));
	}

	/** What the my tab's row starts. */
	private static Intent fromMyTab(int row) {
		// A new home screen is built for each call, so each test starts from the my tab afresh.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestBackend.click(home, R.id.main_tab_my);
		TestBackend.click(home, row);
		// Returns the intent the row tried to start instead of launching it, so the caller can
		// build the target with setup().
		return TestBackend.nextStarted(home);
	}

	/** Taps the page's tab in the activity's tab strip. */
	private static void tab(FragmentActivity activity, int page) {
		// Child 0 of the tabs view is the strip, and its children are the tabs in page order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		strip.getChildAt(page).performClick();
		// Lets the page switch and any work it posted run before the caller reads the lists.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static ListView list(FragmentActivity focus, int page) {
		for (Fragment f : focus.getSupportFragmentManager().getFragments()) {
			// A page index maps to type argument page + 1; if no fragment matches, an
			// AssertionError names the page.
			if (f.getArguments().getInt("type") == page + 1) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.lvInstitution)).getRefreshableView();
			}
		}
		throw new AssertionError("no page " + page);
	}

	private static ListView orders(FragmentActivity activity, Class<?> kind) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f)) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.lvOrder)).getRefreshableView();
			}
		}
		throw new AssertionError("no " + kind);
	}

	private static View row(ListView list, int i) {
		// Adds the header count to turn a data index into an adapter position, and builds a new
		// view without reusing one.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static int rows(ListView list) {
		// Gives -1 while no adapter is set, so waiting for n rows cannot succeed early. Example: 5
		// adapter items with 1 header and 1 footer give 3 rows.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static List<String> waitForIds(PullToRefreshListView ptr, final int n) {
		final ListView list = ptr.getRefreshableView();
		waitForRows(list, n);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			// Reads the EventBean behind each row, skipping the headers, and takes its id.
			ids.add(((EventBean) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getId());
		}
		return ids;
	}

	private static List<String> waitForTitles(ListView list, int n) {
		waitForRows(list, n);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			titles.add(((TextView) row(list, i).findViewById(R.id.tvTitle)).getText().toString());
		}
		return titles;
	}

	private static void waitForRows(final ListView list, final int n) {
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only an exact count ends the wait; more rows than n do not.
				return rows(list) == n;
			}
		});
	}

	/** Pulls the list up past its end, as a finger does, which asks for the next page. */
	static void pullUp(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		// Scrolls far past any real list length so the last row is on screen before the drag
		// starts.
		list.scrollListBy(100000);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		long t = android.os.SystemClock.uptimeMillis();
		// The touch starts at the horizontal centre, 10 px above the bottom edge.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of 40 px each, 10 ms apart, drag the finger 400 px upward.
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		// The finger is released at the point the last move reached, 110 ms after touching down.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 400, 0));
		// Runs the refresh callbacks that the release queued on the main looper.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
