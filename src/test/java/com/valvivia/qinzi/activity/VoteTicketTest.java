/*
 * Tests the ticket screens against TestBackend, steering the server through two system properties.
 * qinzi.ticket.start moves the current period's start in minutes, and qinzi.page.size sets the
 * rows per page. The first is saved before each test and put back after it; the second is cleared.
 * Each test opens the tickets screen from home's ticket entry through openTickets and waits for
 * its rows. It then checks the screens against their own display and against direct server calls.
 * The shared helpers row, waitForRows and waitForToast work through the list adapters and the
 * latest toast.
 */
package com.valvivia.qinzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.TestBackend;
import com.valvivia.qinzi.bean.EventTicketBean;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.fragment.FindTabTest;
import com.valvivia.qinzi.fragment.VoteTicketPreviousPeriodFragment;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.UriUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;

/** Tickets (current period, countdown, reminder, previous periods) and a ticket's detail, order and on to pay. */
@RunWith(RobolectricTestRunner.class)
public class VoteTicketTest {

	static {
		TestBackend.start();
	}

	/**
	 * This pattern parses the server's startTime and serverTime strings, for example "2024-…"
	 * style dates written with seconds.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * Holds the value of qinzi.ticket.start seen before the test, or null if it was unset, so
	 * restoreServer can tell clearing from restoring.
	 */
	private String ticketStart;

	@Before
	public void keepTicketStart() {
		ticketStart = System.getProperty("qinzi.ticket.start");
	}

	@After
	public void restoreServer() {
		// The setting is cleared or restored because startCurrentPeriodIn derives the server's
		// start from whatever value is present; a leftover value would shift every later
		// computation in the same JVM.
		if (ticketStart == null) {
			System.clearProperty("qinzi.ticket.start");
		} else {
			System.setProperty("qinzi.ticket.start", ticketStart);
		}
		System.clearProperty("qinzi.page.size");
	}

