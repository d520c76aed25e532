package com.milerix.aonegame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.TestConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private final StringBuilder results = new StringBuilder();

    private final AoneLoginListener listener = new AoneLoginListener() {
        public void onLoginSucceed(Bundle b) { results.append("ok;"); }
        public void onLoginFailed(AoneErrorInfo e) { results.append("fail " + e.getCode() + ";"); }
        public void onLoginCanceled() { results.append("cancel;"); }
    };

    /** Starts the screen as AoneGame.login does for the given way and builds it from that Intent. */
    private Activity open(Activity game, String way) throws Exception {
        TestConfig.set(game, "login_way", way);
        AoneGame.login(game, listener);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(AoneLoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AoneLoginActivity.class, started).setup().get();
    }

    private static View view(Activity screen, String id) {
        return screen.findViewById(AoneUiUtils.getResId(screen, id));
    }

    private static void type(Activity screen, String account, String password) {
        ((EditText) view(screen, "aone_login_account")).setText(account);
        ((EditText) view(screen, "aone_login_password")).setText(password);
    }

    private static void click(Activity screen, String id) {
        view(screen, id).performClick();
    }

    @Test
    public void registerLogsInAndTheNextScreenShowsTheAccount() throws Exception {
        Activity game = TestSupport.initGame();
        Activity screen = open(game, "0");
        assertEquals(View.VISIBLE, view(screen, "aone_login_register").getVisibility());
        assertEquals(View.VISIBLE, view(screen, "aone_login_quick").getVisibility());
        type(screen, "alice", "secret1");
        click(screen, "aone_login_register");
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("ok;", results.toString());
        String uid = AoneGame.getUserId();
        assertNotNull(uid);
        assertNotNull(AoneGame.getToken());
        assertTrue(AoneLoginManager.isLogined());
        assertTrue(AoneKeeper.getAllAccountNames().contains("alice"));

        Activity next = open(game, "6");
        assertEquals("alice", ((EditText) view(next, "aone_login_account")).getText().toString());
        assertEquals(View.VISIBLE, view(next, "aone_login_register").getVisibility());
        assertEquals(View.GONE, view(next, "aone_login_quick").getVisibility());
        click(next, "aone_login_button");
        TestSupport.idleUntil(next::isFinishing);
        assertEquals("ok;ok;", results.toString());
        assertEquals(uid, AoneGame.getUserId());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheScreenStaysUntilBack() throws Exception {
        Activity game = TestSupport.initGame();
        Activity screen = open(game, "0");
        type(screen, "bob", "secret1");
        click(screen, "aone_login_register");
        TestSupport.idleUntil(screen::isFinishing);

        screen = open(game, "0");
        String[][] cases = {{"bob", "wrong", "aone_login_button", "wrong account or password"},
                {"bob", "", "aone_login_button", "account or password is empty"},
                {"bob", "secret1", "aone_login_register", "account already exists"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            type(screen, c[0], c[1]);
            click(screen, c[2]);
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals("ok;cancel;", results.toString());
    }

    @Test
    public void quickRegistrationLogsInAGuestAndCloseCancels() throws Exception {
        Activity game = TestSupport.initGame();
        Activity screen = open(game, "0");
        click(screen, "aone_login_quick");
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("ok;", results.toString());
        assertTrue(AoneLoginManager.isQreg());

        screen = open(game, "8");
        assertEquals(View.GONE, view(screen, "aone_login_register").getVisibility());
        assertEquals(View.GONE, view(screen, "aone_login_quick").getVisibility());
        click(screen, "aone_login_close");
        assertTrue(screen.isFinishing());
        assertEquals("ok;cancel;", results.toString());
    }
}
