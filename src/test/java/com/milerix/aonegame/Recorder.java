package com.milerix.aonegame;

import android.os.Bundle;

import com.milerix.plugin.AoneShareResultListener;

import java.util.ArrayList;
import java.util.List;

/** A game's login, pay and share listener that records each call, e.g. "login canceled", "pay failed 2". */
public class Recorder implements AoneLoginListener, AonePayListener, AoneShareResultListener {

    public final List<String> calls = new ArrayList<String>();
    /** The Bundle of the last pay success and the error of the last failure. */
    public Bundle paid;
    public AoneErrorInfo error;

    @Override public void onLoginSucceed(Bundle data) { calls.add("login ok"); }
    @Override public void onLoginFailed(AoneErrorInfo e) { error = e; calls.add("login failed " + e.getCode()); }
    @Override public void onLoginCanceled() { calls.add("login canceled"); }
    @Override public void onPaySucceed(Bundle data) { paid = data; calls.add("pay ok"); }
    @Override public void onPayFailed(AoneErrorInfo e) { error = e; calls.add("pay failed " + e.getCode()); }
    @Override public void onPayCanceled() { calls.add("pay canceled"); }
    @Override public void onSuccessed() { calls.add("share ok"); }
    @Override public void onResult(int code, String message) { calls.add("share " + code + " " + message); }
    @Override public void onFailed(int code, String message) { calls.add("share failed " + code + " " + message); }
    @Override public void onCanceled() { calls.add("share canceled"); }

    /** Runs the main looper until n calls are recorded (at most 10 seconds); returns all calls. */
    public List<String> await(int n) {
        TestSupport.idleUntil(() -> calls.size() >= n);
        return calls;
    }
}
