package com.milerix.aonegame.login;

import android.app.Activity;
import android.os.Bundle;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;

/**
 * Hands a login started from an SDK screen on to the game's listener. The login installs the
 * listener it is given as AoneGame's, so this puts the game's listener back, forwards the result,
 * and closes the screen on success.
 */
class AoneScreenLoginListener implements AoneLoginListener {

    private final Activity mScreen;
    private final AoneLoginListener mGameListener;

    AoneScreenLoginListener(Activity screen, AoneLoginListener gameListener) {
        mScreen = screen;
        mGameListener = gameListener;
    }

    @Override
    public void onLoginSucceed(Bundle bundle) {
        AoneGame.setLoginListener(mGameListener);
        mGameListener.onLoginSucceed(bundle);
        mScreen.finish();
    }

    @Override
    public void onLoginFailed(AoneErrorInfo errorInfo) {
        AoneGame.setLoginListener(mGameListener);
        mGameListener.onLoginFailed(errorInfo);
    }

    @Override
    public void onLoginCanceled() {
        AoneGame.setLoginListener(mGameListener);
        mGameListener.onLoginCanceled();
    }
}
