package com.milerix.aonegame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.plugin.AoneInterfaceUser;
import com.milerix.plugin.AoneLoginResultListener;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.TestConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    private final List<String> results = new ArrayList<String>();

    private final AoneLoginListener listener = new AoneLoginListener() {
        @Override
        public void onLoginSucceed(Bundle bundle) {
            results.add("succeed");
        }

        @Override
        public void onLoginFailed(AoneErrorInfo info) {
            results.add("failed " + info.getCode());
        }

        @Override
        public void onLoginCanceled() {
            results.add("canceled");
        }
    };

    @Test
    public void facebookLoginSucceedsIsCanceledOrRefused() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AoneGame.initAnalytics(game);
        TestConfig.set(game, "login_way", "1");
        AoneGame.login(game, listener);
        assertEquals("[failed " + AoneErrorCode.SDK_NO_INIT + "]", next());

        TestSupport.server();
        AoneGame.init(game);
        TestSupport.idleUntil(() -> !AoneChannelManager.getChannelParams().isEmpty());
        AoneGame.login(game, listener);
        answer(game, Activity.RESULT_OK, "fb1001");
        assertEquals("[succeed]", next());
        AoneAccountInfo account = AoneKeeper.getRecentAccount();
        assertEquals(AoneGame.getUserId(), account.account);
        assertEquals("facebook fb1001 Ann", account.type + " " + account.thirdPartyUid + " " + AonePluginManager.getUserName());

        AoneGame.thirdPartyLogin2(game, listener, "facebook");
        answer(game, Activity.RESULT_CANCELED, null);
        assertEquals("[canceled]", next());

        AoneGame.thirdPartyLogin2(game, listener, "facebook");
        answer(game, Activity.RESULT_OK, "");
        assertEquals("[failed 1]", next());

        AoneInterfaceUser facebook = AonePluginManager.getUserSdks()[0];
        facebook.setResultListener(new AoneLoginResultListener() {
            @Override
            public void onResult(int code, String msg) {
                results.add("logout " + code);
            }
        });
        facebook.logout();
        assertEquals("[logout 3]", next());
        assertFalse(facebook.isLogined());
    }

    /** Answers the sign-in screen the Facebook stand-in started on the game, as the game would. */
    private static void answer(Activity game, int resultCode, String userId) {
        TestSupport.idle(50);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.facebook.stub.LOGIN", started.intent.getAction());
        Intent data = userId == null ? null
                : new Intent().putExtra("user_id", userId).putExtra("token", "fbtoken").putExtra("name", "Ann");
        AoneGame.onActivityResult(started.requestCode, resultCode, data);
    }

    private String next() {
        TestSupport.idleUntil(() -> !results.isEmpty());
        String got = results.toString();
        results.clear();
        return got;
    }
}
