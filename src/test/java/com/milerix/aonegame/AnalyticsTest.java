/*
 * Checks that game analytics calls become AppsFlyer events. A purchase carrying price_double and
 * currency is renamed af_purchase, with af_revenue and af_currency values, while other events keep
 * their name and values. It also checks that Install is sent once on a first start. After a config
 * marks the AppsFlyer entry not_need_install, an explicit Install is no longer sent. Both tests
 * start from TestSupport.initGame.
 */
package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.milerix.aonegame.model.AoneStartKeeper;
import com.milerix.plugin.TestConfig;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsReachAppsFlyerAndAPurchaseGoesAsAfPurchase() {
        TestSupport.initGame();
        // initGame may already have recorded events, so the indexes below are offsets from this
        // count.
        int before = AppsFlyerLib.getInstance().getTrackedEvents().size();
        Hashtable<String, Object> level = new Hashtable<String, Object>();
        level.put("level", 3);
        AoneGame.analytics("Level up", level);
        Hashtable<String, Object> purchase = new Hashtable<String, Object>();
        purchase.put("price_double", 4.99);
        purchase.put("currency", "USD");
        purchase.put("name", "Gems");
        // With price_double and currency present, the event is expected as af_purchase, with
        // af_revenue as the string 4.99, not the double.
        AoneGame.analytics("purchase", purchase);
        // Without those values, the same name goes out unchanged as purchase.
        AoneGame.analytics("purchase");

        List<AppsFlyerLib.Event> events = AppsFlyerLib.getInstance().getTrackedEvents();
        assertEquals(before + 3, events.size());
        assertEquals("Level up", events.get(before).name);
        assertEquals(3, events.get(before).values.get("level"));
        assertEquals("af_purchase", events.get(before + 1).name);
        assertEquals("4.99", events.get(before + 1).values.get("af_revenue"));
        assertEquals("USD", events.get(before + 1).values.get("af_currency"));
        assertEquals("purchase", events.get(before + 2).name);
    }

    @Test
    public void installGoesOnceOnAFreshInstallAndNeverToAnSdkThatNeedsNone() throws Exception {
        Activity game = TestSupport.initGame();
        assertEquals(1, count("Install"));
        assertFalse(AoneStartKeeper.isFirstStart());

        // not_need_install set to true marks the AppsFlyer entry as wanting no Install event.
        TestConfig.set(game, "analytics_sdks",
                new JSONArray("[{name: 'AppsFlyer', class_name: 'AppsFlyer', not_need_install: 'true'}]"));
        // Called again, initAnalytics must not reload the plug-ins and the shipped config.
        AoneGame.initAnalytics(game);
        AoneGame.analytics("Install");
        AoneGame.analytics("Tutorial done");
        // Install stays at the one count from the first start, so the explicit call was dropped;
        // an ordinary event still goes through once.
        assertEquals(1, count("Install"));
        assertEquals(1, count("Tutorial done"));
    }

    private static int count(String name) {
        return Collections.frequency(TestSupport.events(), name);
    }
}
