package com.milerix.aonegame.model;

import android.content.Context;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.utils.AoneUiUtils;

/**
 * Keeps the login state: logged in or not, login type, account and whether it was a quick
 * registration.
 */
public class AoneLoginManager {

    private static boolean mLogined = false;
    private static boolean mIsQreg = false;
    private static String mLoginType;
    private static String mUserAccount;

    public static boolean isLogined() {
        return mLogined;
    }

    public static void setLogined(boolean logined) {
        mLogined = logined;
    }

    public static void setIsQreg(boolean isQreg) {
        mIsQreg = isQreg;
    }

    /**
     * Also set on AoneGame, whose getLoginType the cocos2d-x plug-in reads.
     */
    public static void setLoginType(String type) {
        mLoginType = type;
        AoneGame.setLoginType(type);
    }

    public static void setUserAccount(String account) {
        mUserAccount = account;
    }

    public static void saveTempAccount(String account, String password) {
        AoneKeeper.saveTempAccount(account, password);
    }

    public static void onLoginSuccess(Context context, String uid, String token) {
        AoneUiUtils.hideLoading();
        AoneGame.onLoginSuccess(uid, token);
    }
}
