package com.milerix.aonegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.TestConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;

/** Pay test helpers: a game logged in as a guest, the pay screen a pay call starts, listeners that record results. */
public final class PaySupport implements AonePayListener {

    final List<String> results = new ArrayList<String>();
    Bundle paid;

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

    /** Runs the pay call and builds the screen it starts from the started Intent. */
    static <T extends Activity> T open(Activity game, Class<T> screen, Runnable pay) {
        pay.run();
        TestSupport.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    static Hashtable<String, String> payInfo(String id, String cpExt, String num) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("id", id);
        info.put("cp_ext", cpExt);
        info.put("purchase_num", num);
        return info;
    }

    public static Hashtable<String, String> product(String cpExt) {
        return payInfo("gems_100", cpExt, "1");
    }

    static String text(Activity screen, String id) {
        return ((TextView) screen.findViewById(AoneUiUtils.getResId(screen, id))).getText().toString();
    }

    static void click(Activity screen, String id) {
        screen.findViewById(AoneUiUtils.getResId(screen, id)).performClick();
    }

    /** The names of the analytics events AppsFlyer got, in order. */
    public static List<String> events() {
        return AppsFlyerLib.getInstance().getTrackedEvents().stream().map(e -> e.name).collect(Collectors.toList());
    }

    public void onPaySucceed(Bundle data) {
        paid = data;
        results.add("succeed");
    }

    public void onPayFailed(AoneErrorInfo error) {
        results.add("failed " + error.getCode());
    }

    public void onPayCanceled() {
        results.add("canceled");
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
