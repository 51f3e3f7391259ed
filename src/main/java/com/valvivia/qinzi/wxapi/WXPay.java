/*
 * Turns server-issued order fields into a WeChat SDK payment request. The static parsePayData
 * reads a JSON object into a PayData holder. sendPayReq then copies that holder's fields, plus the
 * app id, into a PayReq and hands it to the WeChat API. An instance must be constructed first,
 * because the constructor reads the app id from resources and registers it with the API object
 * that sendPayReq later uses.
 */
package com.valvivia.qinzi.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvivia.qinzi.R;

import java.io.Serializable;

import org.json.JSONObject;

public class WXPay {
    private final IWXAPI api;
    private String appId;

    public WXPay(Context context) {
        appId = context.getResources().getString(R.string.app_id);
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    public void sendPayReq(PayData payData) {
        PayReq req = new PayReq();
        // The app id comes from this instance rather than from PayData, so the JSON never supplies
        // it.
        req.appId = appId;
        req.partnerId = payData.getPartnerid();
        req.prepayId = payData.getPrepayId();
        req.nonceStr = payData.getNoncestr();
        req.timeStamp = payData.getTimeStamp();
        req.packageValue = payData.getPackageValue();
        req.sign = payData.getSign();

        api.sendReq(req);
    }

    /**
     * Every key must be present, because JSONObject.getString throws for a missing or null key, so
     * a partial response fails the whole parse instead of producing a PayData with nulls.
     */
    public static PayData parsePayData(JSONObject jsonObj) throws Exception {
        String partnerid = jsonObj.getString("partnerid");
        String prepayid = jsonObj.getString("prepayid");
        String noncestr = jsonObj.getString("noncestr");
        String sign = jsonObj.getString("sign");
        // The JSON key is "package", which is a Java keyword, so the field is named packageValue.
        String packageValue = jsonObj.getString("package");
        String timestamp = jsonObj.getString("timestamp");

        PayData payData = new PayData();
        payData.setPartnerid(partnerid);
        payData.setPrepayId(prepayid);
        payData.setNoncestr(noncestr);
        payData.setSign(sign);
        payData.setPackageValue(packageValue);
        payData.setTimeStamp(timestamp);
        return payData;
    }

    /**
     * A plain holder of the six order fields that sendPayReq copies into a PayReq; being
     * Serializable, it can be placed in an Intent or Bundle extra.
     */
    public static class PayData implements Serializable {
        private String partnerid;
        private String prepayId;
        private String timeStamp;
        private String noncestr;
        private String packageValue;
        private String sign;

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
