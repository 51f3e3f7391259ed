/*
 * Drives the account screens under Robolectric against the shared test server. Each test builds a
 * screen, types into its fields and clicks through TestBackend, then follows the started intent
 * with open or build, so every later screen is built from the intent the previous one started.
 * Replies that arrive asynchronously are awaited by waitFinishing, waitToast and visible, which
 * all poll through TestBackend.waitFor while it runs the main looper. SMS codes are read back from
 * the server's log, and outcomes are cross-checked by calling server actions directly. Each test
 * uses its own mobile number, so the registrations it makes on the one server do not collide.
 */
package com.valvivia.qinzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.TestBackend;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.util.UriUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Register, login and logout, forgotten password, and the refusals they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static {
		// Loading TestBackend runs its static block, which starts the server and sets the host
		// property; this has to happen before any activity of the class is built.
		TestBackend.start();
	}

	@Test
	public void registerWithSmsCodeThenLoggedIn() {
		String mobile = "13700020001";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The register screen is built from the intent the login screen started, not directly, so
		// it receives whatever the login screen put in that intent.
		final RegisterActivity register = open(login, R.id.llRegister, RegisterActivity.class);

		// The user agreement the register screen links to.
		UserAgreementActivity agreement = open(register, R.id.tvUserAgreement, UserAgreementActivity.class);
		// The agreement text is the first child of the first child of the content frame; the
		// length check only proves a long text is present, not its wording.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().length() > 100);

		type(register, R.id.edtPhone, mobile);
		// The spaces around the password and the mixed characters in the nickname are deliberate:
		// the last assertions check that the nickname comes back unchanged and that the password
		// was stored trimmed.
		type(register, R.id.edtPwd, " pass#123 ");
		type(register, R.id.edtNickName, "豆豆妈 &t9");
		TestBackend.click(register, R.id.rlRegister);
		// The register screen finishes only after the server answers, so the looper is run until
		// it does, for at most ten seconds.
		waitFinishing(register);
		// nextStarted consumes the recorded intent, so it is read once, after the screen has
		// finished.
		RegisterConfirmActivity confirm = build(TestBackend.nextStarted(register), RegisterConfirmActivity.class);
		assertEquals(mobile, ((TextView) confirm.findViewById(R.id.tvPhone)).getText().toString());

		// smsCode returns the last code logged for this number, which here is the one sent when
		// the register screen was submitted.
		String code = TestBackend.smsCode(mobile);
		// Appending a digit makes a wrong code; the screen has to stay open after the error toast.
		type(confirm, R.id.edtConfirm, code + "1");
		TestBackend.click(confirm, R.id.rlRegisterAndLogin);
		waitToast("验证码错误");
		assertFalse(confirm.isFinishing());

		type(confirm, R.id.edtConfirm, code);
		TestBackend.click(confirm, R.id.rlRegisterAndLogin);
		waitFinishing(confirm);
		// The user id, mobile and untrimmed nickname come from what the app stored after the
		// confirm screen logged in.
		UserBean user = UserBean.getUser(confirm);
		assertFalse(user.getUserid().isEmpty());
		assertEquals(mobile, user.getMobile());
		assertEquals("豆豆妈 &t9", user.getNickname());
		// Index 0 requires the login-success broadcast to be the first broadcast sent in this
		// test's application.
		assertEquals(Constants.LOGIN_SUCCESS_ACTION, shadowOf(confirm.getApplication()).getBroadcastIntents().get(0).getAction());
		// The password is checked trimmed, and the login screen sends it trimmed.
		assertEquals(1, TestBackend.call(UriUtil.getLoginUrl(mobile, "pass#123")).optInt("status"));
	}

	@Test
	public void loginRefreshesListenersAndLogoutReturnsToStart() {
		String mobile = "13700020002";
		// Registered directly on the server, so the app itself starts logged out.
		TestBackend.register(mobile, "secret1");
		// The controller is kept so that home can later be driven through stop and restart.
		ActivityController<HomeActivity> homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = homeCtl.get();
		((RadioGroup) home.findViewById(R.id.rgTabs)).check(R.id.main_tab_my);
		// Before login the my tab shows its not-logged-in panel.
		TestBackend.waitFor(visible(home, R.id.llNoLogin));
		// An event detail open behind the login listens for it.
		EventBean event = new EventBean();
		event.setId("1001");
		Intent toDetail = new Intent(home, EventDetailActivity.class).putExtra("event", event);
		Robolectric.buildActivity(EventDetailActivity.class, toDetail).setup();

		// A one-element array lets the anonymous listener set a flag the test reads afterwards;
		// the compound or keeps it true once any MANUAL_REFRESHING state has been seen.
		final boolean[] placesReload = { false };
		((PullToRefreshListView) home.findViewById(R.id.lvScreen)).setOnPullEventListener(new OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> view, State state, Mode direction) {
				placesReload[0] |= state == State.MANUAL_REFRESHING;
			}
		});
		LoginActivity login = open(home, R.id.ibLogin, LoginActivity.class);
		type(login, R.id.edtAccount, mobile);
		// A wrong password first: the toast comes, the screen stays open and no user is stored.
		type(login, R.id.edtPwd, "secret2");
		TestBackend.click(login, R.id.rlLogin);
		waitToast("密码错误，请重新输入");
		assertFalse(login.isFinishing());
		assertFalse(UserBean.isUserLogin(login));

		type(login, R.id.edtPwd, "secret1");
		TestBackend.click(login, R.id.rlLogin);
		waitFinishing(login);
		assertTrue(UserBean.isUserLogin(login));
		// Waiting for the refresh toast gives the receivers of the login broadcast time to run
		// before the pull flag is read.
		waitToast("刷新数据成功~");
		// Home's receiver: the places tab next to the my tab reloads.
		assertTrue(placesReload[0]);

		// Stepping home through pause, stop, restart, start and resume makes it update the my tab
		// as it would on returning to it, which then shows the logged-in panel.
		homeCtl.pause().stop().restart().start().resume();
		TestBackend.waitFor(visible(home, R.id.svLogined));
		// TestBackend.register names the user nick plus mobile.substring(7): for 13700020002 that
		// gives nick0002.
		assertEquals("nick0002", TestBackend.waitForText(home, R.id.tvNickName));

		SettingActivity settings = open(home, R.id.llSetting, SettingActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rlLogout).getVisibility());
		// Logout clears the stored user at once and finishes both home and settings, starting the
		// main screen in their place.
		TestBackend.click(settings, R.id.rlLogout);
		assertFalse(UserBean.isUserLogin(settings));
		assertTrue(home.isFinishing() && settings.isFinishing());
		assertEquals(MainActivity.class.getName(), TestBackend.nextStarted(settings).getComponent().getClassName());
		// A fresh settings screen built while logged out hides the logout row.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.rlLogout).getVisibility());
	}

	@Test
	public void forgottenPasswordIsResetAndLogsIn() {
		String mobile = "13700020003";
		// The old password is set on the server so that the reset can be checked against it
		// afterwards.
		TestBackend.register(mobile, "oldpwd1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		final ForgetPwdConfirmActivity forget = open(login, R.id.tvForgetPwd, ForgetPwdConfirmActivity.class);
		type(forget, R.id.edtPhone, mobile);
		// Asking for a code makes the server log one and the screen show its countdown row.
		TestBackend.click(forget, R.id.tvGetConfirmCode);
		waitToast("验证码已发送，请注意查收短信");
		assertEquals(View.VISIBLE, forget.findViewById(R.id.llTime).getVisibility());
		// The code read back from the log is the one just sent for this number.
		type(forget, R.id.edtConfirmCode, TestBackend.smsCode(mobile));
		TestBackend.click(forget, R.id.rlNext);
		waitFinishing(forget);

		ResetPwdActivity reset = build(TestBackend.nextStarted(forget), ResetPwdActivity.class);
		type(reset, R.id.edtPassword, "newpwd2");
		type(reset, R.id.edtPasswordConfirm, "newpwd2");
		TestBackend.click(reset, R.id.rlNext);
		waitFinishing(reset);
		assertEquals(mobile, UserBean.getUser(reset).getMobile());
		// After the reset the login action answers status 0 for the old password and status 1 for
		// the new one.
		assertEquals(0, TestBackend.call(UriUtil.getLoginUrl(mobile, "oldpwd1")).optInt("status"));
		assertEquals(1, TestBackend.call(UriUtil.getLoginUrl(mobile, "newpwd2")).optInt("status"));
	}

	@Test
	public void refusalsShowTheirMessageAndSendNothingFurther() {
		String mobile = "13700020004";
		// The number is registered first, so registering it again is refused by the server.
		TestBackend.register(mobile, "pass123");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.edtPhone, mobile);
		type(register, R.id.edtPwd, "12345");
		type(register, R.id.edtNickName, "n");
		TestBackend.click(register, R.id.rlRegister);
		// A five-character password is refused locally: the toast is read at once, without
		// waiting, because no request is made.
		assertEquals("请输入6-12位的密码哦~", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edtPwd, "123456");
		TestBackend.click(register, R.id.rlRegister);
		// Six characters pass the local check, so the request goes out, the server refuses the
		// duplicate number and its toast must be awaited.
		waitToast("该手机号已注册，请直接登录");
		assertFalse(register.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty, the empty-phone toast comes immediately.
		TestBackend.click(login, R.id.rlLogin);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// A number that was never registered passes the local checks and is refused by the server.
		type(login, R.id.edtAccount, "13700020099");
		type(login, R.id.edtPwd, "pass123");
		TestBackend.click(login, R.id.rlLogin);
		waitToast("该账号尚未注册");

		ForgetPwdConfirmActivity forget = Robolectric.buildActivity(ForgetPwdConfirmActivity.class).setup().get();
		type(forget, R.id.edtPhone, "13700020099");
		TestBackend.click(forget, R.id.tvGetConfirmCode);
		waitToast("该手机号尚未注册");
		type(forget, R.id.edtPhone, mobile);
		// A made-up code is refused by the server, and the screen stays open.
		type(forget, R.id.edtConfirmCode, "1");
		TestBackend.click(forget, R.id.rlNext);
		waitToast("验证码错误");
		assertFalse(forget.isFinishing());

		// Built without an intent, the reset screen still compares the two passwords before it
		// sends anything.
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
		type(reset, R.id.edtPassword, "newpwd2");
		type(reset, R.id.edtPasswordConfirm, "newpwd3");
		TestBackend.click(reset, R.id.rlNext);
		assertEquals("两次输入的密码不一样", ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the view and builds the activity it started, which must be of the given class. */
	public static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		// click also idles the main looper, so the started intent is recorded before nextStarted
		// reads it.
		TestBackend.click(from, id);
		return build(TestBackend.nextStarted(from), type);
	}

	/**
	 * Asserts that the intent targets the given class, then builds that activity with the intent
	 * through create, start and resume so it sees the extras; a null intent, when nothing was
	 * started, fails with a NullPointerException.
	 */
	public static <T extends Activity> T build(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Sets the text directly, with no key events, so the field's text watchers still fire.
	 */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Polls isFinishing while the main looper runs and fails after ten seconds through
	 * TestBackend.waitFor.
	 */
	public static void waitFinishing(final Activity activity) {
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with this text that another toast has
	 * since replaced does not count.
	 */
	public static void waitToast(final String text) {
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Returns a condition instead of waiting, so callers can pass it to waitFor; isShown also
	 * needs every ancestor to be visible, so a view inside a hidden tab does not count.
	 */
	public static Callable<Boolean> visible(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = activity.findViewById(id);
				return v != null && v.isShown();
			}
		};
	}
}
