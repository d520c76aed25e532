package com.milerix.aonegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.TestConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.robolectric.Robolectric;

/** Pay test helpers: a game logged in as a guest, the pay screen a pay call starts, and a listener that records results. */
final class PaySupport implements AonePayListener {

    final List<String> results = new ArrayList<String>();
    Bundle paid;

    /** Inits the SDK on a game Activity and logs in as a guest (login way "2"). */
    static Activity loggedInGame() throws Exception {
        Activity game = TestSupport.initGame();
        TestConfig.set(game, "login_way", "2");
        AoneGame.login(game, new AoneLoginListener() {
            public void onLoginSucceed(Bundle b) {}
            public void onLoginFailed(AoneErrorInfo e) {}
            public void onLoginCanceled() {}
        });
        TestSupport.idleUntil(() -> AoneGame.getUserId() != null);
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

    static String text(Activity screen, String id) {
        return ((TextView) screen.findViewById(AoneUiUtils.getResId(screen, id))).getText().toString();
    }

    static void click(Activity screen, String id) {
        screen.findViewById(AoneUiUtils.getResId(screen, id)).performClick();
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
}