	@Test
	public void currentPeriodCountdownReminderAndPreviousPeriods() throws Exception {
		TestBackend.registerAndLogin("13700030021", "pass21");
		// Starts the current period 90 minutes out, so the screen counts down to a start rather
		// than an end.
		startCurrentPeriodIn(90);
		// Three rows per page; the current period shows its three rows, and the previous periods
		// page in threes below.
		System.setProperty("qinzi.page.size", "3");
		VoteTicketActivity tickets = openTickets();
		final ListView rows = (ListView) tickets.findViewById(R.id.lvVoteEvent);
		waitForRows(rows, 3);

		// The countdown to the start, from the server's time, ticking each second.
		assertEquals("距离开始：", ((TextView) tickets.findViewById(R.id.tvVoteTitle)).getText().toString());
		JSONObject period = TestBackend.call(UriUtil.getVoteTicketUrl(0, 0, "")).getJSONObject("list");
		// Seconds from the server's own time to the period start; for a serverTime of 10:00:00 and
		// a startTime of 11:30:00 this is 5400.
		long toStart = Duration.between(LocalDateTime.parse(period.getString("serverTime"), TIME),
				LocalDateTime.parse(period.getString("startTime"), TIME)).getSeconds();
		long shown = countdown(tickets);
		// Two seconds of slack covers the time that passes between the screen's load and this
		// separate server call.
		assertTrue(shown + " vs " + toStart, Math.abs(shown - toStart) <= 2);
		// 3.5 seconds of looper time makes three whole one-second ticks, so the shown value drops
		// by exactly 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(shown - 3, countdown(tickets));

		// Reminder on: sent with the push client id; then off.
		String clientId = SharedPrefUtil.getClientID(tickets);
		assertTrue(clientId.length() > 0);
		// Before the start the first row has no vote button; its clock entry is used instead.
		assertEquals(View.GONE, row(rows, 0).findViewById(R.id.btVote).getVisibility());
		row(rows, 0).findViewById(R.id.rlAddClock).performClick();
		// The toast means "reminder set".
		waitForToast("设置提醒成功~");
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.btCancleClock).getVisibility());
		String uid = UserBean.getUser(tickets).getUserid();
		// Adding the same reminder directly for ticket 401 must report that one is already set,
		// which proves the tap registered it on the server under this user and client id.
		JSONObject again = TestBackend.call(UriUtil.getAddTicketClockUrl(401, uid, clientId));
		assertEquals("您已设置过提醒", again.getString("msg"));
		row(rows, 0).findViewById(R.id.btCancleClock).performClick();
		waitForToast("取消提醒成功~");
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.rlAddClock).getVisibility());
		JSONArray list = TestBackend.call(UriUtil.getVoteTicketUrl(0, 0, uid)).getJSONObject("list").getJSONArray("list");
		// After cancelling, a fresh server read shows isClock 0 on the first row.
		assertEquals(0, list.getJSONObject(0).getInt("isClock"));

		// Previous periods, newest first, with paging.
		TestBackend.click(tickets, R.id.tvPeriousPeriod);
		PullToRefreshListView old = null;
		// The previous-period list is found through whichever VoteTicketPreviousPeriodFragment the
		// manager holds; if several match, the last one wins.
		for (Fragment f : tickets.getSupportFragmentManager().getFragments()) {
			if (f instanceof VoteTicketPreviousPeriodFragment) {
				old = (PullToRefreshListView) f.getView().findViewById(R.id.lvVoteEvent);
			}
		}
		final ListView oldRows = old.getRefreshableView();
		// Row counts include the list's header and footer views, so three events are added to
		// them.
		waitForRows(oldRows, oldRows.getHeaderViewsCount() + 3 + oldRows.getFooterViewsCount());
		MyListsTest.pullUp(old);
		// The pull-up brings one more event, fewer than the page size of three, and the list is
		// then left able to pull only from the start.
		waitForRows(oldRows, oldRows.getHeaderViewsCount() + 4 + oldRows.getFooterViewsCount());
		assertEquals(Mode.PULL_FROM_START, old.getMode());
		int[] ids = new int[4];
		for (int i = 0; i < 4; i++) {
			ids[i] = ((EventTicketBean) oldRows.getAdapter().getItem(oldRows.getHeaderViewsCount() + i)).getId();
		}
		// Ticket ids in display order, read from the adapter past the header views.
		assertEquals("[301, 302, 201, 101]", java.util.Arrays.toString(ids));
		View first = row(oldRows, oldRows.getHeaderViewsCount());
		// The first old ticket shows "sold out", and its time is seven days before today at 10:00.
		assertEquals("已抢完", ((TextView) first.findViewById(R.id.tvTicketTotal)).getText().toString());
		assertEquals(LocalDateTime.now().toLocalDate().minusDays(7) + " 10:00",
				((TextView) first.findViewById(R.id.tvVoteTime)).getText().toString());

		// Pulled down when the server answers a page with no rows, the list empties.
		System.setProperty("qinzi.page.size", "0");
		// The list is scrolled to the top and the looper run briefly, so the 400-pixel drag that
		// follows counts as a pull-down refresh.
		oldRows.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		FindTabTest.pull(old, 400);
		// With a page size of 0 the refresh returns no rows, and the adapter shrinks to its header
		// and footer views alone.
		TestBackend.waitFor(() -> oldRows.getAdapter().getCount() == oldRows.getHeaderViewsCount() + oldRows.getFooterViewsCount());
	}

	@Test
	public void ticketDetailTimesRealNameAndOrderThenPay() throws Exception {
		TestBackend.registerAndLogin("13700030022", "pass22");
		VoteTicketActivity tickets = openTickets();
		ListView rows = (ListView) tickets.findViewById(R.id.lvVoteEvent);
		waitForRows(rows, 3);
		// Without a start offset the current period is already running, so the title counts to the
		// end.
		assertEquals("距离结束：", ((TextView) tickets.findViewById(R.id.tvVoteTitle)).getText().toString());
		// Clicking row 1 must start the detail with ticket id 402 in the "id" extra.
		rows.performItemClick(row(rows, 1), 1, 1);
		Intent toDetail = TestBackend.nextStarted(tickets);
		assertEquals(402, toDetail.getIntExtra("id", 0));

		VoteTicketDetailActivity detail = Robolectric.buildActivity(VoteTicketDetailActivity.class, toDetail).setup().get();
		String day2 = LocalDateTime.now().toLocalDate().plusDays(2).toString(), day3 = LocalDateTime.now().toLocalDate().plusDays(3).toString();
		// The detail shows a range from two days ahead at 09:00 to three days ahead at 09:00,
		// waited for because it comes from the server.
		assertEquals(day2 + " 09:00 至 " + day3 + " 09:00", TestBackend.waitForText(detail, R.id.tvTime));
		assertEquals("1元", ((TextView) detail.findViewById(R.id.tvPrice)).getText().toString());
		assertEquals("上海科技馆", ((TextView) detail.findViewById(R.id.tvHost)).getText().toString());
		TestBackend.click(detail, R.id.rlApply);

		final VoteTicketCommitOrderActivity order = Robolectric.buildActivity(VoteTicketCommitOrderActivity.class,
				TestBackend.nextStarted(detail)).setup().get();
		final GridView times = (GridView) order.findViewById(R.id.gvOrderTime);
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return times.getAdapter().getCount() == 2;
			}
		});
		View second = times.getAdapter().getView(1, null, times);
		// substring(5) turns "yyyy-MM-dd" into "MM-dd", the day form the time grid shows.
		assertEquals(day3.substring(5), ((TextView) second.findViewById(R.id.tvTimeDay)).getText().toString());
		assertEquals("09:00", ((TextView) second.findViewById(R.id.tvTimeHour)).getText().toString());
		times.performItemClick(second, 1, 1);
		// Picking the second time shows the price formatted from a double as "1.0元", unlike the
		// detail's "1元".
		assertEquals("1.0元", ((TextView) order.findViewById(R.id.tvPrice)).getText().toString());

		// An empty real name is refused.
		TestBackend.click(order, R.id.tvVote);
		assertEquals("请输入用户名哦~", ShadowToast.getTextOfLatestToast());
		// The toast asks for a name, and no screen is started.
		assertNull(TestBackend.nextStarted(order));

		((TextView) order.findViewById(R.id.edtName)).setText("王小明");
		TestBackend.click(order, R.id.tvVote);
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return order.isFinishing();
			}
		});
		VoteTicketPayActivity pay = Robolectric.buildActivity(VoteTicketPayActivity.class, TestBackend.nextStarted(order)).setup().get();
		String text = ((TextView) pay.findViewById(R.id.tvOrder)).getText().toString();
		// The pay screen lists the host and offer, the chosen time, the pickup name, the original
		// price of 105.0 and the amount due of 1.0, one per line.
		assertEquals("上海科技馆亲子票1元抢\n时间：" + day3.substring(5) + " 09:00\n取票人：王小明\n原价：105.0元\n应付：1.0元", text);

		// The order is made, unpaid.
		String uid = UserBean.getUser(order).getUserid();
		JSONArray unpaid = TestBackend.call(UriUtil.getUnpaidOrderUrl(uid, 0)).getJSONObject("list").getJSONArray("list");
		// The user is registered fresh for this test, so exactly one unpaid order exists, with the
		// name and full date-time entered.
		assertEquals(1, unpaid.length());
		assertEquals("王小明", unpaid.getJSONObject(0).getString("realName"));
		assertEquals(day3 + " 09:00", unpaid.getJSONObject(0).getString("time"));
	}

	@Test
	public void countdownRunningOutSwitchesToRunningThenToOver() throws Exception {
		// Starts the period two minutes out, so three minutes of looper time carry the countdown
		// past the start.
		startCurrentPeriodIn(2);
		VoteTicketActivity tickets = openTickets();
		ListView rows = (ListView) tickets.findViewById(R.id.lvVoteEvent);
		waitForRows(rows, 3);
		assertEquals("距离开始：", ((TextView) tickets.findViewById(R.id.tvVoteTitle)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		// The period has begun: the countdown goes on to its end, a day later.
		assertEquals("距离结束：", ((TextView) tickets.findViewById(R.id.tvVoteTitle)).getText().toString());
		// The end lies a day after the start, so about 23 hours 59 minutes remain and the hour
		// field reads 23.
		assertEquals("23", ((TextView) tickets.findViewById(R.id.tvVoteHour)).getText().toString());

		// A start 24 hours less 2 minutes ago puts the end about two minutes away, so three
		// minutes of idling runs it out.
		startCurrentPeriodIn(-24 * 60 + 2);
		tickets = openTickets();
		waitForRows((ListView) tickets.findViewById(R.id.lvVoteEvent), 3);
		assertEquals("距离结束：", ((TextView) tickets.findViewById(R.id.tvVoteTitle)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		// When the period is over, the error panel replaces the ticket panel, with a message that
		// the period has ended and the user should refresh later.
		assertEquals(View.VISIBLE, tickets.findViewById(R.id.llNetworkError).getVisibility());
		assertEquals(View.GONE, tickets.findViewById(R.id.llVoteTicket).getVisibility());
		assertEquals("本期活动已结束，请稍后刷新", ((TextView) tickets.findViewById(R.id.tvNetworkErrorMsg)).getText().toString());
	}

	/**
	 * Makes the server's current period start about the given minutes from now: the setting counts
	 * minutes from the server's start, which the period's start under the present setting tells.
	 */
	private static void startCurrentPeriodIn(long minutes) throws Exception {
		// With the setting absent, the server's default of -60 is assumed, matching the value this
		// method reverses below.
		long offset = Long.parseLong(System.getProperty("qinzi.ticket.start", "-60"));
		String start = TestBackend.call(UriUtil.getVoteTicketUrl(0, 0, "")).getJSONObject("list").getString("startTime");
		// Undoes the present offset. With -60 and a period start of 09:00, the server's start
		// comes back as 09:00 minus -60 minutes, which is 10:00.
		LocalDateTime serverStart = LocalDateTime.parse(start, TIME).minusMinutes(offset);
		long now = Duration.between(serverStart, LocalDateTime.now()).toMinutes();
		// The new setting is the minutes since the server's start plus the wanted lead. At 10:30
		// with minutes=90 the setting is 120, so the period starts at 12:00, 90 minutes from now.
		// toMinutes truncates, hence "about".
		System.setProperty("qinzi.ticket.start", String.valueOf(now + minutes));
	}

	/** The tickets screen, opened the way the user does: the find tab's ticket entry. */
	private static VoteTicketActivity openTickets() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		TestBackend.click(home.get(), R.id.llVoteTicket);
		Intent intent = TestBackend.nextStarted(home.get());
		// Home is paused and stopped, as the platform would leave it behind the tickets screen.
		home.pause().stop();
		return Robolectric.buildActivity(VoteTicketActivity.class, intent).setup().get();
	}

	/** The countdown shown, in seconds. */
	private static long countdown(VoteTicketActivity a) {
		long d = Long.parseLong(((TextView) a.findViewById(R.id.tvVoteDay)).getText().toString());
		long h = Long.parseLong(((TextView) a.findViewById(R.id.tvVoteHour)).getText().toString());
		long m = Long.parseLong(((TextView) a.findViewById(R.id.tvVoteMinute)).getText().toString());
		long s = Long.parseLong(((TextView) a.findViewById(R.id.tvVoteSecond)).getText().toString());
		// Example: 0 days, 1 hour, 30 minutes and 5 seconds give ((0*24+1)*60+30)*60+5 = 5405.
		return ((d * 24 + h) * 60 + m) * 60 + s;
	}

	/** The row as the list's adapter binds it now. */
	static View row(ListView list, int position) {
		// Passing a null convert view makes the adapter build a new row from its current data, so
		// the row's clickable parts carry whatever listeners the adapter attaches, whatever is on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	static void waitForRows(final ListView list, final int count) {
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for an exact count, adapter rows included, not a minimum; a null adapter
				// counts as not yet loaded.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	static void waitForToast(final String text) {
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares only the newest toast, so an earlier toast with the same text would not
				// satisfy a later wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
