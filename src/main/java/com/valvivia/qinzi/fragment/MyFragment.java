/*
 * Builds the "my" page: either a logged-out panel with a login entry, or a logged-in panel with
 * the user's avatar, child age, nickname and counters. Each onStart reads the stored user and
 * picks the panel by whether the user id is empty. For a logged-in user it fills the panel from
 * the stored values, then fetches fresh user data from the server, which fills the same views
 * again on success. viewClick routes taps by view id. The apply, collect, focus and order entries
 * send a logged-out user to the login screen instead, and the phone entry goes through a
 * confirmation dialog built in findView.
 */
package com.valvivia.qinzi.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.LoginActivity;
import com.valvivia.qinzi.activity.MyApplyActivity;
import com.valvivia.qinzi.activity.MyCollectActivity;
import com.valvivia.qinzi.activity.MyFocusActivity;
import com.valvivia.qinzi.activity.MyInfoEditorActivity;
import com.valvivia.qinzi.activity.MyOrderActivity;
import com.valvivia.qinzi.activity.RecommandAppActivity;
import com.valvivia.qinzi.activity.RecommendToFriendActivity;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.AndroidUtil;
import com.valvivia.qinzi.util.ImageUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

/**
 * "我的"页面，用于导航到其它页面。
 * 
 */
public class MyFragment extends BaseFragment {


    private TextView tvNickName;
    private TextView tvAge;
    private ImageView ivHead;
    /**
     * Set in onStart from stored data and replaced by the server's copy when getPersonData
     * succeeds; viewClick reads its user id to decide whether login is needed.
     */
    private UserBean userBean;
    private TextView tvApplyCount;
    private TextView tvFocusCount;
    private TextView tvCollectCount;
    private TextView tvOrderCount;

    private View llNoLogin;
    private View svLogined;
    /**
     * Built once per view creation in findView; its yes button dials the phone number held in
     * resources.
     */
    private Dialog callCancelConfirmDialog;

    public MyFragment() {
    }


