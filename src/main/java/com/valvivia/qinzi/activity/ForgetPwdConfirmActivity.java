/*
 * Handles the first step of password recovery: the user enters a phone number, requests a
 * verification code, then submits the number and the code. getConfirmCode checks the number and
 * asks the server for a code. On success it swaps the request button for a countdown driven by
 * TimeHandler messages. checkConfirm sends the number and code for checking, and on success opens
 * ResetPwdActivity with the returned uuid and the number. The field delay holds the countdown
 * state and is shared by getConfirmCode, sendNextMessage and onDestroy.
 */
package com.valvivia.qinzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

public class ForgetPwdConfirmActivity extends BaseActivity {

    private EditText edtPhone;
    private EditText edtConfirmCode;

    private TextView tvGetConfirmCode;
    private View llTime;
    private TextView tvTime;

    /**
     * The message code used for every countdown tick.
     */
    private static final int TIME_WHAT = 0;
    /**
     * Seconds left before a new code can be requested. It is set to 60 on each request and to -1
     * on destroy.
     */
    private volatile int delay = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_forget_password_phone_confirm_layout);
        findView();
    }

    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.tvGetConfirmCode:
                getConfirmCode();
                break;
            case R.id.rlNext:
                checkConfirm();
                break;
            default:
                break;
        }
    }

    private void checkConfirm() {
        final String phone = edtPhone.getText().toString().trim();
        String confirmCode = edtConfirmCode.getText().toString().trim();

        // The number must pass StringUtil.isMobile before the code is checked. The toast asks for
        // an 11-digit phone number.
        if (!StringUtil.isMobile(phone)) {
            Toast.makeText(mContext, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtil.isEmpty(confirmCode)) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = UriUtil.getCheckConfirmUrl(phone, confirmCode);
        LogUtil.i("url:" + url);
        BusinessHelper.checkConfirm(url, new NetworkHandler(new HandlerCallback() {
            @Override
            public void networkYes(HandlerObj handlerObj) {
                LogUtil.i(handlerObj + "");
                // The server's payload becomes a string with String.valueOf, so a null payload
                // becomes the text "null".
                String uuid = String.valueOf(handlerObj.getObj());
                Intent intent = new Intent(mContext, ResetPwdActivity.class);
                intent.putExtra("uuid", uuid);
                intent.putExtra("mobile", phone);
                startActivity(intent);
                // Finishing here removes this screen, so going back from the reset screen skips
                // it.
                finish();
            }

            @Override
            public void networkFinish() {

            }

            @Override
            public void networkNo(HandlerObj handlerObj) {
                Toast.makeText(mContext, handlerObj.getMsg(), Toast.LENGTH_LONG).show();
            }
        }));
    }

    private void getConfirmCode() {
        // delay is reset before the number is checked, but the countdown starts only after the
        // server accepts the request.
        delay = 60;
        String phone = edtPhone.getText().toString().trim();

        if (!StringUtil.isMobile(phone)) {
            Toast.makeText(mContext, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = UriUtil.getForgetPwdConfirmUrl(phone);
        LogUtil.i("url:" + url);
        BusinessHelper.confirm(url, new NetworkHandler(new HandlerCallback() {
            @Override
            public void networkYes(HandlerObj handlerObj) {
                Toast.makeText(mContext, handlerObj.getMsg(), Toast.LENGTH_LONG).show();
                llTime.setVisibility(View.VISIBLE);
                tvGetConfirmCode.setVisibility(View.GONE);
                // The first tick runs at once, which turns 60 into 59 and shows it. Later ticks
                // follow one second apart.
                timeHandler.sendEmptyMessage(TIME_WHAT);
            }

            @Override
            public void networkFinish() {

            }

            @Override
            public void networkNo(HandlerObj handlerObj) {
                Toast.makeText(mContext, handlerObj.getMsg(), Toast.LENGTH_LONG).show();
            }
        }));
    }

    @Override
    public void findView() {
        View actionBarView = mLayoutInflater.inflate(R.layout.setting_actionbar_layout, null);
        TextView tvTitle = (TextView) actionBarView.findViewById(R.id.tvTitle);
        tvTitle.setText("手机验证");

        initCustomActionBar(actionBarView);

        edtPhone = (EditText) findViewById(R.id.edtPhone);

        edtConfirmCode = (EditText) findViewById(R.id.edtConfirmCode);

        tvTime = (TextView) findViewById(R.id.tvTime);
        llTime = findViewById(R.id.llTime);

        tvGetConfirmCode = (TextView) findViewById(R.id.tvGetConfirmCode);
    }

    /**
     * Created during construction, so it is bound to the thread that builds the activity and
     * updates the views there.
     */
    private Handler timeHandler = new TimeHandler();


    private class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_WHAT:
                    sendNextMessage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each tick decrements and shows delay. Starting from 60, the display goes 59, 58, and so on
     * down to 0 about 59 seconds later. At 0 the timer row hides and the request button returns.
     */
    public void sendNextMessage() {
        delay--;
        tvTime.setText(String.valueOf(delay));
        if (delay <= 0) {
            llTime.setVisibility(View.GONE);
            tvGetConfirmCode.setVisibility(View.VISIBLE);
        } else {
            // Clearing queued ticks first keeps at most one tick pending, so the countdown never
            // speeds up.
            timeHandler.removeMessages(TIME_WHAT);
            timeHandler.sendEmptyMessageDelayed(TIME_WHAT, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any queued tick so that no view is updated after the screen is destroyed.
        delay = -1;
        timeHandler.removeMessages(TIME_WHAT);
    }

}
