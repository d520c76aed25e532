/*
 * Logs in through Facebook, then runs three share options through AoneGame.share with one Recorder
 * and checks the full, ordered list of login and share callbacks. getUserInfo returns the
 * logged-in user's id and name as JSON. inviteFriends starts an app-invite screen, and
 * inviteRequest starts a request screen that carries the title and message. Each screen is
 * answered through TestSupport.answer.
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
public class ShareInviteTest {

    @Test
    public void afterFacebookLoginTheUserAndInviteResultsReachTheListener() {
        Activity game = TestSupport.initGame();
        Recorder results = new Recorder();
        AoneGame.thirdPartyLogin2(game, results, "facebook");
        TestSupport.answer(game, Activity.RESULT_OK,
                new Intent().putExtra("user_id", "fb7").putExtra("token", "t").putExtra("name", "Ann"));
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("option", "getUserInfo");
        // The same Hashtable is reused for all three shares, so startShare stays set while only
        // the option and its extra fields change.
        info.put("startShare", "true");

        AoneGame.share(info, results);
        // Waits for three calls: the login, the user-info result and the share success.
        results.await(3);
        info.put("option", "inviteFriends");
        info.put("link", "https://example.org/game");
        AoneGame.share(info, results);
        assertEquals("com.facebook.stub.APP_INVITE", TestSupport.answer(game, Activity.RESULT_OK, new Intent()).getAction());
        info.put("option", "inviteRequest");
        info.put("title", "Join us");
        info.put("message", "Come and play");
        AoneGame.share(info, results);
        // A cancelled request screen yields both a result with code 2 and a cancel callback, the
        // last two entries below.
        Intent request = TestSupport.answer(game, Activity.RESULT_CANCELED, null);
        assertEquals("Join us Come and play", request.getStringExtra("title") + " " + request.getStringExtra("message"));

        assertEquals(List.of("login ok", "share 0 {\"id\":\"fb7\",\"name\":\"Ann\"}", "share ok",
                "share 0 AppInviteDialog.Result{}", "share ok", "share 2 Invitation Sent Cancel", "share canceled"),
                results.calls);
    }
}
