package com.valvivia.qinzi.activity;

import static com.valvivia.qinzi.fragment.FindTabTest.ids;
import static com.valvivia.qinzi.fragment.FindTabTest.pull;
import static com.valvivia.qinzi.fragment.FindTabTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.TestBackend;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.PlaceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 3 to 8: event screen, search, detail, sign-up, map and routes, web pages. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	static {
		TestBackend.start();
	}

	private static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@Test
	public void eventScreenPagesFiltersSortsAndOpensAnEvent() {
		HomeActivity home = home();
		TestBackend.click(home, R.id.rlAllEvent);
		EventScreenActivity screen = screen(TestBackend.nextStarted(home));
		final PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.lvScreen);
		// Nearest first: eleven running events, ten on the first page, the last one on the next.
		assertEquals(10, ids(lv).size());
		assertEquals(Mode.BOTH, lv.getMode());
		lv.getRefreshableView().setSelection(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		pull(lv, -400);
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ids(lv).size() == 11;
			}
		});
		assertEquals(Mode.PULL_FROM_START, lv.getMode());
		assertEquals(11, new java.util.HashSet<String>(ids(lv)).size());

		assertEquals(Arrays.asList("1001"), pick(screen, R.id.llCategory, 6, "创意DIY"));
		pick(screen, R.id.llCategory, 0, "全部类型");
		assertEquals(Arrays.asList("1002", "1003", "1007"), sorted(pick(screen, R.id.llAge, 1, "0~3岁")));
		assertEquals(Arrays.asList("1003", "1007", "1002"), pick(screen, R.id.llDistance, 2, "最新发布"));

		lv.getRefreshableView().performItemClick(null, 2, 0);
		assertEquals("1007", ((EventBean) TestBackend.nextStarted(screen).getSerializableExtra("event")).getId());
	}

	/** Opens the popup under the tab, picks the option and returns the reloaded list. */
	private static List<String> pick(EventScreenActivity screen, int tab, int option, String title) {
		TestBackend.click(screen, tab);
		assertTrue(screen.findViewById(tab).isSelected());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ListView) popup.getContentView().findViewById(R.id.lvScreenOpts)).performItemClick(null, option, 0);
		assertFalse(popup.isShowing());
		assertFalse(screen.findViewById(tab).isSelected());
		int text = tab == R.id.llCategory ? R.id.tvCategory : tab == R.id.llAge ? R.id.tvAge : R.id.tvDistance;
		assertEquals(title, ((TextView) screen.findViewById(text)).getText().toString());
		final View loading = screen.findViewById(R.id.loadingEmpty);
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loading.getVisibility() == View.GONE;
			}
		});
		return ids(screen.findViewById(R.id.lvScreen));
	}

	@Test
	public void searchGivesEventAndPlaceTabsAndKeepsTenKeywords() {
		HomeActivity home = home();
		TestBackend.click(home, R.id.llSearch);
		Intent toSearch = TestBackend.nextStarted(home);
		assertEquals(3, toSearch.getIntExtra("type", 0));
		EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class, toSearch).setup().get();
		assertEquals(View.GONE, search.findViewById(R.id.tvHistory).getVisibility());
		// An empty keyword is refused.
		TestBackend.click(search, R.id.ibSearch);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(TestBackend.nextStarted(search));
		assertFalse(search.isFinishing());

		((EditText) search.findViewById(R.id.edtSearch)).setText("世纪公园");
		TestBackend.click(search, R.id.ibSearch);
		assertTrue(search.isFinishing());
		Intent toResult = TestBackend.nextStarted(search);
		assertEquals("世纪公园", toResult.getStringExtra("key"));
		EventSearchResultActivity result = Robolectric.buildActivity(EventSearchResultActivity.class, toResult).setup().get();
		assertEquals(0, ((android.support.v4.view.ViewPager) result.findViewById(R.id.viewPager)).getCurrentItem());
		final PullToRefreshListView events = (PullToRefreshListView) result.findViewById(R.id.lvGoing);
		assertEquals(Arrays.asList("1003"), ids(events));
		final PullToRefreshListView places = (PullToRefreshListView) result.findViewById(R.id.lvInstitution);
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return places.getRefreshableView().getAdapter().getCount() > 3;
			}
		});
		// Two headers (the list's own and the keyword) come before the rows.
		assertEquals("世纪公园", ((PlaceBean) places.getRefreshableView().getAdapter().getItem(2)).getTitle());
		places.getRefreshableView().performItemClick(null, 2, 0);
		assertEquals("72", TestBackend.nextStarted(result).getStringExtra("id"));
		events.getRefreshableView().performItemClick(null, 2, 0);
		assertEquals("1003", ((EventBean) TestBackend.nextStarted(result).getSerializableExtra("event")).getId());

		// Eleven more keywords: the newest ten are offered, newest first; clear empties them.
		for (int i = 0; i <= 10; i++) {
			EventSearchActivity again = Robolectric.buildActivity(EventSearchActivity.class, toSearch).setup().get();
			((EditText) again.findViewById(R.id.edtSearch)).setText("k" + i);
			TestBackend.click(again, R.id.ibSearch);
		}
		EventSearchActivity last = Robolectric.buildActivity(EventSearchActivity.class, toSearch).setup().get();
		ListView history = (ListView) last.findViewById(R.id.lvSearchEventHistory);
		assertEquals(View.VISIBLE, last.findViewById(R.id.tvHistory).getVisibility());
		assertEquals(10, history.getAdapter().getCount() - history.getFooterViewsCount());
		history.performItemClick(null, 0, 0);
		assertEquals("k10", TestBackend.nextStarted(last).getStringExtra("key"));
		last = Robolectric.buildActivity(EventSearchActivity.class, toSearch).setup().get();
		history = (ListView) last.findViewById(R.id.lvSearchEventHistory);
		history.performItemClick(null, 9, 0);
		assertEquals("k1", TestBackend.nextStarted(last).getStringExtra("key"));
		last = Robolectric.buildActivity(EventSearchActivity.class, toSearch).setup().get();
		history = (ListView) last.findViewById(R.id.lvSearchEventHistory);
		history.getAdapter().getView(10, null, history).performClick();
		assertEquals("搜索记录已清空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, last.findViewById(R.id.tvHistory).getVisibility());
		assertEquals(0, history.getAdapter().getCount());
		last = Robolectric.buildActivity(EventSearchActivity.class, toSearch).setup().get();
		assertEquals(0, ((ListView) last.findViewById(R.id.lvSearchEventHistory)).getAdapter().getCount());
	}

	private static List<String> sorted(List<String> l) {
		List<String> s = new java.util.ArrayList<String>(l);
		java.util.Collections.sort(s);
		return s;
	}
}
