package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    @Test
    public void afterFacebookLoginTheUserAndInviteResultsReachTheListener() {
        Activity game = TestSupport.initGame();
        AoneGame.thirdPartyLogin2(game, new AoneLoginListener() {
            public void onLoginSucceed(Bundle bundle) { }
            public void onLoginFailed(AoneErrorInfo info) { }
            public void onLoginCanceled() { }
        }, "facebook");
        ShareTest.answer(game, Activity.RESULT_OK,
                new Intent().putExtra("user_id", "fb7").putExtra("token", "t").putExtra("name", "Ann"));
        ShareTest.Results results = new ShareTest.Results();
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("option", "getUserInfo");
        info.put("startShare", "true");

        AoneGame.share(info, results);
        TestSupport.idleUntil(() -> results.all.size() == 2);
        info.put("option", "inviteFriends");
        info.put("link", "https://example.org/game");
        AoneGame.share(info, results);
        assertEquals("com.facebook.stub.APP_INVITE", ShareTest.answer(game, Activity.RESULT_OK, new Intent()).getAction());
        info.put("option", "inviteRequest");
        AoneGame.share(info, results);
        ShareTest.answer(game, Activity.RESULT_CANCELED, null);

        assertEquals("[0 {\"id\":\"fb7\",\"name\":\"Ann\"}, success, 0 AppInviteDialog.Result{}, success, "
                + "2 Invitation Sent Cancel, canceled]", results.all.toString());
    }
}
