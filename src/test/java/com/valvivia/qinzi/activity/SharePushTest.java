/*
 * Tests sharing and push registration by driving the real screens against TestBackend. A home
 * screen loads hot events, and a tap on the first event opens its detail. shareVia then opens the
 * share menu and taps one platform. The web-page banner gets the same treatment through its web
 * view screen. The push test only reads state: it polls preferences for the client id, then polls
 * the server for the token registered under that id, and compares the token's coordinates with the
 * stored location.
 */
package com.valvivia.qinzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.TestBackend;
import com.valvivia.qinzi.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing an event and a web page through the share stand-in, and the push client id. */
@RunWith(RobolectricTestRunner.class)
public class SharePushTest {

	static {
		// Runs when the class is first initialised, before any test builds an activity; every
		// screen below talks to this backend.
		TestBackend.start();
	}

	private static HomeActivity home() {
		// Each call builds a new home activity, taken through creation and resume by setup;
		// callers then poll for its server data.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Opens the share menu of the screen and taps one platform in it. */
	private static void shareVia(android.app.Activity screen, int platform) {
		TestBackend.click(screen, R.id.ibShare);
		// The menu is taken as the newest dialog, so the tap on the share button must have shown
		// one; the next assertion checks it is up.
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		menu.findViewById(platform).performClick();
		// The condition holds at once; callers read the latest toast right after this returns.
		TestBackend.waitFor(() -> true);
	}

	@Test
	public void eventIsSharedFromMenuAndEditor() {
		final HomeActivity home = home();
		final ViewGroup events = (ViewGroup) home.findViewById(R.id.llEvent);
		// Home's event rows appear only after the hot events arrive, so the first title is read
		// after this wait.
		TestBackend.waitFor(() -> events.getChildCount() > 0);
		String title = ((TextView) events.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString();
		events.getChildAt(0).performClick();
		final EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, TestBackend.nextStarted(home)).setup().get();
		// Waiting until the share button is visible means the detail is shown for a loaded event
		// before the menu is opened.
		TestBackend.waitFor(() -> detail.findViewById(R.id.ibShare).getVisibility() == View.VISIBLE);

		shareVia(detail, R.id.ibWeixinFriend);
		// The toast means "share succeeded".
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// Sina weibo goes through the editor with the text filled in; an emptied text is refused.
		shareVia(detail, R.id.ibSinaWeibo);
		Intent toEditor = TestBackend.nextStarted(detail);
		ShareEditorActivity editor = Robolectric.buildActivity(ShareEditorActivity.class, toEditor).setup().get();
		TextView text = (TextView) editor.findViewById(R.id.edtContent);
		// The editor arrives prefilled with text that carries the title read from home's first
		// row.
		assertTrue(text.getText().toString().contains(title));
		text.setText("");
		TestBackend.click(editor, R.id.llGo);
		// The toast says the share text may not be empty, and the editor stays open after the
		// refusal.
		assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		text.setText("带孩子去看看 " + title);
		TestBackend.click(editor, R.id.llGo);
		// With non-empty text the same button finishes the editor, and the success toast follows.
		assertTrue(editor.isFinishing());
		TestBackend.waitFor(() -> true);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPageBannerIsShared() {
		final HomeActivity home = home();
		final ViewPager ads = (ViewPager) home.findViewById(R.id.vpAd);
		TestBackend.waitFor(() -> ads.getAdapter() != null && ads.getChildCount() > 0);
		ads.setCurrentItem(0);
		ads.getChildAt(0).performClick();
		Intent toPage = TestBackend.nextStarted(home);
		// Clicking banner page 0 must start the web view screen, whose share button the rest of
		// this test uses.
		assertEquals(EventWebviewActivity.class.getName(), toPage.getComponent().getClassName());
		EventWebviewActivity page = Robolectric.buildActivity(EventWebviewActivity.class, toPage).setup().get();

		shareVia(page, R.id.ibQQRoom);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushClientIdIsStoredAndRegistered() throws Exception {
		final HomeActivity home = home();
		// The client id shows up in preferences some time after home starts, so it is polled until
		// non-empty.
		TestBackend.waitFor(() -> SharedPrefUtil.getClientID(home).length() > 0);
		final String cid = SharedPrefUtil.getClientID(home);
		// pushToken gives null until the server has a registration for this id, so it is polled
		// separately from the id itself.
		TestBackend.waitFor(() -> TestBackend.SERVER.pushToken(cid) != null);
		JSONObject token = TestBackend.SERVER.pushToken(cid);
		LatLng at = SharedPrefUtil.getLocation(home);
		// Latitude and longitude pass through JSON as doubles, so each is compared within 1e-6
		// degrees of the stored location.
		assertEquals(at.latitude, token.getDouble("lat"), 1e-6);
		assertEquals(at.longitude, token.getDouble("lng"), 1e-6);
	}
}
