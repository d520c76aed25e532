package com.milerix.aonegame.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.milerix.plugin.AoneAonesdkManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request to the game server: an HTTP POST of a JSON object to http://host:port/command
 * on a background thread, with the reply handed back on the main looper as a code and a Bundle.
 */
public class AoneSocket {

    private static final String TAG = "AoneSocket";
    private static final int TIMEOUT_MS = 5000;
    private static String mHost;

    /**
     * @param host "host:port"
     */
    public static void setHost(String host) {
        mHost = host;
    }

    /**
     * The host set with setHost, else the host and port of aonesdk.json.
     */
    public static String getHost() {
        if (mHost != null) {
            return mHost;
        }
        return AoneAonesdkManager.getHost() + ":" + AoneAonesdkManager.getPort();
    }

    /**
     * No reply or a reply that is not a JSON object gives code -1 and an empty Bundle.
     */
    public static void post(final String command, final JSONObject body, final AoneRequest.RequestCallback cb) {
        final String url = "http://" + getHost() + "/" + command;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                Bundle data = new Bundle();
                try {
                    Log.d(TAG, "post " + url + " " + body);
                    JSONObject reply = new JSONObject(request(url, body.toString()));
                    Log.d(TAG, "reply " + command + " " + reply);
                    code = reply.optInt("code", -1);
                    data = toBundle(reply);
                } catch (IOException e) {
                    Log.e(TAG, "no reply for " + command + ": " + e);
                } catch (JSONException e) {
                    Log.e(TAG, "bad reply for " + command + ": " + e);
                }
                final int retCode = code;
                final Bundle bundle = data;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResponse(retCode, bundle);
                    }
                });
            }
        }).start();
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + conn.getResponseCode() + " without a body");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * "price" as a double, "discount" as a long, every other field as a String (objects and
     * arrays as their JSON text).
     */
    private static Bundle toBundle(JSONObject reply) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = reply.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if ("price".equals(key)) {
                bundle.putDouble(key, reply.optDouble(key));
            } else if ("discount".equals(key)) {
                bundle.putLong(key, reply.optLong(key));
            } else {
                bundle.putString(key, reply.optString(key));
            }
        }
        return bundle;
    }
}
