package com.milerix.aonegame.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.net.AoneSocket;

/**
 * Web pay screen: shows the server's /webpay page for the product and reports the result when
 * the page goes to /webpay/result (status=success: paid; else cancelled). Started by AoneGame.pay
 * with the extras productId, order and num (1 when absent).
 */
public class AoneWebViewPayActivity extends Activity {

    private static final String TAG = "AoneWebViewPayActivity";

    private String mProductId;
    private String mOrder;

    /**
     * Set once the pay listener has had its result, so each result is reported only once.
     */
    private boolean mReported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mProductId = intent.getStringExtra("productId");
        mOrder = intent.getStringExtra("order");
        String num = intent.getStringExtra("num");
        if (num == null || num.length() <= 0) {
            num = "1";
        }
        String url = Uri.parse("http://" + AoneSocket.getHost() + "/webpay").buildUpon()
                .appendQueryParameter("product_id", mProductId)
                .appendQueryParameter("order", mOrder)
                .appendQueryParameter("num", num)
                .appendQueryParameter("user_id", AoneGame.getUserId())
                .build().toString();
        Log.d(TAG, "load:" + url);

        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            /**
             * Returns false for every url, the result one too: the server records the result
             * only when that page is requested.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                checkResult(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                checkResult(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    /**
     * On a load of /webpay/result, reports success (status=success) or cancel and finishes.
     */
    private void checkResult(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getPath() == null || !uri.getPath().endsWith("/webpay/result")) {
            return;
        }
        Log.d(TAG, "result:" + url);
        if ("success".equals(uri.getQueryParameter("status"))) {
            if (!mReported) {
                mReported = true;
                Bundle bundle = new Bundle();
                bundle.putString("order", mOrder);
                bundle.putString("productId", mProductId);
                AoneGame.getPayListener().onPaySucceed(bundle);
            }
        } else {
            reportCanceled();
        }
        finish();
    }

    private void reportCanceled() {
        if (!mReported) {
            mReported = true;
            AoneGame.getPayListener().onPayCanceled();
        }
    }

    @Override
    public void onBackPressed() {
        reportCanceled();
        finish();
    }
}
