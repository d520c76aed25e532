/*
 * Shares a link through AoneGame.share with the default single share SDK, which starts the
 * Facebook share screen directly with no picker. The link helper is package-visible so that
 * SharePickerTest can build the same share info.
 */
package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The caption ends up as the share screen's title extra, as checked below.
     */
    static Hashtable<String, String> link() {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("link", "https://example.org/game");
        info.put("caption", "Play");
        return info;
    }

    @Test
    public void oneShareSdkSharesTheLinkToFacebook() {
        Activity game = TestSupport.initGame();
        Recorder results = new Recorder();

        AoneGame.share(game, link(), results);
        Intent shown = TestSupport.answer(game, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        assertEquals("com.facebook.stub.SHARE Play", shown.getAction() + " " + shown.getStringExtra("title"));
        List<String> events = TestSupport.events();
        // A successful share adds "FB Share" as the most recent analytics event.
        assertEquals("FB Share", events.get(events.size() - 1));
        AoneGame.share(game, link(), results);
        TestSupport.answer(game, Activity.RESULT_CANCELED, null);
        // A null info Hashtable fails at once with code -1, and no screen is started.
        AoneGame.share(null, results);

        assertEquals(List.of("share ok", "share canceled", "share failed -1 params must be not null"), results.calls);
    }
}
