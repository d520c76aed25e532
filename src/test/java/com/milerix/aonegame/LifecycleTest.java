/*
 * Checks that each AoneGame lifecycle call reaches listeners added to PluginWrapper's dispatcher,
 * in call order. It also checks that activity results go to the flow waiting for them. A Facebook
 * login, a share and a purchase each report a cancel to one Recorder. The first test needs no
 * init. The second uses TestSupport.initGame and TestSupport.answer to hand results back.
 */
package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milerix.plugin.ActivityEventListener;
import com.milerix.plugin.PluginWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void everyLifecycleCallReachesThePluginListeners() {
        final List<String> events = new ArrayList<String>();
        // Every callback is overridden to record its name, so the list shows exactly which calls
        // were forwarded and in what order.
        PluginWrapper.getActivityEventListener().addListener(new ActivityEventListener() {
            @Override public void onActivityCreate(Bundle b) { events.add("create"); }
            @Override public void onActivityStart() { events.add("start"); }
            @Override public void onActivityResume() { events.add("resume"); }
            @Override public void onActivityRestart() { events.add("restart"); }
            @Override public void onActivityPause() { events.add("pause"); }
            @Override public void onActivityStop() { events.add("stop"); }
            @Override public void onActivityDestroy() { events.add("destroy"); }
            @Override public void onActivitySaveInstanceState(Bundle b) { events.add("save"); }
            @Override public void onActivityResult(int rc, int code, Intent data) { events.add("result " + rc + " " + code); }
            @Override public void onNewIntent(Intent intent) { events.add("intent"); }
        });
        AoneGame.onCreate(null);
        AoneGame.onStart();
        AoneGame.onResume();
        AoneGame.onRestart();
        AoneGame.onPause();
        AoneGame.onStop();
        AoneGame.onSaveInstanceState(new Bundle());
        // Activity.RESULT_OK is -1, which is why the expected entry reads result 7 -1.
        AoneGame.onActivityResult(7, Activity.RESULT_OK, null);
        AoneGame.onNewIntent(new Intent());
        AoneGame.onDestroy();
        assertEquals(Arrays.asList("create", "start", "resume", "restart", "pause", "stop", "save", "result 7 -1",
                "intent", "destroy"), events);
    }

    @Test
    public void activityResultsReachTheFacebookAndBillingPluginsWaitingForThem() {
        Activity game = TestSupport.initGame();
        Recorder listener = new Recorder();

        AoneGame.thirdPartyLogin2(game, listener, "facebook");
        // The cancelled Facebook login is expected to reach the listener as login canceled.
        TestSupport.answer(game, Activity.RESULT_CANCELED, null);

        Hashtable<String, String> share = new Hashtable<String, String>();
        share.put("startShare", "true");
        AoneGame.share(game, share, listener);
        // The share started with startShare set to true is expected to report share canceled for
        // this cancelled result.
        TestSupport.answer(game, Activity.RESULT_CANCELED, null);

        // Unpaid, the billing stand-in cancels the purchase itself; a result handed back while
        // GooglePlayBilling still waits for one is reported as cancelled too.
        AoneGame.pay(game, TestSupport.payInfo("gems_100", "order-1", null), listener);
        // await(3) waits until the Recorder holds three calls, so the hand-back below comes after
        // the purchase has reported.
        listener.await(3);
        AoneGame.onActivityResult(10001, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("login canceled", "share canceled", "pay failed 2", "pay failed 2"), listener.calls);
    }
}
