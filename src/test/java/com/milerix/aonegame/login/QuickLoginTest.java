package com.milerix.aonegame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.plugin.TestConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {

    private final StringBuilder results = new StringBuilder();

    private final AoneLoginListener listener = new AoneLoginListener() {
        public void onLoginSucceed(Bundle b) { results.append("ok;"); }
        public void onLoginFailed(AoneErrorInfo e) { results.append("fail " + e.getCode() + ";"); }
        public void onLoginCanceled() { results.append("cancel;"); }
    };

    @Test
    public void loginNeedsInitThenWayTwoLogsInAGuest() throws Exception {
        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        TestConfig.set(before, "login_way", "0");
        AoneGame.login(before, listener);
        assertEquals("fail " + AoneErrorCode.SDK_NO_INIT + ";", results.toString());
        assertNull(shadowOf(before).getNextStartedActivity());

        Activity game = TestSupport.initGame();
        TestConfig.set(game, "login_way", "2");
        results.setLength(0);
        AoneGame.login(game, listener);
        TestSupport.idleUntil(AoneLoginManager::isLogined);
        assertEquals("ok;", results.toString());
        assertEquals(AoneConstants.LOGINTYPE_QUICK, AoneLoginManager.getLoginType());
        assertEquals(AoneConstants.LOGINTYPE_QUICK, AoneGame.getLoginType());

        AoneAccountInfo guest = AoneKeeper.getRecentAccount();
        assertTrue(guest.isTemp);
        assertEquals(guest.account, AoneLoginManager.getUserAccount());
        assertEquals("Logged in as " + guest.account, ShadowToast.getTextOfLatestToast());

        final String[] uid = new String[1];
        AoneRequest.create().login(guest.account, guest.password, new AoneRequest.RequestCallback2() {
            public void onResponse(int retCode, Bundle data) {
                uid[0] = retCode + ":" + data.getString("uid");
            }
        });
        TestSupport.idleUntil(() -> uid[0] != null);
        assertEquals("0:" + AoneGame.getUserId(), uid[0]);
    }
}
