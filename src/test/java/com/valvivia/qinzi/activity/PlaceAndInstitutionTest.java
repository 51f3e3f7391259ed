/*
 * Robolectric tests of the place and institution screens, backed by TestBackend. Each flow either
 * starts from the home screen's places tab or from an intent built by hand. It then chains screens
 * by taking the intent each one starts and building the next activity from it. After polling until
 * data shows, it checks texts, list contents, follow counts and paging. The page size is set
 * through a system property that is cleared after each test. Counting helpers count adapter items
 * of one bean class, so header and footer items never count.
 */
package com.valvivia.qinzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.TestBackend;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.PlaceBean;
import com.valvivia.qinzi.bean.PlaceCommentBean;
import com.valvivia.qinzi.fragment.PlacesTabTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Place detail, follow, comments, tickets; institution detail, follow, images, events, past events. */
@RunWith(RobolectricTestRunner.class)
public class PlaceAndInstitutionTest {

	static {
		// Starts the backend once when the class loads, before any test runs.
		TestBackend.start();
	}

	@After
	public void restorePageSize() {
		// Clears the page size that some tests set, so paging in later tests is not affected.
		System.clearProperty("qinzi.page.size");
	}

	@Test
	public void placeDetailFollowsCommentsAndSellsTickets() {
		// The places tab's row gives the detail screen.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.main_tab_place).performClick();
		PullToRefreshListView places = (PullToRefreshListView) home.findViewById(R.id.lvScreen);
		// The places list must hold eight rows before it is searched.
		PlacesTabTest.waitForRows(places, 8);
		ListView rows = places.getRefreshableView();
		// Walks every adapter position, headers included. Only a PlaceBean titled with the museum
		// is clicked, and its adapter position is passed unchanged.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object item = rows.getAdapter().getItem(i);
			if (item instanceof PlaceBean && ((PlaceBean) item).getTitle().equals("上海自然博物馆")) {
				rows.performItemClick(null, i, i);
			}
		}
		// The place screen is built from the intent the row click started.
		final PlaceDetailActivity detail = Robolectric.buildActivity(PlaceDetailActivity.class, TestBackend.nextStarted(home)).setup().get();
		// The area filling in shows the detail reply has arrived, so the other fields can be read
		// without waiting.
		assertEquals("静安区", TestBackend.waitForText(detail, R.id.tvArea));
		assertEquals("上海自然博物馆", text(detail, R.id.tvName));
		assertEquals("静安区北京西路510号", text(detail, R.id.tvLocation));
		assertEquals("图片(3)", text(detail, R.id.tvPhotoCount));
		assertEquals("点评(2)", text(detail, R.id.tvComments));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rlBuy).getVisibility());

		// Follow and unfollow, after logging in.
		final int likes = Integer.parseInt(text(detail, R.id.tvLike));
		// While logged out, the follow tap only opens the login screen.
		TestBackend.click(detail, R.id.tvFocus);
		assertEquals(LoginActivity.class.getName(), TestBackend.nextStarted(detail).getComponent().getClassName());
		TestBackend.registerAndLogin("13700010001", "pass1234");
		// The same tap, now logged in, follows the place.
		TestBackend.click(detail, R.id.tvFocus);
		waitForText(detail, R.id.tvFocus, "已关注");
		assertEquals(likes + 1, Integer.parseInt(text(detail, R.id.tvLike)));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		TestBackend.click(detail, R.id.tvFocus);
		waitForText(detail, R.id.tvFocus, "+关注");
		assertEquals(likes, Integer.parseInt(text(detail, R.id.tvLike)));

		// All comments, one a page.
		System.setProperty("qinzi.page.size", "1");
		TestBackend.click(detail, R.id.rlAllComment);
		final PlaceCommentListActivity comments = Robolectric.buildActivity(PlaceCommentListActivity.class, TestBackend.nextStarted(detail)).setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.lvCommentList);
		// Counts only PlaceCommentBean items, so extra adapter rows of other types don't affect
		// the wait.
		waitForComments(list, 1);
		PlacesTabTest.pullUp(list);
		waitForComments(list, 2);
		assertEquals(Mode.PULL_FROM_START, list.getMode());

		// Send a comment with a score: an empty one is refused, a written one shows first in the list.
		TestBackend.click(comments, R.id.rlComment);
		Intent toSend = TestBackend.nextStarted(comments);
		final PlaceSendCommentActivity send = Robolectric.buildActivity(PlaceSendCommentActivity.class, toSend).setup().get();
		// With no text written, sending is refused with a toast and the screen stays open.
		TestBackend.click(send, R.id.rlComment);
		assertEquals("评论内容不能为空哦~", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		((RatingBar) send.findViewById(R.id.rbPlace)).setRating(4);
		// A 4-star rating sets the label below the bar.
		assertEquals("喜欢，推荐", text(send, R.id.rbInfo));
		((TextView) send.findViewById(R.id.edtContent)).setText("恐龙骨架很壮观");
		TestBackend.click(send, R.id.rlComment);
		TestBackend.waitFor(() -> send.isFinishing());
		assertEquals(PlaceSendCommentActivity.RESULT_CODE, shadowOf(send).getResultCode());
		// Hands the send screen's result to the list screen by hand, which makes it reload.
		shadowOf(comments).receiveResult(toSend, shadowOf(send).getResultCode(), null);
		// The page size is still 1, so the reloaded list holds one item, which must be the comment
		// just sent.
		PlaceCommentBean mine = waitForComments(list, 1);
		assertEquals("恐龙骨架很壮观", mine.getContent());
		assertEquals(4f, mine.getScore(), 0f);

		// Ticket prices, the notice and the buy page.
		TestBackend.click(detail, R.id.rlBuy);
		final PlaceBuyTicketActivity tickets = Robolectric.buildActivity(PlaceBuyTicketActivity.class, TestBackend.nextStarted(detail)).setup().get();
		// The data scroll view becomes visible once the ticket reply has been shown.
		TestBackend.waitFor(() -> tickets.findViewById(R.id.svData).getVisibility() == View.VISIBLE);
		ListView adult = (ListView) tickets.findViewById(R.id.lvAdultTicket);
		assertEquals(1, adult.getAdapter().getCount());
		ListView child = (ListView) tickets.findViewById(R.id.lvChildTicket);
		assertEquals(2, child.getAdapter().getCount());
		// The first child ticket's current price is 18.5.
		assertEquals("18.5", ((TextView) child.getAdapter().getView(0, null, child).findViewById(R.id.tvPresent)).getText().toString());
		View row = adult.getAdapter().getView(0, null, adult);
		assertEquals("成人票", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		// The adult ticket shows a price of 40.0 and a saving of 5.0.
		assertEquals("40.0", ((TextView) row.findViewById(R.id.tvPresent)).getText().toString());
		assertEquals("5.0", ((TextView) row.findViewById(R.id.tvSave)).getText().toString());
		assertEquals("在线支付", ((TextView) row.findViewById(R.id.tvMode)).getText().toString());

		TestBackend.click(tickets, R.id.rlNotice);
		PlaceBuyTicketNoticeActivity notice = Robolectric.buildActivity(PlaceBuyTicketNoticeActivity.class, TestBackend.nextStarted(tickets)).setup().get();
		ViewGroup notes = (ViewGroup) notice.findViewById(R.id.llNoticeContainer);
		// The notice screen lists two notes, and the first is titled for picking up tickets.
		assertEquals(2, notes.getChildCount());
		assertEquals("取票", ((TextView) notes.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

		// Tapping pay on the adult row built above starts the buy screen.
		row.findViewById(R.id.llPay).performClick();
		Intent toBuy = TestBackend.nextStarted(tickets);
		PlaceTicketBuyActivity buy = Robolectric.buildActivity(PlaceTicketBuyActivity.class, toBuy).setup().get();
		// Place 71 with ticket type 1 gives the buy page URL checked here.
		assertEquals(TestBackend.url("web/buy/71/1.html"), toBuy.getStringExtra("buyUrl"));
		// Fetches that URL from the backend to confirm it serves the buy page for the museum.
		assertTrue(TestBackend.fetch(toBuy.getStringExtra("buyUrl")).contains("<h1>购票：上海自然博物馆 票种1</h1>"));
		// The web view must have loaded exactly the URL passed in the intent.
		assertEquals(toBuy.getStringExtra("buyUrl"), shadowOf((WebView) buy.findViewById(R.id.wvPlaceBuy)).getLastLoadedUrl());
		// A redirected buy page has no page to go back to: back leaves the screen.
		shadowOf((WebView) buy.findViewById(R.id.wvPlaceBuy)).pushEntryToHistory(toBuy.getStringExtra("buyUrl") + "?from=app");
		TestBackend.pressBack(buy);
		assertTrue(buy.isFinishing());
	}

	@Test
	public void loggedOutCommentGoesToLoginAndPlaceWithoutTicketsHidesBuy() {
		// The place screen is built directly for place 77, which has no tickets.
		Intent intent = new Intent().putExtra("id", "77").putExtra("title", "中华艺术宫").putExtra("type", Constants.PLACE_TYPE);
		PlaceDetailActivity detail = Robolectric.buildActivity(PlaceDetailActivity.class, intent).setup().get();
		TestBackend.waitForText(detail, R.id.tvArea);
		// With no tickets, the buy row is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.rlBuy).getVisibility());
		TestBackend.click(detail, R.id.rlComment);
		PlaceSendCommentActivity send = Robolectric.buildActivity(PlaceSendCommentActivity.class, TestBackend.nextStarted(detail)).setup().get();
		((TextView) send.findViewById(R.id.edtContent)).setText("好");
		TestBackend.click(send, R.id.rlComment);
		// A logged-out send shows a toast and opens login, and the send screen stays open.
		assertEquals("你还没登录哦~", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), TestBackend.nextStarted(send).getComponent().getClassName());
		assertFalse(send.isFinishing());
	}

	@Test
	public void institutionDetailFollowsShowsImagesAndOpensItsEvents() {
		// Logs in first, so the follow taps act at once instead of opening login.
		TestBackend.registerAndLogin("13700010002", "pass1234");
		// The host row of an event of the institution gives its screen.
		EventBean event = new EventBean();
		event.setId("1001");
		EventDetailActivity eventDetail = Robolectric.buildActivity(EventDetailActivity.class, new Intent().putExtra("event", event)).setup().get();
		// Waiting for the host name means the event data has loaded and the host row can be
		// tapped.
		assertEquals("小小手创意工坊", TestBackend.waitForText(eventDetail, R.id.tvHost));
		TestBackend.click(eventDetail, R.id.rlHost);
		final InstitutionDetailActivity inst = Robolectric.buildActivity(InstitutionDetailActivity.class, TestBackend.nextStarted(eventDetail)).setup().get();
		assertEquals("徐汇区", TestBackend.waitForText(inst, R.id.tvArea));
		assertEquals("小小手创意工坊", text(inst, R.id.tvName));
		assertEquals("徐汇区漕溪北路88号3楼", text(inst, R.id.tvLocation));
		assertEquals("021-64001234，13800001111", text(inst, R.id.tvPhone));

		final int likes = Integer.parseInt(text(inst, R.id.tvLike));
		TestBackend.click(inst, R.id.tvFocus);
		waitForText(inst, R.id.tvFocus, "已关注");
		assertEquals(likes + 1, Integer.parseInt(text(inst, R.id.tvLike)));
		TestBackend.click(inst, R.id.tvFocus);
		waitForText(inst, R.id.tvFocus, "+关注");
		assertEquals(likes, Integer.parseInt(text(inst, R.id.tvLike)));

		// The strip holds one view per image, three in all, matching the pager's page count.
		assertEquals(3, ((ViewGroup) inst.findViewById(R.id.hsvImages)).getChildCount());
		TestBackend.click(inst, R.id.hsvImages);
		InstitutionImageListActivity images = Robolectric.buildActivity(InstitutionImageListActivity.class, TestBackend.nextStarted(inst)).setup().get();
		ViewPager pages = (ViewPager) images.findViewById(R.id.vpImage);
		ViewGroup dots = (ViewGroup) images.findViewById(R.id.llCycle);
		assertEquals(3, pages.getAdapter().getCount());
		// The selected dot follows the current page: dot 0 at the start, and only dot 2 after
		// moving to page 2.
		assertTrue(dots.getChildAt(0).findViewById(R.id.cycle).isSelected());
		pages.setCurrentItem(2);
		assertTrue(dots.getChildAt(2).findViewById(R.id.cycle).isSelected());
		assertFalse(dots.getChildAt(0).findViewById(R.id.cycle).isSelected());
		// Tapping the last attached page view closes the image screen.
		pages.getChildAt(pages.getChildCount() - 1).performClick();
		assertTrue(images.isFinishing());

		ListView going = (ListView) inst.findViewById(R.id.lvGoing);
		assertEquals(2, going.getAdapter().getCount());
		// Position 1 is the second going event, and the started intent must carry that same
		// event's id.
		going.performItemClick(null, 1, 1);
		Intent toEvent = TestBackend.nextStarted(inst);
		assertEquals(EventDetailActivity.class.getName(), toEvent.getComponent().getClassName());
		assertEquals(((EventBean) going.getAdapter().getItem(1)).getId(), ((EventBean) toEvent.getSerializableExtra("event")).getId());
	}

	@Test
	public void institutionBackEventsListPastEventsPageByPage() {
		// With two past events and one a page, the first load shows one and the pull-up shows the
		// other.
		System.setProperty("qinzi.page.size", "1");
		InstitutionBackEventActivity past = Robolectric.buildActivity(InstitutionBackEventActivity.class, new Intent().putExtra("id", "55")).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) past.findViewById(R.id.lvBackEvent);
		waitForEvents(list, 1);
		assertEquals("亲子烘焙课", firstEvent(list).getTitle());
		PlacesTabTest.pullUp(list);
		waitForEvents(list, 2);
		// After the last page this list is expected to be DISABLED, not only pull-from-start as on
		// the other lists.
		assertEquals(Mode.DISABLED, list.getMode());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitForText(final Activity activity, final int id, final String text) {
		// Polls until the view's text equals the expected text exactly.
		TestBackend.waitFor(() -> text.equals(text(activity, id)));
	}

	/** Waits until the comment list holds n rows and returns the first. */
	private static PlaceCommentBean waitForComments(final PullToRefreshListView list, final int n) {
		// The list must have finished refreshing as well, so a count taken mid-refresh doesn't end
		// the wait.
		TestBackend.waitFor(() -> !list.isRefreshing() && count(list, PlaceCommentBean.class) == n);
		// Returns the item at the first position after the headers, the newest comment.
		return (PlaceCommentBean) list.getRefreshableView().getAdapter().getItem(list.getRefreshableView().getHeaderViewsCount());
	}

	private static void waitForEvents(final PullToRefreshListView list, final int n) {
		TestBackend.waitFor(() -> !list.isRefreshing() && count(list, EventBean.class) == n);
	}

	private static EventBean firstEvent(PullToRefreshListView list) {
		return (EventBean) list.getRefreshableView().getAdapter().getItem(list.getRefreshableView().getHeaderViewsCount());
	}

	private static int count(PullToRefreshListView list, Class<?> type) {
		Adapter adapter = list.getRefreshableView().getAdapter();
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Counts only items of the given class across all positions, so header and footer
			// entries add nothing.
			n += type.isInstance(adapter.getItem(i)) ? 1 : 0;
		}
		return n;
	}
}
