/*
 * Tests the address switcher that home opens. Each test builds home, opens the switcher through
 * openSwitch, which records the request intent, and passes the switcher's result back with
 * returnHome the way the system would. The first test searches for and picks an address, then
 * checks the stored coordinates, that home's event and place lists reload with new distances, and
 * that the pick shows in the history. The second drives the current-location row through its
 * timeout and then through a simulated fix.
 */
package com.valvivia.qinzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.TestBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.bean.PlaceBean;
import com.valvivia.qinzi.bean.SearchAddressHistoryBean;
import com.valvivia.qinzi.fragment.PlacesTabTest;
import com.valvivia.qinzi.util.SharedPrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/** The address screen (current location, search with tips and geocoding, history) and home following the pick. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	static {
		// Starts the server and sets its host before any activity of the class exists.
		TestBackend.start();
	}

	/**
	 * Shared between openSwitch and returnHome: the home under test, and the intent of the last
	 * switcher it started, which receiveResult needs in order to match the request.
	 */
	private HomeActivity home;
	private Intent request;

	/**
	 * Home has to start the switcher for a result with request code 0; the same intent builds the
	 * screen, so its extras reach it.
	 */
	private AddressSwitchActivity openSwitch() {
		TestBackend.click(home, R.id.rlAddress);
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		request = started.intent;
		return Robolectric.buildActivity(AddressSwitchActivity.class, request).setup().get();
	}

	/** Hands the screen's result back to home the way the system does. */
	private void returnHome(AddressSwitchActivity sw, int code) {
		assertTrue(sw.isFinishing());
		assertEquals(code, shadowOf(sw).getResultCode());
		// The switcher has to have finished with the expected code; its result intent is then
		// delivered to home as the answer to the recorded request.
		shadowOf(home).receiveResult(request, code, shadowOf(sw).getResultIntent());
	}

	private String homeAddress() {
		return ((TextView) home.findViewById(R.id.tvAddress)).getText().toString();
	}

	private static String firstDistance(ViewGroup events) {
		return ((TextView) events.getChildAt(0).findViewById(R.id.tvDistance)).getText().toString();
	}

	/** The distance of the place tab's first place, or null while the list is empty. */
	private static String firstPlaceDistance(ListView places) {
		for (int i = 0; i < places.getAdapter().getCount(); i++) {
			// The adapter can hold items that are not places, so the first PlaceBean is looked
			// for, not item 0.
			if (places.getAdapter().getItem(i) instanceof PlaceBean) {
				return ((PlaceBean) places.getAdapter().getItem(i)).getDistanc();
			}
		}
		return null;
	}

	@After
	public void restorePageSize() {
		// Cleared after every test so that a page size set by one test does not shorten the lists
		// in the next.
		System.clearProperty("qinzi.page.size");
	}

	@Test
	public void searchedAddressIsStoredAndHomeFollowsIt() {
		// Three rows a page, so the second page of the places tab holds rows four to six.
		System.setProperty("qinzi.page.size", "3");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ViewGroup events = (ViewGroup) home.findViewById(R.id.llEvent);
		// waitFor runs the main looper, so both lists get their first answer before their
		// distances are recorded.
		TestBackend.waitFor(() -> events.getChildCount() > 0);
		PullToRefreshListView ptr = (PullToRefreshListView) home.findViewById(R.id.lvScreen);
		final ListView places = ptr.getRefreshableView();
		TestBackend.waitFor(() -> firstPlaceDistance(places) != null);
		// The distances before the pick; each list must later show a different one to prove it
		// reloaded for the new location.
		final String before = firstDistance(events), placeBefore = firstPlaceDistance(places);
		// A second page on the places tab, after the reload that LocationHelper's 15 s timeout makes without a fix.
		home.findViewById(R.id.main_tab_place).performClick();
		// Advances the looper clock by fifteen seconds instead of waiting that long in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		PlacesTabTest.waitForRows(ptr, 3);
		PlacesTabTest.pullUp(ptr);
		// Six rows show that the second page was appended; the new location must later bring the
		// list back to three.
		PlacesTabTest.waitForRows(ptr, 6);

		AddressSwitchActivity sw = openSwitch();
		TestBackend.click(sw, R.id.llAddress);
		// The clock is advanced half a second before the popup is looked up, and the popup must be
		// showing by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		PopupWindow popup = shadowOf(sw.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.edtSearch)).setText("植物园");
		final ListView tips = (ListView) popup.getContentView().findViewById(R.id.lvSearchAddress);
		TestBackend.waitFor(() -> tips.getAdapter() != null);
		// The search text gives two tips; the pick is the one at position 1.
		assertEquals(2, tips.getAdapter().getCount());
		assertEquals("辰山植物园", ((SearchAddressHistoryBean) tips.getAdapter().getItem(1)).getName());
		// The click passes a null view with position and id 1; the switcher then finishes with
		// result code 2 once the tip is resolved.
		tips.performItemClick(null, 1, 1);
		TestBackend.waitFor(sw::isFinishing);
		returnHome(sw, 2);

		assertEquals("辰山植物园", homeAddress());
		LatLng at = SharedPrefUtil.getLocation(home);
		// The stored coordinates must match to within 1e-6 degrees.
		assertEquals(31.0813, at.latitude, 1e-6);
		assertEquals(121.1837, at.longitude, 1e-6);
		TestBackend.waitFor(() -> events.getChildCount() > 0 && !firstDistance(events).equals(before));
		TestBackend.waitFor(() -> firstPlaceDistance(places) != null && !firstPlaceDistance(places).equals(placeBefore));
		// The places tab reloads the first page for the new place, each place once.
		assertEquals(Arrays.asList("上海动物园", "锦江乐园", "长风海洋世界"), PlacesTabTest.waitForRows(ptr, 3));

		// The pick is in the history of the next visit; tapping it picks it again.
		AddressSwitchActivity again = openSwitch();
		// The history lists the latest pick first.
		ListView history = (ListView) again.findViewById(R.id.lvSearchAddressHistory);
		assertEquals("辰山植物园", ((SearchAddressHistoryBean) history.getAdapter().getItem(0)).getName());
		// A history row needs no wait: the screen finishes with code 2 right after the click, with
		// the stored latitude in the lat extra.
		history.performItemClick(null, 0, 0);
		returnHome(again, 2);
		assertEquals("辰山植物园", homeAddress());
		assertEquals(31.0813, shadowOf(again).getResultIntent().getDoubleExtra("lat", 0), 1e-6);
	}

	@Test
	public void currentLocationFailsWithoutFixThenReturnsTheFix() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AddressSwitchActivity sw = openSwitch();
		TextView label = (TextView) sw.findViewById(R.id.tvLocation);
		// The tap starts locating and shows the in-progress label at once.
		TestBackend.click(sw, R.id.rlLocation);
		assertEquals("定位中...", label.getText().toString());
		// Sixteen seconds on the looper clock pass the locating timeout with no fix, so the label
		// changes to the failure text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals("定位失败", label.getText().toString());
		// Without a fix a tap locates again instead of returning.
		TestBackend.click(sw, R.id.rlLocation);
		// The screen stays open and the label goes back to the in-progress text.
		assertFalse(sw.isFinishing());
		assertEquals("定位中...", label.getText().toString());

		// A network fix is fed to the shadow LocationManager; the label then shows the address
		// description the app stored for it.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2235);
		fix.setLongitude(121.4453);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) sw.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestBackend.waitFor(() -> !label.getText().toString().equals("定位中..."));
		assertEquals(SharedPrefUtil.getAddressDesc(sw), label.getText().toString());
		// With a fix, the tap finishes with result code 1, and home shows the stored street text
		// and the fix's latitude.
		TestBackend.click(sw, R.id.rlLocation);
		returnHome(sw, 1);
		assertEquals(SharedPrefUtil.getStreetDesc(home), homeAddress());
		assertEquals(31.2235, SharedPrefUtil.getLocation(home).latitude, 1e-6);
	}
}
