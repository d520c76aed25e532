/*
 * Tests the AoneLoginActivity screen that AoneGame.login starts for account login ways, building
 * it from the started Intent and driving its views by resource id. One Recorder per test instance
 * collects the login callbacks in order. The tests cover registering and then logging back in with
 * a remembered account, a wrong password and an unreachable server leaving the screen open until
 * back, and quick guest registration followed by close. Which buttons show and which account is
 * prefilled depend on the login way and on earlier logins.
 */
package com.milerix.aonegame.login;

import static com.milerix.aonegame.TestSupport.click;
import static com.milerix.aonegame.TestSupport.text;
import static com.milerix.aonegame.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.Recorder;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.plugin.TestConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * JUnit builds a new instance per test method, so each test starts with an empty call list.
     */
    private final Recorder results = new Recorder();

    /** Starts the screen as AoneGame.login does for the given way and builds it from that Intent. */
    private Activity open(Activity game, String way) throws Exception {
        // The way is written to config before login, which reads it to choose this screen.
        TestConfig.set(game, "login_way", way);
        return TestSupport.open(game, AoneLoginActivity.class, () -> AoneGame.login(game, results));
    }

    /**
     * Fills both fields without clicking anything; the caller picks which button submits them.
     */
    private static void type(Activity screen, String account, String password) {
        ((EditText) view(screen, "aone_login_account")).setText(account);
        ((EditText) view(screen, "aone_login_password")).setText(password);
    }

    @Test
    public void registerLogsInAndTheNextScreenShowsTheAccount() throws Exception {
        Activity game = TestSupport.initGame();
        Activity screen = open(game, "0");
        assertEquals(View.VISIBLE, view(screen, "aone_login_register").getVisibility());
        // Way "0" shows both the register and the quick-registration buttons.
        assertEquals(View.VISIBLE, view(screen, "aone_login_quick").getVisibility());
        type(screen, "alice", "secret1");
        click(screen, "aone_login_register");
        // Registration goes through the server, so the looper runs until the screen finishes
        // itself.
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals(List.of("login ok"), results.calls);
        String uid = AoneGame.getUserId();
        assertNotNull(uid);
        assertNotNull(AoneGame.getToken());
        assertTrue(AoneLoginManager.isLogined());
        assertTrue(AoneKeeper.getAllAccountNames().contains("alice"));

        // Way "6" opens with the last account prefilled, register shown and quick registration
        // hidden.
        Activity next = open(game, "6");
        assertEquals("alice", text(next, "aone_login_account"));
        assertEquals(View.VISIBLE, view(next, "aone_login_register").getVisibility());
        assertEquals(View.GONE, view(next, "aone_login_quick").getVisibility());
        // No password is typed, yet the login succeeds as the same user, so the screen reuses what
        // it kept from the registration.
        click(next, "aone_login_button");
        TestSupport.idleUntil(next::isFinishing);
        assertEquals(List.of("login ok", "login ok"), results.calls);
        assertEquals(uid, AoneGame.getUserId());

        // After a Facebook login the most recent account is not a screen account, so way "8" opens
        // with an empty account field.
        AoneGame.thirdPartyLogin2(game, results, "facebook");
        TestSupport.answer(game, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb1").putExtra("token", "t")
                .putExtra("name", "Ann"));
        TestSupport.idleUntil(() -> results.calls.size() == 3);
        assertEquals("", text(open(game, "8"), "aone_login_account"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheScreenStaysUntilBack() throws Exception {
        Activity game = TestSupport.initGame();
        Activity screen = open(game, "0");
        type(screen, "bob", "secret1");
        click(screen, "aone_login_register");
        TestSupport.idleUntil(screen::isFinishing);

        screen = open(game, "0");
        // Reset so the wait below sees only the toast raised by this click.
        ShadowToast.reset();
        type(screen, "bob", "wrong");
        click(screen, "aone_login_button");
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the screen open for another try.
        assertFalse(screen.isFinishing());
        // Starting and stopping a server gives a port nothing listens on, so the next login cannot
        // connect.
        GameServer gone = GameServer.start(0);
        gone.stop();
        AoneGame.setApiHost("127.0.0.1:" + gone.getPort());
        ShadowToast.reset();
        click(screen, "aone_login_button");
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The server could not be reached. Try again later.", ShadowToast.getTextOfLatestToast());
        // Back is the way out here, and it reports a cancel after the earlier registration's
        // success.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(List.of("login ok", "login canceled"), results.calls);
    }

    @Test
    public void quickRegistrationLogsInAGuestAndCloseCancels() throws Exception {
        Activity game = TestSupport.initGame();
        Activity screen = open(game, "0");
        click(screen, "aone_login_quick");
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals(List.of("login ok"), results.calls);

        // Way "8" after a guest login hides both register and quick registration.
        screen = open(game, "8");
        assertEquals(View.GONE, view(screen, "aone_login_register").getVisibility());
        assertEquals(View.GONE, view(screen, "aone_login_quick").getVisibility());
        click(screen, "aone_login_close");
        // Close finishes the screen at once, with no server call, and reports a cancel.
        assertTrue(screen.isFinishing());
        assertEquals(List.of("login ok", "login canceled"), results.calls);
    }
}
