/*
 * Holds SDK settings in static fields that init fills by storing a Context and parsing the
 * aonesdk.json asset. The getters only read those fields, so until init runs they return the
 * initial values below. A key that is missing from the file is set to a fixed default, and
 * againstFakePay stays text until getAgainstFakePay turns it into a boolean.
 */
package com.milerix.plugin;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取配置文件数据的类
 *
 */
public class AoneAonesdkManager {

    /**
     * Opened through the Context's AssetManager, so the file must ship in the app's assets.
     */
    private static final String AONESK_FILE = "aonesdk.json";
    private static final String HOST_KEY = "host";
    private static final String PORT_KEY = "port";
    private static final String CHANNEL_KEY = "channel";
    private static final String AGAINSTFAKEPAY_KEY = "againstFakePay";
    private static final String APPID = "appId";
    private static final String APPKEY = "appKey";
    private static final String AD_CHANNEL_KEY = "adChannel";
    private static final String AD_CHANNEL_ACTIVITY = "adActivity";

    /**
     * Initial values before any load: port is 0 and againstFakePay is null, which
     * getAgainstFakePay reads as false.
     */
    private static String host = "";
    private static int port;
    private static String channel = "aone_android_google";
    private static String againstFakePay;
    private static String appId = "";
    private static String appKey = "";
    private static String adChannel = "";
    private static String adActivity = "";
    /**
     * Must be set before loadConfig runs, since a null context throws a NullPointerException that
     * neither catch block handles.
     */
    private static Context mContext;

    /**
     * Each call replaces the stored context and rereads the file, so calling it again reloads
     * every setting.
     */
    public static void init(Context context) {
        mContext = context;
        loadConfig();
    }

    private static void loadConfig() {

        try {
            // Reads the whole asset into one buffer sized by available(), assuming a single read
            // returns all bytes; a missing file or bad JSON is only printed, leaving every field
            // at its prior value (at first the fallbacks below, againstFakePay null).
            InputStream is = mContext.getAssets().open(AONESK_FILE);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String jsonStr = new String(buffer, "utf-8");
            is.close();
            // Parsing happens before any field is assigned, so malformed text changes nothing.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has(HOST_KEY)) {
                System.out.println("hostkey");
                host = jsonObj.getString(HOST_KEY);
            } else {
                System.out.println("no====hostkey");
                // A missing key resets the field to its default instead of keeping the older
                // value, so a reload with fewer keys clears those settings.
                host = "";
            }
            if (jsonObj.has(PORT_KEY)) {
                // A value that cannot be read as an int throws JSONException here, leaving channel
                // and the later fields unchanged while host is already updated.
                port = jsonObj.getInt(PORT_KEY);
            } else {
                port = 0;
            }
            if (jsonObj.has(CHANNEL_KEY)) {
                channel = jsonObj.getString(CHANNEL_KEY);
            } else {
                channel = "aone_android_google";
            }
            if (jsonObj.has(AGAINSTFAKEPAY_KEY)) {
                againstFakePay = jsonObj.getString(AGAINSTFAKEPAY_KEY);
            } else {
                // Stored as text; only how Boolean.parseBoolean reads it matters to callers.
                againstFakePay = "false";
            }
            if (jsonObj.has(APPID)) {
                appId = jsonObj.getString(APPID);
            } else {
                appId = "";
            }
            if (jsonObj.has(APPKEY)) {
                appKey = jsonObj.getString(APPKEY);
            } else {
                appKey = "";
            }
            if (jsonObj.has(AD_CHANNEL_KEY)) {
                adChannel = jsonObj.getString(AD_CHANNEL_KEY);
            } else {
                adChannel = "";
            }
            if (jsonObj.has(AD_CHANNEL_ACTIVITY)) {
                adActivity = jsonObj.getString(AD_CHANNEL_ACTIVITY);
            } else {
                adActivity = "";
            }
        } catch (IOException e) {
            // Failures are only printed, so callers get no signal and keep the previously held
            // values.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从配置文件中获取的地址
     */
    public static String getHost() {
        return host;
    }

    /**
     * 从配置文件中获取的端口
     */
    public static int getPort() {
        return port;
    }

    /**
     * 从配置文件中获取的渠道号
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * 从配置文件中获取againstFakePay开关
     */
    public static boolean getAgainstFakePay() {
        boolean result;
        // Gives true only for "true" in any letter case; for example "TRUE" gives true, while
        // "yes", "1" or null give false.
        result = Boolean.parseBoolean(againstFakePay);
        return result;
    }

    /**
     * 从配置文件中获取appId
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * 从配置文件中获取appKey
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * 从配置文件中获取的广告渠道号
     */
    public static String getAdChannel() {
        return adChannel;
    }

    /**
     * 从配置文件中获取的adActivity
     */
    public static String getAdActivity() {
        return adActivity;
    }
}
