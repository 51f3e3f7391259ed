package com.valvivia.qinzi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.TestBackend;
import com.valvivia.qinzi.activity.HomeActivity;
import com.valvivia.qinzi.activity.PlaceDetailActivity;
import com.valvivia.qinzi.activity.PlaceScreenActivity;
import com.valvivia.qinzi.bean.PlaceBean;
import com.valvivia.qinzi.bean.ScreenTypeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The places tab (types, type/age/sort filters, paging, a row opens the place) and PlaceScreenActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTabTest {

	static {
		TestBackend.start();
	}

	@After
	public void restorePageSize() {
		System.clearProperty("qinzi.page.size");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void placesTabFiltersPagesAndOpensAPlace() {
		System.setProperty("qinzi.page.size", "3");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.main_tab_place).performClick();
		PullToRefreshListView ptr = (PullToRefreshListView) home.findViewById(R.id.lvScreen);
		waitForRows(ptr, 3);
		// Each place shows its own picture from the server.
		List<ImageView> pictures = TestBackend.pictures(ptr.getRefreshableView(), R.id.ivIcon);
		assertEquals(3, pictures.size());
		assertEquals(3, TestBackend.pictureColours(pictures));
		// Without a fix, the home screen reloads its tabs from page 0 after LocationHelper's 15 s timeout.
		// Each frame of the pull animation moves the Robolectric clock on, so let that reload pass before paging.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitForRows(ptr, 3);
		pullUp(ptr);
		waitForRows(ptr, 6);
		pullUp(ptr);
		waitForRows(ptr, 8);
		assertEquals(Mode.PULL_FROM_START, ptr.getMode()); // the last page ends paging

		TestBackend.click(home, R.id.llAge);
		pick("0~3岁");
		assertEquals("0~3岁", ((TextView) home.findViewById(R.id.tvAge)).getText().toString());
		for (String title : waitForRows(ptr, 3)) {
			assertTrue(title, Arrays.asList("世纪公园", "长风海洋世界", "上海动物园", "长风公园").contains(title));
		}
		TestBackend.click(home, R.id.llDistance);
		pick("人气最高");
		assertEquals(Arrays.asList("上海动物园", "长风海洋世界", "世纪公园"), waitForRows(ptr, 3));

		TestBackend.click(home, R.id.llCategory);
		pick("动物园", "公园"); // types come from the server, after "全部类型"; the zoos come too late to show
		assertEquals(Arrays.asList("世纪公园", "长风公园"), waitForRows(ptr, 2));
		TestBackend.settle();
		assertEquals(Arrays.asList("世纪公园", "长风公园"), waitForRows(ptr, 2));
		assertEquals("公园", ((TextView) home.findViewById(R.id.tvCategory)).getText().toString());

		Intent detail = clickRow(home, ptr, 1);
		assertEquals(PlaceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("78", detail.getStringExtra("id"));
		assertEquals("长风公园", detail.getStringExtra("title"));
		assertEquals(Constants.PLACE_TYPE, detail.getIntExtra("type", 0));
	}

	@Test
	public void placeScreenActivityFiltersByServerTypesAndOpensAPlace() {
		PlaceScreenActivity screen = Robolectric.buildActivity(PlaceScreenActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.lvScreen);
		waitForRows(ptr, 8);
		TestBackend.click(screen, R.id.llCategory);
		pick("公园", "博物馆");
		List<String> rows = waitForRows(ptr, 2);
		TestBackend.settle();
		assertEquals(rows, waitForRows(ptr, 2));
		assertTrue(rows.containsAll(Arrays.asList("上海自然博物馆", "中华艺术宫")));
		Intent detail = clickRow(screen, ptr, rows.indexOf("中华艺术宫"));
		assertEquals(PlaceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("77", detail.getStringExtra("id"));
	}

	/** Waits until the list holds exactly n places (a timeout fails) and returns their titles. */
	public static List<String> waitForRows(final PullToRefreshListView ptr, final int n) {
		TestBackend.waitFor(() -> titles(ptr).size() == n && !ptr.isRefreshing());
		return titles(ptr);
	}

	private static List<String> titles(PullToRefreshListView ptr) {
		Adapter adapter = ptr.getRefreshableView().getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof PlaceBean) {
				out.add(((PlaceBean) adapter.getItem(i)).getTitle());
			}
		}
		return out;
	}

	/**
	 * Taps the options with the given titles in turn in the filter popup that is open, once it has options; a later
	 * one is tapped before the list that an earlier one asked for has come.
	 */
	private static void pick(final String... titles) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		final ListView opts = (ListView) popup.getContentView().findViewById(R.id.lvScreenOpts);
		TestBackend.waitFor(() -> opts.getAdapter().getCount() > 0);
		next: for (String title : titles) {
			for (int i = 0; i < opts.getAdapter().getCount(); i++) {
				if (((ScreenTypeBean) opts.getAdapter().getItem(i)).getTitle().equals(title)) {
					opts.performItemClick(null, i, i);
					continue next;
				}
			}
			throw new AssertionError("no option " + title);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
	}

	/** Taps the place row at the index (after the list's header) and returns the Intent it started. */
	private static Intent clickRow(android.app.Activity activity, PullToRefreshListView ptr, int index) {
		ListView list = ptr.getRefreshableView();
		list.performItemClick(null, index + list.getHeaderViewsCount(), 0);
		return TestBackend.nextStarted(activity);
	}

	/** Scrolls to the last row and drags the list up past its footer, as a user loads the next page. */
	public static void pullUp(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		list.setSelection(list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 5;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
