/*
 * Covers purchases that were paid at the store but whose receipt commit to the game server failed,
 * and the records, inner orders and pay info kept so they can be committed later. Each test logs
 * in through TestSupport first and resets TestStore afterwards. Stored records are compared by
 * their order field, sorted, and assertOrders waits until they match, since commits finish
 * asynchronously.
 */
package com.milerix.aonegame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.google.billing.util.TestStore;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.Recorder;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.plugin.AoneQueryPayKeeper;
import com.milerix.plugin.QueryPayWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.GameServer;

/** Purchases paid but not committed, and the records and pay info kept for them. */
@RunWith(RobolectricTestRunner.class)
public class UnfinishedPurchaseTest {

    private static final String RECEIPT = "{\"purchase\":{\"productId\":\"gems_100\",\"orderId\":\"GPA.1\"}}";

    private Activity game;

    @Before
    public void logIn() throws Exception {
        game = TestSupport.loggedInGame();
    }

    @After
    public void emptyStore() {
        TestStore.reset();
    }

    @Test
    public void purchaseWhoseReceiptCommitFailedIsCommittedAndConsumedByTheNextQuery() {
        TestStore.setPaid(true);
        GameServer stopping = GameServer.start(0);
        AoneGame.setApiHost("127.0.0.1:" + stopping.getPort());
        // The inner order before the pay lets the test see when a new one is assigned; the server
        // is stopped only then, so only the receipt commit fails.
        String before = AoneOverseaPay.getInstance().mInnerOrder;
        Recorder results = new Recorder();
        AoneGame.pay(game, TestSupport.payInfo("gems_100", "cp-1", "1"), results);
        TestSupport.idleUntil(() -> !AoneOverseaPay.getInstance().mInnerOrder.equals(before));
        stopping.stop();
        assertEquals(List.of("pay failed 1"), results.await(1));
        // The failed commit leaves the item owned, not consumed, at the store.
        assertEquals(List.of("gems_100"), TestStore.owned());

        TestSupport.server();
        // Clearing the tracked events leaves only those of the two queries, so a single
        // af_purchase shows that the duplicate commit was not counted again.
        AppsFlyerLib.getInstance().clearTrackedEvents();
        boolean[] finished = {false};
        // Two queries commit the same receipt: one is accepted, the other answers 1702.
        AoneGame.queryPaynoStatus(() -> finished[0] = true);
        AoneGame.queryPaynoStatus(() -> finished[0] = true);
        // Both callbacks set the same flag, so the wait also needs the store to be empty, which
        // shows the item was consumed.
        TestSupport.idleUntil(() -> finished[0] && TestStore.owned().isEmpty());
        assertTrue(finished[0]);
        assertEquals(List.of(), TestStore.owned());
        assertEquals(List.of("af_purchase"), TestSupport.events());
        assertOrders();
    }

    @Test
    public void storedRecordsAndPayInfoAreRemovedOnceTheServerAcceptsThem() {
        // A1 is saved with an empty receipt and A2 with RECEIPT; checkUncommitReceipts clears only
        // A2, and A1 waits for checkUncommitRecords.
        AoneProductManager.saveRecord(game, "gems_100", "A1", "googleplay", "cp-2", "");
        AoneProductManager.saveRecord(game, "gems_100", "A2", "googleplay", "cp-3", RECEIPT);
        AoneProductManager.checkUncommitReceipts(game);
        assertOrders("A1");
        AoneProductManager.checkUncommitRecords(game);
        assertOrders();

        AoneProductManager.saveRecord(game, "gems_100", "A3", "googleplay", "cp-4", RECEIPT);
        // queryPaynoStatus2 also clears a stored record that carries a receipt, here A3.
        AoneGame.queryPaynoStatus2();
        assertOrders();

        AoneQueryPayKeeper.initPay(game);
        AoneQueryPayKeeper.savePayInfo("gems_100", "A4", "googleplay", "cp-5");
        AoneQueryPayKeeper.saveReceipt(RECEIPT);
        // Result code 0 from the query wrapper leads to the kept pay info and receipt being
        // cleared, which the wait on an empty inner order and the empty receipt show.
        QueryPayWrapper.getInstance().onQueryPayResult(0, "Query Consumed succeed");
        TestSupport.idleUntil(() -> AoneQueryPayKeeper.getInnerOrder().isEmpty());
        assertEquals("", AoneQueryPayKeeper.getReceipt());

        // Inner orders are kept under the numbered keys innerOrder_0, innerOrder_1 and so on.
        // Removing the middle of three leaves the other two under keys 0 and 1, in either order,
        // and no key 2.
        for (String order : List.of("A5", "A6", "A7")) {
            AoneKeeper.saveInnerOrder(game, order);
        }
        AoneKeeper.removeInnerOrder("A6");
        SharedPreferences kept = game.getSharedPreferences("innerOrder", Context.MODE_PRIVATE);
        assertEquals(Set.of("A5", "A7"), new HashSet<>(List.of(kept.getString("innerOrder_0", ""), kept.getString("innerOrder_1", ""))));
        assertFalse(kept.contains("innerOrder_2"));
    }

    /** Waits until the stored records are those of the given orders. */
    private void assertOrders(String... orders) {
        // With no arguments, List.of(orders) is empty, so assertOrders() waits until no record is
        // left; the assertEquals after it fails showing both lists if they still differ.
        TestSupport.idleUntil(() -> orders().equals(List.of(orders)));
        assertEquals(List.of(orders), orders());
    }

    private List<String> orders() {
        // Records are maps, and only their order values are compared, sorted so the stored order
        // does not matter.
        return AoneProductManager.loadAllRecords(game).stream().map(r -> r.get("order")).sorted()
                .collect(Collectors.toList());
    }
}
