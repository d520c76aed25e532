/*
 * Checks that login is refused before the SDK is initialised, and that login_way 0 then logs in a
 * temporary guest account with the quick login type. It also checks how the account keeper lists
 * temporary accounts. The failing login must run before TestSupport.initGame, because the AoneGame
 * state it checks is static and shared.
 */
package com.milerix.aonegame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.Recorder;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.plugin.TestConfig;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {

    @Test
    public void loginNeedsInitThenWayTwoLogsInAGuest() throws Exception {
        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder results = new Recorder();
        // TestConfig parses the shipped config with only login_way changed, and the failure below
        // shows that parsing the config does not count as initialisation.
        TestConfig.set(before, "login_way", "0");
        AoneGame.login(before, results);
        // The refusal reaches the listener as SDK_NO_INIT and starts no screen.
        assertEquals(List.of("login failed " + AoneErrorCode.SDK_NO_INIT), results.calls);
        assertNull(shadowOf(before).getNextStartedActivity());

        TestSupport.login(TestSupport.initGame());
        assertEquals(AoneConstants.LOGINTYPE_QUICK, AoneGame.getLoginType());

        // The most recent account is the guest made by the quick login, which is why it must be
        // temporary.
        AoneAccountInfo guest = AoneKeeper.getRecentAccount();
        assertTrue(guest.isTemp);
        assertEquals("Logged in as " + guest.account, ShadowToast.getTextOfLatestToast());

        // A temporary account kept without a password is listed, once however often it is saved.
        AoneKeeper.saveTempAccount("guest-x", null);
        AoneKeeper.saveTempAccount("guest-x", null);
        assertEquals(1, Collections.frequency(AoneKeeper.getAllAccountNames(), "guest-x"));
        // The full account list must hold the entry too, not only the name list.
        assertTrue(AoneKeeper.getAllAccounts().stream().anyMatch(a -> a.account.equals("guest-x")));
    }
}
