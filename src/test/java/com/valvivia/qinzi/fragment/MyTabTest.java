/*
 * Drives the home screen's my tab, the info editor and the settings screens under Robolectric
 * against TestBackend. Each test logs in through the backend, seeds server data with direct calls
 * checked by ok, then reads the screens. Because replies arrive asynchronously, waitServer,
 * waitText and TestBackend.waitFor poll until a condition holds. myTab must run before backHome,
 * since backHome reuses the controller that myTab stores in homeCtl.
 */
package com.valvivia.qinzi.fragment;

import static com.valvivia.qinzi.activity.AccountTest.open;
import static com.valvivia.qinzi.activity.AccountTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.update.UmengUpdateAgent;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.TestBackend;
import com.valvivia.qinzi.activity.AboutUsActivity;
import com.valvivia.qinzi.activity.HomeActivity;
import com.valvivia.qinzi.activity.LoginActivity;
import com.valvivia.qinzi.activity.MyInfoEditorActivity;
import com.valvivia.qinzi.activity.RecommandAppActivity;
import com.valvivia.qinzi.activity.RecommendToFriendActivity;
import com.valvivia.qinzi.activity.SettingActivity;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.util.UriUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.concurrent.Callable;

/** The my tab, editing my info, and settings, each from the my tab of home. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	static {
		// Runs once when the class loads, before any test or helper calls TestBackend.
		TestBackend.start();
	}

	/**
	 * Set by myTab and reused by backHome; backHome before any myTab call would throw
	 * NullPointerException.
	 */
	private ActivityController<HomeActivity> homeCtl;

	/** SettingActivity leaves its listener on the process-wide update agent; later tests' homes would call it. */
	@After
	public void dropUpdateListener() {
		UmengUpdateAgent.setUpdateListener(null);
	}

	private HomeActivity myTab() {
		// setup() takes the activity through create, start and resume before the tab is checked,
		// so the my tab's views already exist.
		homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
		((RadioGroup) homeCtl.get().findViewById(R.id.rgTabs)).check(R.id.main_tab_my);
		return homeCtl.get();
	}

	/** Back on home from another screen: the my tab starts again. */
	private void backHome() {
		// Goes through the same callbacks, in the same order, as an activity that another screen
		// covered and then uncovered.
		homeCtl.pause().stop().restart().start().resume();
	}

	private static void ok(String url) {
		JSONObject reply = TestBackend.call(url);
		// The reply's JSON is the failure message, so a rejected call shows what the server
		// answered.
		assertEquals(reply.toString(), 1, reply.optInt("status"));
	}

	private static JSONObject serverUser(String uid) {
		// optJSONObject gives null for a missing key, so a reply without list or info makes the
		// chained call throw NullPointerException.
		return TestBackend.call(UriUtil.getUserInfoUrl(uid)).optJSONObject("list").optJSONObject("info");
	}

	private static void waitServer(final String uid, final String key, final String value) {
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// optString gives an empty string for a missing key, so the wait simply goes on
				// until value appears.
				return value.equals(serverUser(uid).optString(key));
			}
		});
	}

	private static void waitText(final Activity activity, final int id, final String text) {
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		});
	}

	private static String text(Activity activity, int id) {
		// Searches from the decor view, so any view in the window can be found.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The age: the place tab's filter has a tvAge too. */
	private static String age(HomeActivity home) {
		// Only MyFragment's own view is searched, so the place tab's tvAge is never read; with no
		// MyFragment the result is null.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyFragment) {
				return text(f.getView(), R.id.tvAge);
			}
		}
		return null;
	}

	@Test
	public void myTabShowsUserCountsAndBadgeOrLeadsToLogin() {
		HomeActivity home = myTab();
		// This test logs in only after the home is built, so the logged-out layout shows first.
		TestBackend.waitFor(visible(home, R.id.llNoLogin));
		TestBackend.click(home, R.id.rlCollect);
		assertEquals("你还没登录哦~", ShadowToast.getTextOfLatestToast());
		// A logged-out tap on a row both toasts and starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), TestBackend.nextStarted(home).getComponent().getClassName());
		TestBackend.click(home, R.id.ibLogin);
		assertEquals(LoginActivity.class.getName(), TestBackend.nextStarted(home).getComponent().getClassName());

		String mobile = "13700020011";
		TestBackend.registerAndLogin(mobile, "pass123");
		String uid = UserBean.getUser(home).getUserid();
		// Two years and one more month back keeps the shown age at 2 on any day; with today in
		// month M of year Y, born falls in month M-1 of year Y-2.
		LocalDate born = LocalDate.now().minusYears(2).minusMonths(1);
		// Month and day are not zero-padded, matching the birthday format checked in the editor
		// test.
		ok(UriUtil.getEditInfoUrl(uid) + "birthday=" + born.getYear() + "-" + born.getMonthValue() + "-" + born.getDayOfMonth());
		// One apply, two collects, three attentions and one ticket give the counts 1, 2 and 3 and
		// the visible order count asserted below.
		ok(UriUtil.getEventApplyUrl("1008", uid, mobile, "doudou", "2022-1-7", "1", 1, 11));
		ok(UriUtil.getEventCollectUrl("1001", uid));
		ok(UriUtil.getEventCollectUrl("1002", uid));
		for (String inst : new String[] { "55", "56", "57" }) {
			ok(UriUtil.getInstitutionAddAttentionUrl(inst, uid, Constants.INSTITUTION_TYPE));
		}
		ok(UriUtil.getTicketSubmitUrl(4031, "zhang", 1, uid, 403, "cid"));

		// The tab first loaded while logged out, so it has to start again to fetch the new user's
		// data.
		backHome();
		TestBackend.waitFor(visible(home, R.id.svLogined));
		// Only the attention count is waited for; the other fields are read directly once it
		// shows.
		waitText(home, R.id.tvFocusCount, "3");
		// The nickname asserted here is the one the backend gives this registration.
		assertEquals("nick0011", text(home, R.id.tvNickName));
		assertNotNull(((ImageView) home.findViewById(R.id.ivHead)).getDrawable()); // the default head
		assertEquals("宝宝2岁", age(home));
		assertEquals("1", text(home, R.id.tvApplyCount));
		assertEquals("2", text(home, R.id.tvCollectCount));
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvOrderCount).getVisibility());
	}

	@Test
	public void editMyInfoSavesEachFieldAndTheAvatar() {
		String mobile = "13700020012";
		// Here the login comes before the home is built, so the logged-in layout appears without
		// backHome.
		TestBackend.registerAndLogin(mobile, "pass123");
		final HomeActivity home = myTab();
		String uid = UserBean.getUser(home).getUserid();
		TestBackend.waitFor(visible(home, R.id.svLogined));
		MyInfoEditorActivity editor = open(home, R.id.llPersonEdit, MyInfoEditorActivity.class);
		assertEquals("nick0012", text(editor, R.id.tvNickname));
		assertEquals(mobile, text(editor, R.id.tvPhone));

		// The ampersand checks that the nickname reaches the server whole rather than being cut at
		// a query separator.
		editInDialog(editor, R.id.rlNickname, "乐乐&妈");
		waitServer(uid, "nickname", "乐乐&妈");
		editInDialog(editor, R.id.rlBabyName, "乐乐");
		waitServer(uid, "name", "乐乐");
		TestBackend.click(editor, R.id.rlBabyBirthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 0 is sent as month 1 in the string waited for
		// next.
		picker.updateDate(2022, 0, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitServer(uid, "birthday", "2022-1-7");
		TestBackend.click(editor, R.id.rlBabySex);
		ShadowDialog.getLatestDialog().findViewById(R.id.llGirl).performClick();
		// The girl option is stored as sex 2 and labelled 女孩.
		waitServer(uid, "sex", "2");
		assertEquals("女孩", text(editor, R.id.tvBabySex));

		// Avatar: pick a picture, crop it, the cropped bitmap is uploaded as the multipart "image".
		TestBackend.click(editor, R.id.rlHead);
		ShadowDialog.getLatestDialog().findViewById(R.id.llPickPic).performClick();
		ShadowActivity shadow = shadowOf(editor);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A pick result makes the editor start a crop of the chosen image.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		ShadowToast.reset();
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// The sex update's own toast may come late, so the stored avatar is what is waited for.
		TestBackend.waitFor(() -> !UserBean.getUser(editor).getAvatarURL().isEmpty());
		// The stored avatar URL must be the one the server now holds.
		assertEquals(serverUser(uid).optString("avatarURL"), UserBean.getUser(editor).getAvatarURL());

		// A photo from the camera is cropped, also when the editor was recreated while the camera ran.
		ActivityController<MyInfoEditorActivity> camera = Robolectric.buildActivity(MyInfoEditorActivity.class).setup();
		TestBackend.click(camera.get(), R.id.rlHead);
		ShadowDialog.getLatestDialog().findViewById(R.id.llTakePic).performClick();
		ShadowActivity.IntentForResult take = shadowOf(camera.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		// Recreation happens while the camera is out, so the new instance must still know the
		// output Uri it handed to the camera.
		camera.recreate();
		// The result carries no data, because the camera writes to EXTRA_OUTPUT; only the request
		// code links it to the capture.
		shadowOf(camera.get()).callOnActivityResult(take.requestCode, Activity.RESULT_OK, null);
		// The crop must be started on the same Uri that the camera was asked to write.
		assertEquals(take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(camera.get()).getNextStartedActivityForResult().intent.getData());

		// Shown back: a new editor, and the my tab from the server.
		MyInfoEditorActivity again = Robolectric.buildActivity(MyInfoEditorActivity.class).setup().get();
		assertEquals("乐乐&妈", text(again, R.id.tvNickname));
		assertEquals("乐乐", text(again, R.id.tvBabyName));
		assertEquals("2022-1-7", text(again, R.id.tvBabyBirthday));
		assertEquals("女孩", text(again, R.id.tvBabySex));
		backHome();
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The saved birthday is fixed while today is not, so any whole number of years is
				// accepted.
				return age(home).matches("宝宝\\d+岁");
			}
		});
		assertEquals("乐乐&妈", text(home, R.id.tvNickName));
		// The uploaded avatar (200px) replaces the 48px default head.
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable head = ((ImageView) home.findViewById(R.id.ivHead)).getDrawable();
				// The uploaded 200-pixel bitmap is told from the default head by its intrinsic
				// width.
				return head != null && head.getIntrinsicWidth() > 48;
			}
		});
	}

	private static void editInDialog(Activity editor, int row, String value) {
		TestBackend.click(editor, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtTitle)).setText(value);
		dialog.findViewById(R.id.tvYes).performClick();
		// Confirming must close the dialog before the next row is tapped.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void settingsRowsAndRecommendedApps() throws Exception {
		TestBackend.registerAndLogin("13700020013", "pass123");
		HomeActivity home = myTab();
		// The file goes into the image loader's cache directory, so the cache size counts it and
		// clearing deletes it.
		File cached = new File(StorageUtils.getIndividualCacheDirectory(home), "t9-cached");
		FileOutputStream out = new FileOutputStream(cached);
		// 3 << 19 is 1,572,864 bytes, 1.5 MiB, shown as 1.50M; that result assumes the cache was
		// otherwise empty.
		out.write(new byte[3 << 19]);
		out.close();

		SettingActivity settings = open(home, R.id.llSetting, SettingActivity.class);
		assertEquals("1.50M", text(settings, R.id.tvClearDiskCache));
		TestBackend.click(settings, R.id.rlClearDiskCache);
		assertEquals("0.0M", text(settings, R.id.tvClearDiskCache));
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());

		assertEquals("3.1", text(settings, R.id.tvCheckUpdate));
		TestBackend.click(settings, R.id.rlCheckUpdate);
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
		// The property is set only around this click, and finally clears it even if the click
		// throws, so no later check sees a newer version.
		System.setProperty("qinzi.update.version", "32");
		try {
			TestBackend.click(settings, R.id.rlCheckUpdate);
		} finally {
			System.clearProperty("qinzi.update.version");
		}
		assertEquals("新版本：32", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Feedback: an empty text is refused; what was sent is shown when it opens again, from the my tab too.
		TestBackend.click(settings, R.id.rlFeedback);
		AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming with the text still empty is refused with a toast.
		feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		for (String sent : new String[] { "希望多些周末活动", "地图很好用" }) {
			((EditText) ((ViewGroup) shadowOf(feedback).getView()).getChildAt(1)).setText(sent);
			feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		feedback.dismiss();
		TestBackend.click(home, R.id.rlFeedback);
		// The dialog opened from the my tab lists earlier sends in order, joined by newlines, in
		// child 0.
		assertEquals("希望多些周末活动\n地图很好用",
				((TextView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).getText().toString());
		TestBackend.click(settings, R.id.rlGrade);
		Intent grade = TestBackend.nextStarted(settings);
		assertEquals(Intent.ACTION_VIEW, grade.getAction());
		assertEquals("market://details?id=com.valvivia.qinzi", grade.getDataString());
		AboutUsActivity about = open(settings, R.id.rlAbout, AboutUsActivity.class);
		assertEquals("3.1", text(about, R.id.tvVersion));
		RecommendToFriendActivity recommend = open(settings, R.id.rlRecommend, RecommendToFriendActivity.class);
		TestBackend.click(recommend, R.id.ibWeixinFriend);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// Recommended apps, from the my tab: the server's app_links.
		final RecommandAppActivity apps = open(home, R.id.rlRecommendApp, RecommandAppActivity.class);
		// The pull-to-refresh wrapper is unwrapped to the plain ListView that holds the adapter.
		final ListView list = ((PullToRefreshListView) apps.findViewById(R.id.lvRecommandApp)).getRefreshableView();
		TestBackend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Header and footer rows are subtracted, so 3 counts only the server's apps.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3;
			}
		});
		// Data rows start after the header rows, so the first app sits at the header count.
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first, null, list);
		assertEquals("宝宝识字", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		list.performItemClick(row, first, first);
		// A tapped app opens the link the server gave for it.
		assertEquals(TestBackend.url("app/1"), TestBackend.nextStarted(apps).getDataString());
	}
}
