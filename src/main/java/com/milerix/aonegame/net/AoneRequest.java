/*
 * Turns each SDK action into a server command: a public method names the command and its own
 * fields, and send merges them with the common fields read from AoneGame and AoneDevice, then
 * posts the JSON body through AoneSocket. queryChannelConfig and queryisEnableLocalPay wrap the
 * caller's callback to store reply data in AoneChannelManager, AonePluginManager or
 * AoneProductManager before passing the reply on. share also hands the info to a share plug-in
 * once the server accepts it. Instances keep no state, so any one can send any request.
 */
package com.milerix.aonegame.net;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.message.PayProductInfo;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AoneDevice;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneShareResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests the SDK sends to the game server, one method per server command. Every request
 * also carries app_id, channel, device_id, user_id, token and lang.
 */
public class AoneRequest {

    private static final String TAG = "AoneRequest";

    /**
     * Code 0 is what each wrapper here treats as success; data holds the reply's fields, read as
     * strings.
     */
    public interface RequestCallback {
        void onResponse(int retCode, Bundle data);
    }

    public AoneRequest() {
    }

    /**
     * Returns a new instance on each call; since the class holds no fields, instances are
     * interchangeable.
     */
    public static AoneRequest create() {
        return new AoneRequest();
    }

    /**
     * On code 0 the reply's params become the channel params and the plug-ins' config info.
     */
    public void queryChannelConfig(final RequestCallback cb) {
        // fields() with no arguments gives an empty map, so only the common fields are sent.
        send("channel_config", fields(), new RequestCallback() {
            @Override
            public void onResponse(int retCode, Bundle data) {
                if (retCode == 0) {
                    // A missing params string parses as "{}", so the channel params become an
                    // empty table rather than null.
                    Hashtable<String, String> params = parseParams(data.getString("params"));
                    AoneChannelManager.setChannelParams(params);
                    AonePluginManager.setConfingInfo(params);
                }
                // The caller is called on every code, and on 0 only after the params are stored,
                // so its callback already sees them.
                cb.onResponse(retCode, data);
            }
        });
    }

    public void quickRegister(RequestCallback cb) {
        send("quick_register", fields(), cb);
    }

    public void login(String account, String password, RequestCallback cb) {
        send("login", fields("account", account, "password", password), cb);
    }

    public void register(String account, String password, RequestCallback cb) {
        send("register", fields("account", account, "password", password), cb);
    }

    public void thirdLogin(String type, String thirdUid, String thirdToken, RequestCallback cb) {
        send("third_login", fields("type", type, "third_uid", thirdUid, "third_token", thirdToken), cb);
    }

    /**
     * Sends the role data kept in AoneGame.
     */
    public void sendRoleDataLogin(RequestCallback cb) {
        // The values are read from AoneGame when this is called, so the role must be stored there
        // first; any null value is sent as "".
        send("role_data", fields("role_id", AoneGame.getcpRoleID(), "role_name", AoneGame.getCpRoleName(),
                "role_level", AoneGame.getCpLevel(), "group_id", AoneGame.getcpGroupID(),
                "group_name", AoneGame.getCpGroupName(), "role_vip", AoneGame.getCpRoleVip()), cb);
    }

    /**
     * On code 0 the reply's is_enable, display_localpay and products go to AoneProductManager.
     */
    public void queryisEnableLocalPay(final RequestCallback cb) {
        send("local_pay", fields(), new RequestCallback() {
            @Override
            public void onResponse(int retCode, Bundle data) {
                if (retCode == 0) {
                    // parseBoolean gives true only for "true" in any case; for example, "TRUE"
                    // gives true, while "1" or a missing field gives false.
                    AoneProductManager.setEnableLocalPay(Boolean.parseBoolean(data.getString("is_enable")));
                    AoneProductManager.setDisplayLocalpay(Boolean.parseBoolean(data.getString("display_localpay")));
                    // A missing products string parses as "[]" and gives an empty list.
                    AoneProductManager.setProductList(parseProducts(data.getString("products")));
                }
                cb.onResponse(retCode, data);
            }
        });
    }

    /**
     * Commits a record stored by AoneProductManager.
     */
    public void payCommitOrder(HashMap<String, String> record, RequestCallback cb) {
        // num is fixed at 1; the record's keys are id, order, channel, cpext, receipt, cp_role_id
        // and cp_group_id, and any missing key is sent as "".
        send("commit_order", fields("product_id", record.get("id"), "num", 1, "order", record.get("order"),
                "pay_channel", record.get("channel"), "cp_ext", record.get("cpext"), "receipt", record.get("receipt"),
                "role_id", record.get("cp_role_id"), "group_id", record.get("cp_group_id")), cb);
    }

    public void payCommitOrder(Context context, String productId, String order, String payChannel,
                               String cpExt, String receipt, RequestCallback cb) {
        // Commits a single unit.
        payCommitOrder(context, productId, 1, order, payChannel, cpExt, receipt, cb);
    }

