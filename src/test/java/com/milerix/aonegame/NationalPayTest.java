/*
 * Checks the national pay screen, with pay_way 0, local pay off, and two pay types both served by
 * TestPayPlugin. It covers the product name, the shown and discounted totals, the toast when no
 * method is chosen, and cancelling with the back button or the back key. It also checks that a
 * chosen pay type gets a committed order starting with A and a 64-character hex sign. That
 * payment's result must reach the pay listener and AppsFlyer. A failed payment must leave no
 * stored record for its order.
 */
package com.milerix.aonegame;

import static com.milerix.aonegame.TestSupport.click;
import static com.milerix.aonegame.TestSupport.payInfo;
import static com.milerix.aonegame.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.pay.AoneNationalPayActivity;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.TestConfig;
import com.milerix.plugin.TestPayPlugin;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NationalPayTest {

    private Activity game;
    private final Recorder payResult = new Recorder();

    @Before
    public void payWayZeroWithTheTestPayTypes() throws Exception {
        game = TestSupport.loggedInGame();
        TestConfig.set(game, "pay_way", "0", "iap_sdks", new JSONArray(
                "[{\"name\":\"ipaynow\",\"class_name\":\"TestPayPlugin\"},{\"name\":\"ceb\",\"class_name\":\"TestPayPlugin\"}]"));
        TestSupport.server().data().put("is_enable", "false");
        TestPayPlugin.paying = null;
    }

    private AoneNationalPayActivity open(Runnable pay) {
        return TestSupport.open(game, AoneNationalPayActivity.class, pay);
    }

    @Test
    public void screenShowsTheDiscountedTotalAndCancels() throws Exception {
        AoneNationalPayActivity screen = open(() -> AoneGame.pay(game, payInfo("gems_100", "cp-1", "3"), payResult));
        // payInfo with count 3 shows the product name followed by x 3.
        assertEquals("100 宝石 x 3", text(screen, "aone_aggregate_pro_name"));
        assertEquals("Pay 2.67", text(screen, "aone_aggregate_pay_confirm"));
        // 2.97 CNY is the full price for three; the confirm button asks for the lower 2.67.
        assertEquals("2.97 CNY", text(screen, "aone_aggregate_pro_price"));
        // The test pay plug-in keeps the default icon name.
        assertEquals(R.drawable.aone_sdk_icon, AonePluginManager.getIapIconIdByName("ipaynow"));
        click(screen, "aone_aggregate_pay_confirm");
        assertEquals("Please choose a payment method.", ShadowToast.getTextOfLatestToast());
        // The back button cancels, giving the first pay canceled.
        click(screen, "aone_aggregate_back");
        assertTrue(screen.isFinishing());

        TestSupport.server().data().getJSONArray("products").put(new JSONObject()
                .put("id", "penny").put("name", "Penny").put("amount", 0.01).put("type", "normal").put("discount", "10"));
        screen = open(() -> AoneGame.pay(game, "penny", "cp-2", payResult));
        assertEquals("Penny", text(screen, "aone_aggregate_pro_name"));
        assertEquals("Pay 0.01", text(screen, "aone_aggregate_pay_confirm"));
        // The back key cancels like the back button, giving the second pay canceled.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("pay canceled", "pay canceled"), payResult.calls);
    }

    @Test
    public void aChosenPayTypeGetsTheCommittedOrderAndReportsItsResult() throws Exception {
        AoneNationalPayActivity screen = open(() -> AoneGame.pay(game, payInfo("gems_100", "cp-1", "3"), payResult));
        click(screen, "radiobutton_aone_aggregate_ipaynow_wechat");
        click(screen, "aone_aggregate_pay_confirm");
        TestSupport.idleUntil(() -> TestPayPlugin.paying != null);
        Hashtable<String, String> handed = TestPayPlugin.paying.payInfo;
        // The plugin receives the count and the discounted price, 2.67, not the full 2.97.
        assertEquals("3 2.67", handed.get("num") + " " + handed.get("price"));
        String order = handed.get("order");
        assertTrue(order.startsWith("A"));

        // Cleared so the first tracked event is the one produced by this result.
        AppsFlyerLib.getInstance().clearTrackedEvents();
        // The success message is the text pay success followed by JSON with the committed order,
        // the price and the currency.
        TestPayPlugin.paying.onResult(0, "pay success{\"order\":\"" + order + "\",\"price\":\"2.67\",\"currency\":\"CNY\"}");
        assertEquals(List.of("pay ok"), payResult.calls);
        assertEquals(order, payResult.paid.getString("order"));
        AppsFlyerLib.Event purchase = AppsFlyerLib.getInstance().getTrackedEvents().get(0);
        // The purchase is tracked as af_purchase with revenue 2.67, the price from the result.
        assertEquals("af_purchase 2.67", purchase.name + " " + purchase.values.get("af_revenue"));
        assertTrue(screen.isFinishing());

        TestPayPlugin.paying = null;
        screen = open(() -> AoneGame.pay(game, "gems_100", "cp-2", payResult));
        click(screen, "radiobutton_aone_aggregate_ceb_cloudpay");
        click(screen, "aone_aggregate_pay_confirm");
        TestSupport.idleUntil(() -> TestPayPlugin.paying != null);
        assertTrue(TestPayPlugin.paying.signAtPay.matches("[0-9a-f]{64}"));
        // A code of 1 is expected to reach the listener as pay failed 1.
        TestPayPlugin.paying.onResult(1, "failed");
        assertEquals(List.of("pay ok", "pay failed 1"), payResult.calls);
        String failed = TestPayPlugin.paying.payInfo.get("order");
        // No stored record may keep the failed order.
        assertTrue(AoneProductManager.loadAllRecords(game).stream().noneMatch(r -> failed.equals(r.get("order"))));
    }
}
