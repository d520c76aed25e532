/*
 * Drives the overseas login screen that login way "3" starts, and checks when AoneGame.onResume
 * reopens it. Back cancels the login. A cancelled Facebook sign-in also cancels but leaves the
 * screen open. The guest button logs in and finishes the screen, after which onResume starts
 * nothing.
 */
package com.milerix.aonegame.login;

import static com.milerix.aonegame.TestSupport.click;
import static com.milerix.aonegame.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.Recorder;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.plugin.TestConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OverseasLoginTest {

    @Test
    public void guestLogsInAndResumeReopensTheScreenOnlyWhileLoggedOut() throws Exception {
        Activity game = TestSupport.initGame();
        Recorder results = new Recorder();
        TestConfig.set(game, "login_way", "3");
        Activity screen = TestSupport.open(game, AoneOveaseasActivity.class, () -> AoneGame.login(game, results));
        assertEquals(View.VISIBLE, view(screen, "aone_overseas_facebook").getVisibility());
        screen.onBackPressed();
        assertEquals(List.of("login canceled"), results.calls);

        // While no one is logged in, onResume starts the same screen again.
        screen = TestSupport.open(game, AoneOveaseasActivity.class, AoneGame::onResume);
        click(screen, "aone_overseas_facebook");
        assertEquals("com.facebook.stub.LOGIN", TestSupport.answer(game, Activity.RESULT_CANCELED, null).getAction());
        // Robolectric also records the sign-in start in its plain started list, so the same login
        // action is taken from there too.
        assertEquals("com.facebook.stub.LOGIN", shadowOf(game).getNextStartedActivity().getAction());
        assertEquals(List.of("login canceled", "login canceled"), results.calls);
        assertFalse(screen.isFinishing());
        click(screen, "aone_overseas_guest");
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals(List.of("login canceled", "login canceled", "login ok"), results.calls);
        assertTrue(AoneLoginManager.isLogined());
        // The guest login raises no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        AoneGame.onResume();
        // Once logged in, onResume starts no screen.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
