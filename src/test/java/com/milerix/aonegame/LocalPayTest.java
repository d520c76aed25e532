/*
 * Checks local pay. enableLocalPay reports the server's is_enable flag and loads the normal
 * products in the SDK's current language. Web pay opens AoneWebViewPayActivity on a server page
 * whose status links decide what the pay listener hears. The follow helper plays the WebView: it
 * fetches the loaded page itself and gives the matching link to the screen's WebViewClient. Back
 * is expected to report a cancel, even when the host cannot be reached.
 */
package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.pay.AoneWebViewPayActivity;

import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalPayTest {

    /**
     * Null until the callback answers; it is reset before each new request so the wait sees only
     * the fresh answer.
     */
    private Boolean enabled;

    @Test
    public void enableLocalPayGivesIsEnableAndTheNormalProductsInTheSdkLanguage() throws Exception {
        Activity game = TestSupport.initGame();
        TestSupport.server().data().put("is_enable", "true");
        AoneGame.enableLocalPay(isEnable -> enabled = isEnable);
        TestSupport.idleUntil(() -> enabled != null);
        assertTrue(enabled);
        List<AoneProductInfo> products = AoneGame.getProducts();
        assertEquals("gems_500", products.get(1).id);
        assertEquals("100 宝石", products.get(0).name);
        assertEquals("一袋 100 宝石", products.get(0).describe);

        TestSupport.server().data().put("is_enable", "false");
        // With the language set to fr, the test expects the English name and description rather
        // than the ones seen before.
        AoneGame.setLang(game, "fr");
        enabled = null;
        AoneGame.enableLocalPay(isEnable -> enabled = isEnable);
        TestSupport.idleUntil(() -> enabled != null);
        assertEquals(false, enabled);
        assertEquals("100 Gems", AoneGame.getProducts().get(0).name);
        assertEquals("A pouch of 100 gems", AoneGame.getProducts().get(0).describe);
    }

    @Test
    public void webPayReportsTheResultOfTheServersPage() throws Exception {
        Activity game = TestSupport.loggedInGame();
        TestSupport.server().data().put("is_enable", "true");
        Recorder payResult = new Recorder();

        AoneWebViewPayActivity screen = TestSupport.open(game, AoneWebViewPayActivity.class,
                () -> AoneGame.pay(game, "gems_100", "cp-order-1", payResult));
        follow(screen, "success");
        assertEquals(List.of("pay ok"), payResult.calls);
        // The paid info carries the cp order and product id given to pay.
        assertEquals("cp-order-1", payResult.paid.getString("order"));
        assertEquals("gems_100", payResult.paid.getString("productId"));
        assertTrue(screen.isFinishing());

        screen = TestSupport.open(game, AoneWebViewPayActivity.class,
                () -> AoneGame.pay(game, TestSupport.payInfo("gems_500", "cp-order-2", "3"), payResult));
        // The third payInfo argument, 3, must appear as num=3 in the URL the screen loaded.
        assertTrue(shadowOf(webView(screen)).getLastLoadedUrl().contains("num=3"));
        follow(screen, "cancel");

        // With the host on local port 1, where the test runs no server, back must still report a
        // cancel.
        AoneGame.setApiHost("127.0.0.1:1");
        screen = TestSupport.open(game, AoneWebViewPayActivity.class,
                () -> AoneGame.pay(game, "gems_100", "cp-order-3", payResult));
        screen.onBackPressed();
        assertEquals(List.of("pay ok", "pay canceled", "pay canceled"), payResult.calls);
    }

    private static WebView webView(Activity screen) {
        return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Reads the loaded page and follows its link to the given status, as the WebView would. */
    private static void follow(Activity screen, String status) throws Exception {
        WebView web = webView(screen);
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        // The \A delimiter makes Scanner return the whole page as one token.
        String html = new Scanner(page.openStream(), "UTF-8").useDelimiter("\\A").next();
        // Captures the first href ending in status= and the given status, for example
        // status=success.
        Matcher link = Pattern.compile("href=\"([^\"]*status=" + status + ")\"").matcher(html);
        assertTrue(html, link.find());
        // Resolving against the page URL turns a relative href into the absolute URL the client is
        // given.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(page, link.group(1)).toString());
    }
}
