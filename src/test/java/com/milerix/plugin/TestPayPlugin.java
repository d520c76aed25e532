package com.milerix.plugin;

import android.content.Context;

import java.util.Hashtable;

/** An IAP plug-in for tests: registers the WeChat and CEB pay types and keeps what it is handed. */
public class TestPayPlugin extends AoneInterfaceIAP {

    public static TestPayPlugin paying;
    public Hashtable<String, String> payInfo;
    public String signAtPay;

    public TestPayPlugin(Context context) {
        mContext = context;
        setIconName("aone_aggregate_ipaynow_wechat");
        setIconName("aone_aggregate_ceb_cloudpay");
    }

    @Override
    public void payForProduct(Hashtable<String, String> info) {
        payInfo = info;
        signAtPay = mSignRespData;
        paying = this;
    }

    @Override
    public String getSignReqData() {
        return "amount=" + mProductInfo.get("price");
    }
}
