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
    private final PaySupport.Results results = new PaySupport.Results();

    @Before
    public void logIn() throws Exception {
        game = PaySupport.loggedInGame();
        AppsFlyerLib.getInstance().clearTrackedEvents();
    }

    @After
    public void emptyStore() {
        TestStore.reset();
    }

    @Test
    public void unpaidPayFailsAsCancelledAndCommitsNothing() {
        AoneGame.pay(game, PaySupport.product("cp-1"), results);
        assertEquals(2, results.failure(1).getCode());

        AoneGame.pay(game, "gems_100", "cp-2", results);
        assertEquals(2, results.failure(2).getCode());
        assertFalse(PaySupport.events().contains("af_purchase"));

        AoneGame.enablePayChannels("onestore");
        AoneGame.pay(game, PaySupport.product("cp-3"), results);
        assertEquals(AoneErrorCode.PAY_FAILED, results.failure(3).getCode());
        assertEquals("支付sdk不在可选范围内", results.failure(3).getMessage());
        AoneGame.enablePayChannels(null);
    }

    @Test
    public void paidPayCommitsTheReceiptReportsThePurchaseAndConsumesIt() {
        TestStore.setPaid(true);
        AoneGame.pay(game, PaySupport.product("cp-4"), results);
        Bundle paid = (Bundle) results.await(1);
        assertEquals("gems_100", paid.getString("productId"));
        assertEquals("USD", paid.getString("currency"));
        assertEquals(0.99, paid.getDouble("price"), 1e-9);
        assertTrue(paid.getString("name").contains("100"));
        TestSupport.idle(100);
        assertTrue(PaySupport.events().containsAll(List.of("af_purchase", "1st-time paid user", "paid 0.99 usd")));
        assertEquals(List.of(), TestStore.owned());
    }
}
