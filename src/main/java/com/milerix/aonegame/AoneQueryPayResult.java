package com.milerix.aonegame;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.net.AoneRequest;
import com.milerix.plugin.AoneIapQueryResultListener;
import com.milerix.plugin.AoneQueryPayKeeper;
import com.milerix.plugin.QueryPayWrapper;

/**
 * Singleton that listens for the pay plug-in's query results and commits the receipt kept in
 * AoneQueryPayKeeper once a purchase is found consumed.
 */
public class AoneQueryPayResult implements AoneIapQueryResultListener {

    private static final String TAG = "AoneQueryPayResult";
    private static AoneQueryPayResult mInstance;

    private AoneQueryPayResult() {
    }

    public static synchronized AoneQueryPayResult getInstance() {
        if (mInstance == null) {
            mInstance = new AoneQueryPayResult();
        }
        return mInstance;
    }

    public void init(Context context) {
        AoneQueryPayKeeper.initLogin(context);
        QueryPayWrapper.getInstance().setQueryResultListener(this);
    }

    /**
     * Code 0 commits the kept receipt; the kept pay info is removed only when the server accepts
     * it, so a failed commit can be retried by the next query.
     */
    @Override
    public void onQueryResult(int retCode, String msg) {
        Log.d(TAG, "onQueryResult:" + retCode + " " + msg);
        if (retCode != 0) {
            return;
        }
        AoneRequest.create().commitReceipt(AoneQueryPayKeeper.getProductId(), AoneQueryPayKeeper.getInnerOrder(),
                AoneQueryPayKeeper.getPaySdkName(), AoneQueryPayKeeper.getReceipt(), new AoneRequest.RequestCallback() {
            @Override
            public void onResponse(int code, Bundle data) {
                Log.d(TAG, "commitReceipt code:" + code);
                if (code == 0) {
                    AoneQueryPayKeeper.removePayInfo();
                }
            }
        });
    }
}
