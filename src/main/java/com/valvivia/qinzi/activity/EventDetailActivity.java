/*
 * Shows one event's details. It reads the list-level EventBean from the launching intent, fetches
 * the full EventDetailBean and, on success, fills the header, info rows, HTML introduction, nearby
 * events, auto-scrolling images, map thumbnail and the sign-up or buy button. Taps on the page go
 * through viewClick, and the share dialog's buttons go through onClick. Collecting, signing up and
 * sharing all read the latest eventDetailBean, which each successful fetch replaces whole. A login
 * broadcast starts a second fetch, and onActivityResult handles sign-up results and forwards other
 * results to the share SSO handler.
 */
package com.valvivia.qinzi.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.EventDetailBean;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.GiveGradeManager;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.LocationHelper;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.business.SocialShareHelper;
import com.valvivia.qinzi.business.SocialShareHelper.ShareCallback;
import com.valvivia.qinzi.util.AndroidUtil;
import com.valvivia.qinzi.util.ImageUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;
import com.valvivia.qinzi.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the six share-dialog buttons registered in findView; the
 * page's other taps are routed by viewClick.
 */
public class EventDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * The event passed in under the "event" extra; it supplies the id for the detail URL and for
	 * sign-up and the first collect count, and it is updated and rebroadcast when the collect
	 * state changes.
	 */
	private EventBean eventBean;
	/**
	 * Starts as an empty bean so handlers fired before the fetch finishes still have an object to
	 * read; getEventDetail and loginSucc replace it on success.
	 */
	private EventDetailBean eventDetailBean = new EventDetailBean();
	private TextView tvTitle;
	private TextView tvCollect;
	private TextView tvSignupNum;
	private TextView tvHost;
	private TextView tvLocation;
	private TextView tvPhone;
	private TextView tvTime;
	private TextView tvAge;
	private TextView tvPrice;
	private WebView wvIntro;
	/**
	 * Set by fillData from the host's type; it stays 0 when that type is 0 or any other value, and
	 * startInstitution then opens nothing.
	 */
	private int institutionType;
	private View llApply;
	private TextView tvApply;

	/**
	 * Created only in initImageViewPager, so it is null until the first successful fetch; the
	 * lifecycle methods check for that.
	 */
	private AutoScrollViewPager scrollViewPager;
	private ArrayList<View> imgViewList;
	private TextView tvLocationInfo;
	private TextView tvLocationDistance;
	private ImageView ivLocationImg;
	/**
	 * Built in initImageViewPager and reused by initLocationInfo, which fillData calls after it.
	 */
	private DisplayImageOptions bigOptions;
	private ScrollView svData;
	private LinearLayout rlPhone;
	private ViewGroup llNear;
	private ImageButton ibCollect;
	private ImageButton ibShare;
	private View llTips;
	private TextView tvTips;
	private ProgressBar pbLoading;
	private Dialog shareDialog;
	private SocialShareHelper shareHelper;
	private LoginReceiver loginReceiver;
	/**
	 * Default share link, replaced by the detail's share URL in fillData; a share started before
	 * the data arrives uses this value.
	 */
	private String shareUrl = "http://app.example/share.php";
	private GiveGradeManager gradeManager;
	private LinearLayout llCycle;
	private ViewPager vpImage;
	private RelativeLayout rlBottom;
	private RelativeLayout rlApply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail_layout);
		// Must be read before findView and getEventDetail, because both dereference eventBean.
		eventBean = (EventBean) getIntent().getSerializableExtra(
				"event");
		findView();
		// Starts the network request; the views are filled only when it succeeds.
		getEventDetail();

		shareHelper = new SocialShareHelper(mContext);
		gradeManager = new GiveGradeManager(mContext);

		loginReceiver = new LoginReceiver();
		IntentFilter intentF = new IntentFilter(Constants.LOGIN_SUCCESS_ACTION);
		// Lets a login made from this screen refresh the collect and sign-up state through
		// loginSucc; onDestroy unregisters it.
		registerReceiver(loginReceiver, intentF);

	}

	/**
	 * Routes taps on the page's own views by id; an id not listed here does nothing.
	 */
	public void viewClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.llBack:
			finish();
			break;
		case R.id.ibCollect:
			collect();
			break;
		case R.id.rlPhone:
			callPhone();
			break;
		case R.id.ibShare:
			share();
			break;
		case R.id.rlApply:
			apply();
			break;
		case R.id.rlLocationInfo:
			startMap();
			break;
		case R.id.rlHost:
			startInstitution();
			break;
		}
	}

	/**
	 * Opens the institution or place screen with the same three extras; nothing happens before the
	 * detail loads (institution null) or when institutionType is still 0.
	 */
	private void startInstitution() {
		if (eventDetailBean.getInstitution() != null) {
			String id = eventDetailBean.getInstitution().getId()+ "";
			String title = eventDetailBean.getInstitution().getTitle();
			if (institutionType == Constants.INSTITUTION_TYPE) {
				Intent intent = new Intent(mContext,
						InstitutionDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				intent.putExtra("type", institutionType);
				startActivity(intent);
			} else if (institutionType == Constants.PLACE_TYPE) {
				Intent intent = new Intent(mContext,
						PlaceDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				intent.putExtra("type", institutionType);
				startActivity(intent);
			}
		}
	}

	/**
	 * A value such as "111,222" is split into one dialog row per number, each row dialing its own
	 * number; a value without a comma is dialed at once.
	 */
	private void callPhone() {
		final String mobile = eventDetailBean.getMobile();
		if (StringUtil.isEmpty(mobile)) {
			return;
		}

		// 多个号码，让用户进行选择；单个号码，直接拨打电话
		if (mobile.contains(",")) {
			String[] mobileArr = mobile.split(",");
			Dialog phoneDialog = new Dialog(mContext, R.style.MyDialog);
			ViewGroup phoneDialogView = (ViewGroup) mLayoutInflater.inflate(
					R.layout.phone_layout, null);
			for (final String phone : mobileArr) {
				View itemView = mLayoutInflater.inflate(
						R.layout.phone_item_layout, null);
				TextView phoneView = (TextView) itemView
						.findViewById(R.id.tvPhone);
				phoneView.setText(phone);
				itemView.findViewById(R.id.llPhone).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each row's listener captures the number from its own loop pass,
								// so rows never dial each other's numbers.
								directCallPhone(phone);
							}
						});
				phoneDialogView.addView(itemView);
			}
			phoneDialog.setContentView(phoneDialogView);
			phoneDialog.show();
		} else {
			directCallPhone(mobile);
		}
	}

	private void directCallPhone(final String mobile) {
		AndroidUtil.dialCallPhone(mContext, mobile);
	}

	/**
	 * The dialog is built once in findView; its buttons lead to onClick, and onResume closes it
	 * again.
	 */
	private void share() {
		shareDialog.show();
	}

	private void startMap() {
		EventDetailBean.Address address = eventDetailBean.getAddress();
		if (address != null) {
			Intent intent = new Intent(mContext, EventLocationMapActivity.class);
			// Coordinates arrive as strings and are passed on as doubles under "lat" and "long".
			intent.putExtra("lat", Double.parseDouble(address.getLatitude()));
			intent.putExtra("long", Double.parseDouble(address.getLongitude()));
			intent.putExtra("address", address.getTitle());
			startActivity(intent);
		}
	}

	private void collect() {
		UserBean userBean = new UserBean();
		// If the stored user JSON can't be parsed, the default UserBean is kept and its id decides
		// the branch below.
		try {
			userBean = UserBean
					.parseUserBean(SharedPrefUtil.getUserJsonStr(mContext));
		} catch (Exception e) {
			LogUtil.i(e.toString());
		}
		String id = userBean.getUserid();
		if (StringUtil.isEmpty(id)) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			
		} else {
			// The count on screen changes at once, before the server answers, and changes back if
			// the request fails. An is_collect value other than 0 or 1 changes nothing.
			if (eventDetailBean.getIs_collect() == 1) {
				doUnCollect();
				int collect = eventDetailBean.getCollect() - 1;
				// Keeps the shown count from going below zero: a count of 0 stays 0 rather than
				// becoming -1.
				if (collect < 0) {
					eventDetailBean.setCollect(0);
				} else {
					eventDetailBean.setCollect(collect);
				}
				tvCollect.setText(String.format("%s", eventDetailBean.getCollect()));
			} else if (eventDetailBean.getIs_collect() == 0){
				doCollect();
				int collect = eventDetailBean.getCollect() + 1;
				eventDetailBean.setCollect(collect);
				tvCollect.setText(String.format("%s", eventDetailBean.getCollect()));
			}
		}
	}

	/**
	 * Sends the un-collect request; on success it updates both beans and the icon and broadcasts
	 * the change, and on failure it restores the count.
	 */
	private void doUnCollect() {
		String url = UriUtil.getEventUnCollectUrl(eventDetailBean.getId(),
				getUserid());
		LogUtil.i(url);
		BusinessHelper.eventCollect(url, new NetworkHandler(
				new HandlerCallback() {
					@Override
					public void networkYes(HandlerObj obj) {
						Toast.makeText(mContext, "取消收藏成功",
								Toast.LENGTH_SHORT).show();
						// The list bean keeps its collect flag as the string "0" or "1", while the
						// detail bean uses an int.
						eventBean.setCollect("0");
						eventDetailBean.setIs_collect(0);
						changeCollectState();
						notifyEventCollect();
					}

					@Override
					public void networkNo(HandlerObj obj) {
						// The count taken off at the tap is given back.
						eventDetailBean.setCollect(eventDetailBean.getCollect() + 1);
						tvCollect.setText(String.format("%s", eventDetailBean.getCollect()));
						Toast.makeText(mContext, obj.getMsg(),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkFinish() {

					}
				}));
	}

	/**
	 * Sends the updated list bean under "event" with EVENT_COLLECT_ACTION so receivers of that
	 * action see the new collect state.
	 */
	private void notifyEventCollect() {
		Intent intent = new Intent(Constants.EVENT_COLLECT_ACTION);
		intent.putExtra("event", eventBean);
		sendBroadcast(intent);
	}

	/**
	 * Mirror of doUnCollect: on success it marks both beans collected, and on failure it takes
	 * back the count added at the tap.
	 */
	private void doCollect() {
		String url = UriUtil.getEventCollectUrl(eventDetailBean.getId(),
				getUserid());
		LogUtil.i(url);
		BusinessHelper.eventCollect(url, new NetworkHandler(
				new HandlerCallback() {
					@Override
					public void networkYes(HandlerObj obj) {
						Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT)
								.show();
						eventBean.setCollect("1");
						eventDetailBean.setIs_collect(1);
						changeCollectState();
						notifyEventCollect();
					}

					@Override
					public void networkNo(HandlerObj obj) {
						// The count added at the tap is taken back.
						eventDetailBean.setCollect(eventDetailBean.getCollect() - 1);
						tvCollect.setText(String.format("%s", eventDetailBean.getCollect()));
						Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void networkFinish() {

					}
				}));
	}

	/**
	 * Sign-up wins when both flags are 1; when neither flag is 1 the tap does nothing. The request
	 * code 0 result returns through onActivityResult.
	 */
	private void apply() {
		int canTicket = eventDetailBean.getIs_can_ticket();
		int canBm = eventDetailBean.getIs_can_bm();
		if (canBm == 1) {
			try {
				// Parsed only to check for a logged-in user; the result is discarded, and an
				// exception leads to the login screen.
				UserBean.parseUserBean(SharedPrefUtil
						.getUserJsonStr(mContext));
				Intent intent = new Intent(mContext,
						CompleteBabyDataActivity.class);
				intent.putExtra("event_id", eventBean.getId());
				intent.putExtra("city", eventDetailBean.getCity());
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				Toast.makeText(mContext, "您还没登录哦~", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(mContext,
						LoginActivity.class);
				startActivity(intent);
			}
		} else if (canTicket == 1) {
			Intent buyIntent = new Intent(mContext,
					EventBuyActivity.class);
			buyIntent.putExtra("buyUrl", eventDetailBean.getTicket_url());
			startActivity(buyIntent);
		}
	}

	/**
	 * Shows the signed-up state. It runs on load when signUp is 1 and after a successful sign-up.
	 */
	private void applySucc() {
		// Selected and unclickable, so later taps on the button do nothing.
		rlApply.setSelected(true);
		rlApply.setClickable(false);
		rlApply.setBackgroundResource(R.drawable.ic_btn_disable);
		tvApply.setText("已报名");

		// Shows the current count, which onActivityResult has already raised by one after a
		// sign-up.
		tvSignupNum.setText(eventDetailBean.getSignupNum() + "");
	}

	/**
	 * Replaces eventDetailBean with the response and fills the page; networkFinish hides the
	 * spinner on both success and failure.
	 */
	private void getEventDetail() {
		String url = getUrl();
		LogUtil.i(url);
		BusinessHelper.getEventDetail(url, new NetworkHandler(
				new HandlerCallback() {

					@Override
					public void networkYes(HandlerObj obj) {
						eventDetailBean = (EventDetailBean) obj.getObj();
						fillData();
						// 增加成长值数据
						gradeManager.increaseEventReadCount(mContext);
					}

					@Override
					public void networkNo(HandlerObj obj) {
						Toast.makeText(mContext, "获取活动详情失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkFinish() {
						pbLoading.setVisibility(View.GONE);
					}
				}));
	}

	/**
	 * Builds the detail URL from the user id, the event id and the saved location (longitude
	 * before latitude); the first load and loginSucc share it, so a refresh after login asks as
	 * the logged-in user.
	 */
	private String getUrl() {
		LatLng latLng = SharedPrefUtil.getLocation(mContext);
		return UriUtil.getEventDetailUrl(getUserid(), eventBean.getId(),
				latLng.longitude, latLng.latitude);
	}

	/**
	 * Runs once per successful first fetch and dereferences the institution, address and event
	 * list without null checks, so the response must contain them.
	 */
	private void fillData() {
		// 是否收藏
		changeCollectState();

		// 分享
		ibShare.setVisibility(View.VISIBLE);
		// Grows from zero to full size on both axes around the button's centre over 200 ms.
		ScaleAnimation shareAnim = new ScaleAnimation(0, 1, 0, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		shareAnim.setDuration(200);
		ibShare.setAnimation(shareAnim);
		shareAnim.start();

		// 收藏
		ibCollect.setVisibility(View.VISIBLE);
		ScaleAnimation collectAnim = new ScaleAnimation(0, 1, 0, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		collectAnim.setDuration(200);
		ibCollect.setAnimation(collectAnim);
		collectAnim.start();

		// 主办方
		int type = eventDetailBean.getInstitution().getType();
		// A host type of 0 has no detail screen, so the row is made unclickable and its arrow
		// hidden.
		if (type == 0) {
			View rlHost = findViewById(R.id.rlHost);
			rlHost.setClickable(false);
			rlHost.findViewById(R.id.ivListviewArrow).setVisibility(
					View.INVISIBLE);
		} else if (type == Constants.INSTITUTION_TYPE) {
			institutionType = Constants.INSTITUTION_TYPE;
		} else if (type == Constants.PLACE_TYPE) {
			institutionType = Constants.PLACE_TYPE;
		}

		// 分享URL
		shareUrl = eventDetailBean.getShareUrl();
		
		tvCollect.setText(eventDetailBean.getCollect() + "");
		tvSignupNum.setText(eventDetailBean.getSignupNum() + "");
		tvHost.setText(eventDetailBean.getInstitution().getTitle());
		tvLocation.setText(eventDetailBean.getAddress().getTitle());
		String mobile = eventDetailBean.getMobile();
		if (StringUtil.isEmpty(mobile)) {
			rlPhone.setVisibility(View.GONE);
		} else {
			rlPhone.setVisibility(View.VISIBLE);
			// Only the first number is shown, so "111,222" displays "111"; callPhone still offers
			// every number.
			if (mobile.contains(",")) {
				String[] mobileArr = mobile.split(",");
				tvPhone.setText(mobileArr[0]);
			} else {
				tvPhone.setText(mobile);
			}
		}
		tvTime.setText(eventDetailBean.getEventTime());
		tvAge.setText(eventDetailBean.getAge());
		// An empty price shows the free label instead of a blank.
		tvPrice.setText(StringUtil.isEmpty(eventDetailBean.getPrice()) ? "免费"
				: eventDetailBean.getPrice());
		// Loaded as HTML text with no base URL, so the introduction is not fetched from a page
		// address.
		wvIntro.loadDataWithBaseURL(null, eventDetailBean.getIntroduce(),
				"text/html", "UTF-8", null);

		if (StringUtil.isEmpty(eventDetailBean.getEvent_tips())) {
			llTips.setVisibility(View.GONE);
		} else {
			llTips.setVisibility(View.VISIBLE);
			// Tips are HTML and are rendered through Html.fromHtml; when they are empty the
			// section stays hidden.
			tvTips.setText(Html.fromHtml(eventDetailBean.getEvent_tips()));
		}

		// Each nearby event is inflated against llNear for its layout params and then added by
		// hand; tapping one opens a new instance of this screen for that event.
		for (final EventBean event : eventDetailBean.getEventList()) {
			View rootView = mLayoutInflater.inflate(
					R.layout.event_detail_near_item, llNear, false);
			ImageView ivIcon = (ImageView) rootView.findViewById(R.id.ivIcon);
			ImageLoader.getInstance().displayImage(event.getImageLink(), ivIcon,
					ImageUtil.getEventDisplayImageOptions());

			TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
			tvTitle.setText(event.getTitle());

			TextView tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
			tvStatus.setText(event.getState());

			TextView tvCollect = (TextView) rootView
					.findViewById(R.id.tvCollect);
			tvCollect.setText(event.getCollectNum() + "人收藏");
			
			// The sign-up count is written only for events that allow sign-up; otherwise tvApply
			// keeps the text from the item layout.
			if (event.getIs_can_bm() == 1) {
				TextView tvApply = (TextView) rootView.findViewById(R.id.tvApply);
				tvApply.setText(event.getSignupNum() + "人报名");
			}
			
			TextView tvArea = (TextView) rootView.findViewById(R.id.tvArea);
			tvArea.setText(event.getArea());

			TextView tvDistance = (TextView) rootView
					.findViewById(R.id.tvDistance);
			tvDistance.setText(event.getDistanc());

			rootView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext,
							EventDetailActivity.class);
					intent.putExtra("event", event);
					startActivity(intent);
				}
			});

			llNear.addView(rootView);
		}

		// 初始化图片滚动
		initImageViewPager();

		// 初始化报名状态
		changeSignUpState();

		// 初始化位置信息
		initLocationInfo();
	}

	/**
	 * Depends on bigOptions, so it must run after initImageViewPager, as fillData orders it.
	 */
	private void initLocationInfo() {
		// 地址
		tvLocationInfo.setText(eventDetailBean.getAddress().getTitle());

		// 位置图片
		String imgUrl = getLocationImgUrl();
		// When getLocationImgUrl fails it returns "", and bigOptions then shows the stub image for
		// an empty URI.
		imageLoader.displayImage(imgUrl, ivLocationImg, bigOptions);

		// 距离
		tvLocationDistance.setText(eventDetailBean.getDistanc());
	}

	/**
	 * Picks the bottom bar's state from three flags; fillData and loginSucc both call it. For
	 * example, signUp 0, canBm 0 and canTicket 1 hide llApply and show a buy button.
	 */
	private void changeSignUpState() {
		int signUp = eventDetailBean.getSignUp();
		int canTicket = eventDetailBean.getIs_can_ticket();
		int canBm = eventDetailBean.getIs_can_bm();

		// A completed sign-up takes priority over both the sign-up and ticket flags.
		if (signUp == 1) {
			// 已报名
			applySucc();
			applyAnim();
		} else {
			if (canBm == 1) {
				// 未报名，可以报名
				rlApply.setBackgroundResource(R.drawable.search_condition_yes_selector);
				rlApply.setClickable(true);
				applyAnim();
			} else if (canTicket == 1) {
				// 可以购票
				llApply.setVisibility(View.GONE);
				rlApply.setBackgroundResource(R.drawable.search_condition_yes_selector);
				rlApply.setClickable(true);
				tvApply.setText("立即购买");
				applyAnim();
			} else {
				// 不可以报名，也不可以购票
				if (canBm == 0 && canTicket == 0) {
					llApply.setVisibility(View.GONE);
					rlApply.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Shows the bottom bar and grows rlApply vertically from zero height with the pivot at its
	 * bottom edge over 300 ms, so the button rises into place.
	 */
	private void applyAnim() {
		rlBottom.setVisibility(View.VISIBLE);
		ScaleAnimation anim = new ScaleAnimation(1, 1, 0, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 0,
				ScaleAnimation.RELATIVE_TO_SELF, 1);
		anim.setDuration(300);
		rlApply.setAnimation(anim);
		anim.start();
	}

	/**
	 * Builds one page per image URL, each page carrying the event title, and starts
	 * auto-scrolling. A touch-down stops scrolling, and returning false still lets the pager
	 * handle the swipe.
	 */
	private void initImageViewPager() {
		// Uses the stub image while loading, for an empty URI and on failure, and caches in memory
		// and on disk; RGB_565 uses two bytes per pixel instead of four.
		bigOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_event_stub)
				.showImageForEmptyUri(R.drawable.ic_event_stub)
				.showImageOnFail(R.drawable.ic_event_stub).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imgViewList = new ArrayList<View>();
		List<String> images = eventDetailBean.getImages();
		for (final String imgUrl : images) {
			View imgView = mLayoutInflater.inflate(
					R.layout.event_detail_scroller_image_layout, null);
			imgView.setTag(imgUrl);
			ImageView ivImage = (ImageView) imgView.findViewById(R.id.ivImage);
			imageLoader.displayImage(imgUrl, ivImage, bigOptions);
			TextView tvTitle = (TextView) imgView.findViewById(R.id.tvTitle);
			tvTitle.setText(eventDetailBean.getTitle());
			imgViewList.add(imgView);
		}

		// The page count and the llCycle dot bar are handed over here, so the image list must be
		// complete at this point.
		scrollViewPager = new AutoScrollViewPager(mContext, vpImage,
				imgViewList.size(), llCycle);
		vpImage.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are fixed views from imgViewList; destroyItem removes that same view so it
				// can be added again later.
				View view = imgViewList.get(position);
				((ViewPager) container).addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(imgViewList.get(position));
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself, so identity is the match test.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return imgViewList.size();
			}
		});
		vpImage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					scrollViewPager.stopScroll();
				}
				return false;
			}
		});
		scrollViewPager.startScroll();
	}

	/**
	 * Called from onCreate before the fetch: it binds every view, sets up the custom title bar and
	 * builds the share dialog once.
	 */
	@Override
	public void findView() {
		// 自定义标题栏
		View actionbarView = mLayoutInflater.inflate(
				R.layout.event_detail_actionbar_layout, null);
		tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText("活动详情");
		ibCollect = (ImageButton) actionbarView.findViewById(R.id.ibCollect);
		ibShare = (ImageButton) actionbarView.findViewById(R.id.ibShare);
		pbLoading = (ProgressBar) actionbarView.findViewById(R.id.pbLoading);
		initCustomActionBar(actionbarView);

		llCycle = (LinearLayout) findViewById(R.id.llCycle);// 圆点条

		// 图片
		vpImage = (ViewPager) findViewById(R.id.vpImage);
		int height = AndroidUtil.getImageHeight(mContext);
		// LinearLayout params with a height from AndroidUtil.getImageHeight, so the pager's parent
		// has to be a LinearLayout.
		vpImage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));

		tvCollect = (TextView) findViewById(R.id.tvCollect);
		// Shows the list item's collect count until fillData replaces it with the detail's count.
		tvCollect.setText(String.valueOf(eventBean.getCollectNum()));

		// 数据
		tvSignupNum = (TextView) findViewById(R.id.tvSignupNum);
		tvHost = (TextView) findViewById(R.id.tvHost);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		rlPhone = (LinearLayout) findViewById(R.id.rlPhone);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvAge = (TextView) findViewById(R.id.tvAge);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		wvIntro = (WebView) findViewById(R.id.wvIntro);

		// 底部
		rlApply = (RelativeLayout) findViewById(R.id.rlApply);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		tvApply = (TextView) findViewById(R.id.tvApply);
		llApply = findViewById(R.id.llApply);

		// 活动重点
		llTips = findViewById(R.id.llTips);
		// Hidden until fillData finds non-empty tips.
		llTips.setVisibility(View.GONE);
		tvTips = (TextView) findViewById(R.id.tvTips);

		// 位置信息
		ivLocationImg = (ImageView) findViewById(R.id.ivLocationImg);
		tvLocationInfo = (TextView) findViewById(R.id.tvLocationInfo);
		tvLocationDistance = (TextView) findViewById(R.id.tvLocationDistance);

		// 附近活动
		llNear = (ViewGroup) findViewById(R.id.llNear);

		svData = (ScrollView) findViewById(R.id.svData);

		// 初始化分享菜单
		shareDialog = new Dialog(mContext, R.style.ShareMenuDialogStyle);
		View dialogView = mLayoutInflater.inflate(R.layout.share_menu_layout,
				null);
		shareDialog.setContentView(dialogView);
		Window window = shareDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ShareMenuDialogAnim);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		dialogView.findViewById(R.id.ibWeixinFriend).setOnClickListener(this);
		dialogView.findViewById(R.id.ibWeixinFriendArea).setOnClickListener(
				this);
		dialogView.findViewById(R.id.ibSinaWeibo).setOnClickListener(this);
		dialogView.findViewById(R.id.ibQQFriend).setOnClickListener(this);
		dialogView.findViewById(R.id.ibQQRoom).setOnClickListener(this);
		dialogView.findViewById(R.id.ibQQWeibo).setOnClickListener(this);
	}

	/**
	 * Builds a static map image URL for the event address, converting the coordinates with
	 * LocationHelper.bd_decrypt first. Any exception, such as a null address or a non-numeric
	 * coordinate, leaves the result as "".
	 */
	private String getLocationImgUrl() {
		String url = "";
		try {
			EventDetailBean.Address address = eventDetailBean.getAddress();
			LatLng latLng = LocationHelper.bd_decrypt(
					Double.parseDouble(address.getLatitude()),
					Double.parseDouble(address.getLongitude()));
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append("http://restapi.amap.com/v3/staticmap");
			urlBuilder.append("?").append("scale=2");
			urlBuilder
					.append("&")
					.append(latLng.longitude)
					.append(",")
					.append(latLng.latitude)
					.append("&")
					.append("zoom=17")
					.append("&")
					.append("size=")
					.append(AndroidUtil.getDeviceWidth(mContext) / 2)
					.append("*")
					.append(ivLocationImg.getHeight())
					.append("&")
					.append("markers=mid,0x1EB026,O:")
					.append(latLng.longitude)
					.append(",")
					.append(latLng.latitude)
					.append("&")
					.append("key=")
					.append(getResources().getString(R.string.amap_key));
			url = urlBuilder.toString();
			LogUtil.i(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * The int flag is turned into text and parsed back; only 0 and 1 change the icon, and any
	 * other value leaves it as it was.
	 */
	private void changeCollectState() {
		String collectStr = eventDetailBean.getIs_collect() + "";
		int collect = 0;
		if (!StringUtil.isEmpty(collectStr)) {
			try {
				collect = Integer.parseInt(collectStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		if (collect == 0) {
			ibCollect.setImageResource(R.drawable.ic_event_detail_collect_selector);
		} else if (collect == 1) {
			ibCollect
					.setImageResource(R.drawable.ic_event_detail_collected_selector);
		}
	}

	/**
	 * Handles the share-dialog buttons; the dialog stays open here and is closed in onResume when
	 * the user returns.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibWeixinFriend:
			shareWeixinFriend();
			break;
		case R.id.ibWeixinFriendArea:
			shareWeixinFriendArea();
			break;
		case R.id.ibQQFriend:
			shareQQFriend();
			break;
		case R.id.ibQQRoom:
			shareQQRoom();
			break;
		case R.id.ibQQWeibo:
			shareQQWeibo();
			break;
		case R.id.ibSinaWeibo:
			shareSinaWeibo();
			break;
		}
	}

	/**
	 * Shares the title, a fixed message, the event image and shareUrl through shareHelper, with a
	 * toast for success or failure; the QQ friend and WeChat methods below work the same way.
	 */
	private void shareQQRoom() {
		shareHelper.shareQQRoom(eventDetailBean.getTitle(),
				"我发现一个有意思的亲子活动，带着孩子一起去吧。", eventDetailBean.getImageUrl(),
				shareUrl, new ShareCallback() {
					@Override
					public void shareSucc() {
						Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void shareFail() {
						Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onStart() {

					}
				});
	}

	private void shareQQFriend() {
		shareHelper.shareQQFriend(eventDetailBean.getTitle(),
				"我发现一个有意思的亲子活动，带着孩子一起去吧。", eventDetailBean.getImageUrl(),
				shareUrl, new ShareCallback() {
					@Override
					public void shareSucc() {
						Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void shareFail() {
						Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onStart() {

					}
				});
	}

	private void shareQQWeibo() {
		shareWithCustomEditor("qq_weibo");
	}
	
	/**
	 * Used by the two weibo targets: it writes the text here and opens ShareEditorActivity with
	 * the type string naming the target. Nothing opens when the address is null.
	 */
	private void shareWithCustomEditor(String type) {
		EventDetailBean.Address address = eventDetailBean.getAddress();
		if (address != null) {
			// For title "X" and address "Y" the text ends "【X】，活动地点：Y" with shareUrl appended
			// directly, with no separator.
			final String content = "#亲子活动# 我发现一个有意思的亲子活动，带着孩子一起去吧。【"+eventDetailBean.getTitle()+"】"
					+"，活动地点："+eventDetailBean.getAddress().getTitle()+shareUrl;
			Intent intent = new Intent(mContext, ShareEditorActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("title", eventDetailBean.getTitle());
			intent.putExtra("content", content);
			intent.putExtra("imageUrl", eventDetailBean.getImageUrl());
			intent.putExtra("shareUrl", shareUrl);
			startActivity(intent);
		}
	}

	private void shareSinaWeibo() {
		shareWithCustomEditor("sina_weibo");
	}

	private void shareWeixinFriend() {
		shareHelper.shareWeixinFriend(eventDetailBean.getTitle(),
				"我发现一个有意思的亲子活动，带着孩子一起去吧。", eventDetailBean.getImageUrl(),
				shareUrl, new ShareCallback() {
					@Override
					public void shareSucc() {
						Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void shareFail() {
						Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onStart() {

					}
				});
	}

	private void shareWeixinFriendArea() {
		shareHelper.shareWeixinFriendArea(eventDetailBean.getTitle(),
				"我发现一个有意思的亲子活动，带着孩子一起去吧。", eventDetailBean.getImageUrl(),
				shareUrl, new ShareCallback() {
					@Override
					public void shareSucc() {
						Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void shareFail() {
						Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onStart() {

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A sign-up result carries "succ"; any other result code goes to the social SDK's SSO
		// handler for that request code, so its authorization can finish.
		if (resultCode == Constants.RESULT_SUCC_CODE) {
			if (data!=null) {
				boolean succ = data.getBooleanExtra("succ", false);
				if (succ) {
					// 报名成功
					eventDetailBean.setSignupNum(eventDetailBean.getSignupNum() + 1);
					applySucc();
					showApplySuccDialog();
				}
			}
		} else {
			UMSsoHandler ssoHandler = shareHelper.getmController().getConfig()
					.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Confirms the sign-up in a bottom dialog styled like the share menu; growth value is added
	 * whenever the dialog is dismissed, by any means.
	 */
	private void showApplySuccDialog() {
		Dialog succDialog = new Dialog(mContext, R.style.ShareMenuDialogStyle);
		View dialogView = mLayoutInflater.inflate(R.layout.apply_succ_confirm_layout,
				null);
		succDialog.setContentView(dialogView);
		Window window = succDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ShareMenuDialogAnim);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		succDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// 增加成长值
				gradeManager.voteOrApplySucc();
			}
		});
		
		succDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes a share dialog left open when a share target returned here, and resumes image
		// scrolling if the pager exists.
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		if (scrollViewPager != null) {
			scrollViewPager.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses auto-scrolling while the screen is not in front; onResume resumes it.
		if (scrollViewPager != null) {
			scrollViewPager.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops scrolling and unregisters the login receiver registered in onCreate.
		if (scrollViewPager != null) {
			scrollViewPager.stopScroll();
		}

		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
	}

	/**
	 * A non-static inner class so it can call loginSucc; it checks the action again before acting.
	 */
	class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constants.LOGIN_SUCCESS_ACTION.equals(action)) {
				loginSucc();
			}
		}
	}

	/**
	 * 登录成功，刷新数据
	 */
	private void loginSucc() {
		// Fetches the detail again with the now logged-in user; on success it replaces the bean
		// but refreshes only the collect icon and sign-up state, so other views keep the earlier
		// data.
		String url = getUrl();
		LogUtil.i(url);
		BusinessHelper.getEventDetail(url, new NetworkHandler(
				new HandlerCallback() {

					@Override
					public void networkYes(HandlerObj obj) {
						eventDetailBean = (EventDetailBean) obj.getObj();
						changeCollectState();
						changeSignUpState();
						Toast.makeText(mContext, "刷新数据成功~", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void networkNo(HandlerObj obj) {
						Toast.makeText(mContext, "刷新数据失败~", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void networkFinish() {

					}
				}));

	}

}
