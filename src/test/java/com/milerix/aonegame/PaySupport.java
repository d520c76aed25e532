package com.milerix.aonegame;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.milerix.plugin.TestConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

/** Pay test helpers: a game logged in as a guest, the product table a game pays with, a listener keeping results. */
public final class PaySupport {

    /** Inits the SDK on a game Activity and logs in as a guest (login way "2"). */
    public static Activity loggedInGame() throws Exception {
        Activity game = TestSupport.initGame();
        TestConfig.set(game, "login_way", "2");
        final String before = AoneGame.getUserId();
        AoneGame.login(game, new AoneLoginListener() {
            public void onLoginSucceed(Bundle data) { }
            public void onLoginFailed(AoneErrorInfo error) { }
            public void onLoginCanceled() { }
        });
        TestSupport.idleUntil(() -> AoneGame.getUserId() != null && !AoneGame.getUserId().equals(before));
        return game;
    }

    public static Hashtable<String, String> product(String cpExt) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("id", "gems_100");
        info.put("cp_ext", cpExt);
        info.put("purchase_num", "1");
        return info;
    }

    /** The names of the analytics events AppsFlyer got, in order. */
    public static List<String> events() {
        return AppsFlyerLib.getInstance().getTrackedEvents().stream().map(e -> e.name).collect(Collectors.toList());
    }

    /** Keeps the Bundle of each success and the AoneErrorInfo of each failure, in order. */
    public static class Results implements AonePayListener {
        public final List<Object> all = new ArrayList<Object>();

        public void onPaySucceed(Bundle data) { all.add(data); }
        public void onPayFailed(AoneErrorInfo error) { all.add(error); }
        public void onPayCanceled() { all.add("canceled"); }

        /** Runs the main looper until the n-th result (from 1) arrives, then returns it. */
        public Object await(int n) {
            TestSupport.idleUntil(() -> all.size() >= n);
            return all.size() >= n ? all.get(n - 1) : null;
        }

        public AoneErrorInfo failure(int n) {
            return (AoneErrorInfo) await(n);
        }
    }
}
