package com.milerix.aonegame.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneUiUtils;

/**
 * Account login screen (layout aone_login) for login ways "0", "6" and "8": log in or register
 * with an account and password, quick registration, close. The extra "hasRegAndQReg" is the
 * login way: "0" shows register and quick registration, "6" register only, "8" neither.
 */
public class AoneLoginActivity extends Activity {

    private static final String TAG = "AoneLoginActivity";

    private EditText mAccountEdit;
    private EditText mPasswordEdit;

    /**
     * The game's login listener, as AoneGame.login set it before starting this screen.
     */
    private AoneLoginListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AoneUiUtils.getResLayoutId(this, "aone_login"));
        mListener = AoneGame.getLoginListener();

        mAccountEdit = (EditText) findViewById(AoneUiUtils.getResId(this, "aone_login_account"));
        mPasswordEdit = (EditText) findViewById(AoneUiUtils.getResId(this, "aone_login_password"));
        Button loginButton = (Button) findViewById(AoneUiUtils.getResId(this, "aone_login_button"));
        Button registerButton = (Button) findViewById(AoneUiUtils.getResId(this, "aone_login_register"));
        Button quickButton = (Button) findViewById(AoneUiUtils.getResId(this, "aone_login_quick"));
        Button closeButton = (Button) findViewById(AoneUiUtils.getResId(this, "aone_login_close"));

        AoneAccountInfo recent = AoneKeeper.getRecentAccount();
        if (recent != null && recent.type.length() == 0) {
            mAccountEdit.setText(recent.account);
            mPasswordEdit.setText(recent.password);
        }

        String loginWay = getIntent().getStringExtra("hasRegAndQReg");
        Log.d(TAG, "login way:" + loginWay);
        boolean showRegister = "0".equals(loginWay) || "6".equals(loginWay);
        boolean showQuick = "0".equals(loginWay);
        registerButton.setVisibility(showRegister ? View.VISIBLE : View.GONE);
        quickButton.setVisibility(showQuick ? View.VISIBLE : View.GONE);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(false);
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(true);
            }
        });
        quickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickRegister();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * Logs in (or registers) with the account and password typed. On success the account is
     * remembered, the login state set and the game told; on a non-zero code the server's message
     * (or, with no reply, aone_login_no_reply) is shown and the screen stays.
     */
    private void submit(boolean register) {
        final String account = mAccountEdit.getText().toString().trim();
        final String password = mPasswordEdit.getText().toString();
        AoneRequest.RequestCallback callback = new AoneRequest.RequestCallback() {
            @Override
            public void onResponse(int retCode, Bundle data) {
                Log.d(TAG, "login reply:" + retCode);
                if (retCode == 0) {
                    AoneKeeper.saveAccount(account, password, false);
                    AoneLoginManager.setLoginType(AoneConstants.LOGINTYPE_AONE);
                    AoneLoginManager.setUserAccount(account);
                    AoneLoginManager.setIsQreg(false);
                    AoneLoginManager.setLogined(true);
                    AoneLoginManager.onLoginSuccess(AoneLoginActivity.this, data.getString("uid"), data.getString("token"));
                    finish();
                } else {
                    AoneUiUtils.showLongToast(AoneLoginActivity.this, data.getString("message",
                            getString(AoneUiUtils.getResStringId(AoneLoginActivity.this, "aone_login_no_reply"))));
                }
            }
        };
        if (register) {
            AoneRequest.create().register(account, password, callback);
        } else {
            AoneRequest.create().login(account, password, callback);
        }
    }

    /**
     * Quick registration runs with this screen as its context (loading dialog, success toast),
     * so the screen stays open until it ends.
     */
    private void quickRegister() {
        AoneGame.quickLogin(this, new AoneScreenLoginListener(this, mListener));
    }

    private void cancel() {
        new AoneScreenLoginListener(this, mListener).onLoginCanceled();
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }
}
