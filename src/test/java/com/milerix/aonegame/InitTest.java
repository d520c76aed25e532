/*
 * Checks what AoneGame.init sets up from the shipped SDK file and the test game server: the
 * version info, the channel params from the server reply, GooglePlayBilling first in the IAP list,
 * and a googleplay receipt listener. The second test checks three host changes. An Api_Host in the
 * cp info points later requests at another server. An empty Api_Host keeps the current host.
 * setApiHost switches back. localPayEnabled reads is_enable from whichever server is current,
 * which is how the host in use is seen.
 */
package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.GooglePlayBilling;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.GameServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initReadsTheSdkFileAndSetsUpPayWithTheServersParams() throws Exception {
        // The key is read from the server's data before init, so the later match shows the param
        // came from the server reply.
        String key = TestSupport.server().data().getJSONObject("params").getString("GooglePlay_PublicKey");
        TestSupport.initGame();

        assertEquals(10001, AoneGame.getVersionInfo().app_id);
        assertEquals("aone_android_google", AoneGame.getVersionInfo().channel);
        assertEquals("ad_channel=&ad_active=", AoneGame.getVersionInfo().ext);

        assertEquals(key, AoneChannelManager.getChannelParams().get("GooglePlay_PublicKey"));
        assertTrue(AonePluginManager.getIapSdks().get(0) instanceof GooglePlayBilling);
        assertNotNull(AonePluginManager.getReceiptListener("googleplay"));
    }

    @Test
    public void apiHostOfTheCpInfoSwitchesTheServerAndAnEmptyOneKeepsIt() throws Exception {
        Activity game = TestSupport.initGame();
        GameServer other = GameServer.start(0);
        try {
            // Only this server answers is_enable true, so true identifies it and the final false
            // identifies the first server.
            other.data().put("is_enable", "true");
            Hashtable<String, String> cpInfo = new Hashtable<String, String>();
            cpInfo.put("Api_Host", "127.0.0.1:" + other.getPort());
            AoneGame.init(game, "10001", "aone-test-app-key", cpInfo);
            assertTrue(localPayEnabled());

            cpInfo.put("Api_Host", "");
            AoneGame.init(game, "10001", "aone-test-app-key", cpInfo);
            // Still true: the empty Api_Host left requests going to the second server.
            assertTrue(localPayEnabled());

            AoneGame.setApiHost("127.0.0.1:" + TestSupport.server().getPort());
            assertFalse(localPayEnabled());
        } finally {
            other.stop();
        }
    }

    private static Boolean localPayEnabled() {
        final Boolean[] enabled = {null};
        AoneGame.enableLocalPay(isEnable -> enabled[0] = isEnable);
        // enableLocalPay answers asynchronously, so the looper runs until the callback fills the
        // slot; null means no answer yet.
        TestSupport.idleUntil(() -> enabled[0] != null);
        return enabled[0];
    }
}
