/*
 * Runs the overseas payment flow as an activity. onCreate picks a pay SDK name, falling back to
 * the plugin default, checks it against the enabled channels and hands it to the base class, whose
 * callPaySdk then starts the plugin payment. The plugin reports back through onResult, which
 * either reports failure or cancel to the game's pay listener, or on success saves a local order
 * record and commits the order or receipt to the server before notifying the listener. The resume
 * check, the back-key block and the outside-touch block keep the activity open until one of these
 * result paths finishes it.
 */
package com.milerix.aonegame.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AoneIapResultListener;
import com.milerix.plugin.AonePluginManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneOverseasPayActivity extends AoneBasePayActivity implements View.OnClickListener,
        AoneIapResultListener {

    private static final String TAG = AoneOverseasPayActivity.class.getSimpleName();
    private String order = "";


    /**
     * Set to false by the first onResume, so the installed-app check there runs only on later
     * resumes, after the activity has been paused.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (product == null) {
            return; // the pay has been reported as failed, unknown product or no pay SDK
        }

        // 国内支付ID不为空的话， 则直接走国内支付， 不走国际化支付
        if (!AoneProductManager.displayLocalpay()) {
            // A null or empty name falls back to the plugin's default pay SDK before the channel
            // check runs.
            if (null == sdkName || sdkName.length() <= 0) {
                sdkName = AonePluginManager.getDefaultPaySdkName();
            }

            // A name outside the enabled channels reports PAY_FAILED at once and closes the
            // activity without calling any pay SDK.
            if (!AonePayManager.isEnabledPayChannel(sdkName)) {
                System.out.println("=============AonePayManager.isEnabledPayChannel==========");
                System.out.println("sdkName==" + sdkName);
                AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
                finish();
            } else {
                // The second argument is true unless the plugin reports that this SDK needs no
                // product id.
                super.prepareCallPaySdk(sdkName,
                        !AonePluginManager.notNeedProductId(sdkName));
            }
        }
    }

    @Override
    protected void callPaySdk() {
        // The base step runs first, then the plugin payment starts with the SDK name and product
        // info held in the inherited fields; the outcome arrives later through onResult.
        super.callPaySdk();
        AonePluginManager.pay(mPaySdkName, mPayProductInfo);
    }

    // 支付完成后上报服务端。
    private void commitOrderAfterPay(final String productId, final String order,
            final String payChannel,
            final String cpExt, final String receipt) {

        // The record is rewritten before the request is sent, so a lost response still leaves one
        // to re-report. The listener gets onPaySucceed whatever retCode the server returns, and
        // the activity finishes afterwards.
        Log.d(TAG, "commit order after pay");
        System.out.println("order================" + order);

        // 先删除此order的支付记录，避免订单重复上报。
        AoneProductManager.removeRecord(mContext, order);
        // 保存本地记录，以防上报失败后可重复上报
        AoneProductManager.saveRecord(mContext, productId, order, payChannel, cpExt, receipt);

        AoneRequest.create().payCommitOrder(mContext, productId, order, payChannel, cpExt, receipt,
                new AoneRequest.RequestCallback() {

                    @Override
                    public void onResponse(int retCode, Bundle bundle) {// 如果后台上报失败，则不删除本地记录。

                        Log.d(TAG, "receive code:" + retCode);
                        Log.d(TAG, "productId:" + productId);
                        Log.d(TAG, "payChannel:" + payChannel);
                        Log.d(TAG, "cpExt:" + cpExt);

                        Log.d(TAG, "receive code:" + retCode);
                        Log.d(TAG, "order:" + order);

                        // Only a zero code drops the local record and logs a purchase event with
                        // the server's currency, price and name. Hashtable takes no null values,
                        // so each of these must be present in the bundle.
                        if (retCode == 0) {

                            String currency = bundle.getString("currency");
                            double price = bundle.getDouble("price");
                            String name = bundle.getString("name");

                            Log.d(TAG, "currency:" + currency);
                            Log.d(TAG, "price:" + price);

                            AoneProductManager.removeRecord(mContext, order);

                            Hashtable<String, Object> infos = new Hashtable<String, Object>();
                            infos.put("currency", currency);
                            infos.put("price_double", price);
                            infos.put("name", name);
                            AoneGame.analytics("purchase", infos);

                        }

                        AoneGame.getPayListener().onPaySucceed(bundle);
                        AoneOverseasPayActivity.this.finish();
                    }

                });
    }

    /**
     * Stores the order in the static fotumoOrder; a null argument leaves the previous value in
     * place.
     */
    public static void setInnerOrder(String order) {
        if (order != null)
            fotumoOrder = order;
    }

    @Override
    public void onResult(int retcode, String msg) {

        System.out.println("AoneLocalPayActivity===msg==" + msg);
        System.out.println("AoneLocalPayActivity===mCommitAfterPay==" + this.mCommitAfterPay);
        // Codes handled: 0 success, 1 failure, 2 cancel, 5 ignored, and any other code failure.
        // Every path reaches the finish() below except the plain order commit and the product
        // mismatch, which return early.
        switch (retcode) {
            case 0:

                if (mCommitAfterPay) { // 需要在支付成功后上报服务器
                    // The plugin's product id wins. Only a null or empty one falls back to
                    // mProductId, so a null from the plugin with mProductId "gem_100" commits
                    // "gem_100".
                    String productId = AonePluginManager.getProductId(mPaySdkName);
                    if (null == productId || productId.length() <= 0) {
                        productId = mProductId;
                    }

                    // A null receipt becomes an empty string, so the record, the JSON parse and
                    // both commit calls always get a string.
                    String receipt = AonePluginManager.getReceipt(mPaySdkName);
                    if (receipt == null)
                        receipt = "";

                    System.out.println("onResult------receipt-----");
                    System.out.println(receipt);

                    if (AoneAonesdkManager.getAgainstFakePay()) {  // 支持防假支付
                        // 先删除此order的支付记录，避免订单重复上报。
                        AoneProductManager.removeRecord(mContext, mInnerOrder);
                        // 保存本地记录，以防上报失败后可重复上报
                        AoneProductManager.saveRecord(mContext, productId, mInnerOrder, mPaySdkName, mCpOrder, receipt);

                        Log.d(TAG, "commitReceipt begin~");
                        Log.d(TAG, "productId=" + productId);
                        Log.d(TAG, "mInnerOrder=" + mInnerOrder);
                        Log.d(TAG, "mPaySdkName=" + mPaySdkName);
                        Log.d(TAG, "mCpOrder=" + mCpOrder);
                        Log.d(TAG, "receipt=" + receipt);

                        // The commit goes on only when the receipt's purchase.productId matches
                        // productId. On a mismatch the context activity closes with no listener
                        // call, and the record saved above is kept. A receipt that is not JSON,
                        // such as an empty one, throws JSONException, which is printed, and the
                        // commit still goes on.
                        try { // Google Play 补单，说明补的单并非本次要支付的单
                            JSONObject jsonObj = new JSONObject(receipt);
                            if (jsonObj.has("purchase")) {
                                Log.d("dev", "has purchase...");
                                JSONObject jsonObject = jsonObj.getJSONObject("purchase");
                                if (jsonObject.has("productId")) {
                                    String purchaseProductId = (String) jsonObject.get("productId");
                                    if (!purchaseProductId.equals(productId)) {
                                        ((Activity) mContext).finish();
                                        return;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        /*
                         * 支付成功，收据凭证生成，上报凭证与orderNumber。回调中校验合法性后，再通知开发者
                         */
                        AoneRequest.create().commitReceipt(productId, mInnerOrder, mPaySdkName, receipt, new AoneRequest.RequestCallback() {

                            @Override
                            public void onResponse(int retCode, Bundle bundle) {

                                // On code 0 the record is removed, and analytics gets the
                                // productId from the server's bundle rather than the local one.
                                // Any other code reports a pay failure. In both cases mContext is
                                // finished afterwards.
                                if (retCode == 0) {
                                    Log.d(TAG, "commitReceipt Success ~");

                                    AoneProductManager.removeRecord(mContext, mInnerOrder);

                                    String currency = bundle.getString("currency");
                                    double price = bundle.getDouble("price");
                                    String name = bundle.getString("name");
                                    String productId = bundle.getString("productId");

                                    Log.d(TAG, "currency:" + currency);
                                    Log.d(TAG, "price:" + price);

                                    Hashtable<String, Object> infos = new Hashtable<String, Object>();
                                    infos.put("currency", currency);
                                    infos.put("price_double", price);
                                    infos.put("name", name);
                                    infos.put("productId", productId);
                                    AoneGame.analytics("purchase", infos);

                                    Log.d(TAG, "commitReceipt Success ~");
                                    AoneGame.getPayListener().onPaySucceed((bundle));
                                } else {
                                    Log.d(TAG, "commitReceipt failed ~,retCode:" + retCode);
                                    AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付失败"));
                                }

                                ((Activity) mContext).finish();

                            }
                        });
                        // Leaving the switch finishes this activity at once, while the receipt
                        // callback still reports to the listener later.
                        break;

                    } else  // 普通支付
                        commitOrderAfterPay(productId, mInnerOrder, mPaySdkName, mCpOrder, receipt);
                    // Returning keeps the activity open until the commit callback finishes it.
                    return;
                }
                // Reached when no commit is required: the activity finishes without any listener
                // call.
                break;

            // Failure, cancel and unknown codes all drop the local record. Cancel passes the raw
            // code 2 instead of AoneErrorCode.PAY_FAILED.
            case 1:
                AoneProductManager.removeRecord(mContext, mInnerOrder);
                AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付失败");
                AoneGame.getPayListener().onPayFailed(errorInfo);
                break;
            case 2:
                AoneProductManager.removeRecord(mContext, mInnerOrder);
                AoneErrorInfo errorInfo2 = new AoneErrorInfo(2, "支付取消");
                AoneGame.getPayListener().onPayFailed(errorInfo2);
                break;
            // The local record is kept, and the activity still finishes below.
            case 5:
                // aonesdk 内部需要， 不需要回调开发者
                break;
            default:
                AoneProductManager.removeRecord(mContext, mInnerOrder);
                AoneErrorInfo defaultErrorInfo = new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付失败");
                AoneGame.getPayListener().onPayFailed(defaultErrorInfo);
                break;
        }

        finish();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Pay activity", "onActivityResult, requestCode:" + requestCode + " , resultCode:" + resultCode);
        // The result goes to the plugin manager first, then to the base class.
        AonePluginManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Pay activity", "onActivityResult, mPaySdkName:" + mPaySdkName + " , order:" + order);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFirst = true;

        System.out.println("localpayactivity---onDestroy");
        // Passing null resets the shared enabled-channel setting when this activity is destroyed.
        AonePayManager.setEnabledPayChannels(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_DOWN outside the window is consumed here and never reaches the default
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            Log.d("AonePayActivity", "on touch outside dialog!!");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // Touch slop widens the bounds. With slop 16 and width 720, x = -20 counts as outside, but
        // x = 730 does not, since 730 ≤ 736.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    // 界面从后台回到前台时，若onestore未安装且已发起onestore支付，则回调支付失败并关闭界面。
    @Override
    protected void onResume() {
        super.onResume();

        System.out.println("AoneLocalPayActivity onResume");

        // The first resume follows creation and only clears the flag.
        if (isFirst) {
            isFirst = false;
        } else {
            // 仅对onestore做处理就可以了。
            System.out.println("AoneLocalPayActivity onResume2");
            // A failure is reported only when that package is missing and the plugin says an
            // onestore pay has begun.
            if (!isAppInstalled("com.skt.skaf.A000Z00040")) {
                if (AonePluginManager.isBeginPay("onestore")) {
                    System.out.println("AoneLocalPayActivity onResume");
                    AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "onestore app is not installed");
                    AoneGame.getPayListener().onPayFailed(errorInfo);
                    finish();
                }

            }


        }
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which yields false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so only a pay result path or the checks above close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
