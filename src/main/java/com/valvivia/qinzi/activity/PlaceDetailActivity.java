/*
 * Shows the detail page of one place and lets the user act on it. onCreate puts the id and title
 * from the launching Intent into a placeholder bean, binds the views, then requests the full
 * detail from the server. On success the response bean replaces the placeholder and fillData draws
 * every section. Taps are routed through viewClick: dialling, the map, follow and unfollow, the
 * photo list, comments and buying. Follow changes adjust the shown count locally after the server
 * succeeds, and returning from the comment screen reloads the page only when no comment preview
 * was shown.
 */
package com.valvivia.qinzi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.adapter.EventListAdapter;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.EventEnum;
import com.valvivia.qinzi.bean.OrganizerAddress;
import com.valvivia.qinzi.bean.OrganizerPhoto;
import com.valvivia.qinzi.bean.PlaceCommentBean;
import com.valvivia.qinzi.bean.PlaceDetailBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.AndroidUtil;
import com.valvivia.qinzi.util.ImageUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;
import com.valvivia.qinzi.view.NoScrollListView;

import java.io.Serializable;
import java.util.List;

/**
 * Also acts as item listener for the recent events list that fillData attaches.
 */
public class PlaceDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Until the detail request succeeds this holds only the id and title from the Intent;
	 * networkYes then replaces the whole object, so other fields are only meaningful after
	 * loading.
	 */
	private PlaceDetailBean bean = new PlaceDetailBean();
	private TextView tvArea;// 地区
	private TextView tvLike;//关注数
	private ImageView ivHeadBg;//背景图片
	private ImageView ivHead;//头图
	private LinearLayout hsvImages;
	private TextView tvPhotoCount;//相片张数
	private NoScrollListView lvGoing;
	private View tvGoing;
	private ScrollView svInstitutionDetail;
	private TextView tvFocus;
	private View llComment;
	private ImageView ivPersonIcon;
	private TextView tvPersonName;
	private TextView tvCommentContent;
	private TextView tvCommentTime;
	private RatingBar rbPlace;
	private TextView tvComments;
	private ProgressBar pbLoading;
	private View llImg;
	private View rlBuy;
	private TextView tvPhone;
	private View rlPhone;
	private TextView tvLocation;//地址
	
	/**
	 * Comes from the launching Intent, 0 if absent, and is only forwarded to the follow and
	 * unfollow URLs.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_detail_layout);
		String id = getIntent().getStringExtra("id");
		String title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 0);
		bean.setTitle(title);
		bean.setId(id);
		
		// findView needs the title already in the bean, and it must run before getPlaceDetail
		// because networkFinish hides pbLoading, which findView assigns.
		findView();
		getPlaceDetail();
	}
	
	/**
	 * Dispatches a tapped view by its id; unknown ids do nothing.
	 */
	public void viewClick(View v){
		int id = v.getId();
		switch (id) {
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
			// With no user id the login screen opens instead of changing the follow state.
			if(StringUtil.isEmpty(getUserid())){
				Intent it = new Intent(mContext,LoginActivity.class);
				startActivity(it);
			} else {
				// An attention value of 0 means not followed; any other value is treated as
				// followed.
				if (bean.getAttention() == 0) {
					addAttention();
				} else {
					cancleAttention();
				}
			}
			break;
		case R.id.hsvImages:
			List<OrganizerPhoto> lstPhoto = bean.getImages();
			// With no photos nothing opens; the return skips the rest of the method.
			if(lstPhoto==null || lstPhoto.size()==0){
				return;
			}
			Intent it = new Intent(mContext,InstitutionImageListActivity.class);
			// The list is passed as a Serializable extra, so its runtime list type must be
			// serializable.
			it.putExtra("photos", (Serializable)lstPhoto);
			startActivity(it);
			break;
		case R.id.rlComment:
			toComment();
			break;
		case R.id.rlBuy://抢购
			Intent buyIntent = new Intent(mContext,PlaceBuyTicketActivity.class);
			buyIntent.putExtra("id", bean.getId());
			startActivity(buyIntent);
			break;
		case R.id.rlAllComment://所有点评
			startCommentListActivity();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code from PlaceSendCommentActivity counts and the request code is
		// ignored. A reload happens only when no comment was shown, so the first comment can
		// appear; an existing preview is left as it is.
		if(resultCode == PlaceSendCommentActivity.RESULT_CODE){
			if(bean.isCommentEmpty()){
				getPlaceDetail();
			}
		}
	}

	private void toComment() {
		Intent it = new Intent(mContext,PlaceSendCommentActivity.class);
		it.putExtra("id", bean.getId());
		// Request code 0 is not checked when the result comes back.
		startActivityForResult(it, 0);
	}

	private void startCommentListActivity() {
		Intent it = new Intent(mContext, PlaceCommentListActivity.class);
		it.putExtra("id", bean.getId());
		startActivity(it);
	}

	/**
	 * 拨打电话
	 */
	private void callPhone() {
		String mobile = bean.getMobile();
		if(!StringUtil.isEmpty(mobile)){
			// Several numbers are separated by a full-width comma and each becomes a row in a
			// dialog, so "123，456" gives two rows and tapping one dials it; one number is dialled
			// directly.
			if (mobile.contains("，")) {
				final String[] mobileArr = mobile.split("，");
				final Dialog phoneDialog = new Dialog(mContext, R.style.MyDialog);
				ViewGroup vg = (ViewGroup) mLayoutInflater.inflate(R.layout.phone_layout, null);
				for (final String phone : mobileArr) {
					final View itemView = mLayoutInflater.inflate(R.layout.phone_item_layout, null);
					TextView tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
					tvPhone.setText(phone);
					itemView.findViewById(R.id.llPhone).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							directCallPhone(phone);
						}
					});
					vg.addView(itemView);
				}
				phoneDialog.setContentView(vg);
				phoneDialog.show();
			} else {
				directCallPhone(mobile);
			}
		}
	}
	
	private void directCallPhone(String phone) {
		AndroidUtil.dialCallPhone(mContext, phone);
	}
	
	/**
	 * 取消关注
	 */
	private void cancleAttention() {
		String url = UriUtil.getInstitutionCancleAttentionUrl(bean.getId(), getUserid(),type);
		LogUtil.i(url);
		BusinessHelper.cancleAttentionInstitution(url,new NetworkHandler(new HandlerCallback() {
			
			@Override
			public void networkYes(HandlerObj obj) {
				// The count is kept as a string, so it is parsed, decremented and stored back:
				// "12" becomes "11". Nothing is reloaded from the server.
				int totalLikes = Integer.parseInt(bean.getAttentionCount());
				--totalLikes;
				bean.setAttentionCount(totalLikes + "");
				tvLike.setText(bean.getAttentionCount());
				// Resetting the flag makes the next tap on tvFocus call addAttention.
				bean.setAttention(0);
				tvFocus.setText("+关注");
				Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void networkNo(HandlerObj obj) {
				Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void networkFinish() {
			}
		}));
	}

	/**
	 * 添加关注
	 */
	private void addAttention() {
		String url = UriUtil.getInstitutionAddAttentionUrl(bean.getId(), getUserid(),type);
		LogUtil.i(url);
		BusinessHelper.addAttentionInstitution(url,new NetworkHandler(new HandlerCallback() {
					@Override
					public void networkYes(HandlerObj obj) {
						// Same local update as unfollow, in the other direction: "12" becomes
						// "13".
						int totalLikes = Integer.parseInt(bean.getAttentionCount());
						++totalLikes;
						bean.setAttentionCount(totalLikes + "");
						tvLike.setText(bean.getAttentionCount());
						bean.setAttention(1);
						tvFocus.setText("已关注");
						Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkNo(HandlerObj obj) {
						Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void networkFinish() {
					}
				}));
	}


	/**
	 * 跳转到地图
	 */
	private void startMap() {
		OrganizerAddress address = bean.getAddress();
		// With no address the tap does nothing.
		if(address!=null){
			Intent it = new Intent(mContext,EventLocationMapActivity.class);
			// The map screen gets the coordinates as doubles parsed from the address strings,
			// under the extras "lat" and "long".
			it.putExtra("lat", Double.parseDouble(address.getLatitude()));
			it.putExtra("long", Double.parseDouble(address.getLongitude()));
			it.putExtra("address", address.getTitle());
			startActivity(it);
		}
	}

	/**
	 * 获取亲子场所详情
	 */
	private void getPlaceDetail() {
		// The saved location goes to the URL builder as longitude first, then latitude.
		LatLng latLng = SharedPrefUtil.getLocation(mContext);
		String url = UriUtil.getPlaceDetailUrl(bean.getId(),getUserid(),latLng.longitude,latLng.latitude);
		LogUtil.i(url);
		BusinessHelper.getPlaceDetail(url,new NetworkHandler(new HandlerCallback() {
			
			public void networkYes(HandlerObj obj) {
				// The response replaces the placeholder bean, so the id and title now also come
				// from the server.
				bean = (PlaceDetailBean) obj.getObj();
				fillData();
			}
			
			@Override
			public void networkNo(HandlerObj obj) {
				LogUtil.i("" + obj);
				Toast.makeText(mContext, "没有加载到数据~", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void networkFinish() {
				// Runs for both success and failure, so the loading indicator always disappears.
				pbLoading.setVisibility(View.GONE);
			}
		}));
	}

	/**
	 * Redraws every section from the loaded bean; optional sections are hidden or skipped when
	 * their data is empty.
	 */
	protected void fillData() {
		int attention = bean.getAttention();
		if (attention == 0) {
			tvFocus.setText("+关注");
		} else {
			tvFocus.setText("已关注");
		}
		
		tvArea.setText(bean.getArea());
		tvLike.setText(bean.getAttentionCount());
		tvLocation.setText(bean.getAddress().getTitle());
		// An empty number hides the phone row; otherwise the raw string, separators included, is
		// shown.
		if(StringUtil.isEmpty(bean.getMobile())){
			rlPhone.setVisibility(View.GONE);
		} else {
			tvPhone.setText(bean.getMobile());
		}
		
		DisplayImageOptions options = ImageUtil.getEventDisplayImageOptions();
		imageLoader.displayImage(bean.getBigImageUrl(), ivHeadBg, options);
		// Uses one stub drawable while loading, for an empty URL and on failure, and caches in
		// memory and on disk.
		DisplayImageOptions stubOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_institution_stub)
		.showImageForEmptyUri(R.drawable.ic_institution_stub)
		.showImageOnFail(R.drawable.ic_institution_stub).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(bean.getBigImageUrl(), ivHeadBg, options);
		// The head image and each thumbnail use the stub options; the background uses the event
		// options.
		imageLoader.displayImage(bean.getImageUrl(), ivHead, stubOptions);
		
		List<OrganizerPhoto> lstPhoto = bean.getImages();
		if(lstPhoto.size()==0){
			llImg.setVisibility(View.GONE);
		} else {
			llImg.setVisibility(View.VISIBLE);
			tvPhotoCount.setText("图片("+lstPhoto.size()+")");
			// Old thumbnails are cleared first, so a reload does not add them twice.
			hsvImages.removeAllViews();
			for (OrganizerPhoto photo : bean.getImages()) {
				// Inflating with the parent but without attaching gives correct layout params
				// before addView.
				View view = mLayoutInflater.inflate(R.layout.institution_image_layout, hsvImages, false);
				ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
				imageLoader.displayImage(photo.getImageIcon(), ivPhoto, stubOptions);
				hsvImages.addView(view);
			}
		}

		//近期活动
		List<EventBean> nowEventList = bean.getNowEvent();
		// The section appears only when there are events. This activity handles the taps, and the
		// outer scroll view is moved back to its top after the list is filled.
		if(nowEventList.size()>0){
			tvGoing.setVisibility(View.VISIBLE);
			EventListAdapter adapter = new EventListAdapter(mContext, bean.getNowEvent(),EventEnum.APPLY);
			lvGoing.setAdapter(adapter);
			lvGoing.setOnItemClickListener(this);
			adapter.notifyDataSetChanged();
			svInstitutionDetail.smoothScrollTo(0, 0);
		}
		
		String recommendReason = bean.getReason_recommend();
		if(!StringUtil.isEmpty(recommendReason)){
			findViewById(R.id.llRecommendReason).setVisibility(View.VISIBLE);
			// The recommendation text is parsed as HTML, so its markup shows as styled text.
			Spanned htmlStr = Html.fromHtml(recommendReason);
			TextView tvRecommendReason = (TextView) findViewById(R.id.tvRecommendReason);
			tvRecommendReason.setText(htmlStr);
		}

		// Only one comment is previewed; the header shows the total, e.g. "点评(5)".
		if(bean.isCommentEmpty()){
			llComment.setVisibility(View.GONE);
		} else {
			PlaceCommentBean commentBean = bean.getComment();
			llComment.setVisibility(View.VISIBLE);
			imageLoader.displayImage(commentBean.getIcon(), ivPersonIcon,ImageUtil.getPersonHeadDisplayImageOptions(false));
			tvPersonName.setText(commentBean.getName());
			tvCommentContent.setText(commentBean.getContent());
			tvCommentTime.setText(commentBean.getTime());
			rbPlace.setRating(commentBean.getScore());
			tvComments.setText("点评("+bean.getCommentTotal()+")");
		}
		
		//抢购
		int canbuy = bean.getCanbuy();
		// A canbuy value of 0 hides the buy row; any other value shows it.
		if(canbuy==0){
			rlBuy.setVisibility(View.GONE);
		} else {
			rlBuy.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void findView() {
		// The custom action bar carries the title and the loading indicator.
		View actionbarView = mLayoutInflater.inflate(R.layout.institution_detail_actionbar_layout, null);
		TextView tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
		tvTitle.setText(bean.getTitle());
		pbLoading = (ProgressBar) actionbarView.findViewById(R.id.pbLoading);
		initCustomActionBar(actionbarView);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		// The title appears in the action bar and the page header before any data loads.
		tvName.setText(bean.getTitle());
		tvArea = (TextView) findViewById(R.id.tvArea);
		tvLike = (TextView) findViewById(R.id.tvLike);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		rlPhone = findViewById(R.id.rlPhone);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		ivHeadBg = (ImageView) findViewById(R.id.ivHeadBg);
		ivHead = (ImageView) findViewById(R.id.ivHead);
		hsvImages = (LinearLayout) findViewById(R.id.hsvImages);
		tvPhotoCount = (TextView) findViewById(R.id.tvPhotoCount);
		llImg = findViewById(R.id.llImg);
		lvGoing = (NoScrollListView) findViewById(R.id.lvGoing);
		tvGoing = findViewById(R.id.tvGoing);
		svInstitutionDetail = (ScrollView) findViewById(R.id.svInstitutionDetail);
		tvFocus = (TextView) findViewById(R.id.tvFocus);
		llComment = findViewById(R.id.llComment);
		ivPersonIcon = (ImageView) findViewById(R.id.ivPersonIcon);
		tvPersonName = (TextView) findViewById(R.id.tvPersonName);
		tvCommentContent = (TextView) findViewById(R.id.tvCommentContent);
		tvCommentTime = (TextView) findViewById(R.id.tvCommentTime);
		rbPlace = (RatingBar) findViewById(R.id.rbPlace);
		tvComments = (TextView) findViewById(R.id.tvComments);
		rlBuy = findViewById(R.id.rlBuy);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same nowEvent list given to the adapter, and the chosen event
		// is passed whole as the "event" extra.
		EventBean eventBean = bean.getNowEvent().get(position);
		Intent it = new Intent(mContext,EventDetailActivity.class);
		it.putExtra("event", eventBean);
		startActivity(it);	
	}
}