    public void payCommitOrder(Context context, String productId, int num, String order, String payChannel,
                               String cpExt, String receipt, RequestCallback cb) {
        // Role and group come from AoneGame at send time, not from the caller.
        send("commit_order", fields("product_id", productId, "num", num, "order", order, "pay_channel", payChannel,
                "cp_ext", cpExt, "receipt", receipt, "role_id", AoneGame.getcpRoleID(),
                "group_id", AoneGame.getcpGroupID()), cb);
    }

    public void commitReceipt(String productId, String order, String payChannel, String receipt, RequestCallback cb) {
        send("commit_receipt", fields("product_id", productId, "order", order, "pay_channel", payChannel,
                "receipt", receipt), cb);
    }

    /**
     * The given app id replaces the one every request carries.
     */
    public void queryPaynoStatus(String appId, String order, RequestCallback cb) {
        // Own fields are put after the common ones in send, so this app_id replaces the one from
        // AoneGame.
        send("payno_status", fields("app_id", appId, "order", order), cb);
    }

    public void queryCEBSign(RequestCallback cb, String signReqData) {
        send("ceb_sign", fields("sign_req_data", signReqData), cb);
    }

    /**
     * Sends the share info; on code 0 hands it to the share plug-in named by its "option", else
     * reports the server's code and message to the listener.
     */
    public void share(final Hashtable<String, String> info, final AoneShareResultListener listener) {
        // The whole share info is sent as the request's own fields, so any of its keys that match
        // a common field replace it.
        send("share", new HashMap<String, Object>(info), new RequestCallback() {
            @Override
            public void onResponse(int retCode, Bundle data) {
                if (retCode == 0) {
                    AonePluginManager.setShareCpInfo(info);
                    AonePluginManager.setAoneShareResultListener(listener);
                    AonePluginManager.initShareSdksParams(AoneChannelManager.getChannelParams());
                    // The share plug-in is chosen by the info's "option" value.
                    AonePluginManager.share(AonePluginManager.getShareSdkName(info.get("option")), info, listener);
                } else {
                    listener.onFailed(retCode, data.getString("message"));
                }
            }
        });
    }

    /**
     * Builds the body from the common fields and the request's own (which win), null as "", and
     * posts it.
     */
    private void send(String command, Map<String, Object> own, RequestCallback cb) {
        Map<String, Object> all = new HashMap<String, Object>();
        // Uses the app info set at init when there is one, and otherwise the id AoneAonesdkManager
        // holds.
        all.put("app_id", AoneGame.getAppInfo() != null ? AoneGame.getAppInfo().getAppId() : AoneAonesdkManager.getAppId());
        // getVersionInfo() is dereferenced without a check, so it must be set before any request
        // is sent.
        all.put("channel", AoneGame.getVersionInfo().channel);
        all.put("device_id", AoneDevice.getDeviceId());
        all.put("user_id", AoneGame.getUserId());
        all.put("token", AoneGame.getToken());
        all.put("lang", AoneGame.getLang());
        // putAll comes last, so a request's own field overrides a common field with the same key.
        all.putAll(own);

        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : all.entrySet()) {
                // A null is written as "" because JSONObject.put with a null value removes the key
                // instead of keeping it.
                body.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad field in " + command + ": " + e);
        }
        AoneSocket.post(command, body, cb);
    }

    /**
     * Reads keys and values in pairs, and a trailing key with no value is skipped: ("a", 1, "b")
     * gives {a=1}. A repeated key keeps its last value, and a key that is not a String throws
     * ClassCastException.
     */
    private static Map<String, Object> fields(Object... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Hashtable<String, String> parseParams(String text) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        try {
            // Null text is read as an empty object, and malformed text is caught below, so both
            // give an empty table.
            JSONObject json = new JSONObject(text == null ? "{}" : text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns a non-string value into text, so a number 5 is stored as "5".
                params.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad params: " + e);
        }
        return params;
    }

    private static List<PayProductInfo> parseProducts(String text) {
        List<PayProductInfo> products = new ArrayList<PayProductInfo>();
        try {
            // Null text is read as an empty array.
            JSONArray array = new JSONArray(text == null ? "[]" : text);
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws and ends the loop, keeping what was
                // parsed so far: [{"id":"a"},5] gives one product.
                JSONObject json = array.getJSONObject(i);
                PayProductInfo product = new PayProductInfo();
                product.id = json.optString("id");
                product.name = json.optString("name");
                product.describe = json.optString("describe");
                product.currency = json.optString("currency");
                // Amounts fall back to 0 when missing or not numeric.
                product.amount = json.optDouble("amount", 0);
                product.amount_usd = json.optDouble("amount_usd", 0);
                // optLong gives 0 when coin is missing or not numeric.
                product.coin = json.optLong("coin");
                product.type = json.optString("type");
                product.discount = json.optString("discount");
                products.add(product);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad products: " + e);
        }
        return products;
    }
}
