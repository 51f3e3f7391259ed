/*
 * Collects a child's sign-up details for an event (name, mobile, birthday, sex and address) and
 * submits the registration. The profile is parsed from JSON in shared preferences in onCreate and
 * again in onResume. Each edit through the name or phone dialog, the date picker or the sex dialog
 * writes the profile back with saveUserInfo, which also pushes it to the server. The address is
 * chosen in CityAreaSelectActivity and stored as the "ofen" address in preferences. Submitting
 * checks that every field is filled and the stored ids are positive before signUp; on success it
 * returns RESULT_SUCC_CODE with "succ" set to true.
 */
package com.valvivia.qinzi.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.OfenAddressBean;
import com.valvivia.qinzi.bean.SexEnum;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.DateUtil;
import com.valvivia.qinzi.util.LoadingDialog;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

/**
 * 完善 宝宝资料 页面
 */
public class CompleteBabyDataActivity extends BaseActivity {

	private String city;
	private String eventId;

	private TextView tvName;
	private TextView tvPhone;
	private TextView tvAddress;
	private TextView tvBirthdayData;
	private TextView tvSexData;

	/**
	 * Starts as an empty bean so that a failed parse leaves a usable object rather than null.
	 */
	private UserBean userBean = new UserBean();
	private DatePickerDialog datePicker;
	private Dialog sexDialog;

	private View sexDialogView;
	private LoadingDialog loadingDialog;

