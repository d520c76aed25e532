// Stand-in for the AppsFlyer ad attribution service: receives install and app-open attribution.
package com.appsflyer;

import java.util.Map;

/**
 * Receives the attribution of the install and of app opens from deep links.
 */
public interface AppsFlyerConversionListener {
	void onInstallConversionDataLoaded(Map<String, String> conversionData);

	void onInstallConversionFailure(String errorMessage);

	void onAppOpenAttribution(Map<String, String> attributionData);

	void onAttributionFailure(String errorMessage);
}
