/*
 * Pays through IAPAonegame three times: with the store unpaid, with it paid, and with no product.
 * It checks the code and message each outcome hands to IAPWrapper. IAPWrapper keeps results in
 * order, so it is cleared first and each wait expects one more.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.billing.util.TestStore;
import com.milerix.aonegame.TestSupport;

import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cocos2d-x IAP plug-in paying through AoneGame, with its results reaching the host's IAPWrapper. */
@RunWith(RobolectricTestRunner.class)
public class IAPAonegameTest {

    @After
    public void emptyStore() {
        TestStore.reset();
    }

    @Test
    public void payForProductReportsEachOutcomeToTheHost() throws Exception {
        Activity game = TestSupport.loggedInGame();
        IAPAonegame iap = new IAPAonegame(game);
        IAPWrapper.clearResults();

        Hashtable<String, String> product = TestSupport.payInfo("gems_100", "cp-1", null);
        iap.payForProduct(product);
        // A null purchase number is set to 1 in the caller's own table.
        assertEquals("1", product.get("purchase_num"));
        TestSupport.idleUntil(() -> IAPWrapper.getResults().size() == 1);

        TestStore.setPaid(true);
        // The same table is reused, so only cp_ext changes between the two pays.
        product.put("cp_ext", "cp-2");
        iap.payForProduct(product);
        TestSupport.idleUntil(() -> IAPWrapper.getResults().size() == 2);

        // A null product is refused at once with code 1, which is why no wait follows.
        iap.payForProduct(null);
        assertEquals(List.of("1:Pay Failed !", "0:Pay Successed !", "1:商品信息错误"), IAPWrapper.getResults());
    }
}
