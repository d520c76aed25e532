/*
 * Runs the cocos2d-x user plug-in through SDK init, a Facebook sign-in, a repeated login and
 * logout, then the event, language, pay channel and login type calls. UserWrapper keeps each code
 * and message in order. The final list fixes that order: a login before init fails, init succeeds,
 * the login succeeds, a second login finds the user already logged in, and logout succeeds.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.pay.AonePayManager;
import com.milerix.plugin.TestConfig;

import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UserAonegameTest {

    @Test
    public void hostInitsLogsInThroughFacebookAndLogsOut() throws Exception {
        TestSupport.server();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UserAonegame user = new UserAonegame(game);
        // login_way 1 selects the Facebook login, as getLoginType confirms at the end.
        TestConfig.set(game, "login_way", "1");
        // Called before configDeveloperInfo, login reports that SDK init failed;
        // configDeveloperInfo then inits the SDK, giving the second result.
        user.login();
        user.configDeveloperInfo(new Hashtable<String, String>());
        TestSupport.idleUntil(() -> UserWrapper.getResults().size() == 2);
        // Channel params arrive after the init result, so the test also waits for them before
        // logging in.
        TestSupport.idleUntil(() -> !AoneChannelManager.getChannelParams().isEmpty());

        user.login();
        TestSupport.idle(50);
        // The login started a sign-in activity for result, and its request code routes the reply
        // back through PluginWrapper's activity event listener.
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        Intent data = new Intent().putExtra("user_id", "fb1001").putExtra("token", "fbtoken").putExtra("name", "Ann");
        PluginWrapper.getActivityEventListener().onActivityResult(signIn.requestCode, Activity.RESULT_OK, data);
        TestSupport.idleUntil(() -> UserWrapper.getResults().size() == 3);
        // The plug-in's uid and session id are the ones AoneGame holds after the sign-in.
        assertEquals(AoneGame.getUserId(), user.getUId());
        assertEquals(AoneGame.getToken(), user.getSessionID());
        // A login while logged in reports that the SDK is already logged in instead of starting
        // another sign-in.
        user.login();
        TestSupport.idle(50);
        user.logout();
        assertFalse(user.isLogined());
        assertEquals("[1:SDK init failed, 0:init success, 0:Login successed, 0:SDK already logined, 3:logout succeed]",
                UserWrapper.getResults().toString());

        user.logEvent("Tutorial done");
        List<String> events = TestSupport.events();
        // logEvent records the given name as the latest tracked event.
        assertEquals("Tutorial done", events.get(events.size() - 1));
        user.selectLang("ko");
        assertEquals("ko", AoneGame.getLang());
        // Enabling only googleplay leaves other channels, such as onestore, disabled.
        user.enablePayChannels("googleplay");
        assertFalse(AonePayManager.isEnabledPayChannel("onestore"));
        assertEquals("facebook", user.getLoginType());
    }
}
