package com.milerix.aonegame.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * The device's details, read from the Context given to init.
 */
public class AoneDevice {

    private static final String TAG = "AoneDevice";
    private static Context mContext;
    private static String mDeviceId;
    private static String mIdfa = "";

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The id set with setDeviceId, else the system's ANDROID_ID.
     */
    public static String getDeviceId() {
        if (mDeviceId != null) {
            return mDeviceId;
        }
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Always "": an app without privileged permissions cannot read the IMEI.
     */
    public static String getIMEI() {
        return "";
    }

    /**
     * Always "": since Android 6 the hardware address is not readable by apps.
     */
    public static String getMac() {
        return "";
    }

    /**
     * The first IPv4 address of a network interface that is not the loopback, or "".
     */
    public static String getIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "getIp: " + e);
        }
        return "";
    }

    public static String getIdfa() {
        return mIdfa;
    }

    public static void setIdfa(String idfa) {
        mIdfa = idfa;
    }

    /**
     * "wifi", "mobile" (any other connected network) or "none", from the active network.
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
