package com.milerix.aonegame;

/**
 * Error codes the SDK reports to the game's listeners, with their messages.
 */
public class AoneErrorCode {

    public static final int PAY_FAILED = 1;
    public static final int SDK_NO_INIT = 3;
    public static final String SDK_NO_INIT_MSG = "SDK not initialized";
}
