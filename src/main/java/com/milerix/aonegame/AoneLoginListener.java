package com.milerix.aonegame;

import android.os.Bundle;

/**
 * The game's listener for the result of a login.
 */
public interface AoneLoginListener {

    void onLoginSucceed(Bundle bundle);

    void onLoginFailed(AoneErrorInfo errorInfo);

    void onLoginCanceled();
}
