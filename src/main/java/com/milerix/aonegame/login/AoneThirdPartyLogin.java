package com.milerix.aonegame.login;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.model.AoneAppInfo;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.plugin.AoneLoginResultListener;
import com.milerix.plugin.AonePluginManager;

import java.util.List;

/**
 * Third party login (e.g. Facebook): signs in through the user plug-in of the login type, then
 * logs in to the game server with the third party uid and token (third_login).
 */
public class AoneThirdPartyLogin {

    private static final String TAG = "AoneThirdPartyLogin";

    public AoneThirdPartyLogin() {
    }

    /**
     * Logs in with the first configured third party login type.
     */
    public void thirdPatyLogin(AoneAppInfo appInfo, Context context, AoneLoginListener listener) {
        thirdPatyLogin(appInfo, context, listener, null);
    }

    /**
     * Logs in with the user plug-in whose type is loginType (null: the first configured type).
     * The plug-in answers 0 signed in, 1 failed, 2 cancelled; other codes (3 logout) are ignored.
     */
    public void thirdPatyLogin(AoneAppInfo appInfo, final Context context, final AoneLoginListener listener, String loginType) {
        if (null == appInfo) {
            listener.onLoginFailed(new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG));
            return;
        }
        AoneGame.setLoginListener(listener);

        String type = loginType;
        List<String> types = AonePluginManager.getThirdPartyLoginType();
        if (null == type && types.size() > 0) {
            type = types.get(0);
        }
        String name = null;
        for (String sdkName : AonePluginManager.getUserSdkNames()) {
            if (type != null && type.equals(AonePluginManager.getSdkTypeByName(sdkName))) {
                name = sdkName;
                break;
            }
        }
        Log.d(TAG, "login type:" + type + " user sdk:" + name);
        if (null == name) {
            listener.onLoginFailed(new AoneErrorInfo(1, "no user sdk for login type " + type));
            return;
        }

        final String thirdType = type;
        final String sdkName = name;
        AonePluginManager.setSdkName(sdkName);
        AonePluginManager.initUserSdksParams(new AoneLoginResultListener() {
            @Override
            public void onResult(int code, String msg) {
                Log.d(TAG, "user sdk result:" + code + " " + msg);
                if (code == 0) {
                    serverLogin(context, listener, thirdType, AonePluginManager.getUId(sdkName), AonePluginManager.getSessionID());
                } else if (code == 1) {
                    listener.onLoginFailed(new AoneErrorInfo(1, msg));
                } else if (code == 2) {
                    listener.onLoginCanceled();
                }
            }
        });
        AonePluginManager.login(sdkName);
    }

    /**
     * Logs in to the game server with the third party uid and token; on success the server's
     * uid and token are remembered and the game is told.
     */
    private void serverLogin(final Context context, final AoneLoginListener listener, final String type,
            final String thirdUid, String thirdToken) {
        AoneRequest.create().thirdLogin(type, thirdUid, thirdToken, new AoneRequest.RequestCallback() {
            @Override
            public void onResponse(int retCode, Bundle data) {
                Log.d(TAG, "third_login reply:" + retCode);
                if (retCode == 0) {
                    String uid = data.getString("uid");
                    String token = data.getString("token");
                    AoneKeeper.saveThirdpartyAccount(uid, token, type, thirdUid);
                    AoneLoginManager.setLoginType(type);
                    AoneLoginManager.setUserAccount(data.getString("account"));
                    AoneLoginManager.setIsQreg(false);
                    AoneLoginManager.setLogined(true);
                    AoneLoginManager.onLoginSuccess(context, uid, token);
                } else {
                    listener.onLoginFailed(new AoneErrorInfo(retCode, data.getString("message")));
                }
            }
        });
    }
}
