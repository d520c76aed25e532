package com.milerix.plugin;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/** Lets a test run the SDK with the shipped aoneconfig.json changed in one key (or more: key, value pairs). */
public final class TestConfig {

    public static void set(Context context, String key, Object value, Object... more) throws Exception {
        InputStream in = context.getAssets().open("aoneconfig.json");
        JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        for (int i = 0; i + 1 < more.length; i += 2) {
            config.put((String) more[i], more[i + 1]);
        }
        AoneConfigManager.parse(config.put(key, value).toString());
    }
}
