package com.milerix.aonegame;

import android.os.Bundle;

/**
 * The game's listener for the result of a payment.
 */
public interface AonePayListener {

    void onPaySucceed(Bundle bundle);

    void onPayFailed(AoneErrorInfo errorInfo);

    void onPayCanceled();
}
