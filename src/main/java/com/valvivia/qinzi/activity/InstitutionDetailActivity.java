/*
 * Shows one institution's details and lets a logged-in user follow or unfollow it. onCreate seeds
 * the bean with the id and title from the intent, caches views in findView, then requests the full
 * record; on success the bean is replaced by the server's copy and fillData populates the header,
 * images, counts and current events. Click handlers read whatever bean is current: they dial the
 * institution's phone, open the map or the photo gallery, and toggle the follow state. A
 * successful toggle updates the count and label locally.
 */
package com.valvivia.qinzi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.EventListAdapter;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.EventEnum;
import com.valvivia.qinzi.bean.InstitutionDetailBean;
import com.valvivia.qinzi.bean.OrganizerAddress;
import com.valvivia.qinzi.bean.OrganizerPhoto;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.AndroidUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;
import com.valvivia.qinzi.view.NoScrollListView;

import java.io.Serializable;
import java.util.List;

public class InstitutionDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ProgressBar pbLoading;
	private TextView tvArea;
	private TextView tvLike;
	private TextView tvLocation;
	private TextView tvPhone;
	private ImageView ivHeadBg;
	private ImageView ivHead;
	private LinearLayout hsvImages;
	private NoScrollListView lvGoing;
	private ScrollView svInstitutionDetail;
	private View tvGoing;
	private TextView tvFocus;

	/**
	 * Holds only id and title until the detail request succeeds, then is replaced wholesale by the
	 * server's bean; every later click handler reads from this field.
	 */
	private InstitutionDetailBean bean = new InstitutionDetailBean();

	/**
	 * Int extra "type", 0 when absent; passed to both follow and unfollow URLs but not to the
	 * detail request.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.institution_detail_layout);

		String id = getIntent().getStringExtra("id");
		String title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 0);

		// Id and title must be set before findView, which copies the title into the action bar and
		// name label before any network data arrives.
		bean.setTitle(title);
		bean.setId(id);

		findView();

		// 填充数据
		getInstitutionDetail();
	}

	public void viewClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.llBack:
			finish();
			break;
		case R.id.rlPhone:
			callPhone();
			break;
		case R.id.rlLocation:
			startMap();
			break;
		case R.id.tvFocus:
			// An empty user id means not logged in, so the user is sent to the login screen
			// instead of toggling. Attention 0 means not followed, so 0 adds a follow and any
			// other value cancels it.
			if (StringUtil.isEmpty(getUserid())) {
				// 未登录
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				startActivity(loginIntent);
			} else {
				// 已经登录
				// 0为未关注
				if (bean.getAttention() == 0) {
					addAttention();
				} else {
					cancleAttention();
				}
			}
			break;
		case R.id.hsvImages:
			List<OrganizerPhoto> photos = bean.getImages();
			// The gallery opens only when at least one photo exists. The list is passed as a
			// Serializable extra, so its runtime type must implement Serializable.
			if (photos != null && photos.size() != 0) {
				Intent imageIntent = new Intent(mContext,
						InstitutionImageListActivity.class);
				imageIntent.putExtra("photos", (Serializable) photos);
				startActivity(imageIntent);
			}
			break;
		}
	}

	/**
	 * A null or empty mobile does nothing. Several numbers are separated by the full-width comma
	 * '，'. For example, "A，B" builds a dialog with two rows, each dialing its own number, while a
	 * single number is dialed directly.
	 */
	private void callPhone() {
		final String mobile = bean.getMobile();
		if (!StringUtil.isEmpty(mobile)) {
			if (mobile.contains("，")) {
				final String[] mobileArr = mobile.split("，");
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
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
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
	}

	private void directCallPhone(String mobile) {
		AndroidUtil.dialCallPhone(mContext, mobile);
	}

	/**
	 * Requires the attention count to be a decimal integer string. On success the count is
	 * decremented locally instead of being re-fetched, for example "12" becomes "11", and the flag
	 * and label return to the unfollowed state. On failure only the server message is shown.
	 */
	private void cancleAttention() {
		String url = UriUtil.getInstitutionCancleAttentionUrl(bean.getId(),
				getUserid(), type);
		LogUtil.i(url);

		BusinessHelper.cancleAttentionInstitution(url, new NetworkHandler(
				new HandlerCallback() {
					@Override
					public void networkYes(HandlerObj obj) {
						int attentionCount = Integer.parseInt(bean
								.getAttentionCount());
						attentionCount--;
						bean.setAttentionCount(String.valueOf(attentionCount));

						tvLike.setText(bean.getAttentionCount());

						bean.setAttention(0);
						tvFocus.setText("+关注");

						Toast.makeText(mContext, obj.getMsg(),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkNo(HandlerObj obj) {
						Toast.makeText(mContext, obj.getMsg(),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkFinish() {
					}
				}));
	}

	/**
	 * Mirror of cancleAttention: on success "12" becomes "13", the flag becomes 1 and the label
	 * shows followed.
	 */
	private void addAttention() {
		String url = UriUtil.getInstitutionAddAttentionUrl(bean.getId(),
				getUserid(), type);
		LogUtil.i(url);

		BusinessHelper.addAttentionInstitution(url, new NetworkHandler(
				new HandlerCallback() {
					@Override
					public void networkYes(HandlerObj obj) {
						int attentionCount = Integer.parseInt(bean
								.getAttentionCount());
						attentionCount++;
						bean.setAttentionCount(String.valueOf(attentionCount));
						tvLike.setText(bean.getAttentionCount());

						bean.setAttention(1);
						tvFocus.setText("已关注");

						Toast.makeText(mContext, obj.getMsg(),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkNo(HandlerObj obj) {
						Toast.makeText(mContext, obj.getMsg(),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkFinish() {
					}
				}));
	}

	/**
	 * Coordinates are stored as strings and parsed to doubles for the map screen. Without an
	 * address nothing happens.
	 */
	private void startMap() {
		OrganizerAddress address = bean.getAddress();

		if (address != null) {
			Intent intent = new Intent(mContext, EventLocationMapActivity.class);
			intent.putExtra("lat", Double.parseDouble(address.getLatitude()));
			intent.putExtra("long", Double.parseDouble(address.getLongitude()));
			intent.putExtra("address", address.getTitle());

			startActivity(intent);
		}
	}

	private void getInstitutionDetail() {
		// Uses the location last saved in shared preferences; the URL builder takes longitude
		// before latitude.
		LatLng latLng = SharedPrefUtil.getLocation(mContext);
		String url = UriUtil.getInstitutionDetailUrl(bean.getId(), getUserid(),
				latLng.longitude, latLng.latitude);
		LogUtil.i(url);

		BusinessHelper.getInstitutionDetail(url, new NetworkHandler(
				new HandlerCallback() {
					@Override
					public void networkYes(HandlerObj obj) {
						bean = (InstitutionDetailBean) obj.getObj();
						fillData();
					}

					@Override
					public void networkNo(HandlerObj obj) {
						LogUtil.i("" + obj);
						Toast.makeText(mContext, "没有加载到数据~",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkFinish() {
						// Runs after success and failure alike, so the action-bar spinner is
						// always hidden once the request ends.
						pbLoading.setVisibility(View.GONE);
					}
				}));
	}

	/**
	 * Called only after a successful detail load. Address, images and current events are
	 * dereferenced directly, so the response is expected to carry all three.
	 */
	protected void fillData() {
		// 0为未关注
		int attention = bean.getAttention();
		if (attention == 0) {
			tvFocus.setText("+关注");
		} else {
			tvFocus.setText("已关注");
		}

		tvArea.setText(bean.getArea());
		tvLike.setText(bean.getAttentionCount());
		tvLocation.setText(bean.getAddress().getTitle());
		tvPhone.setText(bean.getMobile());

		DisplayImageOptions bigOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_event_stub)
				.showImageForEmptyUri(R.drawable.ic_event_stub)
				.showImageOnFail(R.drawable.ic_event_stub).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(bean.getBigImageUrl(), ivHeadBg, bigOptions);

		DisplayImageOptions stubOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_institution_stub)
				.showImageForEmptyUri(R.drawable.ic_institution_stub)
				.showImageOnFail(R.drawable.ic_institution_stub)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader
				.displayImage(bean.getBigImageUrl(), ivHeadBg, bigOptions);
		imageLoader.displayImage(bean.getImageUrl(), ivHead, stubOptions);

		// One thumbnail per photo is inflated against hsvImages for layout params and then
		// appended to it.
		for (int i = 0, size = bean.getImages().size(); i < size; i++) {
			OrganizerPhoto photo = bean.getImages().get(i);
			View view = mLayoutInflater.inflate(
					R.layout.institution_image_layout, hsvImages, false);
			ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
			imageLoader.displayImage(photo.getImageIcon(), ivPhoto, stubOptions);
			hsvImages.addView(view);
		}

		List<EventBean> nowEventList = bean.getNowEvent();
		// The "going" header and event list stay hidden unless at least one current event exists;
		// after the list is filled, the scroll view is returned to the top.
		if (nowEventList.size() > 0) {
			tvGoing.setVisibility(View.VISIBLE);
			EventListAdapter adapter = new EventListAdapter(mContext,
					bean.getNowEvent(), EventEnum.APPLY);
			lvGoing.setAdapter(adapter);
			lvGoing.setOnItemClickListener(this);
			adapter.notifyDataSetChanged();
			svInstitutionDetail.smoothScrollTo(0, 0);
		}
	}

	/**
	 * Inflates a custom action bar holding the title and loading spinner, then caches widget
	 * references. This must run before getInstitutionDetail, because its callbacks use pbLoading
	 * and these fields.
	 */
	@Override
	public void findView() {
		View actionbarView = mLayoutInflater.inflate(
				R.layout.institution_detail_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText(bean.getTitle());
		pbLoading = (ProgressBar) actionbarView.findViewById(R.id.pbLoading);

		initCustomActionBar(actionbarView);

		TextView tvName = (TextView) this.findViewById(R.id.tvName);
		tvName.setText(bean.getTitle());

		tvArea = (TextView) this.findViewById(R.id.tvArea);
		tvLike = (TextView) this.findViewById(R.id.tvLike);
		tvLocation = (TextView) this.findViewById(R.id.tvLocation);
		tvPhone = (TextView) this.findViewById(R.id.tvPhone);
		ivHeadBg = (ImageView) this.findViewById(R.id.ivHeadBg);
		ivHead = (ImageView) this.findViewById(R.id.ivHead);
		hsvImages = (LinearLayout) this.findViewById(R.id.hsvImages);
		lvGoing = (NoScrollListView) this.findViewById(R.id.lvGoing);
		tvGoing = this.findViewById(R.id.tvGoing);
		svInstitutionDetail = (ScrollView) this
				.findViewById(R.id.svInstitutionDetail);
		tvFocus = (TextView) this.findViewById(R.id.tvFocus);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes bean.getNowEvent(), the same list handed to the adapter, so each row
		// maps to its event.
		EventBean eventBean = bean.getNowEvent().get(position);
		Intent intent = new Intent(mContext, EventDetailActivity.class);
		intent.putExtra("event", eventBean);

		startActivity(intent);
	}
}
