/*
 * Tests the event screens end to end against the test server, reaching most of them from a freshly
 * built home the way a user would. Each step clicks a view, takes the started intent with
 * TestBackend.nextStarted and builds the next activity from it, so extras travel as they do in the
 * app. Lists are compared by event ids through FindTabTest's ids, pull, screen and sorted helpers,
 * and server state is read back with info, which calls the event detail action directly for a user
 * id. Small helpers load a detail screen, wait for toasts and read texts; the page size property
 * some tests set is cleared after each test.
 */
package com.valvivia.qinzi.activity;

import static com.valvivia.qinzi.fragment.FindTabTest.ids;
import static com.valvivia.qinzi.fragment.FindTabTest.pull;
import static com.valvivia.qinzi.fragment.FindTabTest.screen;
import static com.valvivia.qinzi.fragment.FindTabTest.sorted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.WalkPath;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.TestBackend;
import com.valvivia.qinzi.bean.CityArea;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.PlaceBean;
import com.valvivia.qinzi.bean.RoutePathBean;
import com.valvivia.qinzi.bean.SearchEventHistoryBean;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.util.UriUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Event screen, search, detail, sign-up, map and routes, web pages. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	static {
		// Starts the server and sets its host before any activity of the class is built.
		TestBackend.start();
	}

	/**
	 * A new home on every call; screens are not shared between tests, only the server's data is.
	 */
	private static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@After
	public void restorePageSize() {
		// Cleared after every test so that the page size of one test does not carry over into the
		// next.
		System.clearProperty("qinzi.page.size");
	}

	@Test
	public void eventScreenPagesFiltersSortsAndOpensAnEvent() {
		// Five events a page, so the nine running events take two pages.
		System.setProperty("qinzi.page.size", "5");
		HomeActivity home = home();
		TestBackend.click(home, R.id.rlAllEvent);
		EventScreenActivity screen = screen(TestBackend.nextStarted(home));
		PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.lvScreen);
		// Nine running events, five a page: pulling up past the last row loads the last page.
		assertEquals(5, ids(lv).size());
		// Selecting row 5 and advancing the clock brings the end of the list into view, so the
		// pull with a negative distance that follows counts as a pull past the last row.
		lv.getRefreshableView().setSelection(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		pull(lv, -400);
		TestBackend.waitFor(() -> ids(lv).size() == 9);
		// With all nine loaded, the list allows pulling from the start only, so no further page is
		// asked for.
		assertEquals(Mode.PULL_FROM_START, lv.getMode());
		// Nine distinct ids show that the second page repeated nothing from the first.
		assertEquals(9, new java.util.HashSet<String>(ids(lv)).size());

		// Option 6 of the category popup leaves only event 1001; option 0 brings back every event,
		// and that list is kept as the reference.
		assertEquals(Arrays.asList("1001"), pick(screen, R.id.llCategory, 6, "创意DIY"));
		List<String> all = pick(screen, R.id.llCategory, 0, "全部类型");
		// A filter changed again before its list came shows the later list alone.
		TestBackend.click(screen, R.id.llCategory);
		ListView opts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvScreenOpts);
		// Two picks are made before the first answer arrives; settle runs the looper for a third
		// of a second so both replies can land, and the list must equal the unfiltered one.
		opts.performItemClick(null, 6, 0);
		opts.performItemClick(null, 0, 0);
		TestBackend.settle();
		assertEquals(all, ids(lv));
		// Age option 1 leaves three events; they are sorted because their order is not what this
		// step checks.
		assertEquals(Arrays.asList("1002", "1003", "1007"), sorted(pick(screen, R.id.llAge, 1, "0~3岁")));
		// The age filter still applies, so distance option 2 only reorders the same three events.
		assertEquals(Arrays.asList("1003", "1007", "1002"), pick(screen, R.id.llDistance, 2, "最新发布"));

		// Position 2 is the second event row, after one header row: 1007 in the order just shown.
		lv.getRefreshableView().performItemClick(null, 2, 0);
		assertEquals("1007", ((EventBean) TestBackend.nextStarted(screen).getSerializableExtra("event")).getId());
	}

	/** Opens the popup under the tab, picks the option and returns the reloaded list. */
	private static List<String> pick(EventScreenActivity screen, int tab, int option, String title) {
		TestBackend.click(screen, tab);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The tab is selected while its popup is showing and deselected once an option is picked.
		assertTrue(popup.isShowing() && screen.findViewById(tab).isSelected());
		((ListView) popup.getContentView().findViewById(R.id.lvScreenOpts)).performItemClick(null, option, 0);
		assertFalse(popup.isShowing() || screen.findViewById(tab).isSelected());
		// Each tab has its own label; any tab other than category and age is taken as the distance
		// tab.
		assertEquals(title, text(screen, tab == R.id.llCategory ? R.id.tvCategory : tab == R.id.llAge ? R.id.tvAge : R.id.tvDistance));
		View loading = screen.findViewById(R.id.loadingEmpty);
		// The loading view going away marks the reloaded list as complete.
		TestBackend.waitFor(() -> loading.getVisibility() == View.GONE);
		return ids(screen.findViewById(R.id.lvScreen));
	}

	@Test
	public void searchGivesEventAndPlaceTabsAndKeepsTenKeywords() {
		HomeActivity home = home();
		TestBackend.click(home, R.id.llSearch);
		Intent toSearch = TestBackend.nextStarted(home);
		EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class, toSearch).setup().get();
		// An empty keyword is refused.
		TestBackend.click(search, R.id.ibSearch);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// A null intent shows that nothing was started.
		assertNull(TestBackend.nextStarted(search));

		((EditText) search.findViewById(R.id.edtSearch)).setText("世纪公园");
		TestBackend.click(search, R.id.ibSearch);
		Intent toResult = TestBackend.nextStarted(search);
		// The keyword reaches the result screen as the key extra.
		assertEquals("世纪公园", toResult.getStringExtra("key"));
		EventSearchResultActivity result = Robolectric.buildActivity(EventSearchResultActivity.class, toResult).setup().get();
		// The result screen opens on its events page.
		assertEquals(0, ((ViewPager) result.findViewById(R.id.viewPager)).getCurrentItem());
		PullToRefreshListView events = (PullToRefreshListView) result.findViewById(R.id.lvGoing);
		assertEquals(Arrays.asList("1003"), ids(events));
		PullToRefreshListView places = (PullToRefreshListView) result.findViewById(R.id.lvInstitution);
		// More than three items means the two headers plus at least two place rows.
		TestBackend.waitFor(() -> places.getRefreshableView().getAdapter().getCount() > 3);
		// Two headers (the list's own and the keyword) come before the rows.
		assertEquals("世纪公园", ((PlaceBean) places.getRefreshableView().getAdapter().getItem(2)).getTitle());
		places.getRefreshableView().performItemClick(null, 2, 0);
		// Tapping the first place opens its institution, whose id 72 is passed as a string extra.
		assertEquals("72", TestBackend.nextStarted(result).getStringExtra("id"));
		events.getRefreshableView().performItemClick(null, 2, 0);
		// Position 2 on the events list is also its first event, 1003.
		assertEquals("1003", ((EventBean) TestBackend.nextStarted(result).getSerializableExtra("event")).getId());

		// Eleven more keywords: the newest ten are offered, newest first; the footer clears them.
		for (int i = 0; i <= 10; i++) {
			// Each keyword gets its own search screen built from the same intent, so only the
			// stored history carries over between them.
			search = Robolectric.buildActivity(EventSearchActivity.class, toSearch).setup().get();
			((EditText) search.findViewById(R.id.edtSearch)).setText("k" + i);
			TestBackend.click(search, R.id.ibSearch);
		}
		search = Robolectric.buildActivity(EventSearchActivity.class, toSearch).setup().get();
		ListView history = (ListView) search.findViewById(R.id.lvSearchEventHistory);
		// Twelve keywords in all: the first one and k0 to k10. The newest ten, k10 down to k1,
		// plus the clearing footer make eleven items; k0 and the first keyword have dropped out.
		assertEquals(11, history.getAdapter().getCount());
		assertEquals("k10", ((SearchEventHistoryBean) history.getAdapter().getItem(0)).getName());
		assertEquals("k1", ((SearchEventHistoryBean) history.getAdapter().getItem(9)).getName());
		// The footer is the item at position 10; its view is made through getView and clicked
		// directly.
		history.getAdapter().getView(10, null, history).performClick();
		// Clearing hides the history heading and leaves the adapter empty.
		assertEquals(View.GONE, search.findViewById(R.id.tvHistory).getVisibility());
		assertEquals(0, history.getAdapter().getCount());
	}

	/** The detail reached from the DIY row of the find tab's event screen, loaded. */
	private static EventDetailActivity detailOfDiy() {
		HomeActivity home = home();
		// Home's DIY shortcut opens the event screen with only event 1001, found at position 1
		// after the header.
		TestBackend.click(home, R.id.ivShougong);
		EventScreenActivity screen = screen(TestBackend.nextStarted(home));
		assertEquals(Arrays.asList("1001"), ids(screen.findViewById(R.id.lvScreen)));
		((PullToRefreshListView) screen.findViewById(R.id.lvScreen)).getRefreshableView().performItemClick(null, 1, 0);
		return detail(TestBackend.nextStarted(screen));
	}

	private static EventDetailActivity detail(Intent intent) {
		// The host name appearing marks the detail as loaded from the server.
		EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
		TestBackend.waitForText(detail, R.id.tvHost);
		return detail;
	}

	/** What the server says of the event for the user. */
	private static JSONObject info(String uid, String id) {
		// Uses fixed coordinates and returns only the list.info object, which holds the counts and
		// flags for the given user id.
		return TestBackend.call(UriUtil.getEventDetailUrl(uid, id, 121.48, 31.22)).optJSONObject("list").optJSONObject("info");
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The bottom button's text (nearby rows have a tvApply too). */
	private static String applyText(EventDetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.rlBottom).findViewById(R.id.tvApply)).getText().toString();
	}

	private static void waitForToast(final String text) {
		// Like waitToast in AccountTest, only the latest toast is compared.
		TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void eventDetailShowsFieldsCollectsAfterLoginDialsAndOpensHostAndNearby() throws Exception {
		EventDetailActivity detail = detailOfDiy();
		// With an empty user id, the server's values serve as the reference for the detail's
		// fields.
		JSONObject info = info("", "1001");
		assertEquals(info.getString("eventTime"), text(detail, R.id.tvTime));
		assertEquals("3-6岁", text(detail, R.id.tvAge));
		assertEquals("免费", text(detail, R.id.tvPrice));
		assertEquals("021-64001234", text(detail, R.id.tvPhone));
		assertEquals(info.getJSONObject("institution").getString("title"), text(detail, R.id.tvHost));
		assertEquals(String.valueOf(info.getInt("signupNum")), text(detail, R.id.tvSignupNum));
		assertEquals(String.valueOf(info.getInt("collect")), text(detail, R.id.tvCollect));

		// Logged out, collect asks to log in; after login the count follows collect and uncollect.
		TestBackend.click(detail, R.id.ibCollect);
		assertEquals(LoginActivity.class.getName(), TestBackend.nextStarted(detail).getComponent().getClassName());
		// registerAndLogin logs in through its own login screen; the detail, still open, has to
		// pick up the login, which the refresh toast marks.
		TestBackend.registerAndLogin("13700000051", "pw0051");
		waitForToast("刷新数据成功~");
		String uid = UserBean.getUser(detail).getUserid();
		// The count is read after login, so the checks that follow are relative to it.
		int before = info(uid, "1001").getInt("collect");
		TestBackend.click(detail, R.id.ibCollect);
		// The new count is checked before the toast is awaited, so the screen shows it before the
		// server's answer; the server's count matches once the toast is shown.
		assertEquals(String.valueOf(before + 1), text(detail, R.id.tvCollect));
		waitForToast("收藏成功");
		assertEquals(1, info(uid, "1001").getInt("is_collect"));
		assertEquals(before + 1, info(uid, "1001").getInt("collect"));
		TestBackend.click(detail, R.id.ibCollect);
		assertEquals(String.valueOf(before), text(detail, R.id.tvCollect));
		waitForToast("取消收藏成功");
		assertEquals(0, info(uid, "1001").getInt("is_collect"));
		assertEquals(before, info(uid, "1001").getInt("collect"));

		// Two numbers: a picker, one row each; a row dials its number.
		TestBackend.click(detail, R.id.rlPhone);
		// The picker's rows share a parent with llPhone; child 2 is the second number.
		ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llPhone).getParent();
		assertEquals(3, picker.getChildCount()); // its title and one row per number
		picker.getChildAt(2).performClick();
		Intent dial = TestBackend.nextStarted(detail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800001111", dial.getDataString());

		TestBackend.click(detail, R.id.rlHost);
		Intent host = TestBackend.nextStarted(detail);
		assertEquals(InstitutionDetailActivity.class.getName(), host.getComponent().getClassName());
		// The host institution's id, 55, comes as a string extra.
		assertEquals("55", host.getStringExtra("id"));

		ViewGroup near = (ViewGroup) detail.findViewById(R.id.llNear);
		// Three nearby rows; the first one opens the first event of info's eventList.
		assertEquals(3, near.getChildCount());
		near.getChildAt(0).performClick();
		EventBean first = (EventBean) TestBackend.nextStarted(detail).getSerializableExtra("event");
		assertEquals(info.getJSONArray("eventList").getJSONObject(0).getString("id"), first.getId());
	}

	/** Types into the name or phone dialog and confirms. */
	private static void enter(CompleteBabyDataActivity form, int row, String value) {
		// The name and phone rows each open a dialog with one text field, which tvYes confirms.
		TestBackend.click(form, row);
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edtTitle)).setText(value);
		d.findViewById(R.id.tvYes).performClick();
	}

	@Test
	public void signUpFillsBabyDataAndAreaThenServerAndDetailShowIt() throws Exception {
		// Logged in before the detail is built, so the detail loads this user's sign-up state.
		TestBackend.registerAndLogin("13700000061", "pw0061");
		EventDetailActivity detail = detailOfDiy();
		String uid = UserBean.getUser(detail).getUserid();
		// The sign-up count before the form, for the checks that it goes up by one.
		int before = info(uid, "1001").getInt("signupNum");
		TestBackend.click(detail, R.id.rlApply);
		Intent toForm = TestBackend.nextStarted(detail);
		assertEquals("1001", toForm.getStringExtra("event_id"));
		CompleteBabyDataActivity form = Robolectric.buildActivity(CompleteBabyDataActivity.class, toForm).setup().get();

		// Each missing field is refused.
		TestBackend.click(form, R.id.rlYes);
		assertEquals("还有未完善的信息", ShadowToast.getTextOfLatestToast());
		enter(form, R.id.rlName, "豆豆");
		enter(form, R.id.rlPhone, "13700000062");
		TestBackend.click(form, R.id.rlBirthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero: month 2 is March, so the field reads
		// 2021-03-05.
		date.updateDate(2021, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2021-03-05", text(form, R.id.tvBirthdayData));
		TestBackend.click(form, R.id.rlSex);
		ShadowDialog.getLatestDialog().findViewById(R.id.llBoy).performClick();
		assertEquals("男孩", text(form, R.id.tvSexData));
		// The refusal, then one toast for each of the four edits the server took.
		TestBackend.waitFor(() -> ShadowToast.shownToastCount() == 5);
		TestBackend.click(form, R.id.rlYes);
		// With the four fields set, the next refusal is for the missing area.
		assertEquals("请完善地址信息哦~", ShadowToast.getTextOfLatestToast());

		// Areas and streets come from get_city_areas; back on the first area it shows its own streets.
		TestBackend.click(form, R.id.rlAddress);
		Intent toAreas = TestBackend.nextStarted(form);
		CityAreaSelectActivity areas = Robolectric.buildActivity(CityAreaSelectActivity.class, toAreas).setup().get();
		ListView lvArea = (ListView) areas.findViewById(R.id.lvArea);
		TestBackend.waitFor(() -> lvArea.getAdapter() != null && lvArea.getAdapter().getCount() > 1);
		// 徐汇区 first, with its three streets
		ListView lvPlace = (ListView) areas.findViewById(R.id.lvPlace);
		assertEquals(3, lvPlace.getAdapter().getCount());
		// Selecting area 1 and then area 0 checks that the street list goes back to the first
		// area's own streets and does not keep the second area's.
		lvArea.performItemClick(null, 1, 0);
		lvArea.performItemClick(null, 0, 0);
		assertEquals(3, lvPlace.getAdapter().getCount());
		assertEquals("湖南路街道", ((CityArea) lvPlace.getAdapter().getItem(1)).getTitle());
		// Picking street 1 finishes with result code 1; the result is passed to the form by hand,
		// and the form shows area and street joined.
		lvPlace.performItemClick(null, 1, 0);
		assertEquals(1, shadowOf(areas).getResultCode());
		shadowOf(form).receiveResult(toAreas, 1, shadowOf(areas).getResultIntent());
		assertEquals("徐汇区湖南路街道", text(form, R.id.tvAddress));

		// Submitted: the server records it and the detail shows it.
		TestBackend.click(form, R.id.rlYes);
		TestBackend.waitFor(() -> form.isFinishing());
		// The form finishes with RESULT_SUCC_CODE, and the server then reports signUp as 1 and the
		// count up by one.
		assertEquals(Constants.RESULT_SUCC_CODE, shadowOf(form).getResultCode());
		JSONObject after = info(uid, "1001");
		assertEquals(1, after.getInt("signUp"));
		assertEquals(before + 1, after.getInt("signupNum"));
		// The result is delivered by hand: the open detail updates its button and count from it,
		// and a detail rebuilt from the same intent shows the same state from the server.
		shadowOf(detail).receiveResult(toForm, Constants.RESULT_SUCC_CODE, shadowOf(form).getResultIntent());
		assertEquals("已报名", applyText(detail));
		assertEquals(String.valueOf(before + 1), text(detail, R.id.tvSignupNum));
		EventDetailActivity again = detail(detail.getIntent());
		assertEquals("已报名", applyText(again));
		assertEquals(String.valueOf(before + 1), text(again, R.id.tvSignupNum));
	}

	/** The detail of the find tab's hot event in the row, loaded. */
	private static EventDetailActivity hotDetail(int row) {
		// The row is an index among the children of home's event list; the detail it opens is
		// awaited through detail.
		HomeActivity home = home();
		TestBackend.waitFor(() -> ((ViewGroup) home.findViewById(R.id.llEvent)).getChildCount() > 0);
		((ViewGroup) home.findViewById(R.id.llEvent)).getChildAt(row).performClick();
		return detail(TestBackend.nextStarted(home));
	}

	@Test
	public void mapShowsTimesAndRoutesListAndDrawEachMode() {
		EventDetailActivity detail = hotDetail(0);
		TestBackend.click(detail, R.id.rlLocationInfo);
		Intent toMap = TestBackend.nextStarted(detail);
		EventLocationMapActivity map = Robolectric.buildActivity(EventLocationMapActivity.class, toMap).setup().get();
		String address = toMap.getStringExtra("address");
		// Exactly one marker, titled with the address from the intent, with its info window open.
		List<Marker> markers = ((MapView) map.findViewById(R.id.mvEventLocation)).getMap().getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals(address, markers.get(0).getTitle());
		assertTrue(markers.get(0).isInfoWindowShown());
		for (int id : new int[] { R.id.tvWalk, R.id.tvBus, R.id.tvCar }) {
			// Each travel time reads as optional hours followed by minutes; the text itself is the
			// assertion message, so a failure shows what was displayed.
			assertTrue(text(map, id), text(map, id).matches("(\\d+小时)?\\d+分钟"));
		}

		// The route screen takes a fix, then lists the routes of the mode; each mode and the swap.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2235);
		fix.setLongitude(121.4737);
		fix.setTime(System.currentTimeMillis());
		// The fix is simulated on the map screen's LocationManager before the route screen is
		// started.
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestBackend.click(map, R.id.llWalk);
		Intent toRoutes = TestBackend.nextStarted(map);
		EventRouteActivity routes = Robolectric.buildActivity(EventRouteActivity.class, toRoutes).setup().get();
		ListView list = (ListView) routes.findViewById(R.id.lvRoutePath);
		assertTrue(route(list) instanceof WalkPath);
		assertEquals(address, text(routes, R.id.tvLocationEnd));
		TestBackend.click(routes, R.id.llDrive);
		assertTrue(route(list) instanceof DrivePath);
		// A mode changed again before the first one's routes came lists the later mode's routes alone.
		routes.findViewById(R.id.llWalk).performClick();
		routes.findViewById(R.id.llBus).performClick();
		TestBackend.settle();
		// A single bus row shows that the walk results neither replaced nor joined it.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(route(list) instanceof BusPath);
		// The end of the first bus route is kept to check the swap.
		LatLonPoint event = ((RoutePathBean) list.getAdapter().getItem(0)).getEndPos();
		// The swap exchanges the ends: the address becomes the start, the position label becomes
		// the end, and the bus routes that come back start where the old ones ended.
		TestBackend.click(routes, R.id.ibChange);
		assertEquals(address, text(routes, R.id.tvLocationStart));
		assertEquals("我的位置", text(routes, R.id.tvLocationEnd));
		assertTrue(route(list) instanceof BusPath);
		RoutePathBean row = (RoutePathBean) list.getAdapter().getItem(0);
		assertEquals(event.getLatitude(), row.getStartPos().getLatitude(), 1e-9);
		assertEquals(event.getLongitude(), row.getStartPos().getLongitude(), 1e-9);

		// A row opens the route map with the path drawn and its steps listed.
		list.performItemClick(null, 0, 0);
		Intent toRouteMap = TestBackend.nextStarted(routes);
		EventRouteMapActivity routeMap = Robolectric.buildActivity(EventRouteMapActivity.class, toRouteMap).setup().get();
		ListView steps = (ListView) routeMap.findViewById(R.id.lvRouteInstruction);
		// More than one step is listed and at least one marker is drawn.
		assertTrue(steps.getAdapter().getCount() > 1);
		assertFalse(((MapView) routeMap.findViewById(R.id.map)).getMap().getMapScreenMarkers().isEmpty());
	}

	/** Waits for the route list to fill and returns the first route. */
	private static Path route(final ListView list) {
		// Returns the first row's path once the list has a row; the path's class tells which mode
		// filled it.
		TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
		return ((RoutePathBean) list.getAdapter().getItem(0)).getPath();
	}

	@Test
	public void webPageSharesAndGoesBackAndTicketBuyPageOpens() {
		HomeActivity home = home();
		ViewPager ads = (ViewPager) home.findViewById(R.id.vpAd);
		// The ad pager gets its adapter once the ads have loaded; its child 0 is clicked.
		TestBackend.waitFor(() -> ads.getAdapter() != null);
		ads.getChildAt(0).performClick();
		Intent toWeb = TestBackend.nextStarted(home);
		EventWebviewActivity web = Robolectric.buildActivity(EventWebviewActivity.class, toWeb).setup().get();
		assertEquals("亲子活动指南", text(web, R.id.tvTitle));
		// The page is checked in two ways: the web view last loaded the guide address, and the
		// server serves a page with the guide's heading.
		assertEquals(TestBackend.url("web/guide.html"), shadowOf((WebView) web.findViewById(R.id.wvEventBuy)).getLastLoadedUrl());
		assertTrue(TestBackend.fetch(TestBackend.url("web/guide.html")).contains("<h1>亲子活动指南</h1>"));
		TestBackend.click(web, R.id.ibShare);
		// The friend button of the share dialog leads to the success toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.ibWeixinFriend).performClick();
		waitForToast("分享成功");
		// Back steps back through the pages; on the guide, though it was redirected and is not its first address, back
		// leaves the screen.
		WebView page = (WebView) web.findViewById(R.id.wvEventBuy);
		// History is filled by hand on the shadow web view, first the redirected guide and then a
		// topic page, so one back goes to the redirected guide and a second leaves the screen.
		shadowOf(page).pushEntryToHistory(TestBackend.url("web/guide.html?from=app"));
		shadowOf(page).pushEntryToHistory(TestBackend.url("web/topic/1.html"));
		TestBackend.pressBack(web);
		assertEquals(TestBackend.url("web/guide.html?from=app"), page.getUrl());
		assertFalse(web.isFinishing());
		TestBackend.pressBack(web);
		assertTrue(web.isFinishing());

		// The musical sells tickets: its button opens the buy page.
		EventDetailActivity detail = hotDetail(1);
		// Hot row 1 sells tickets, so its bottom button shows the buy label and opens the buy
		// screen.
		assertEquals("立即购买", applyText(detail));
		TestBackend.click(detail, R.id.rlApply);
		Intent toBuy = TestBackend.nextStarted(detail);
		EventBuyActivity buy = Robolectric.buildActivity(EventBuyActivity.class, toBuy).setup().get();
		assertEquals(TestBackend.url("web/ticket/1004.html"), shadowOf((WebView) buy.findViewById(R.id.wvEventBuy)).getLastLoadedUrl());
		assertTrue(TestBackend.fetch(TestBackend.url("web/ticket/1004.html")).contains("<h1>购票：儿童音乐剧《小王子》</h1>"));
		// A redirected buy page has no page to go back to: back leaves the screen.
		shadowOf((WebView) buy.findViewById(R.id.wvEventBuy)).pushEntryToHistory(TestBackend.url("web/ticket/1004.html?from=app"));
		TestBackend.pressBack(buy);
		assertTrue(buy.isFinishing());
	}

}