	/**
	 * Read once in onCreate; the submit check tests this preference value, not the address chosen
	 * on this screen.
	 */
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_baby_data_layout);

		// A parse failure is only logged, and the default bean is kept.
		try {
			userBean = UserBean.parseUserBean(SharedPrefUtil.getUserJsonStr(mContext));
		} catch (Exception e) {
			LogUtil.i(e.toString());
		}

		eventId = getIntent().getStringExtra("event_id");
		city = getIntent().getStringExtra("city");
		address = SharedPrefUtil.getAddressDesc(mContext);

		findView();
	}

	public void viewClick(View view) {
		switch (view.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.rlPhone:
				phoneOpt();
				break;
			case R.id.rlAddress:
				Intent intent = new Intent(CompleteBabyDataActivity.this, CityAreaSelectActivity.class);
				intent.putExtra("city", city);
				// Request code 0; onActivityResult does not check it and handles any returned
				// data.
				startActivityForResult(intent, 0);
				break;
			case R.id.rlName:
				babyNameOpt();
				break;
			case R.id.rlBirthday:
				// The date picker and the sex dialog are created in findView, so that must run
				// first.
				datePicker.show();
				break;
			case R.id.rlSex:
				sexDialog.setContentView(sexDialogView);
				sexDialog.show();
				break;
			case R.id.rlYes://提交报名信息
				// A sex of SexEnum.SHEMALE counts as not filled in, alongside empty name, mobile,
				// birthday or address.
				if (StringUtil.isEmpty(userBean.getName()) ||
						StringUtil.isEmpty(userBean.getMobile()) ||
						StringUtil.isEmpty(userBean.getBirthday()) ||
						userBean.getSex().equals(SexEnum.SHEMALE) ||
						StringUtil.isEmpty(address)) {
					Toast.makeText(mContext, "还有未完善的信息", Toast.LENGTH_LONG).show();
				} else {
					OfenAddressBean bean = SharedPrefUtil.getOfenAddress(mContext);
					// Both ids must be above zero, meaning an area and a street have been chosen
					// and stored by onActivityResult.
					if (bean.getAreaId() > 0 && bean.getStreetId() > 0) {
						signUp();
					} else {
						Toast.makeText(mContext, "请完善地址信息哦~", Toast.LENGTH_LONG).show();
					}
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Backing out of the picker calls finish without a result, so data arrives null and the
		// stored address is kept.
		if (data != null) {
			Bundle bundle = data.getExtras();
			int areaId = bundle.getInt("areaId");
			int streetId = bundle.getInt("streetId");
			String areaTitle = bundle.getString("areaTitle");
			String streetTitle = bundle.getString("streetTitle");

			// Persisted so that the submit check and signUp read it back from preferences.
			SharedPrefUtil.setOfenAddress(mContext, areaId, streetId, areaTitle, streetTitle);
			tvAddress.setText(areaTitle + streetTitle);
		}
	}

	private void signUp() {
		showCommitOrderDialog();

		OfenAddressBean bean = SharedPrefUtil.getOfenAddress(mContext);

		// Sex is sent as ordinal plus one, so the enum constant at ordinal 0 is sent as "1".
		String url = UriUtil.getEventApplyUrl(eventId, getUserid(), userBean.getMobile(), userBean.getName(),
				userBean.getBirthday(), (userBean.getSex().ordinal() + 1) + "", bean.getAreaId(), bean.getStreetId());

		LogUtil.i(url);

		BusinessHelper.eventApply(url, new NetworkHandler(new HandlerCallback() {
			@Override
			public void networkYes(HandlerObj obj) {
				Intent intent = new Intent();
				intent.putExtra("succ", true);
				setResult(Constants.RESULT_SUCC_CODE, intent);
				finish();
			}

			@Override
			public void networkNo(HandlerObj obj) {
				// Shows the server's message when there is one, and a generic failure text
				// otherwise.
				if (StringUtil.isEmpty(obj.getMsg())) {
					Toast.makeText(mContext, "报名失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void networkFinish() {
				// Hides the loading dialog opened at the start of signUp.
				hideCommitOrderDialog();
			}
		}));

	}

	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(R.layout.my_editor_info_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText("完善报名信息");
		initCustomActionBar(actionbarView);

		tvName = (TextView) this.findViewById(R.id.tvName);
		tvName.setText(userBean.getName());
		tvPhone = (TextView) this.findViewById(R.id.tvPhone);
		tvPhone.setText(userBean.getMobile());
		tvAddress = (TextView) this.findViewById(R.id.tvAddress);

		OfenAddressBean bean = SharedPrefUtil.getOfenAddress(mContext);
		// The address text is set unless both the area title and the street title are empty.
		if (!(StringUtil.isEmpty(bean.getAreaTitle()) && StringUtil.isEmpty(bean.getStreetTitle()))) {
			tvAddress.setText(bean.getAreaTitle() + bean.getStreetTitle());
		}

		tvBirthdayData = (TextView) this.findViewById(R.id.tvBirthdayData);
		tvBirthdayData.setText(userBean.getBirthday());
		tvSexData = (TextView) this.findViewById(R.id.tvSexData);
		tvSexData.setText(UserBean.sexToStr(userBean.getSex()));

		// The picker reports a 0-based month, so one is added, and month and day are padded to two
		// digits. For example, monthOfYear 2 and dayOfMonth 7 give year + "-03-07".
		datePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				StringBuilder sb = new StringBuilder();
				sb.append(year);

				if (monthOfYear + 1 < 10) {
					sb.append("-0").append(monthOfYear + 1);
				} else {
					sb.append("-").append(monthOfYear + 1);
				}

				if (dayOfMonth < 10) {
					sb.append("-0").append(dayOfMonth);
				} else {
					sb.append("-").append(dayOfMonth);
				}

				String birthday = sb.toString();
				tvBirthdayData.setText(birthday);

				userBean.setBirthday(birthday);
				saveUserInfo();
			}
		}, DateUtil.getCurrentYear(), DateUtil.getCurrentMonth() - 1, DateUtil.getCurrentDay());

		sexDialog = new Dialog(mContext, R.style.MyDialog);
		sexDialogView = LayoutInflater.from(mContext).inflate(R.layout.sex_select_layout, null);
		sexDialogView.findViewById(R.id.llGirl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sexDialog.dismiss();
				tvSexData.setText("女孩");
				userBean.setSex(SexEnum.GIRL);
				saveUserInfo();
			}
		});

		sexDialogView.findViewById(R.id.llBoy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sexDialog.dismiss();
				tvSexData.setText("男孩");
				userBean.setSex(SexEnum.BOY);
				saveUserInfo();
			}
		});

		loadingDialog = new LoadingDialog(mContext);
	}

	/**
	 * Saves the profile locally first, then sends it to the server; if serialization throws, the
	 * stack trace is printed and the server update is skipped.
	 */
	private void saveUserInfo() {
		try {
			SharedPrefUtil.setUser(mContext, UserBean.toJsonStr(userBean));
			updateCommInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void babyNameOpt() {
		final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
		View view = mLayoutInflater.inflate(R.layout.my_info_editor_dialog_layout, null);
		dialog.setContentView(view);
		dialog.show();

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText("宝宝名字");

		final EditText edtTitle = (EditText) view.findViewById(R.id.edtTitle);
		edtTitle.setHint("输入宝宝名字");

		View tvNo = view.findViewById(R.id.tvNo);
		tvNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		View tvYes = view.findViewById(R.id.tvYes);
		tvYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = edtTitle.getText().toString();
				// An empty name shows a toast and leaves the dialog open for another try.
				if (StringUtil.isEmpty(name)) {
					Toast.makeText(mContext, "不能为空哦", Toast.LENGTH_SHORT).show();
				} else {
					userBean.setName(name);
					tvName.setText(name);
					dialog.dismiss();

					saveUserInfo();
				}
			}
		});
	}

	private void phoneOpt() {
		final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
		View view = mLayoutInflater.inflate(R.layout.my_info_editor_dialog_layout, null);
		dialog.setContentView(view);
		dialog.show();

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText("手机号码");

		final EditText edtTitle = (EditText) view.findViewById(R.id.edtTitle);
		edtTitle.setHint("输入手机号码");

		View tvNo = view.findViewById(R.id.tvNo);
		tvNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		View tvYes = view.findViewById(R.id.tvYes);
		tvYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phone = edtTitle.getText().toString();
				if (StringUtil.isEmpty(phone)) {
					Toast.makeText(mContext, "手机号不能为空哦~", Toast.LENGTH_SHORT).show();
				} else if (!StringUtil.isMobile(phone)) {
					Toast.makeText(mContext, "请输入11位手机号码~", Toast.LENGTH_SHORT).show();
				} else {
					tvPhone.setText(phone);
					userBean.setMobile(phone);
					saveUserInfo();
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Reloads the bean from preferences on every resume, replacing the in-memory copy; the
			// text views are not refreshed here.
			userBean = UserBean.parseUserBean(SharedPrefUtil.getUserJsonStr(mContext));
		} catch (Exception e) {
			LogUtil.i(e.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Appends sex (ordinal plus one), birthday and name as query parameters to the edit-info URL,
	 * and only the name is URI-encoded. On success the profile is written to preferences again.
	 */
	protected void updateCommInfo() {
		String url = UriUtil.getEditInfoUrl(getUserid());
		url += "sex=" + (userBean.getSex().ordinal() + 1);
		url += "&birthday=" + userBean.getBirthday();
		url += "&name=" + Uri.encode(userBean.getName());

		BusinessHelper.updateUserCommInfo(url, new NetworkHandler(new HandlerCallback() {
			@Override
			public void networkYes(HandlerObj obj) {
				Toast.makeText(mContext, "更新成功", Toast.LENGTH_SHORT).show();
				try {
					SharedPrefUtil.setUser(mContext, UserBean.toJsonStr(userBean));
				} catch (Exception e) {
					Toast.makeText(mContext, "内部数据出错，请清除应用缓存", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void networkNo(HandlerObj obj) {
				Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void networkFinish() {

			}
		}));
	}

	/**
	 * Shown by signUp and hidden by hideCommitOrderDialog from the request's finish callback.
	 */
	private void showCommitOrderDialog() {
		loadingDialog.showDialog();
	}

	private void hideCommitOrderDialog() {
		loadingDialog.dismissDialog();
	}
}
