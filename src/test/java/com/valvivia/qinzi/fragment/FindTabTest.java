/*
 * Tests home's find tab against TestBackend and the screens it opens. After the hot events load,
 * the test checks their order and the banner count. It also checks that the pictures are distinct,
 * that the banner holds its place under auto-scroll, and that the ticket countdown ticks. It then
 * refreshes by a simulated drag and follows each entry point: a hot event, the three banners, the
 * ticket entry, and the category, free and weekend filters. The public helpers pull, screen, ids
 * and sorted are reused by other test classes.
 */
package com.valvivia.qinzi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.TestBackend;
import com.valvivia.qinzi.activity.BannerEventListActivity;
import com.valvivia.qinzi.activity.EventDetailActivity;
import com.valvivia.qinzi.activity.EventScreenActivity;
import com.valvivia.qinzi.activity.EventWebviewActivity;
import com.valvivia.qinzi.activity.HomeActivity;
import com.valvivia.qinzi.activity.VoteTicketActivity;
import com.valvivia.qinzi.bean.EventBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The find tab (banner, hot events, ticket countdown, refresh) and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

	static {
		TestBackend.start();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void findTabShowsServerDataAndOpensItsScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewGroup events = (ViewGroup) home.findViewById(R.id.llEvent);
		TestBackend.waitFor(() -> events.getChildCount() > 0);
		// Hot events in the server's order, the banner pages and the running ticket period.
		assertEquals(5, events.getChildCount());
		assertEquals("恐龙化石特展", ((TextView) events.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
		ViewPager ads = (ViewPager) home.findViewById(R.id.vpAd);
		assertEquals(3, ads.getAdapter().getCount());
		// Each hot event and banner shows its own picture from the server.
		List<ImageView> pictures = TestBackend.pictures(events, R.id.ivIcon);
		assertEquals(5, pictures.size());
		pictures.addAll(TestBackend.pictures(ads, R.id.ivImage));
		// The number of distinct colours must equal the number of pictures, so no two images are
		// the same.
		assertEquals(pictures.size(), TestBackend.pictureColours(pictures));
		// A banner swiped to by hand is where the auto-scroll goes on from: its next tick does not jump back.
		ads.setCurrentItem(2);
		// Three seconds after a manual move to page 2, the pager must still be on page 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(2, ads.getCurrentItem());
		assertEquals("距离结束：", ((TextView) home.findViewById(R.id.tvVoteTitle)).getText().toString());
		String second = ((TextView) home.findViewById(R.id.tvVoteSecond)).getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The running period's seconds field must change within one more second of looper time.
		assertNotEquals(second, ((TextView) home.findViewById(R.id.tvVoteSecond)).getText().toString());

		// Pull to refresh loads again and rebuilds the rows.
		View firstRow = events.getChildAt(0);
		PullToRefreshScrollView sv = (PullToRefreshScrollView) home.findViewById(R.id.svFind);
		// A 300-pixel downward drag on the scroll view must leave it refreshing, until the reload
		// ends.
		pull(sv, 300);
		assertTrue(sv.isRefreshing());
		TestBackend.waitFor(() -> !sv.isRefreshing());
		// After the reload the first row is a different view object, yet there are still five
		// rows.
		assertNotSame(firstRow, events.getChildAt(0));
		assertEquals(5, events.getChildCount());

		// A hot event opens its detail.
		events.getChildAt(1).performClick();
		// The second hot event carries event 1004 in the "event" extra.
		assertEquals("1004", ((EventBean) TestBackend.nextStarted(home).getSerializableExtra("event")).getId());

		// Each banner opens the screen of its type.
		ads.setCurrentItem(1, false);
		Map<String, Intent> opened = new HashMap<String, Intent>();
		for (int i = 0; i < ads.getChildCount(); i++) {
			ads.getChildAt(i).performClick();
			Intent in = TestBackend.nextStarted(home);
			opened.put(in.getComponent().getClassName(), in);
		}
		// Keyed by target class, three entries mean each banner opened a different kind of screen.
		assertEquals(3, opened.size());
		assertEquals(TestBackend.url("web/guide.html"), opened.get(EventWebviewActivity.class.getName()).getStringExtra("url"));
		assertEquals("1004", ((EventBean) opened.get(EventDetailActivity.class.getName()).getSerializableExtra("event")).getId());
		Intent banner = opened.get(BannerEventListActivity.class.getName());
		BannerEventListActivity list = Robolectric.buildActivity(BannerEventListActivity.class, banner).setup().get();
		// The banner's event list holds these five events in this order.
		assertEquals(Arrays.asList("1001", "1002", "1006", "1007", "1008"), ids(list.findViewById(R.id.lvApply)));

		// The ticket entry.
		TestBackend.click(home, R.id.llVoteTicket);
		assertEquals(VoteTicketActivity.class.getName(), TestBackend.nextStarted(home).getComponent().getClassName());

		// Category, weekend and free open the event screen with their filter.
		TestBackend.click(home, R.id.ivJuhui);
		EventScreenActivity party = screen(TestBackend.nextStarted(home));
		assertEquals("亲子聚会", ((TextView) party.findViewById(R.id.tvCategory)).getText().toString());
		// The party category screen shows only event 1003.
		assertEquals(Arrays.asList("1003"), ids(party.findViewById(R.id.lvScreen)));
		TestBackend.click(home, R.id.ibFree);
		EventScreenActivity free = screen(TestBackend.nextStarted(home));
		assertEquals(View.GONE, free.findViewById(R.id.llOpts).getVisibility());
		// The free screen hides its option bar; its ids are compared sorted, so their order is not
		// tested.
		assertEquals(Arrays.asList("1001", "1002", "1006", "1007", "1008"), sorted(ids(free.findViewById(R.id.lvScreen))));
		TestBackend.click(home, R.id.ibWeekend);
		Intent weekend = TestBackend.nextStarted(home);
		assertEquals("weekend", weekend.getStringExtra("time"));
		// Weekend passes "weekend" in the "time" extra and also hides the option bar.
		assertEquals(View.GONE, screen(weekend).findViewById(R.id.llOpts).getVisibility());
	}

	/** Drags the view by dy pixels (down if positive) and lets go, as a finger does. */
	public static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// The drag starts from the view's centre.
		int x = v.getWidth() / 2, y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart, each a tenth further along; dy is multiplied before the
			// integer division, so for 400 the steps are 40, 80 and so on up to 400.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		// The finger lifts at t+110, at the full offset, after the last move at t+100.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Starts the event screen and waits for its first page. */
	public static EventScreenActivity screen(Intent intent) {
		assertEquals(EventScreenActivity.class.getName(), intent.getComponent().getClassName());
		EventScreenActivity a = Robolectric.buildActivity(EventScreenActivity.class, intent).setup().get();
		// The first page counts as loaded once the loading placeholder is gone, and then no
		// refresh may still be running.
		TestBackend.waitFor(() -> a.findViewById(R.id.loadingEmpty).getVisibility() == View.GONE);
		assertFalse(((PullToRefreshListView) a.findViewById(R.id.lvScreen)).isRefreshing());
		return a;
	}

	/** The ids of the events a pull-to-refresh list holds, waiting until it holds some. */
	public static List<String> ids(View view) {
		ListView lv = ((PullToRefreshListView) view).getRefreshableView();
		List<String> ids = new ArrayList<String>();
		// The list is rebuilt from scratch on each poll, and only EventBean items are kept, so
		// header and footer entries drop out; it returns once any event is present.
		TestBackend.waitFor(() -> {
			ids.clear();
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				if (lv.getAdapter().getItem(i) instanceof EventBean) {
					ids.add(((EventBean) lv.getAdapter().getItem(i)).getId());
				}
			}
			return !ids.isEmpty();
		});
		return ids;
	}

	public static List<String> sorted(List<String> l) {
		// Sorts a copy, so the caller's list keeps its order.
		List<String> s = new ArrayList<String>(l);
		java.util.Collections.sort(s);
		return s;
	}

}
