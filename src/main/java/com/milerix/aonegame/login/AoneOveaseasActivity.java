package com.milerix.aonegame.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.AonePluginManager;

/**
 * Overseas login screen (layout aone_overseas_login) for login ways "3", "4", "5" and "7": guest
 * (quick) login, and Facebook login when "facebook" is a configured third party login type.
 */
public class AoneOveaseasActivity extends Activity {

    private static final String TAG = "AoneOveaseasActivity";
    private static final String FACEBOOK = "facebook";

    /**
     * The game's login listener, as AoneGame.login set it before starting this screen.
     */
    private AoneLoginListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AoneUiUtils.getResLayoutId(this, "aone_overseas_login"));
        mListener = AoneGame.getLoginListener();
        Log.d(TAG, "login way:" + getIntent().getStringExtra("hasGoogle"));

        Button guestButton = (Button) findViewById(AoneUiUtils.getResId(this, "aone_overseas_guest"));
        Button facebookButton = (Button) findViewById(AoneUiUtils.getResId(this, "aone_overseas_facebook"));
        boolean hasFacebook = AonePluginManager.getThirdPartyLoginType().contains(FACEBOOK);
        facebookButton.setVisibility(hasFacebook ? View.VISIBLE : View.GONE);

        // AoneGame.onQuickLoginSuccess finishes this screen when the guest login succeeds.
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AoneGame.quickLogin(AoneOveaseasActivity.this, mListener);
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLogin();
            }
        });
    }

    private void facebookLogin() {
        AoneGame.thirdPartyLogin2(this, new AoneScreenLoginListener(this, mListener), FACEBOOK);
    }

    @Override
    public void onBackPressed() {
        new AoneScreenLoginListener(this, mListener).onLoginCanceled();
        finish();
    }
}
