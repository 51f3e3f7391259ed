/*
 * Tests the start-up path from the splash. The first run leads through the three-page guide to
 * home. Home must show three tabs, and its find tab fills from the server. The splash is then run
 * again and now leads straight home. Last, a last-known network location is planted, and a new
 * home must store it and load both tabs for it. describe walks the visible view tree into indented
 * text, which the test prints after home loads.
 */
package com.valvivia.qinzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.TestBackend;
import com.valvivia.qinzi.fragment.PlacesTabTest;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Splash, the guide on a first run, home with its three tabs; a later start goes home.
 * Run alone (see README) it is the app's start on its host and prints what home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static {
		TestBackend.start();
	}

	private Intent splash() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advancing the main looper 2.5 seconds lets the splash's delayed step run; after that the
		// splash must be finishing and have started exactly the next screen, which this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(main.isFinishing());
		return TestBackend.nextStarted(main);
	}

	@Test
	public void firstStartShowsGuideThenHomeAndLaterStartGoesHome() {
		Intent toGuide = splash();
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vpImage);
		// The guide has three pages, and the go button stays invisible until the last page, index
		// 2, is current.
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.llGo).getVisibility());
		pages.setCurrentItem(2);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.llGo).getVisibility());
		TestBackend.click(guide, R.id.llGo);
		Intent toHome = TestBackend.nextStarted(guide);
		assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());

		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
		// Three radio buttons must match three pages in the tab pager.
		assertEquals(3, ((RadioGroup) home.findViewById(R.id.rgTabs)).getChildCount());
		assertEquals(3, ((ViewPager) home.findViewById(R.id.vpTabs)).getAdapter().getCount());
		// The find tab loads its hot events from the server.
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewGroup events = (ViewGroup) home.findViewById(R.id.llEvent);
				return events != null && events.getChildCount() > 0;
			}
		});
		System.out.println("Home screen shows:\n" + describe(home.getWindow().getDecorView(), ""));

		// With the guide already gone through once in this test, a second splash must start home
		// directly.
		assertEquals(HomeActivity.class.getName(), splash().getComponent().getClassName());

		// On a device that already knows where it is, home takes the fix at once and both tabs load for it.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.0813);
		fix.setLongitude(121.1837);
		fix.setTime(System.currentTimeMillis());
		ShadowLocationManager lm = shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// This home is built after the last known network location is set, so it reads that
		// location at creation; the stored latitude is checked with a 1e-6 tolerance.
		final HomeActivity located = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(31.0813, SharedPrefUtil.getLocation(located).latitude, 1e-6);
		TestBackend.waitFor(() -> ((ViewGroup) located.findViewById(R.id.llEvent)).getChildCount() > 0);
		// The places tab's list must reach eight rows for this location.
		PlacesTabTest.waitForRows((PullToRefreshListView) located.findViewById(R.id.lvScreen), 8);
	}

	/** The visible texts of a view tree, one per line, indented by depth. */
	static String describe(View view, String indent) {
		StringBuilder sb = new StringBuilder();
		// An invisible view returns nothing and its children are never visited, so a hidden
		// subtree drops out whole.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Only text views with non-empty text print a line, at the indent passed in.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(indent).append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Each level adds one space: under a root called with "", a visible text view two
				// levels down prints with two leading spaces.
				sb.append(describe(group.getChildAt(i), indent + " "));
			}
		}
		return sb.toString();
	}
}
