/*
 * Static entry point of a game SDK. It keeps process-wide state: app info, device and version
 * info, user id and token, role data, listeners and the last login context. It routes init, login,
 * pay, share, analytics and activity lifecycle calls to helper classes. Init has to run first,
 * because login, quickLogin and pay report SDK_NO_INIT while mAppInfo is null. login() is the only
 * place that sets mContext, which the role, receipt, record and pay-status code reads, so a login
 * must come before those calls. Server work goes through AoneRequest callbacks, and analytics
 * sends each event to every analytics plugin name.
 */
package com.milerix.aonegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.milerix.aonegame.login.AoneLoginActivity;
import com.milerix.aonegame.login.AoneOveaseasActivity;
import com.milerix.aonegame.login.AoneThirdPartyLogin;
import com.milerix.aonegame.message.AppVersionInfo;
import com.milerix.aonegame.message.DeviceInfo;
import com.milerix.aonegame.model.AoneAppInfo;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AoneDevice;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.model.AonePayKeeper;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.model.AoneShareDialogModel;
import com.milerix.aonegame.model.AoneStartKeeper;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.net.AoneSocket;
import com.milerix.aonegame.pay.AoneNationalPayActivity;
import com.milerix.aonegame.pay.AoneOverseaPay;
import com.milerix.aonegame.pay.AonePayManager;
import com.milerix.aonegame.pay.AoneWebViewPayActivity;
import com.milerix.aonegame.share.AoneGenereateModels;
import com.milerix.aonegame.share.AoneShareDialogAdapter;
import com.milerix.aonegame.utils.AoneAdvertisingIdClient;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneAfterQueryNoConsumeListener;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneProxy;
import com.milerix.plugin.AonePurchaseData;
import com.milerix.plugin.AoneQueryNoListener;
import com.milerix.plugin.AoneShareResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneGame {

    private static final String TAG = "AoneGame";
    /**
     * Filled by setDeviceInfo during init. getDeviceInfo hands out this same instance.
     */
    private static DeviceInfo mDeviceInfo = new DeviceInfo();
    /**
     * app_id is parsed in setVersionInfo. setLang and setChannel overwrite app_lang and channel
     * later, and pay and getLang read app_lang.
     */
    private static AppVersionInfo mVersionInfo = new AppVersionInfo();

    /**
     * Stays null until init(Context, AoneAppInfo) runs. login, quickLogin and both pay overloads
     * check it and fail with SDK_NO_INIT while it is null.
     */
    private static AoneAppInfo mAppInfo;
    /**
     * Guards the body of init(Context, AoneAppInfo) so it runs once per process. Later calls with
     * different app info are ignored.
     */
    private static boolean mInited = false;

    private static String mUserId;
    /**
     * Package-private so other classes in this package can read it directly. setToken,
     * onLoginSuccess and quickLogin all write it.
     */
    static String mToken;
    private static AonePayListener mPayListener;
    private static AoneQueryNoListener mQueryNoListener;
    private static String mLoginType = AoneConstants.LOGINTYPE_AONE;
    private static String mPayType = "";

    /**
     * Uid taken from the quick-register response in quickLogin.
     */
    static String mUid;
    /**
     * Role and group ids stay empty until submitRoleData or setCpInfo stores them.
     */
    private static String cpRoleID = "";
    private static String cpGroupID = "";

    /**
     * Both values come from the quick-register response. The bind password holds the returned
     * token, not a user-chosen password.
     */
    static String mBindAccount;
    static String mBindPassword;

    private static boolean mChannelInited;

    /**
     * Null unless the four-argument init was used. getChannelParams returns this same map.
     */
    private static Hashtable<String, String> mChannelParams;
    private static boolean isTestMode = false;

    /**
     * Whether a third party login button has been clicked
     */
    private static boolean mClick = false;
    /**
     * Makes initAnalytics run the ad-id and plugin init only on its first call.
     */
    private static boolean isPluginInited = false;

    private static final int READ_PHONE_STATE_CODE = 1001;
    private static final int WRITE_EXTERNAL_STORAGE_CODE = 1002;
    private static final int READ_EXTERNAL_STORAGE_CODE = 1003;
    /**
     * Set true by the first submitRoleData whose action contains "login", so repeated login
     * reports are not sent again. login() resets it so each new login can report once.
     */
    private static boolean mActionIsLogin = false;

    /**
     * Initialises the advertising id and the plugin manager, at most once per process.
     */
    public static void initAnalytics(Context context) {
        System.out.println("AoneGame==initAnalytics");
        if (!isPluginInited) {
            AoneAdvertisingIdClient.initAdId(context);
            AonePluginManager.init(context);
            isPluginInited = true;
        }
    }

    /**
     * Main init. Later steps read state from earlier ones: the keepers and AoneDevice must be
     * initialised before isFirstStart and setDeviceInfo use them, and mAppInfo must be stored
     * before setVersionInfo parses its id.
     */
    public static void init(final Context context, AoneAppInfo appInfo) {
        System.out.println("AoneGame init");
        if (!mInited) {
            mAppInfo = appInfo;

            AoneStartKeeper.init(context);
            AoneKeeper.init(context);
            AoneDevice.init(context);

            // Analytics plugin parameters are configured here, before the first "Install" event
            // below is sent through them.
            AonePluginManager.initAnalyticsSdksParams();

            // On first start the "Install" event is sent, then false is saved so later inits skip
            // it.
            if (AoneStartKeeper.isFirstStart()) {
                analytics("Install");
                AoneStartKeeper.save(false);
            }

            setDeviceInfo();
            // setVersionInfo parses the app id as an int. A non-numeric id throws
            // NumberFormatException here, before mInited is set.
            setVersionInfo();
            // Oversea pay is initialised inside the callback whatever retCode the channel-config
            // query returns.
            AoneRequest.create().queryChannelConfig(new AoneRequest.RequestCallback() {
                @Override
                public void onResponse(int retCode, Bundle bundle) {
                    AoneOverseaPay.getInstance().init(context);
                }
            });

            // Set only after every step above has finished, so an exception earlier leaves it
            // false and a later call runs the whole body again.
            mInited = true;
        }
    }


    /**
     * Reads the app id and key from AoneAonesdkManager after its own init, then goes on through
     * the three-argument init.
     */
    public static void init(Context context) {
        System.out.println("init______________________");
        AoneAonesdkManager.init(context);
        String appId = AoneAonesdkManager.getAppId();
        System.out.println("appId===" + appId);
        String appKey = AoneAonesdkManager.getAppKey();
        init(context, appId, appKey);
    }

    /**
     * Wraps the id and key into AoneAppInfo. The pay-result query is initialised before the main
     * init, and share plugins are loaded after it.
     */
    public static void init(Context context, String appId, String appKey) {
        AoneAppInfo appInfo = new AoneAppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);

        AoneQueryPayResult.getInstance().init(context);
        init(context, appInfo);
        AonePluginManager.loadSharePlugins(context);
    }

    /**
     * cpInfo must be non-null because it is read at once. Its "Api_Host" entry, when non-empty,
     * replaces the socket host before the normal init runs.
     */
    public static void init(Context context, String appId, String appKey, Hashtable<String, String> cpInfo) {
        mChannelParams = cpInfo;
        Log.d(TAG, "AoneGame init begin!!!");
        String apiHost = mChannelParams.get("Api_Host");
        Log.d(TAG, "api host:" + apiHost);
        // With a missing or empty host, only an error is logged and AoneSocket keeps whatever host
        // it already had.
        if (null != apiHost && apiHost.length() > 0) {
            AoneSocket.setHost(apiHost);
        } else {
            Log.e(TAG, "Error! not set the api host!!!");
        }
        init(context, appId, appKey);

        Log.d(TAG, "AoneGame init end!!!");
    }

    /**
     * Callback for enableLocalPay. It receives the parsed "is_enable" flag.
     */
    public interface QueryLocalpayRequest {
        void onResponse(boolean isEnable);
    }

    public static AoneAppInfo getAppInfo() {
        return mAppInfo;
    }

    /**
     * Copies each value from AoneDevice, so AoneDevice.init must already have run.
     */
    private static void setDeviceInfo() {
        mDeviceInfo.device_id = AoneDevice.getDeviceId();
        mDeviceInfo.locale = AoneDevice.getCountry();
        mDeviceInfo.language = AoneDevice.getLanguage();
        mDeviceInfo.model = AoneDevice.getModel();
        mDeviceInfo.os = AoneDevice.getOS();
        mDeviceInfo.imei = AoneDevice.getIMEI();
        mDeviceInfo.ip = AoneDevice.getIp();
        mDeviceInfo.mac = AoneDevice.getMac();
        mDeviceInfo.idfa = AoneDevice.getIdfa();
    }

    public static void setDeviceId(String deviceId) {
        AoneDevice.setDeviceId(deviceId);
    }

    public static DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    private static void setVersionInfo() {
        // Example: an app id of "1001" gives app_id 1001.
        mVersionInfo.app_id = Integer.parseInt(mAppInfo.getAppId());
        // Starts as "zh-cn". setLang later replaces it, and getLang maps "zh-cn" to "zhcn".
        mVersionInfo.app_lang = "zh-cn";
        mVersionInfo.major_version = 1;
        mVersionInfo.minor_version = 1;
        mVersionInfo.revision_version = 1;
        mVersionInfo.channel = AoneAonesdkManager.getChannel();
        // Example: ad channel "a" and ad activity "b" produce "ad_channel=a&ad_active=b".
        mVersionInfo.ext = String.format("ad_channel=%s&ad_active=%s", AoneAonesdkManager.getAdChannel(), AoneAonesdkManager.getAdActivity());
        Log.d(TAG, "channel:" + mVersionInfo.channel);
    }

    public static AppVersionInfo getVersionInfo() {
        return mVersionInfo;
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public static void setUserId(String userId) {
        mUserId = userId;
    }

    public static String getUserId() {
        return mUserId;
    }

    public static void setToken(String token) {
        mToken = token;
    }

    public static String getToken() {
        return mToken;
    }

    /**
     * Set by setLoginListener, login and quickLogin. onResume reuses it to start login again
     * automatically.
     */
    private static AoneLoginListener mLoginListener;
    
    private static String cpRoleName = "";
    private static int cpLevel = 0;
    private static String cpGroupName = "";
    private static int cpRoleVip = 0;

    /**
     * Overwritten with a fresh value on every getTestDeviceId call.
     */
    private static String test_deviceId;
    private static boolean isLocalPay;


    public static AoneLoginListener getLoginListener() {
        return mLoginListener;
    }

    public static void setLoginListener(AoneLoginListener listener) {
        mLoginListener = listener;
    }

    /**
     * Stores the uid and token, then notifies the login listener with null. The listener is called
     * without a null check, so it must already be set.
     */
    public static void onLoginSuccess(String uid, String token) {
        mUserId = uid;
        mToken = token;
        getLoginListener().onLoginSucceed(null);
    }

    public static void setChannelInited(boolean inited) {
        mChannelInited = inited;
    }

    public static boolean isChannelInited() {
        Log.d(TAG, "is inited:" + mChannelInited);
        return mChannelInited;
    }

    public static void setInnerOrder(String order) {
        AoneNationalPayActivity.setInnerOrder(order);
    }

    /**
     * Upload role data.
     */
    public static void submitRoleData(final String roleID, String name,
                                      int level, String groupID, String groupName, int roleVip) {
        //Store character information
        cpRoleID = roleID;
        // The role fields are stored before the request is sent, so the getters return the new
        // values even if the request fails.
        cpGroupID = groupID;
        cpRoleName = name;
        cpLevel = level;
        cpGroupName = groupName;
        cpRoleVip = roleVip;

        Log.d(TAG, "sendRoleDataLogin begin");
        // Only retCode 0 sends the "submit role data" analytics event with the role id. Other
        // codes are only logged.
        AoneRequest.create().sendRoleDataLogin(new AoneRequest.RequestCallback() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {
                Log.d(TAG, "sendRoleDataLogin---retCode="+retCode);
                if (retCode == 0) {
                    Log.d(TAG, "submit role data successed");
                    Hashtable<String, Object> registerInfos = new Hashtable<String, Object>();
                    registerInfos.put("roleId", roleID);
                    analytics("submit role data", registerInfos);
                }
            }
        });
    }

    /**
     * Assigned only in login(). It stays null until the first login and holds that context
     * afterwards, and this file casts it to Activity when building dialogs.
     */
    private static Context mContext;
    /**
     * Builds a dialog that cannot be cancelled from its layout and string resources. The confirm
     * button retries receipt commits for the role, and the other button only dismisses. mContext
     * must be an Activity because of the cast to read the WindowManager.
     */
    private static void showCommitReceiptDialog(final String roleId) {
        System.out.println("showCommitReceiptDialog");
        final Dialog alert;
        int alertStyleId = AoneUiUtils.getResourceId(mContext, "style", "aone_dialog");
        int alertViewId = AoneUiUtils.getResourceId(mContext, "layout", "aone_showexit");

        alert = new Dialog(mContext, alertStyleId);

        LayoutInflater inflater = alert.getLayoutInflater();
        View view = inflater.inflate(AoneUiUtils.getResourceId(mContext, "layout", "aone_showexit"), null);
        alert.setContentView(view);
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        WindowManager wm = ((Activity) mContext).getWindowManager();
        alert.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        Button buttonExit = (Button) view.findViewById(AoneUiUtils.getResourceId(mContext, "id", "button_exit_true"));
        Button buttonExitCancel = (Button) view.findViewById(AoneUiUtils.getResourceId(mContext, "id", "button_exit_false"));
        TextView textExitMsg = (TextView) view.findViewById(AoneUiUtils.getResourceId(mContext, "id", "text_exit_msg"));
        textExitMsg.setText(mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_webpay_exit_msg")));
        buttonExit.setText(mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_confirmexit")));
        buttonExitCancel.setText(mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_recharge")));

        buttonExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retryCommitReceipt(roleId);
                alert.dismiss();
            }
        });

        buttonExitCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    /**
     * Walks the stored purchase records. Each record whose cp_role_id matches and whose receipt is
     * non-empty triggers the check again. Whether that is the receipt check or the record check
     * depends on getAgainstFakePay.
     */
    private static void retryCommitReceipt(String roleId) {
        List<HashMap<String, String>> records = AoneProductManager.loadAllRecords(mContext);

        for (HashMap<String, String> hashMap : records) {
            String cpRoleId = hashMap.get("cp_role_id");
            if (TextUtils.equals(cpRoleId, roleId)) {
                String receipt = hashMap.get("receipt");
                if (null != receipt && receipt.length() > 0) {
                    if (AoneAonesdkManager.getAgainstFakePay()) {
                        AoneProductManager.checkUncommitReceipts(mContext);
                    } else {
                        AoneProductManager.checkUncommitRecords(mContext);
                    }
                }
            }
        }
    }

    /**
     * Returns at once with no user id. Otherwise it asks AoneKeeper whether this user has created
     * a role before; only the first time sends "get hero" and saves the marker. It reads mContext,
     * so it needs a prior login.
     */
    public static void createRole(JSONObject cpInfo) {
        Log.d(TAG, "Aonegame createRole");
        if (null == mUserId || mUserId.length() <= 0) {
            return;
        }
        Log.d(TAG, "Aonegame createRole 2");
        boolean isFirst = AoneKeeper.isFirstCreateRole(mContext, mUserId);
        Log.d(TAG, "Aonegame createRole 2 "+isFirst);
        if (isFirst) {
            Log.d(TAG, "Aonegame createRole 3");
            Hashtable<String, Object> info = new Hashtable<String, Object>();
            info.put("userId", mUserId);

            analytics("get hero", info);
            AoneKeeper.saveFirstCreateRole(mContext, mUserId, "1");
        }
    }

    /**
     * The JSON is passed to the plugins first. Then each required key is read; aoneRoleLevel and
     * aoneRoleVip must be numeric strings. A missing key or a parse error jumps to the catch,
     * which skips the request. Fields assigned before the failing key keep their new values.
     */
    public static void submitRoleData(JSONObject cpInfo) {
        Log.d(TAG, "submitRoleData");
        AonePluginManager.setRoleData(cpInfo);

        try {
            cpRoleID = cpInfo.getString("aoneRoleId");
            cpGroupID = cpInfo.getString("aoneGroupId");
            cpRoleName = cpInfo.getString("aoneRoleName");
            cpLevel = Integer.parseInt(cpInfo.getString("aoneRoleLevel"));
            cpGroupName = cpInfo.getString("aoneGroupName");
            cpRoleVip = Integer.parseInt(cpInfo.getString("aoneRoleVip"));
            final String action = cpInfo.getString("action");
            if (null != action && action.length() > 0) {
            // Example: once one login action has been sent, a second action containing "login"
            // only logs. An action without "login" always sends a request.
            if (mActionIsLogin && action.contains("login")) {
                Log.d(TAG, "submitRoleData2");
            } else {
                // The check is contains, so any action that includes the text "login" sets the
                // flag.
                if (action.contains("login")) {
                    Log.d(TAG, "submitRoleData3");
                    mActionIsLogin = true;
                }
                Log.d(TAG, "sendRoleDataLogin cpInfo begin");
                AoneRequest.create().sendRoleDataLogin( new AoneRequest.RequestCallback() {
                    @Override
                    public void onResponse(int retCode, Bundle bundle) {
                        Log.d(TAG, "sendRoleDataLogin--cpInfo-retCode=" + retCode);
                        if (retCode == 0) {
                            Log.d(TAG, "submit role data cpInfo successed");
                            Hashtable<String, Object> registerInfos = new Hashtable<String, Object>();
                            registerInfos.put("roleId", cpRoleID);
                            registerInfos.put("action", action);
                            analytics("submit role data", registerInfos);

                            System.out.println("======cpInfo=======");
                            //init pay after login
                            if (action.equals("login") && AoneConfigManager.getPayWay().equals("1")) {
                                // When the default pay SDK name matches this literal, pay init
                                // also requires the given package to be installed. For any other
                                // SDK name, init runs without that check.
                                if("onestore".equals(AoneConfigManager.getDefaultPaySdkName())){
                                    if(isAppInstalled("com.skt.skaf.A000Z00040")){
                                        Log.d(TAG, "submitRoleData init pay");
                                        AonePluginManager.initIapSdksParams(AoneChannelManager.getChannelParams());
                                        // Passing null means the query has no listener, so no
                                        // finish callback is made.
                                        queryPaynoStatus(null);
                                    }
                                }else{
                                    AonePluginManager.initIapSdksParams(AoneChannelManager.getChannelParams());
                                    Log.d(TAG, "submitRoleData2 init pay");
                                    queryPaynoStatus(null);
                                }

                            }
                        }
                    }
                });
            }
            }else {
                Log.e(TAG, "action is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A NameNotFoundException from the package manager means the package is absent. Uses mContext,
     * so it needs a prior login.
     */
    private static boolean isAppInstalled(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * If either id is null, both stored values stay unchanged.
     */
    public static void setCpInfo(String roleID, String groupID) {
        if (roleID == null || groupID == null) {
            return;
        }

        cpRoleID = roleID;
        cpGroupID = groupID;
    }


    public static String getcpRoleID() {
        return cpRoleID;
    }

    public static String getcpGroupID() {
        return cpGroupID;
    }

    public static String getCpRoleName() {
        return cpRoleName;	}

    public static int getCpLevel() {
        return cpLevel;
    }

    public static String getCpGroupName() {
        return cpGroupName;
    }

    public static int getCpRoleVip() {
        return cpRoleVip;
    }

    /**
     * Stores the listener for getPayListener, then asks the server whether local pay is enabled.
     * On retCode 0 it opens web pay when AoneProductManager allows local pay, otherwise it follows
     * the configured pay way. Any other retCode falls back to web pay. The purchase count is
     * always "1".
     */
    public static void pay(final Context context, final String productId, final String order, final AonePayListener listener) {
        AoneUtils.setLang(context, mVersionInfo.app_lang);
        analytics("Inital P");
        mPayListener = listener;
        Log.d(TAG, "queryIsEnabkeLocalPay begin ~");

        final Intent intent = new Intent();
        intent.putExtra("num", "1");
        AoneRequest.create().queryisEnableLocalPay(new AoneRequest.RequestCallback() {
            @Override
            public void onResponse(int retCode, Bundle data) {
                if (retCode == 0) {
                    if (null != mAppInfo) {
                        if (AoneProductManager.enableLocalPay()) {
                            intent.setClass(context, AoneWebViewPayActivity.class);
                            intent.putExtra("productId", productId);
                            intent.putExtra("order", order);
                            Log.d(TAG, "order:"+order);
                            context.startActivity(intent);
                        } else {
                            // Pay way "0" opens the national pay activity and "1" hands off to
                            // oversea pay. Any other value starts nothing and calls no listener.
                            if (AoneConfigManager.getPayWay().equals("0")) {
                                // Saves a false pay status through mContext, which only login()
                                // sets.
                                AonePayKeeper.savePayStatus(mContext, false);
                                intent.setClass(context, AoneNationalPayActivity.class);
                                intent.putExtra("productId", productId);
                                intent.putExtra("order", order);
                                Log.d(TAG, "order:"+order);
                                context.startActivity(intent);
                            } else if (AoneConfigManager.getPayWay().equals("1")) {
                                Hashtable<String, String> payInfo = new Hashtable<String, String>();
                                payInfo.put("item", productId);
                                payInfo.put("cp_ext", order);
                                AoneOverseaPay.getInstance().pay(payInfo);
                            }
                        }
                    } else {
                        // This overload checks for missing app info only inside the callback,
                        // after the server query has already run.
                        AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG);
                        listener.onPayFailed(errorInfo);
                    }
                } else {
                    Log.d(TAG, "queryisEnableLocalPay-----retCode=" + retCode);
                    intent.setClass(context, AoneWebViewPayActivity.class);
                    intent.putExtra("productId", productId);
                    intent.putExtra("order", order);
                    context.startActivity(intent);
                }

            }
        });

    }

    /**
     * Checks app info before any request. Product id, order and count come from the "id", "cp_ext"
     * and "purchase_num" entries, and the oversea route gets the whole map.
     */
    public static void pay(final Context context, final Hashtable<String, String> payInfo, final AonePayListener listener) {
        if (null == mAppInfo) {
            AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG);
            listener.onPayFailed(errorInfo);
        } else {
            AoneUtils.setLang(context, mVersionInfo.app_lang);
            mPayListener = listener;
            // The pay parameters are stored before the query so the pay activities and routes
            // below can read them.
            AonePayManager.setPayParams(payInfo);
            Log.d(TAG, "payInfo:" + payInfo);
            AoneUtils.setLang(context, mVersionInfo.app_lang);
            analytics("Inital P");
            mPayListener = listener;
            Log.d(TAG, "queryIsEnabkeLocalPay begin ~");

            final Intent intent = new Intent();
            AoneRequest.create().queryisEnableLocalPay(new AoneRequest.RequestCallback() {
                @Override
                public void onResponse(int retCode, Bundle data) {
                    if (retCode == 0) {
                        if (null != mAppInfo) {
                            if (AoneProductManager.enableLocalPay()) {
                                intent.setClass(context, AoneWebViewPayActivity.class);
                                intent.putExtra("productId", payInfo.get("id"));
                                intent.putExtra("order", payInfo.get("cp_ext"));
                                intent.putExtra("num", payInfo.get("purchase_num"));
                                context.startActivity(intent);
                            } else {
                                if(AoneConfigManager.getPayWay().equals("0")){
                                    AonePayKeeper.savePayStatus(mContext, false);
                                    intent.setClass(context, AoneNationalPayActivity.class);
                                    intent.putExtra("productId", payInfo.get("id"));
                                    intent.putExtra("order", payInfo.get("cp_ext"));
                                    intent.putExtra("num", payInfo.get("purchase_num"));
                                    context.startActivity(intent);
                                } else if (AoneConfigManager.getPayWay().equals("1")) {
                                    AoneOverseaPay.getInstance().pay(payInfo);
                                }
                            }
                        } else {
                            AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG);
                            listener.onPayFailed(errorInfo);
                        }
                    } else {
                        Log.d(TAG, "queryisEnableLocalPay-----retCode=" + retCode);
                        intent.setClass(context, AoneWebViewPayActivity.class);
                        intent.putExtra("productId", payInfo.get("id"));
                        intent.putExtra("order", payInfo.get("cp_ext"));
                        intent.putExtra("num", payInfo.get("purchase_num"));
                        context.startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * With null info the listener gets -1 with no request. The Facebook share event is sent only
     * on success; onResult is passed on (getUserInfo answers the user as JSON there).
     */
    public static void share(Hashtable<String, String> info, final AoneShareResultListener listener) {
        if (null == info) {
            listener.onFailed(-1, "params must be not null");
            return;
        }

        AoneRequest request = new AoneRequest();
        request.share(info, new AoneShareResultListener() {

            @Override
            public void onSuccessed() {
                analytics("FB Share");
                listener.onSuccessed();
            }

            @Override
            public void onResult(int retCode, String message) {
                listener.onResult(retCode, message);
            }
            @Override
            public void onFailed(int errCode, String message) {
                listener.onFailed(errCode, message);
            }

            @Override
            public void onCanceled() {
                listener.onCanceled();
            }
        });
    }

    /**
     * Chooses the share path from the number of share SDKs. With 0, only an error is logged and
     * the listener is never called. With 1, the caller's map is changed to the fixed option and
     * shared directly. With more, a dialog shows one grid column per SDK.
     */
    public static void share(Context context, Hashtable<String, String> info,
                             AoneShareResultListener listener) {

        int shareSdkCount = AonePluginManager.getShareSdkCount();
        if (shareSdkCount <= 0) {
            Log.e(TAG, "Error! no share sdk");
        }
        //facebook
        else if (shareSdkCount == 1) {
            System.out.println("shareSdkCount == 1");
            info.put("option", "ShareFacebook");
            info.put("startShare", "true");
            share(info, listener);
        }
        //Support multiple platform sharing
        else if (shareSdkCount > 1) {
            System.out.println("shareSdkCount>1");
            showShareDialog(context, info, shareSdkCount, listener);
        }

    }

    public static AonePayListener getPayListener() {
        return mPayListener;
    }

    public static List<AoneProductInfo> getProducts() {
        return AoneProductManager.getNormalProducts();
    }

    /**
     * Uses app_lang, or the config language when app_lang is empty. The config language must be
     * non-null for the comparison below. Example: "zh-cn" becomes "zhcn", and "ko" is returned
     * unchanged.
     */
    public static String getLang() {
        String lang = mVersionInfo.app_lang;

        System.out.println("mVersionInfo.app_lang");
        System.out.println(lang);

        if (null == lang || lang.length() <= 0) {
            lang = AoneConfigManager.getLanguage();
            System.out.println("AoneConfigManager.getLanguage");
            System.out.println(lang);
        }

        if (lang.equals("zh-cn")) {
            lang = "zhcn";
        }

        return lang;
    }

    public static String getLoginType() {
        return mLoginType;
    }

    public static void setLoginType(String type) {
        mLoginType = type;
    }

    public static String getPayType() {
        return mPayType;
    }

    public static void setPayType(String type) {
        mPayType = type;
    }

    public static Hashtable<String, String> getChannelParams() {
        return mChannelParams;
    }


    /**
     * Stores the language for later getLang and pay calls and also applies it through AoneUtils.
     */
    public static void setLang(Context context, String lang) {
        mVersionInfo.app_lang = lang;
        AoneUtils.setLang(context, lang);
    }

    public static void enablePayChannels(String payChannels) {
        AonePayManager.setEnabledPayChannels(payChannels);
    }

    public static void setApiHost(String host) {
        AoneSocket.setHost(host);
    }

    public static void setChannel(String channel) {
        mVersionInfo.channel = channel;
    }

    public static void setTestMode(boolean testMode) {
        isTestMode = testMode;
    }

    public static boolean getTestMode() {
        return isTestMode;
    }

    /**
     * Builds a new id on each call from the current time in milliseconds, for example "aone_"
     * followed by the millis value.
     */
    public static String getTestDeviceId() {
        test_deviceId = "aone_" + System.currentTimeMillis();
        return test_deviceId;
    }

    public static void setIsLocalPay(boolean localPay) {
        isLocalPay = localPay;
    }

    /**
     * The comparison ignores case, so "WIFI" and "wifi" both count.
     */
    public static boolean isWifi() {
        String netWorkType = AoneDevice.getNetworkType();
        Log.d(TAG, "netWorkType:" + netWorkType);
        return "wifi".equalsIgnoreCase(netWorkType);
    }

    /**
     * The callback fires only on retCode 0. Boolean.parseBoolean returns true only for "true"
     * ignoring case; a missing value gives false.
     */
    public static void enableLocalPay(final QueryLocalpayRequest requestCallback) {
        AoneRequest.create().queryisEnableLocalPay(new AoneRequest.RequestCallback() {
            @Override
            public void onResponse(int retCode, Bundle data) {
                if (retCode == 0) {
                    String isEnable = data.getString("is_enable");
                    requestCallback.onResponse(Boolean.parseBoolean(isEnable));
                }
            }
        });
    }

    public static void analytics(String eventName) {
        analytics(eventName, new Hashtable<String, Object>());
    }

    /**
     * Sends the event to each registered analytics plugin. An empty name list sends nothing.
     */
    public static void analytics(String eventName, Hashtable<String, Object> info) {
        ArrayList<String> analyticsSdkNames = AonePluginManager.getAnalyticsSdkNames();
        for (String analyticsSdkName : analyticsSdkNames) {
            AonePluginManager.analytics(analyticsSdkName, eventName, info);
        }
    }

    public static void onCreate(Bundle savedInstanceState) {
        AoneProxy.onCreate(savedInstanceState);
    }

    public static void onStart() {
        AoneProxy.onStart();
    }

    /**
     * With login way 3, 4 or 5, no login yet, and a stored listener, each resume starts login
     * again with the saved context until a login succeeds. The proxy is notified in every case.
     */
    public static void onResume() {

        if( "3".equals(AoneConfigManager.getLoginWay()) && !AoneLoginManager.isLogined() && mLoginListener!=null){
           System.out.println("AoneGame onResume login()");

            login(mContext, mLoginListener);
        } else if (("4".equals(AoneConfigManager.getLoginWay()) && !AoneLoginManager.isLogined() && mLoginListener!= null)) {
            System.out.println("AoneGame onResume login()2");

            login(mContext, mLoginListener);
        } else if (("5".equals(AoneConfigManager.getLoginWay()) && !AoneLoginManager.isLogined() && mLoginListener!= null)) {
            System.out.println("AoneGame onResume login()2");

            login(mContext, mLoginListener);
        }
        AoneProxy.onResume();
    }

    public static void onRestart() {
        AoneProxy.onRestart();
    }

    public static void onPause() {
        AoneProxy.onPause();
    }

    public static void onStop() {
        AoneProxy.onStop();
    }

    public static void onDestroy() {
        AoneProxy.onDestroy();
    }

    public static void onSaveInstanceState(Bundle outState) {
        AoneProxy.onSaveInstanceState(outState);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "AoneGame onActivityResult");
        AoneProxy.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        AoneProxy.onNewIntent(intent);
    }

    public static void setThirdLoginClicked(boolean isClick) {
        mClick = isClick;
    }

    public static boolean isThirdLoginClicked() {
        return mClick;
    }

    public static void setActivityResult(int requestCode, int resultCode, Intent data) {
        AonePluginManager.setActivityResult(requestCode, resultCode, data);
    }

    public static String getSDKVersion(String sdkName) {
        return AonePluginManager.getSDKVersion(sdkName);
    }

    /**
     * Switches resources to "ko" first, which also changes app_lang for later getLang and pay
     * calls. Builds a bottom dialog as wide as the display, with a grid whose items map positions
     * 0 to 3 to share options.
     */
    private static void showShareDialog(final Context context, final Hashtable<String, String> shareInfo,
                                        int shareSdkCount, final AoneShareResultListener shareListener) {
        //adaptive resource language
        setLang(context, "ko");

        final Dialog shareDialog;
        shareDialog = new AlertDialog.Builder(context).create();
        shareDialog.show();
        View dialogView = View.inflate(context, AoneUiUtils.getResLayoutId(context, "aone_share_dialog"), null);
        GridView gridView = (GridView) dialogView.findViewById(AoneUiUtils.getResId(context, "aone_share_gridview"));
        List<AoneShareDialogModel> lists = AoneGenereateModels.getModels(context);
        AoneShareDialogAdapter adapter = new AoneShareDialogAdapter(shareDialog.getContext(), lists);

        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(shareSdkCount);
        gridView.setAdapter(adapter);

        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.getWindow().setContentView(dialogView);

        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
        // The dialog window takes the full display width.
        lp.width = display.getWidth();
        lp.windowAnimations = AoneUiUtils.getResStyleId(context, "aone_share_dialog_BottomInAndOutStyle");
        shareDialog.getWindow().setAttributes(lp);

        DisplayMetrics metrics = new DisplayMetrics();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reset first, so a position outside 0 to 3 shares with startShare "false" and
                // whatever option the map already held.
                shareInfo.put("startShare", "false");
                switch (position) {
                    case 0:
                        //facebook: confirm first, sharing happens in the dialog buttons
                        shareInfo.put("option", "ShareFacebook");
                        shareInfo.put("startShare", "true");

                        // Position 0 asks for confirmation first. The return skips the shared code
                        // below, so sharing happens only in the positive button. The negative
                        // button reports onCanceled.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("").setMessage(context.getText(AoneUiUtils.getResStringId(context, "aone_facebook_share_twice_tips")));
                        builder.setPositiveButton(context.getText(AoneUiUtils.getResStringId(context, "aone_confirm")), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                share(shareInfo, shareListener);
                                shareDialog.dismiss();
                            }
                        });

                        builder.setNegativeButton(context.getText(AoneUiUtils.getResStringId(context, "aone_cancel")), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shareListener.onCanceled();
                                shareDialog.dismiss();
                            }
                        });
                        builder.show();
                        return;
                    case 1:
                        //messenger
                        shareInfo.put("option", "ShareMessenger");
                        shareInfo.put("startShare", "true");
                        break;
                    case 2:
                        //line
                        shareInfo.put("option", "ShareLine");
                        shareInfo.put("startShare", "true");
                        break;
                    case 3:
                        //kakao
                        shareInfo.put("option", "ShareKakao");
                        shareInfo.put("startShare", "true");
                        break;
                    default:
                        break;
                }
                System.out.println("shareInfo:" + shareInfo);
                share(shareInfo, shareListener);
                shareDialog.dismiss();
            }
        });

        // This cancel button only dismisses the dialog and does not notify the listener, unlike
        // the negative button of the position-0 confirmation.
        Button buttonShareCancel = (Button) dialogView.findViewById(AoneUiUtils.getResId(context, "aone_share_cancel"));
        buttonShareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    /*
     * Determine if the current landscape
     * @return true if the current screen for the horizontal, false otherwise
     */
    public static boolean isLandscape(Context ctx) {
        // Any orientation other than landscape or portrait, such as undefined, is treated as
        // portrait, so the method returns false for it.
        Configuration config = ctx.getResources().getConfiguration();
        int orientation = config.orientation;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_PORTRAIT)
            orientation = Configuration.ORIENTATION_PORTRAIT;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the context from the latest login() call, or null before any login.
     */
    public static Context getLoginContext()
    {
        return mContext;
    }

    /**
     * Queries the server about every stored record by its order. A retCode of 0 deletes that
     * record. Other codes are only printed and the record is kept.
     */
    public static void queryPaynoStatus2() {
        List<HashMap<String, String>>  records = AoneProductManager.loadAllRecords(mContext);
        String appId = AoneAonesdkManager.getAppId();
        for (HashMap<String, String> record : records) {
            System.out.println(record);
            final String order = record.get("order");
            String productId = record.get("id");
            String channel = record.get("channel");
            String receipt = record.get("receipt");

            AoneRequest.create().queryPaynoStatus(appId, order, new AoneRequest.RequestCallback() {
                @Override
                public void onResponse(int retCode, Bundle bundle) {
                    System.out.println("AoneGame queryPaynoStatus:" + bundle);
                    if(retCode == 0){
                        AoneProductManager.removeRecord(mContext, order);
                        bundle.getString("payno_status").equals("fail");
                    }else{
                        System.out.println("queryPaynoStatus==============" + retCode);
                    }
                }
            });
        }
    }

    /**
     * The record is saved before the request, so it stays stored for a later check unless the
     * server replies 0, or 1702 with an empty receipt.
     */
    private static void commitReceipt(final String productId, final String innerOrder, final String payChannel, final String receipt, final Object purchaseData) {
        AoneProductManager.saveRecord(mContext, productId, innerOrder, payChannel, "test", receipt);
        System.out.println("Aonegame commitReceipt  productId==========" + productId);
        System.out.println("Aonegame commitReceipt  innerOrder==========" + innerOrder);
        System.out.println("Aonegame commitReceipt  payChannel==========" + payChannel);
        System.out.println("Aonegame commitReceipt  receipt==========" + receipt);
        AoneRequest.create().commitReceipt(productId, innerOrder, payChannel, receipt, new AoneRequest.RequestCallback() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {
                System.out.println("Aonegame commitReceipt  retCode==========" + retCode);
                if (retCode == 0) {
                    // A successful commit removes the record and sends a "purchase" event built
                    // from the server bundle.
                    AoneProductManager.removeRecord(mContext, innerOrder);

                    //Report the purchase to analytics
                    String currency = bundle.getString("currency");
                    double price = bundle.getDouble("price");
                    String name = bundle.getString("name");
                    // This productId comes from the server bundle and hides the parameter of the
                    // same name inside this block.
                    String productId = bundle.getString("productId");
                    Log.d(TAG, "currency:" + currency);
                    Log.d(TAG, "price:" + price);
                    Hashtable<String, Object> tables = new Hashtable<String, Object>();
                    tables.put("currency", currency);
                    tables.put("price_double", price);
                    tables.put("name", name);
                    tables.put("productId", productId);

                    analytics("purchase", tables);

                    try {
                        JSONObject json = new JSONObject();
                        json.put("type", "query");
                        json.put("purchaseData", purchaseData);

                        // The query listener is passed to the plugin manager before the channel's
                        // receipt listener is called with a "query" JSON that wraps the purchase
                        // data.
                        AonePluginManager.setQueryNoListener(mQueryNoListener);
                        AonePluginManager.getReceiptListener(payChannel).onSucceed(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (retCode == 1702) {
                    if (mQueryNoListener != null) {
                        mQueryNoListener.finish();
                    }

                    if (null == receipt || receipt.length() == 0) {
                        AoneProductManager.removeRecord(mContext, innerOrder);
                    }
                }
            }
        });
    }

    /**
     * Stores the listener for commitReceipt, then waits for the pay SDK init. Each unconsumed
     * purchase from the first IAP SDK name is committed. With no such purchases, or on failure,
     * the listener is not finished here; cancel finishes it when one is present.
     */
    public static void queryPaynoStatus(final AoneQueryNoListener listener) {
        mQueryNoListener = listener;
        AonePluginManager.initPaySDKAfterconfigDeveloperInfo(new AoneAfterQueryNoConsumeListener() {

            @Override
            public void onSucceed() {
                List<AonePurchaseData> queryNoConsumeData = AonePluginManager.getQueryNoConsumeData((String) AoneConfigManager.getIapSdkNames().get(0));
                Log.d(TAG, "queryNoConsumeData:" + queryNoConsumeData);
                for (AonePurchaseData data : queryNoConsumeData) {
                    String receipt = data.receipt;
                    String innerOrder = data.innerOrder;
                    String productId = data.productId;
                    Object purchaseData = data.purchaseData;
                    String payChannel = (String) AoneConfigManager.getIapSdkNames().get(0);
                    commitReceipt(productId, innerOrder, payChannel, receipt, purchaseData);
                }
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onCanceled() {
                if (listener != null) {
                    listener.finish();
                }
            }
        });
    }

    /**
     * One shared instance serves both third-party login entry points.
     */
    private static AoneThirdPartyLogin thirdPartyLogin = new AoneThirdPartyLogin();

    public static void thirdPartyLogin(Context context, AoneLoginListener listener) {

        thirdPartyLogin.thirdPatyLogin(mAppInfo, context,listener);
    }

    public static void thirdPartyLogin2(Context context, AoneLoginListener listener,String logintype) {

        thirdPartyLogin.thirdPatyLogin(mAppInfo, context,listener,logintype);
    }

    /**
     * Cached by login(). onQuickLoginSuccess reads it to decide whether to show the success UI,
     * and it is null if login() was never called.
     */
    private static String loginWay;
    /**
     * Saves the context and resets the login-action flag, then branches on the configured login
     * way. Ways 0, 6 and 8 open AoneLoginActivity, 1 uses third-party login, 2 uses quick login,
     * and 3, 4, 5 and 7 open AoneOveaseasActivity. Any other value does nothing and never calls
     * the listener.
     */
    public static void login(Context context, AoneLoginListener listener) {

        mContext = context;
        mActionIsLogin = false;
        loginWay = AoneConfigManager.getLoginWay();

        if ("0".equals(loginWay) || "6".equals(loginWay)||"8".equals(loginWay)) {
            Intent intent = new Intent();
            intent.putExtra("hasRegAndQReg", loginWay);
            if (null == mAppInfo) {
                AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG);
                listener.onLoginFailed(errorInfo);
            } else {
                // The listener is stored only when the activity is actually started. The activity
                // branches report SDK_NO_INIT when app info is missing.
                mLoginListener = listener;
                intent.setClass(context, AoneLoginActivity.class);
                context.startActivity(intent);
            }

        } else if ("1".equals(loginWay)) {
            thirdPartyLogin(context, listener);

        } else if ("2".equals(loginWay)) {
            quickLogin(context, listener);

        } else if ("3".equals(loginWay) || "4".equals(loginWay)
                || "5".equals(loginWay)||"7".equals(loginWay)) {
            Intent intent = new Intent();
            intent.putExtra("hasGoogle", loginWay);
            if (null == mAppInfo) {
                AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG);
                listener.onLoginFailed(errorInfo);
            } else {
                mLoginListener = listener;
                intent.setClass(context, AoneOveaseasActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Fails at once with SDK_NO_INIT when app info is missing. Otherwise it shows a loading view
     * and requests a quick registration. Only retCode 0 is handled: it stores the uid, account and
     * token and completes the login as quick type.
     */
    public static void quickLogin(final Context context, final AoneLoginListener listener) {
        if (null == mAppInfo) {
            AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG);
            listener.onLoginFailed(errorInfo);
        } else {
            mLoginListener = listener;
            AoneUiUtils.showLoading(context);
            AoneRequest.create().quickRegister(new AoneRequest.RequestCallback() {
                @Override
                public void onResponse(int retCode, Bundle data) {
                    if (retCode == 0) {
                        String account = data.getString("account");
                        String token = data.getString("token");
                        String uid = data.getString("uid");
                        mUid = uid;
                        mBindAccount = account;
                        mBindPassword = token;
                        AoneLoginManager.setIsQreg(true);
                        onQuickLoginSuccess(context, uid, token, AoneConstants.LOGINTYPE_QUICK);
                    }
                }
            });
        }
    }


    /**
     * Fast Login Success
     */
    static void onQuickLoginSuccess(Context context, String uid, String token, String type) {
        // Saves the account, sets the login type and logged-in state, then tells AoneLoginManager
        // about the success and sends "Quick login" with the uid.
        AoneLoginManager.saveTempAccount(mBindAccount, mBindAccount);
        AoneLoginManager.setLoginType(type);
        AoneLoginManager.setUserAccount(mBindAccount);
        AoneLoginManager.setLogined(true);
        AoneLoginManager.onLoginSuccess(context, uid, token);
        Hashtable<String, Object> datas = new Hashtable<String, Object>();
        datas.put("userId", uid);
        System.out.println("datas===" + datas);
        analytics("Quick login", datas);

        // The success view is skipped only when loginWay is "3". A null loginWay, for example when
        // quickLogin is called without login(), still shows it.
        if (!"3".equals(loginWay)) {
            AoneUiUtils.showLoginSuccess(context, mBindAccount);
        }
        // When the login ran from the oversea activity, that activity is closed after success.
        if (context instanceof AoneOveaseasActivity) {
            ((Activity) context).finish();
        }
    }
}
