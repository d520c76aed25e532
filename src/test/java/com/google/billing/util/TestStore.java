package com.google.billing.util;

import com.milerix.aonegame.TestSupport;

import java.util.List;

/** Lets a test switch the billing stand-in to paid, see what the store owns and empty it. */
public final class TestStore {

    public static void setPaid(boolean paid) {
        IabHelper.paid = paid;
    }

    public static List<String> owned() {
        return inventory().getAllOwnedSkus();
    }

    /** Back to unpaid, with every owned purchase consumed. */
    public static void reset() {
        IabHelper.paid = false;
        Inventory inventory = inventory();
        for (String sku : inventory.getAllOwnedSkus()) {
            new IabHelper(null, null).consumeAsync(inventory.getPurchase(sku), (purchase, result) -> { });
        }
        TestSupport.idle(50);
    }

    private static Inventory inventory() {
        final Inventory[] answer = new Inventory[1];
        new IabHelper(null, null).queryInventoryAsync((result, inventory) -> answer[0] = inventory);
        TestSupport.idleUntil(() -> answer[0] != null);
        return answer[0];
    }
}
