package com.milerix.aonegame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.TestConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OverseasLoginTest {

    private final StringBuilder results = new StringBuilder();

    private final AoneLoginListener listener = new AoneLoginListener() {
        public void onLoginSucceed(Bundle b) { results.append("ok;"); }
        public void onLoginFailed(AoneErrorInfo e) { results.append("fail " + e.getCode() + ";"); }
        public void onLoginCanceled() { results.append("cancel;"); }
    };

    private static Activity screen(Activity game) {
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(AoneOveaseasActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AoneOveaseasActivity.class, started).setup().get();
    }

    private static View view(Activity screen, String id) {
        return screen.findViewById(AoneUiUtils.getResId(screen, id));
    }

    @Test
    public void guestLogsInAndResumeReopensTheScreenOnlyWhileLoggedOut() throws Exception {
        Activity game = TestSupport.initGame();
        TestConfig.set(game, "login_way", "3");
        AoneGame.login(game, listener);
        Activity screen = screen(game);
        assertEquals(View.VISIBLE, view(screen, "aone_overseas_facebook").getVisibility());
        screen.onBackPressed();
        assertEquals("cancel;", results.toString());

        AoneGame.onResume();
        screen = screen(game);
        view(screen, "aone_overseas_facebook").performClick();
        TestSupport.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("com.facebook.stub.LOGIN", shadowOf(game).getNextStartedActivity().getAction());
        ShadowActivity.IntentForResult signIn;
        do {
            signIn = shadowOf(game).getNextStartedActivityForResult();
        } while (!"com.facebook.stub.LOGIN".equals(signIn.intent.getAction()));
        AoneGame.onActivityResult(signIn.requestCode, Activity.RESULT_CANCELED, null);
        TestSupport.idle(50);
        assertEquals("cancel;cancel;", results.toString());
        assertFalse(screen.isFinishing());
        view(screen, "aone_overseas_guest").performClick();
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("cancel;cancel;ok;", results.toString());
        assertTrue(AoneLoginManager.isLogined());
        assertNull(ShadowToast.getTextOfLatestToast());

        AoneGame.onResume();
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