    /**
     * Attaches an empty arguments bundle, so getArguments returns a bundle rather than null.
     */
    public static MyFragment newInstance() {
        MyFragment frg = new MyFragment();
        Bundle bundle = new Bundle();
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_layout, container, false);
        // View lookups and the dialog are set up here, before onStart uses them.
        findView();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads the user every time the fragment starts, so a user stored while another screen
        // was open is picked up on return.
        userBean = UserBean.getUser(mContext);
        if(StringUtil.isEmpty(userBean.getUserid())){
           llNoLogin.setVisibility(View.VISIBLE);
           svLogined.setVisibility(View.GONE);
        }else{
            llNoLogin.setVisibility(View.GONE);
            svLogined.setVisibility(View.VISIBLE);
            fillPeronInfo();
            // Shows the stored values at once, then asks the server for fresh ones.
            getPersonData();
        }
    }

    private void findView(){
        ivHead = (ImageView) rootView.findViewById(R.id.ivHead);
        tvNickName = (TextView) rootView.findViewById(R.id.tvNickName);
        tvAge = (TextView) rootView.findViewById(R.id.tvAge);
        tvApplyCount = (TextView) rootView.findViewById(R.id.tvApplyCount);
        tvCollectCount = (TextView) rootView.findViewById(R.id.tvCollectCount);
        tvFocusCount = (TextView) rootView.findViewById(R.id.tvFocusCount);
        tvOrderCount = (TextView) rootView.findViewById(R.id.tvOrderCount);
        llNoLogin = rootView.findViewById(R.id.llNoLogin);
        svLogined = rootView.findViewById(R.id.svLogined);

        // The dialog reuses the pay-cancel confirmation layout with its title replaced. No only
        // dismisses it; yes dismisses it and then calls directCallPhone with the company_phone
        // string.
        callCancelConfirmDialog = new Dialog(mContext, R.style.MyDialog);
        View view = mInflater.inflate(R.layout.pay_cancel_confirm_dialog_layout, null);
        callCancelConfirmDialog.setContentView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("是否拨打号码？");
        view.findViewById(R.id.tvNo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callCancelConfirmDialog.dismiss();
            }
        });
        view.findViewById(R.id.tvYes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callCancelConfirmDialog.dismiss();
                AndroidUtil.directCallPhone(mContext,getResources().getString(R.string.company_phone));
            }
        });
    }

    private void getPersonData(){
        String url = UriUtil.getUserInfoUrl(userBean.getUserid());
        LogUtil.i(url);

        BusinessHelper.getUserInfo(url, new NetworkHandler(new HandlerCallback() {
            @Override
            public void networkYes(HandlerObj obj) {
                // Skips the update once the fragment is no longer attached to an activity, since
                // the response can arrive after the page is left.
                if(getActivity() == null) return;
                userBean = (UserBean) obj.getObj();
                fillPeronInfo();
            }

            // A failed fetch changes nothing, so the values from the stored user stay on screen.
            @Override
            public void networkNo(HandlerObj obj) {
            }
            @Override
            public void networkFinish() {

            }
        }));
    }


    private void fillPeronInfo(){
        // An empty avatar URL leaves the image view as it is.
        String headUrl = userBean.getAvatarURL();
        if(!StringUtil.isEmpty(headUrl)) {
            ImageLoader.getInstance().displayImage(headUrl, ivHead, ImageUtil.getPersonHeadDisplayImageOptions(false));
        }
        // An empty age shows the placeholder "宝宝~岁"; otherwise the age text is appended to "宝宝" as
        // it comes.
        if(StringUtil.isEmpty(userBean.getAge())) {
            tvAge.setText("宝宝~岁");
        }else{
            tvAge.setText("宝宝" + userBean.getAge());
        }

        String nickName = userBean.getNickname();
        tvNickName.setText(StringUtil.isEmpty(nickName) ? "未填写昵称" :nickName);

        // Counters are shown as plain numbers, and the focus counter shows the institution count.
        tvApplyCount.setText(String.valueOf(userBean.getSignupCount()));
        tvCollectCount.setText(String.valueOf(userBean.getCollectCount()));
        tvFocusCount.setText(String.valueOf(userBean.getInstitutionCount()));

        // Pending orders only toggle the order badge's visibility; its text is not set here.
        if(userBean.getPendingOrder() > 0 ){
            tvOrderCount.setVisibility(View.VISIBLE);
        }else{
            tvOrderCount.setVisibility(View.GONE);
        }

    }

    /**
     * Dispatches on the clicked view's id, and ids not listed do nothing. The login checks read
     * userBean as it stood after the last onStart or server reply.
     */
    public void viewClick(View view){
        switch (view.getId()){
            case R.id.rlPhone:{
                callCancelConfirmDialog.show();
            }
            break;
            case R.id.rlApply:{
                // A logged-out user gets a toast and the login screen; the analytics event below
                // is sent in both cases.
                if(StringUtil.isEmpty(userBean.getUserid())){
                    Toast.makeText(mContext, "你还没登录哦~", Toast.LENGTH_SHORT).show();
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }else {
                    mContext.startActivity(new Intent(mContext, MyApplyActivity.class));
                }
                MobclickAgent.onEvent(mContext, "registration");

            }
            break;
            // The avatar and the edit row share one action. A logged-out user goes to login
            // without a toast, started through the fragment instead of mContext.
            case R.id.ivHead:
            case R.id.llPersonEdit:
            {
                if(StringUtil.isEmpty(userBean.getUserid())){
                    startActivity(new Intent(mContext, LoginActivity.class));
                }else {
                    mContext.startActivity(new Intent(mContext, MyInfoEditorActivity.class));
                }

            }
            break;
            case R.id.rlFeedback: {
                // Opens the Umeng feedback screen; no login is needed.
                FeedbackAgent agent = new FeedbackAgent(mContext);
                agent.startFeedbackActivity();
            }
                break;
            case R.id.rlRecommend: {
                mContext.startActivity(new Intent(mContext, RecommendToFriendActivity.class));
                MobclickAgent.onEvent(mContext, "recommend");
            }
                break;
            case R.id.rlRecommendApp: {
                mContext.startActivity(new Intent(mContext, RecommandAppActivity.class));
            }
                break;
            case R.id.rlCollect: {
                if(StringUtil.isEmpty(userBean.getUserid())){
                    Toast.makeText(mContext, "你还没登录哦~", Toast.LENGTH_SHORT).show();
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }else {
                    mContext.startActivity(new Intent(mContext, MyCollectActivity.class));
                }

                MobclickAgent.onEvent(mContext, "favorites");
            }
            break;
            case R.id.rlFocus: {
                if(StringUtil.isEmpty(userBean.getUserid())){
                    Toast.makeText(mContext, "你还没登录哦~", Toast.LENGTH_SHORT).show();
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }else {
                    mContext.startActivity(new Intent(mContext, MyFocusActivity.class));
                }
                MobclickAgent.onEvent(mContext, "following");
            }
            break;
            // Orders use the same login check but send no analytics event.
            case R.id.rlOrder:
                if(StringUtil.isEmpty(userBean.getUserid())){
                    Toast.makeText(mContext, "你还没登录哦~", Toast.LENGTH_SHORT).show();
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }else {
                    mContext.startActivity(new Intent(mContext, MyOrderActivity.class));
                }
                break;
            // The login button opens login without checking the current user.
            case R.id.ibLogin:
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                break;
        }
    }
}
