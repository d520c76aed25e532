/*
 * Checks in one test that global AoneGame settings take effect: the language, Wi-Fi detection, the
 * test device id, the version reported for the Facebook SDK and the set of enabled pay channels.
 * Robolectric's ConnectivityManager shadow switches the active network between Wi-Fi and mobile.
 * Both pay calls share one Recorder, so its call list holds the two outcomes in order.
 */
package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsTakeEffect() {
        Activity game = TestSupport.initGame();
        AoneGame.setLang(game, "zh-cn");
        // "zh-cn" comes back with its hyphen removed and also sets the activity's configuration
        // locale; an empty string falls back to "en".
        assertEquals("zhcn", AoneGame.getLang());
        assertEquals(Locale.SIMPLIFIED_CHINESE, game.getResources().getConfiguration().getLocales().get(0));
        AoneGame.setLang(game, "");
        assertEquals("en", AoneGame.getLang());

        ConnectivityManager network = (ConnectivityManager) game.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(AoneGame.isWifi());
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(AoneGame.isWifi());

        long before = System.currentTimeMillis();
        // The id is "aone_" followed by a millisecond timestamp, so stripping the prefix must
        // leave a time between the start of this step and now.
        long time = Long.parseLong(AoneGame.getTestDeviceId().replaceFirst("^aone_", ""));
        assertTrue(time >= before && time <= System.currentTimeMillis());

        // The Facebook SDK version is read only after a Facebook login has been started on the
        // game; that login is never answered.
        AoneGame.thirdPartyLogin2(game, new Recorder(), "facebook");
        assertEquals("4.8.1", AoneGame.getSDKVersion("facebook"));

        Recorder listener = new Recorder();
        // The same pay info, without purchase_num, is sent twice; only the enabled channel list
        // changes between the two calls.
        Hashtable<String, String> pay = TestSupport.payInfo("gems_100", "order-1", null);
        AoneGame.enablePayChannels("fortumo");
        AoneGame.pay(game, pay, listener);
        listener.await(1);
        AoneGame.enablePayChannels("fortumo,googleplay");
        AoneGame.pay(game, pay, listener);
        listener.await(2);
        // 1: googleplay may not pay; 2: it may, and the unpaid billing stand-in cancels the purchase.
        assertEquals(Arrays.asList("pay failed 1", "pay failed 2"), listener.calls);
    }
}
