package com.milerix.aonegame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.billing.util.TestStore;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.PaySupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The overseas pay screen, reporting to the listener of the game's last pay call. */
@RunWith(RobolectricTestRunner.class)
public class AoneOverseasPayActivityTest {

    @After
    public void emptyStore() {
        TestStore.reset();
    }

    @Test
    public void screenPaysThroughGooglePlayAndCloses() throws Exception {
        Activity game = PaySupport.loggedInGame();
        PaySupport.Results results = new PaySupport.Results();
        AoneGame.pay(game, PaySupport.product("cp-1"), results);
        assertEquals(2, results.failure(1).getCode());

        Activity screen = open(game, "cp-2");
        assertEquals(2, results.failure(2).getCode());
        assertTrue(screen.isFinishing());

        TestStore.setPaid(true);
        screen = open(game, "cp-3");
        Bundle paid = (Bundle) results.await(3);
        assertEquals("gems_100", paid.getString("productId"));
        assertEquals("USD", paid.getString("currency"));
        assertTrue(screen.isFinishing());
    }

    private static Activity open(Activity game, String order) {
        Intent intent = new Intent(game, AoneOverseasPayActivity.class).putExtra("productId", "gems_100")
                .putExtra("order", order).putExtra("num", "1").putExtra("sdkName", "googleplay");
        return Robolectric.buildActivity(AoneOverseasPayActivity.class, intent).setup().get();
    }
}
