// Stand-in for the AppsFlyer ad attribution service: keeps and logs every tracked event, offline.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Attribution library with no network: events are kept in order and logged, installs are
 * organic, and deep links are reported as app-open attribution.
 */
public class AppsFlyerLib {
	private static final String TAG = "AppsFlyerLib";

	private static AppsFlyerLib sInstance = null;

	private final List<Event> mEvents = new ArrayList<Event>();
	private String mDevKey = null;
	private AppsFlyerConversionListener mConversionListener = null;

	/**
	 * One tracked event: its name and a copy of its values.
	 */
	public static final class Event {
		public final String name;
		public final Map<String, Object> values;

		private Event(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values;
		}

		@Override
		public String toString() {
			return name + " " + values;
		}
	}

	public static synchronized AppsFlyerLib getInstance() {
		if (sInstance == null) {
			sInstance = new AppsFlyerLib();
		}
		return sInstance;
	}

	/**
	 * Keeps the dev key and the listener that gets the attribution.
	 */
	public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
		mDevKey = devKey;
		mConversionListener = conversionListener;
		Log.d(TAG, "init devKey=" + devKey + " app=" + context.getPackageName());
		return this;
	}

	/**
	 * Starts tracking the app. No ad network stands behind the stand-in, so the install is
	 * reported as organic.
	 */
	public void startTracking(Application application) {
		Log.d(TAG, "startTracking devKey=" + mDevKey + " app=" + application.getPackageName());
		Map<String, String> conversionData = new HashMap<String, String>();
		conversionData.put("af_status", "Organic");
		mConversionListener.onInstallConversionDataLoaded(conversionData);
	}

	/**
	 * Reports the deep link that opened activity, if any, as app-open attribution.
	 */
	public void sendDeepLinkData(Activity activity) {
		Uri link = activity.getIntent() != null ? activity.getIntent().getData() : null;
		if (link != null) {
			Map<String, String> attributionData = new HashMap<String, String>();
			attributionData.put("link", link.toString());
			mConversionListener.onAppOpenAttribution(attributionData);
		}
	}

	/**
	 * Keeps the event (name and a copy of its values) and logs it.
	 */
	public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Map<String, Object> values = eventValues != null
				? new LinkedHashMap<String, Object>(eventValues) : new LinkedHashMap<String, Object>();
		Event event = new Event(eventName, Collections.unmodifiableMap(values));
		mEvents.add(event);
		Log.d(TAG, "trackEvent " + event);
	}

	/**
	 * The events tracked so far, in order.
	 */
	public synchronized List<Event> getTrackedEvents() {
		return new ArrayList<Event>(mEvents);
	}

	public synchronized void clearTrackedEvents() {
		mEvents.clear();
	}
}
