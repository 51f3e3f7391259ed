/*
 * Settings screen that routes row clicks in viewClick to feedback, recommendation, cache clearing,
 * rating, update check, about and logout. findView shows the current cache size and app version,
 * and hides the logout row unless a stored user parses with a non-empty id. Logout overwrites the
 * stored user with an empty JSON object, finishes each activity the application tracks and starts
 * MainActivity.
 */
package com.valvivia.qinzi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.valvivia.qinzi.CommonApplication;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.util.AndroidUtil;
import com.valvivia.qinzi.util.FileUtil;
import com.valvivia.qinzi.util.IntentUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;

import java.text.DecimalFormat;

/** 设置页面 */
public class SettingActivity extends BaseActivity {

	/**
	 * Kept as a field so the cache-clearing runnable can reset its text once deletion succeeds.
	 */
	private TextView tvClearDiskCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		findView();
	}

	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.rlFeedback:
			// 反馈
			FeedbackAgent feedbackAgent = new FeedbackAgent(mContext);
			feedbackAgent.startFeedbackActivity();
			break;
		case R.id.rlRecommend:
			// 推荐给朋友
			recommendToFriend();
			break;
		case R.id.rlClearDiskCache:
			// 清除缓存
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					boolean flag = FileUtil
							.deleteDirectory(StorageUtils
									.getIndividualCacheDirectory(mContext)
									.getAbsolutePath());
					if (flag) {
						tvClearDiskCache.setText("0.0M");
					}
					Toast.makeText(mContext, flag ? "清除缓存成功" : "清除缓存失败",
							Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case R.id.rlGrade:
			// 评分
			IntentUtil.showGradeIntent(mContext);
			break;
		case R.id.rlCheckUpdate:
			// 检测更新
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(mContext,
								updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(mContext, "没有更新", Toast.LENGTH_SHORT)
								.show();
						break;
					case 2: // none wifi
						Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新",
								Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(mContext, "检查超时", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
			});
			UmengUpdateAgent.forceUpdate(mContext);
			break;
		case R.id.rlAbout:
			// 关于我们
			startActivity(new Intent(mContext, AboutUsActivity.class));
			break;
		case R.id.rlLogout:
			// Replaces the stored user with an empty JSON object rather than removing the entry.
			SharedPrefUtil.setUser(mContext, "{}");
			CommonApplication app = ((CommonApplication) getApplication());
			// Each activity in the application's list is finished first, and then MainActivity is
			// started as a new screen.
			for (Activity activity : app.getActivities()) {
				activity.finish();
			}
			Intent reStartIntent = new Intent(mContext, MainActivity.class);
			startActivity(reStartIntent);
			break;
		}
	}

	// 推荐给朋友
	private void recommendToFriend() {
		Intent intent = new Intent(mContext, RecommendToFriendActivity.class);
		startActivity(intent);
	}

	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(
				R.layout.setting_actionbar_layout, null);
		initCustomActionBar(actionbarView);
		tvClearDiskCache = (TextView) findViewById(R.id.tvClearDiskCache);
		// The size from getCacheSize is shown with two decimals plus a unit, e.g. 3.456 becomes
		// "3.46M".
		DecimalFormat df = new DecimalFormat("0.00");
		float size = FileUtil.getCacheSize(mContext);
		String fileSize = df.format(size);
		tvClearDiskCache.setText(fileSize + "M");
		TextView tvCheckUpdate = (TextView) findViewById(R.id.tvCheckUpdate);
		tvCheckUpdate.setText(AndroidUtil.getAppVersionName(mContext));

		// Hidden both when the stored user has an empty id and when parsing the stored JSON
		// throws, so it appears only for a parsed user with an id.
		View rlLogout = findViewById(R.id.rlLogout);
		try {
			UserBean userBean = UserBean.parseUserBean(SharedPrefUtil
					.getUserJsonStr(mContext));
			if (StringUtil.isEmpty(userBean.getUserid())) {
				rlLogout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			rlLogout.setVisibility(View.GONE);
		}
	}
}
