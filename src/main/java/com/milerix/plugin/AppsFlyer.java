/*
 * Adapts the plugin's analytics interface to the AppsFlyer SDK. The constructor reads this class's
 * app id from aoneconfig.json in the assets, then initialises the SDK with a listener that only
 * logs conversion and attribution callbacks. configDeveloperInfo then starts tracking, so mContext
 * must be an Activity. Event calls funnel into trackEvent, which sends a bare "purchase" event
 * that carries a price as af_purchase with revenue and currency, and copies the parameters of any
 * other event into a map. Most other overrides just defer to the base class.
 */
package com.milerix.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppsFlyer extends AoneInterfaceAnalytics {
	private static final String TAG = "AppsFlyer";
	private static AoneInterfaceAnalytics mAdapter = null;
	private static boolean isDebug = false;

	public AppsFlyer(Context context) {
		mContext = context;
		// Must run before init below, which passes analystics_appid; if no matching config entry
		// exists, the field keeps its initial value.
		getAppsflyerKey();
		appsFlyerLib = AppsFlyerLib.getInstance();
		appsFlyerLib.init(analystics_appid, new AppsFlyerConversionListener() {
			@Override
			public void onInstallConversionFailure(String errorMessage) {
				Log.i(TAG, "onInstallConversionFailure errorMessage:" + errorMessage);
			}

			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				Log.i(TAG, "onInstallConversionDataLoaded conversionData:" + conversionData);
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				Log.i(TAG, "onAttributionFailure errorMessage:" + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {
				Log.i(TAG, "onAppOpenAttribution conversionData:" + conversionData);
			}
		}, mContext.getApplicationContext());
	}

	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		// isDebug starts false, so debug output is off.
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	private boolean isInited = false;// 判断是否初始化，默认为false
	private String analystics_appid = "";
	private AppsFlyerLib appsFlyerLib;

	
	@Override
	public void configDeveloperInfo() {
		Log.d("AppsFlyer", "configDeveloperInfo");
		if (!isInited) {
			// The cast throws ClassCastException unless mContext is an Activity; startTracking
			// takes its Application and sendDeepLinkData the Activity itself.
			Activity activity = (Activity) mContext;
			String id = AonePluginManager.getAnalyticsAppidByName("AppsFlyer_appid");
			appsFlyerLib.startTracking(activity.getApplication());
			appsFlyerLib.sendDeepLinkData(activity);
		}
	}

	

	
	@Override
	public void startSession(String appKey) {
		try {
			System.out.println("Init AppsFlyer SDK");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void stopSession() {
		super.stopSession();
	}

	
	@Override
	public void setSessionContinueMillis(int millis) {
		super.setSessionContinueMillis(millis);
	}

	
	@Override
	public void setCaptureUncaughtException(boolean isEnabled) {
		super.setCaptureUncaughtException(isEnabled);
	}

	
	@Override
	public void setDebugMode(boolean isDebugMode) {
		super.setDebugMode(isDebugMode);
	}

	
	@Override
	public void logError(String errorId, String message) {
		super.logError(errorId, message);
	}

	
	@Override
	public void logEvent(String eventId) {
		Log.d("AppsFlyer", "logEvent---eventId:" + eventId);
		// With no parameters, trackEvent takes the generic branch and sends an empty map.
		trackEvent(eventId, null);
	}


	// track event; purchase events are sent as af_purchase
	private void trackEvent(String eventId, Hashtable<String, Object> infos) {

		Log.d(TAG, "infos===" + infos);
		// check is purchase event; one with no price is tracked under its own name
		if (eventId.contains("purchase") && eventId.length() == "purchase".length()
				&& infos != null && infos.get("price_double") != null) {
			// get total price
			double price_double = (Double) infos.get("price_double");
			// transition double to string
			String price = String.valueOf(price_double);
			// get currency
			String currency = (String) infos.get("currency");
			// name
			String itemName = (String) infos.get("name");

			Log.i(TAG, "price=" + price);
			Log.i(TAG, "currency=" + currency);
			Log.i(TAG, "name=" + itemName);

			purchaseEvent(price, currency);
		} else {

			// A Hashtable holds no null keys or values, so the map gets none either.
			Map<String, Object> map = new HashMap<String, Object>();

			// transition hashtable to map.(appsflyer api need map)
			if (infos != null) {
				Set<String> keySet = infos.keySet();
				for (String key : keySet) {
					Object value = infos.get(key);
					map.put(key, value);
				}
			}
			appsFlyerLib.trackEvent(mContext.getApplicationContext(), eventId, map);
		}

	}


	// appsflyer, purchase event
	private void purchaseEvent(String price, String currency) {
		HashMap<String, Object> eventValues = new HashMap<String, Object>();
		// Revenue is sent as the string built in trackEvent; currency is null if infos had no
		// currency entry.
		eventValues.put("af_revenue", price); // purchase price
		eventValues.put("af_currency", currency); // currency
		appsFlyerLib.trackEvent(mContext.getApplicationContext(), "af_purchase", eventValues);
	}

	
	@Override
	public void logEvent(String eventId, Hashtable<String, Object> paramMap) {
		Log.d(TAG, "paramMap===" + paramMap);
		Log.d(TAG, "eventId===" + eventId);
		// A null map drops the event entirely, unlike the one-argument logEvent, which sends it
		// with no parameters.
		if (paramMap != null) {
			trackEvent(eventId, paramMap);
		}
	}


	private final class AppsflyerActivityEventListener extends ActivityEventListener {
		@Override
		public void onActivityCreate(Bundle savedInstanceState) {
			super.onActivityCreate(savedInstanceState);
		}
	
	}

	
	@Override
	public void logTimedEventBegin(String eventId) {
		// Begin and end both send the same untimed event under eventId, so each timed event is
		// recorded twice with no duration.
		trackEvent(eventId, null);
	}

	
	@Override
	public void logTimedEventEnd(String eventId) {
		trackEvent(eventId, null);
	}

	
	@Override
	public void logTimedKVEventBegin(String eventId, Hashtable<String, String> paramMap) {
		super.logTimedKVEventBegin(eventId, paramMap);
	}

	
	@Override
	public void logTimedKVEventEnd(String eventId) {
		super.logTimedKVEventEnd(eventId);
	}

	
	@Override
	public String getSDKVersion() {
		// Returns a fixed string and does not query the SDK.
		return "4.8.18";
	}

	
	@Override
	public String getPluginVersion() {
		return super.getPluginVersion();
	}

	
	@Override
	public void logPageStart(String name) {
		super.logPageStart(name);
	}

	
	@Override
	public void logPageEnd(String name) {
		super.logPageEnd(name);
	}

	
	@Override
	public String getConfigParams(String key) {
		return super.getConfigParams(key);
	}

	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	
	@Override
	public String toString() {
		return super.toString();
	}


	/**
	 * 获得appsflyer analystics_appid
	 */
	private void getAppsflyerKey() {
		// Reads the whole asset with one read sized by available(), then takes analystics_appid
		// from every analytics_sdks entry whose class_name is AppsFlyer; a later match overwrites
		// an earlier one. An entry without class_name makes getString throw, which ends the loop.
		// Any exception, including a missing file or bad JSON, is printed and leaves the id as it
		// was.
		try {
			 InputStream is= mContext.getAssets().open("aoneconfig.json");
			    byte[] buffer=new byte[is.available()];
			    is.read(buffer);  
			    String jsonStr=new String(buffer,"utf-8");
			    is.close();
			    JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj.has("analytics_sdks")) {
					JSONArray jsonArray = jsonObj.getJSONArray("analytics_sdks"); 
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj =(JSONObject) jsonArray.get(i);
						if(jObj.getString("class_name").equals("AppsFlyer")){
							if(jObj.has("analystics_appid")){
								analystics_appid = jObj.getString("analystics_appid");
								Log.i(TAG, "analystics_appid:" + analystics_appid);
							}
						}
					}
				}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
