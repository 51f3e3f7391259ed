/*
 * Shows the detail page of one ticket item, chosen by the int "id" extra, and lets the user browse
 * its images, call, open the map, open the host page, claim a ticket and share it. onCreate binds
 * the views and builds the share dialog in findView, then getVoteTicketDetail requests the detail
 * using the stored location. On success the callback replaces voteTicketDetailBean, and fillData
 * fills the views, starts the image pager and sets up the apply button. The click handlers all
 * read the shared voteTicketDetailBean and shareUrl fields, so before the request succeeds they
 * see the empty default bean and the initial link.
 */
package com.valvivia.qinzi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.sso.UMSsoHandler;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.VoteTicketDetailBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.LocationHelper;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.business.SocialShareHelper;
import com.valvivia.qinzi.util.AndroidUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;
import com.valvivia.qinzi.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the share-menu buttons wired in findView; the page's other
 * clicks are dispatched by viewClick.
 */
public class VoteTicketDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 分享按钮
     */
    private ImageButton ibShare;
    /**
     * 标题条进度
     */
    private ProgressBar pbLoading;
    /**
     * 头部cycle view pager
     */
    private AutoScrollViewPager scrollViewPager;
    /**
     * 头部图片cycle圆点
     */
    private LinearLayout llCycle;
    /**
     * 头部图片viewpager
     */
    private ViewPager vpImage;
    /**
     * One inflated page per image URL, rebuilt by initImageViewPager; the pager adapter indexes it
     * by position, so its size is the page count.
     */
    private ArrayList<View> imgViewList;
    /**
     * Starts as an empty bean so handlers always have an object before the request completes; the
     * network callback replaces it wholesale.
     */
    private VoteTicketDetailBean voteTicketDetailBean = new VoteTicketDetailBean();
    /**
     * 活动地点
     */
    private TextView tvLocation;
    /**
     * 联系电话
     */
    private TextView tvPhone;
    /**
     * Phone row, hidden when the bean has no mobile; its click offers every number when several
     * are comma-separated.
     */
    private LinearLayout rlPhone;
    /**
     * 活动时间
     */
    private TextView tvTime;
    /**
     * 限制年龄
     */
    private TextView tvAge;
    /**
     * 活动费用
     */
    private TextView tvPrice;
    /**
     * Original price, drawn with a strike-through next to the current price.
     */
    private TextView tvPriceO;

    /**
     * 主办方
     */
    private TextView tvHost;
    /**
     * 活动介绍
     */
    private TextView tvEventIntro;
    /**
     * 立即报名按钮
     */
    private RelativeLayout rlApply;

    /**
     * Item id from the launching intent, 0 when the extra is absent; it goes into the request URL
     * and is passed on to the order page.
     */
    private int id;

    /**
     * Bottom share menu built once in findView, shown by share() and dismissed again in onResume.
     */
    private Dialog shareDialog;
    private RelativeLayout rlBottom;
    private TextView tvApply;

    /**
     * Created after the request is started in onCreate; only click handlers and onActivityResult
     * use it, and both run after onCreate returns.
     */
    private SocialShareHelper shareHelper;
    private ImageView ivLocationImg;
    private TextView tvLocationInfo;
    private TextView tvLocationDistance;
    /**
     * Set in initImageViewPager and reused for the location map image; fillData calls
     * initImageViewPager before initLocationInfo, so these options exist when the map image loads.
     */
    private DisplayImageOptions bigOptions;
    private View ivListviewArrow;
    /**
     * Initial share link, replaced by the bean's share URL in fillData; every share method reads
     * this field rather than the bean.
     */
    private String shareUrl = "http://app.kidsapp.example/qinzi.php";
    /**
     * Tips container, hidden when the bean has no tips text.
     */
    private View llTips;
    private TextView tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_ticket_detail_layout);
        // The id defaults to 0 when the extra is missing, and that value is still sent in the
        // request.
        id = getIntent().getIntExtra("id", 0);
        findView();
        // The request is asynchronous; the views it fills were bound by findView on the line
        // above, so findView must run first.
        getVoteTicketDetail();
        shareHelper = new SocialShareHelper(mContext);
    }

    public void viewClick(View v) {
        // Dispatches page clicks by view id; any id not listed is ignored.
        switch (v.getId()) {
            case R.id.llBack:
                finish();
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
     * 主办方
     */
    private void startInstitution() {
        // Does nothing without an institution; the type picks the target page, and a type matching
        // neither constant opens nothing.
        if (voteTicketDetailBean.getInstitution() != null) {
            // The id is sent as a String extra here, built by concatenating the number with an
            // empty string.
            String id = voteTicketDetailBean.getInstitution().getId() + "";
            String title = voteTicketDetailBean.getInstitution().getTitle();
            int institutionType = voteTicketDetailBean.getInstitution().getType();
            if (institutionType == Constants.INSTITUTION_TYPE) {
                Intent intent = new Intent(mContext, InstitutionDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                intent.putExtra("type", institutionType);
                startActivity(intent);
            } else if (institutionType == Constants.PLACE_TYPE) {
                Intent intent = new Intent(mContext, PlaceDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                intent.putExtra("type", institutionType);
                startActivity(intent);
            }
        }
    }

    private void callPhone() {
        String mobile = voteTicketDetailBean.getMobile();
        // With no number there is nothing to dial, so the click is ignored.
        if (StringUtil.isEmpty(mobile))
            return;
        // Several comma-separated numbers build a dialog with one row per number; for example
        // "a,b" gives two rows, each dialing its own number. A single number is dialed at once.
        if (mobile.contains(",")) {
            String[] mobileArr = mobile.split(",");
            final Dialog phoneDialog = new Dialog(mContext, R.style.MyDialog);
            ViewGroup phoneDialogView = (ViewGroup) mLayoutInflater.inflate(R.layout.phone_layout, null);
            for (final String phone : mobileArr) {
                View itemView = mLayoutInflater.inflate(R.layout.phone_item_layout, null);
                TextView phoneView = (TextView) itemView.findViewById(R.id.tvPhone);
                phoneView.setText(phone);
                // Each listener captures its own final phone value from the loop, so every row
                // dials the number it shows.
                itemView.findViewById(R.id.llPhone).setOnClickListener(new View.OnClickListener() {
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

    private void directCallPhone(String mobile) {
        AndroidUtil.dialCallPhone(mContext, mobile);
    }

    private void share() {
        // The dialog was built in findView during onCreate, so it exists before any click can
        // arrive.
        shareDialog.show();
    }

    private void startMap() {
        // Without an address the click does nothing; otherwise the latitude and longitude strings
        // are parsed to doubles for the map page.
        VoteTicketDetailBean.Address address = voteTicketDetailBean.getAddress();
        if (address != null) {
            Intent i = new Intent(mContext, EventLocationMapActivity.class);
            i.putExtra("lat", Double.parseDouble(address.getLatitude()));
            i.putExtra("long", Double.parseDouble(address.getLongitude()));
            i.putExtra("address", address.getTitle());
            startActivity(i);
        }
    }

    private void apply() {
        // Only when the bean reports 1 for ticket availability; any other value leaves the click
        // without effect, matching the disabled look set in changeSignUpState.
        if (voteTicketDetailBean.getIs_can_ticket() == 1) {
            Intent i = new Intent(mContext, VoteTicketCommitOrderActivity.class);
            i.putExtra("id", id);
            // The original price arrives as a string and is parsed to a double for the order page.
            i.putExtra("originalPrice", Double.parseDouble(voteTicketDetailBean.getPrice_o()));
            i.putExtra("name", voteTicketDetailBean.getTitle());
            i.putExtra("imageUrl", voteTicketDetailBean.getImageUrl());
            i.putExtra("shareUrl", voteTicketDetailBean.getShareUrl());
            startActivity(i);
            // This page is closed after the order page starts, so going back from the order page
            // skips it.
            finish();
        }
    }

    private void getVoteTicketDetail() {
        // The request URL includes the item id and the location stored in shared preferences.
        String url = getUrl();
        LogUtil.i(url);
        NetworkHandler handler = new NetworkHandler(new HandlerCallback() {
            @Override
            public void networkYes(HandlerObj obj) {
                // The whole bean is replaced before fillData, which reads the address, institution
                // and images from it directly.
                voteTicketDetailBean = (VoteTicketDetailBean) obj.getObj();
                fillData();
            }

            @Override
            public void networkNo(HandlerObj obj) {
                Toast.makeText(mContext, "获取活动详情失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void networkFinish() {
                // Hides the title-bar spinner when the request finishes.
                pbLoading.setVisibility(View.GONE);
            }
        });

        BusinessHelper.getVoteTicketDetail(url, handler);
    }

    private String getUrl() {
        // The stored location is passed to the URL builder as longitude first, then latitude.
        LatLng latLng = SharedPrefUtil.getLocation(mContext);
        return UriUtil.getVoteTicketInfoUrl(id, latLng.longitude, latLng.latitude);
    }

    private void fillData() {
        ibShare.setVisibility(View.VISIBLE);
        // Scales the share button from 0 to full size around its center over 200 ms, so it appears
        // once there is content to share.
        ScaleAnimation shareAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shareAnim.setDuration(200);
        ibShare.setAnimation(shareAnim);
        shareAnim.start();
        // From here on, every share target uses the server-provided link.
        shareUrl = voteTicketDetailBean.getShareUrl();
        tvLocation.setText(voteTicketDetailBean.getAddress().getTitle());
        String mobile = voteTicketDetailBean.getMobile();
        if (StringUtil.isEmpty(mobile))
            rlPhone.setVisibility(View.GONE);
        else {
            rlPhone.setVisibility(View.VISIBLE);
            // The row shows only the first number; for "a,b" it shows "a", and the click dialog
            // offers both.
            if (mobile.contains(",")) {
                String[] mobileArr = mobile.split(",");
                tvPhone.setText(mobileArr[0]);
            } else {
                tvPhone.setText(mobile);
            }
        }
        tvTime.setText(voteTicketDetailBean.getTicketTime());
        tvAge.setText(voteTicketDetailBean.getAge());
        tvPrice.setText(voteTicketDetailBean.getPrice() + "元");
        tvPriceO.setText("原价" + voteTicketDetailBean.getPrice_o() + "元");
        // OR-ing keeps the existing paint flags and adds the strike-through.
        tvPriceO.setPaintFlags(tvPriceO.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The introduction is HTML, rendered as styled text.
        Spanned spanned = Html.fromHtml(voteTicketDetailBean.getIntroduce());
        tvEventIntro.setText(spanned);

        String tips = voteTicketDetailBean.getTips();
        if (StringUtil.isEmpty(tips))
            llTips.setVisibility(View.GONE);
        else {
            llTips.setVisibility(View.VISIBLE);
            Spanned tipsSpanned = Html.fromHtml(tips);
            tvTips.setText(tipsSpanned);
        }

        VoteTicketDetailBean.Institution institution = voteTicketDetailBean.getInstitution();
        tvHost.setText(institution.getTitle());
        // The arrow is shown for any nonzero institution type and hidden for 0.
        if (institution.getType() != 0) {
            ivListviewArrow.setVisibility(View.VISIBLE);
        } else {
            ivListviewArrow.setVisibility(View.GONE);
        }

        // The order matters: initImageViewPager sets bigOptions, which initLocationInfo then uses
        // for the map image.
        initImageViewPager();
        changeSignUpState();
        initLocationInfo();
    }

    private void initLocationInfo() {
        tvLocationInfo.setText(voteTicketDetailBean.getAddress().getTitle());
        // Builds the map image URL; on any error it is an empty string, which bigOptions renders
        // as the stub image.
        String imgUrl = getLocationImgUrl();
        imageLoader.displayImage(imgUrl, ivLocationImg, bigOptions);
        tvLocationDistance.setText(voteTicketDetailBean.getDistanc());
    }

    private void changeSignUpState() {
        int canTicket = voteTicketDetailBean.getIs_can_ticket();
        // Both branches run applyAnim, so the bottom bar becomes visible whether or not the ticket
        // can be taken.
        if (canTicket == 1) {
            rlApply.setBackgroundResource(R.drawable.search_condition_yes_selector);
            rlApply.setClickable(true);
            applyAnim();
        } else {
            rlApply.setBackgroundResource(R.drawable.ic_btn_disable);
            rlApply.setClickable(false);
            applyAnim();
        }
    }

    private void applyAnim() {
        rlBottom.setVisibility(View.VISIBLE);
        // Scales only the height from 0 to 1 with the pivot on the bottom edge, so the button
        // grows upward over 300 ms.
        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(300);
        rlApply.setAnimation(anim);
        anim.start();
    }

    private void initImageViewPager() {
        // init big image loader
        bigOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_event_stub)
                .showImageForEmptyUri(R.drawable.ic_event_stub).showImageOnFail(R.drawable.ic_event_stub).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imgViewList = new ArrayList<View>();
        List<String> images = voteTicketDetailBean.getImages();
        // One page per image URL, each tagged with its URL and captioned with the item title.
        for (String imgUrl : images) {
            View imgView = mLayoutInflater.inflate(R.layout.event_detail_scroller_image_layout, null);
            imgView.setTag(imgUrl);

            ImageView ivImage = (ImageView) imgView.findViewById(R.id.ivImage);
            imageLoader.displayImage(imgUrl, ivImage, bigOptions);
            TextView tvTitle = (TextView) imgView.findViewById(R.id.tvTitle);
            tvTitle.setText(voteTicketDetailBean.getTitle());
            imgViewList.add(imgView);
        }
        // Built after the list is complete, so the page count it receives matches the adapter's
        // count; llCycle holds its dots.
        scrollViewPager = new AutoScrollViewPager(mContext, vpImage, imgViewList.size(), llCycle);
        vpImage.setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The stored view itself is returned as the page key, which is why
                // isViewFromObject compares by identity.
                View view = imgViewList.get(position);
                ((ViewPager) container).addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(imgViewList.get(position));
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return imgViewList.size();
            }
        });

        vpImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down stops auto-scrolling; returning false still lets the pager handle
                // the swipe.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollViewPager.stopScroll();
                }
                return false;
            }
        });

        // Started only after the adapter is attached, so the pager has pages to scroll through.
        scrollViewPager.startScroll();
    }

    @Override
    public void findView() {
        // The title bar is a custom view holding the title, share button and loading spinner.
        View actionbarView = mLayoutInflater.inflate(R.layout.vote_ticket_detail_actionbar_layout, null);
        tvTitle = (TextView) actionbarView.findViewById(R.id.tvTitle);
        tvTitle.setText("活动详情");
        ibShare = (ImageButton) actionbarView.findViewById(R.id.ibShare);
        pbLoading = (ProgressBar) actionbarView.findViewById(R.id.pbLoading);
        initCustomActionBar(actionbarView);

        llCycle = (LinearLayout) findViewById(R.id.llCycle);
        vpImage = (ViewPager) findViewById(R.id.vpImage);

        // The image pager height comes from AndroidUtil while its width fills the parent.
        int height = AndroidUtil.getImageHeight(mContext);
        vpImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        rlPhone = (LinearLayout) findViewById(R.id.rlPhone);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPriceO = (TextView) findViewById(R.id.tvPriceO);
        tvHost = (TextView) findViewById(R.id.tvHost);
        tvEventIntro = (TextView) findViewById(R.id.tvEventIntro);
        rlApply = (RelativeLayout) findViewById(R.id.rlApply);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        tvApply = (TextView) findViewById(R.id.tvApply);

        ivLocationImg = (ImageView) findViewById(R.id.ivLocationImg);
        tvLocationInfo = (TextView) findViewById(R.id.tvLocationInfo);
        tvLocationDistance = (TextView) findViewById(R.id.tvLocationDistance);
        ivListviewArrow = findViewById(R.id.ivListviewArrow);
        llTips = findViewById(R.id.llTips);
        tvTips = (TextView) findViewById(R.id.tvTips);

        // Share menu pinned to the bottom at full width and content height, using the share menu
        // animation.
        shareDialog = new Dialog(mContext, R.style.ShareMenuDialogStyle);
        View dialogView = mLayoutInflater.inflate(R.layout.share_menu_layout, null);
        shareDialog.setContentView(dialogView);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ShareMenuDialogAnim);
        window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);

        // Every share button routes to this activity's onClick.
        dialogView.findViewById(R.id.ibWeixinFriend).setOnClickListener(this);
        dialogView.findViewById(R.id.ibWeixinFriendArea).setOnClickListener(this);
        dialogView.findViewById(R.id.ibSinaWeibo).setOnClickListener(this);
        dialogView.findViewById(R.id.ibQQFriend).setOnClickListener(this);
        dialogView.findViewById(R.id.ibQQRoom).setOnClickListener(this);
        dialogView.findViewById(R.id.ibQQWeibo).setOnClickListener(this);
    }

    /**
     * 生成活动地点的高德静态地图url
     * 
     * @return 地图url，出错时为空字符串
     */
    private String getLocationImgUrl() {
        try {
            VoteTicketDetailBean.Address address = voteTicketDetailBean.getAddress();
            // The address coordinates are parsed and converted with LocationHelper.bd_decrypt, and
            // the result is used both as the map center and as the marker point.
            LatLng latLng = LocationHelper.bd_decrypt(Double.parseDouble(address.getLatitude()), Double.parseDouble(address.getLongitude()));
            StringBuilder sb = new StringBuilder();
            // The image is half the device width wide and as tall as the image view's current
            // height, requested at scale 2.
            sb.append("http://restapi.amap.com/v3/staticmap?scale=2&location=").append(latLng.longitude).append(",").append(latLng.latitude)
                    .append("&zoom=17&size=").append(AndroidUtil.getDeviceWidth(mContext) / 2).append("*").append(ivLocationImg.getHeight())
                    .append("&markers=mid,0x1EB026,o:").append(latLng.longitude).append(",").append(latLng.latitude).append("&key=")
                    .append(getResources().getString(R.string.amap_key));
            LogUtil.i(sb.toString());
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the share-menu buttons; each button has its own share method.
        switch (v.getId()) {
            case R.id.ibWeixinFriend:
                shareWeixinFriend();
                break;
            case R.id.ibWeixinFriendArea:
                shareWeixinFriendArea();
                break;
            case R.id.ibSinaWeibo:
                shareSinaWeibo();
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
        }
    }

    private void shareQQRoom() {
        // Shares the title, the fixed invitation text, the bean image and shareUrl through
        // shareHelper; a toast reports success or failure, and nothing happens on start.
        shareHelper.shareQQRoom(voteTicketDetailBean.getTitle(), "我发现一个免费抢票活动，你也快来参加吧。", voteTicketDetailBean.getImageUrl(),
                shareUrl, new SocialShareHelper.ShareCallback() {

                    @Override
                    public void shareSucc() {
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void shareFail() {
                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                    }

                });
    }

    private void shareQQFriend() {
        // Same pattern as shareQQRoom, for another target of shareHelper.
        shareHelper.shareQQFriend(voteTicketDetailBean.getTitle(), "我发现一个免费抢票活动，你也快来参加吧。", voteTicketDetailBean.getImageUrl(),
                shareUrl, new SocialShareHelper.ShareCallback() {

                    @Override
                    public void shareSucc() {
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void shareFail() {
                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                    }

                });
    }

    private void shareQQWeibo() {
        // This target goes through ShareEditorActivity with its type key rather than through
        // shareHelper directly.
        shareWithCustomEditor("qq_weibo");
    }

    private void shareWithCustomEditor(String type) {
        VoteTicketDetailBean.Address address = voteTicketDetailBean.getAddress();
        // Nothing is shared without an address, since the text includes the address title.
        if (address != null) {
            // For title T and address A the text reads the hashtag and invitation, then 【T】,
            // 活动地点：A, with shareUrl appended directly after A with no separator.
            String content = "#亲子活动#" + " 我发现一个免费抢票活动，你也快来参加吧。【" + voteTicketDetailBean.getTitle() + "】，活动地点："
                    + voteTicketDetailBean.getAddress().getTitle() + shareUrl;
            Intent intent = new Intent(mContext, ShareEditorActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("title", voteTicketDetailBean.getTitle());
            intent.putExtra("content", content);
            intent.putExtra("imageUrl", voteTicketDetailBean.getImageUrl());
            intent.putExtra("shareUrl", shareUrl);
            startActivity(intent);
        }
    }

    private void shareSinaWeibo() {
        // Uses the same editor path as shareQQWeibo with a different type key.
        shareWithCustomEditor("sina_weibo");
    }

    private void shareWeixinFriend() {
        // Same callback pattern as the other direct shares, with toasts on success and failure.
        shareHelper.shareWeixinFriend(voteTicketDetailBean.getTitle(), "我发现一个免费抢票活动，你也快来参加吧。",
                voteTicketDetailBean.getImageUrl(), shareUrl, new SocialShareHelper.ShareCallback() {

                    @Override
                    public void shareSucc() {
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void shareFail() {
                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                    }

                });
    }

    private void shareWeixinFriendArea() {
        // Same callback pattern again, differing only in the shareHelper method called.
        shareHelper.shareWeixinFriendArea(voteTicketDetailBean.getTitle(), "我发现一个免费抢票活动，你也快来参加吧。",
                voteTicketDetailBean.getImageUrl(), shareUrl, new SocialShareHelper.ShareCallback() {
                    @Override
                    public void shareSucc() {
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void shareFail() {
                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                    }

                });
    }

    /** 将SSO授权结果交给对应的授权处理器 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the SSO handler registered for this request code in the share controller's
        // config; a null result means the activity result is not from share authorization.
        UMSsoHandler ssoHandler = shareHelper.getmController().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void showApplySuccDialog() {
        // Uses the same bottom-anchored, full-width style and animation as the share menu.
        final Dialog succDialog = new Dialog(mContext, R.style.ShareMenuDialogStyle);
        View dialogView = mLayoutInflater.inflate(R.layout.apply_succ_confirm_layout, null);
        succDialog.setContentView(dialogView);
        Window window = succDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ShareMenuDialogAnim);
        window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        succDialog.show();
    }

    protected void onResume() {
        super.onResume();
        // Closes the share menu when the page comes back into view, for example after returning
        // from a share target.
        if (shareDialog != null)
            shareDialog.dismiss();
        // The pager exists only after the first successful load, hence the null check.
        if (scrollViewPager != null)
            scrollViewPager.resume();
    }

    protected void onPause() {
        super.onPause();
        // Pauses auto-scrolling while the page is not in the foreground.
        if (scrollViewPager != null)
            scrollViewPager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops auto-scrolling when the page is destroyed; the pager is null if no load ever
        // succeeded.
        if (scrollViewPager != null)
            scrollViewPager.stopScroll();
    }
}
