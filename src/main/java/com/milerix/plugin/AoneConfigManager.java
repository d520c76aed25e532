package com.milerix.plugin;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads aoneconfig.json: the login and pay ways, the language, and the user, IAP, analytics and
 * share SDKs (in config order) with each entry's class name and flags.
 */
public class AoneConfigManager {
	private static final String TAG = "AoneConfigManager";
	private static final String CONFIG_FILE = "aoneconfig.json";

	private static String sLoginWay = "";
	private static String sPayWay = "";
	private static String sLanguage = "";
	private static String sDefaultPaySdk = "";
	private static final ArrayList<String> sThirdPartyLoginTypes = new ArrayList<String>();
	private static final ArrayList<String> sUserSdkNames = new ArrayList<String>();
	private static final ArrayList<String> sIapSdkNames = new ArrayList<String>();
	private static final ArrayList<String> sAnalyticsSdkNames = new ArrayList<String>();
	private static final ArrayList<String> sShareSdkNames = new ArrayList<String>();
	// Entries of all four kinds, by SDK name.
	private static final HashMap<String, JSONObject> sSdks = new HashMap<String, JSONObject>();
	// Analytics SDK name -> its not_need_install text.
	private static final HashMap<String, String> sAnalyticsMaps = new HashMap<String, String>();

	/**
	 * Reads the asset and parses it; a missing or bad file leaves every list empty.
	 */
	public static void init(Context context) {
		String json = "";
		try {
			InputStream is = context.getAssets().open(CONFIG_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
			json = out.toString("utf-8");
		} catch (IOException e) {
			Log.e(TAG, "can not read " + CONFIG_FILE, e);
		}
		parse(json);
	}

	/**
	 * Clears everything read before, then fills it from the JSON text.
	 */
	static void parse(String json) {
		sLoginWay = "";
		sPayWay = "";
		sLanguage = "";
		sDefaultPaySdk = "";
		sThirdPartyLoginTypes.clear();
		sUserSdkNames.clear();
		sIapSdkNames.clear();
		sAnalyticsSdkNames.clear();
		sShareSdkNames.clear();
		sSdks.clear();
		sAnalyticsMaps.clear();
		try {
			JSONObject config = new JSONObject(json);
			sLoginWay = config.optString("login_way");
			sPayWay = config.optString("pay_way");
			sLanguage = config.optString("language");
			sDefaultPaySdk = config.optString("default_pay_sdk");
			JSONArray types = config.optJSONArray("third_party_login_types");
			for (int i = 0; types != null && i < types.length(); i++) {
				sThirdPartyLoginTypes.add(types.getString(i));
			}
			readSdks(config, "user_sdks", sUserSdkNames);
			readSdks(config, "iap_sdks", sIapSdkNames);
			readSdks(config, "analytics_sdks", sAnalyticsSdkNames);
			readSdks(config, "share_sdks", sShareSdkNames);
			for (String name : sAnalyticsSdkNames) {
				sAnalyticsMaps.put(name, value(name, "not_need_install"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "bad " + CONFIG_FILE, e);
		}
	}

	private static void readSdks(JSONObject config, String key, ArrayList<String> names) throws JSONException {
		JSONArray sdks = config.optJSONArray(key);
		for (int i = 0; sdks != null && i < sdks.length(); i++) {
			JSONObject sdk = sdks.getJSONObject(i);
			String name = sdk.getString("name");
			names.add(name);
			sSdks.put(name, sdk);
		}
	}

	/**
	 * One field of the named SDK's entry, "" when the SDK or the field is absent.
	 */
	private static String value(String sdkName, String key) {
		JSONObject sdk = sSdks.get(sdkName);
		return sdk == null ? "" : sdk.optString(key);
	}

	public static ArrayList<String> getUserSdkNames() {
		return sUserSdkNames;
	}

	public static ArrayList<String> getIapSdkNames() {
		return sIapSdkNames;
	}

	public static ArrayList<String> getAnalyticsSdkNames() {
		return sAnalyticsSdkNames;
	}

	public static ArrayList<String> getShareSdkNames() {
		return sShareSdkNames;
	}

	/**
	 * Simple class name in com.milerix.plugin of an SDK of any kind.
	 */
	public static String getClassName(String sdkName) {
		return value(sdkName, "class_name");
	}

	public static String getTypeByName(String sdkName) {
		return value(sdkName, "type");
	}

	public static boolean isDefaultPaySdk(String sdkName) {
		return sDefaultPaySdk.equals(sdkName);
	}

	public static String getDefaultPaySdkName() {
		return sDefaultPaySdk;
	}

	public static boolean notNeedProductId(String sdkName) {
		return Boolean.parseBoolean(value(sdkName, "not_need_product_id"));
	}

	public static boolean commitAfterPay(String sdkName) {
		return Boolean.parseBoolean(value(sdkName, "commit_after_pay"));
	}

	public static HashMap<String, String> getAnalyticsMaps() {
		return sAnalyticsMaps;
	}

	public static String getAnalyticsAppidByName(String sdkName) {
		return value(sdkName, "analystics_appid");
	}

	public static String getAnalyticsappSignature(String sdkName) {
		return value(sdkName, "app_signature");
	}

	public static String getAnalyticsChannelId(String sdkName) {
		return value(sdkName, "channel_id");
	}

	public static String getLoginAnalyticsByName(String sdkName) {
		return value(sdkName, "login_analytics");
	}

	public static List<String> getThirdPartyLoginType() {
		return sThirdPartyLoginTypes;
	}

	/**
	 * The share SDK whose name or class name is the option, else the first share SDK ("" when
	 * there is none).
	 */
	public static String getShareSdkName(String option) {
		for (String name : sShareSdkNames) {
			if (name.equals(option) || getClassName(name).equals(option)) {
				return name;
			}
		}
		return sShareSdkNames.isEmpty() ? "" : sShareSdkNames.get(0);
	}

	public static String getPayWay() {
		return sPayWay;
	}

	public static String getLoginWay() {
		return sLoginWay;
	}

	public static String getLanguage() {
		return sLanguage;
	}
}
