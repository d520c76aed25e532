/*
 * Walks one Facebook login sequence through AoneGame and a Recorder. A login before init fails,
 * followed by a successful sign-in, a cancelled one, one with an empty user id, and a logout
 * through the first user SDK. The private answer helper feeds each sign-in result back through
 * TestSupport.answer and checks that the started screen was the Facebook login. System.out is
 * captured during the successful login, and the saved recent account is checked after it.
 */
package com.milerix.aonegame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.Recorder;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.plugin.AoneInterfaceUser;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.TestConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Test
    public void facebookLoginSucceedsIsCanceledOrRefused() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder results = new Recorder();
        AoneGame.initAnalytics(game);
        // Login way "1" is the path these answers go through; because initGame has not run yet,
        // this first login fails with SDK_NO_INIT.
        TestConfig.set(game, "login_way", "1");
        AoneGame.login(game, results);
        assertEquals(List.of("login failed " + AoneErrorCode.SDK_NO_INIT), results.await(1));

        TestSupport.initGame(game);
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes every print reach the buffer; the finally restores the console even if
        // an assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            AoneGame.login(game, results);
            answer(game, Activity.RESULT_OK, "fb1001");
            assertEquals("login ok", results.await(2).get(1));
        } finally {
            System.setOut(console);
        }
        // The SDK prints no access token (the server stand-in's own request log aside).
        assertFalse(printed.toString().replaceAll("GameServer.*", "").contains("fbtoken"));
        AoneAccountInfo account = AoneKeeper.getRecentAccount();
        assertEquals(AoneGame.getUserId(), account.account);
        // The saved account holds the SDK's own user id, not the Facebook id, with type "facebook"
        // and the third-party id beside it; the plugin keeps the name from the result.
        assertEquals("facebook fb1001 Ann", account.type + " " + account.thirdPartyUid + " " + AonePluginManager.getUserName());

        AoneGame.thirdPartyLogin2(game, results, "facebook");
        answer(game, Activity.RESULT_CANCELED, null);
        results.await(3);
        AoneGame.thirdPartyLogin2(game, results, "facebook");
        // An empty user id is refused with code 1 rather than logging in.
        answer(game, Activity.RESULT_OK, "");
        results.await(4);
        AoneInterfaceUser facebook = AonePluginManager.getUserSdks()[0];
        // Swaps in a listener that writes the logout code into the same call list, so the final
        // list shows the whole sequence.
        facebook.setResultListener((code, msg) -> results.calls.add("logout " + code));
        facebook.logout();
        assertEquals(List.of("login failed " + AoneErrorCode.SDK_NO_INIT, "login ok", "login canceled", "login failed 1",
                "logout 3"), results.await(5));
        assertFalse(facebook.isLogined());
    }

    /** Answers the sign-in screen the Facebook stand-in started on the game, as the game would. */
    private static void answer(Activity game, int resultCode, String userId) {
        // A null userId answers with no data, as a cancelled screen does; otherwise the Intent
        // carries the id, a token and a name.
        Intent data = userId == null ? null
                : new Intent().putExtra("user_id", userId).putExtra("token", "fbtoken").putExtra("name", "Ann");
        assertEquals("com.facebook.stub.LOGIN", TestSupport.answer(game, resultCode, data).getAction());
    }
}
