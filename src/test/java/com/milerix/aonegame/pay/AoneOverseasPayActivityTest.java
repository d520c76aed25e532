/*
 * Drives the overseas pay screen against TestStore and a local GameServer, checking what the
 * listener of the game's last AoneGame.pay call receives. The first pay call, made with the store
 * unpaid, registers that listener, and every screen opened later reports to it. Results are
 * therefore counted across all steps, and await(n) is read at index n-1, so each step adds exactly
 * one outcome. TestStore is reset after the test because its paid flag and owned items are reached
 * through static calls.
 */
package com.milerix.aonegame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.billing.util.TestStore;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.Recorder;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneProductManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.GameServer;

/** The overseas pay screen, reporting to the listener of the game's last pay call. */
@RunWith(RobolectricTestRunner.class)
public class AoneOverseasPayActivityTest {

    @After
    public void emptyStore() {
        TestStore.reset();
    }

    @Test
    public void screenPaysThroughGooglePlayAndCloses() throws Exception {
        Activity game = TestSupport.loggedInGame();
        Recorder results = new Recorder();
        AoneGame.pay(game, TestSupport.payInfo("gems_100", "cp-1", "1"), results);
        assertEquals(List.of("pay failed 2"), results.await(1));

        // The assertions right after show that the screen pays as soon as setup creates it; with
        // the store still unpaid, it fails with code 2 and finishes.
        Activity screen = open(game, "cp-2");
        assertEquals("pay failed 2", results.await(2).get(1));
        assertTrue(screen.isFinishing());

        TestStore.setPaid(true);
        screen = open(game, "cp-3");
        assertEquals("pay ok", results.await(3).get(2));
        assertEquals("gems_100", results.paid.getString("productId"));
        assertEquals("USD", results.paid.getString("currency"));
        assertTrue(screen.isFinishing());
        // No pay record is left stored after a successful pay.
        assertEquals(List.of(), AoneProductManager.loadAllRecords(game));

        // No reply to the order commit, then none to the receipt commit: each is reported as a failure.
        GameServer stopping = GameServer.start(0);
        stopping.stop();
        AoneGame.setApiHost("127.0.0.1:" + stopping.getPort());
        open(game, "cp-4");
        assertEquals("pay failed 1", results.await(4).get(3));
        // This second server answers the order commit, and it is stopped only once the screen
        // holds an inner order, so only the receipt commit goes unanswered.
        stopping = GameServer.start(0);
        AoneGame.setApiHost("127.0.0.1:" + stopping.getPort());
        AoneOverseasPayActivity paying = (AoneOverseasPayActivity) open(game, "cp-5");
        TestSupport.idleUntil(() -> !paying.mInnerOrder.isEmpty());
        stopping.stop();
        assertEquals("pay failed 1", results.await(5).get(4));
    }

    /**
     * Builds the screen with the extras it reads for a purchase of one gems_100 through
     * googleplay, and a different game order id on each call.
     */
    private static Activity open(Activity game, String order) {
        Intent intent = new Intent(game, AoneOverseasPayActivity.class).putExtra("productId", "gems_100")
                .putExtra("order", order).putExtra("num", "1").putExtra("sdkName", "googleplay");
        return Robolectric.buildActivity(AoneOverseasPayActivity.class, intent).setup().get();
    }
}
