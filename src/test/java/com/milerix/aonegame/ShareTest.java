package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.milerix.plugin.AoneShareResultListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Keeps each share result as text, in order. */
    static class Results implements AoneShareResultListener {
        final List<String> all = new ArrayList<String>();

        public void onSuccessed() { all.add("success"); }
        public void onResult(int code, String msg) { all.add(code + " " + msg); }
        public void onFailed(int code, String msg) { all.add("failed " + code + " " + msg); }
        public void onCanceled() { all.add("canceled"); }
    }

    static Hashtable<String, String> link() {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("link", "https://example.org/game");
        info.put("caption", "Play");
        return info;
    }

    /** Waits for the screen the SDK started on the game and passes its result back as the game does. */
    static Intent answer(Activity game, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(game);
        TestSupport.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        AoneGame.onActivityResult(started.requestCode, resultCode, data);
        TestSupport.idle(20);
        return started.intent;
    }

    @Test
    public void oneShareSdkSharesTheLinkToFacebook() {
        Activity game = TestSupport.initGame();
        Results results = new Results();

        AoneGame.share(game, link(), results);
        Intent shown = answer(game, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        assertEquals("com.facebook.stub.SHARE Play", shown.getAction() + " " + shown.getStringExtra("title"));
        List<AppsFlyerLib.Event> events = AppsFlyerLib.getInstance().getTrackedEvents();
        assertEquals("FB Share", events.get(events.size() - 1).name);
        AoneGame.share(game, link(), results);
        answer(game, Activity.RESULT_CANCELED, null);
        AoneGame.share(null, results);

        assertEquals("[success, canceled, failed -1 params must be not null]", results.all.toString());
    }
}
