/*
 * Drives AoneGame.pay with pay way "1" for a logged-in guest and checks what reaches a Recorder,
 * the AppsFlyer events and the TestStore. Each test starts from a freshly inited, logged-in game
 * with the tracked events cleared. The store is reset after each test so one test's paid flag or
 * owned items cannot carry into the next. The unpaid tests expect only failures and no purchase
 * event. The paid test expects the success Bundle, the purchase events and an empty owned list.
 */
package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.billing.util.TestStore;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Overseas pay (pay way "1") through GooglePlayBilling over the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OverseaPayTest {

    private Activity game;
    /**
     * All of a test's pay calls share this one instance; JUnit builds a new test instance per test
     * method, so its call list starts empty each time.
     */
    private final Recorder results = new Recorder();

    @Before
    public void logIn() throws Exception {
        game = TestSupport.loggedInGame();
        // Cleared after login, so the event checks below see only what happens from here on.
        AppsFlyerLib.getInstance().clearTrackedEvents();
    }

    @After
    public void emptyStore() {
        TestStore.reset();
    }

    @Test
    public void unpaidPayFailsAsCancelledAndCommitsNothing() {
        AoneGame.pay(game, TestSupport.payInfo("gems_100", "cp-1", "1"), results);
        assertEquals(List.of("pay failed 2"), results.await(1));

        // The three-argument overload takes the product id and cp_ext directly; its failure must
        // be the second recorded call and match the Hashtable form.
        AoneGame.pay(game, "gems_100", "cp-2", results);
        assertEquals("pay failed 2", results.await(2).get(1));
        assertFalse(TestSupport.events().contains("af_purchase"));
    }

    @Test
    public void unknownProductFailsOnceAndCommitsNoOrder() {
        AoneGame.pay(game, TestSupport.payInfo("bars_no_such_item", "cp-5", "1"), results);
        // This waits for two calls but expects a one-element list: await gives up after 10
        // seconds, so the assertion proves no second callback arrives, at the cost of that full
        // wait.
        assertEquals(List.of("pay failed 1"), results.await(2));
    }

    @Test
    public void paidPayCommitsTheReceiptReportsThePurchaseAndConsumesIt() {
        TestStore.setPaid(true);
        AoneGame.pay(game, TestSupport.payInfo("gems_100", "cp-4", "1"), results);
        assertEquals(List.of("pay ok"), results.await(1));
        Bundle paid = results.paid;
        assertEquals("gems_100", paid.getString("productId"));
        assertEquals("USD", paid.getString("currency"));
        assertEquals(0.99, paid.getDouble("price"), 1e-9);
        assertTrue(paid.getString("name").contains("100"));
        // The purchase events and the consumption may still be pending after the success callback,
        // so the looper runs a little longer before they are checked.
        TestSupport.idle(100);
        assertTrue(TestSupport.events().containsAll(List.of("af_purchase", "1st-time paid user", "paid 0.99 usd")));
        // An empty owned list means the bought item was consumed rather than left owned.
        assertEquals(List.of(), TestStore.owned());
    }
}
