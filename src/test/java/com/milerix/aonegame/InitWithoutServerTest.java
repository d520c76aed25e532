/*
 * Checks that when the channel config request gets no reply, init still sets up GooglePlayBilling
 * and its googleplay receipt listener, and leaves the channel params empty.
 */
package com.milerix.aonegame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.GooglePlayBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.GameServer;

@RunWith(RobolectricTestRunner.class)
public class InitWithoutServerTest {

    @Test
    public void overseasPayIsSetUpWithEmptyParamsWhenTheChannelConfigGetsNoReply() {
        // Starting and then stopping a server on port 0 yields a real local port with nothing
        // listening there.
        GameServer stopped = GameServer.start(0);
        AoneGame.setApiHost("127.0.0.1:" + stopped.getPort());
        stopped.stop();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AoneGame.initAnalytics(game);
        AoneGame.init(game);
        // The IAP list fills only after init returns, once the request has failed, so the test
        // waits for it.
        TestSupport.idleUntil(() -> !AonePluginManager.getIapSdks().isEmpty());

        assertTrue(AoneChannelManager.getChannelParams().isEmpty());
        assertTrue(AonePluginManager.getIapSdks().get(0) instanceof GooglePlayBilling);
        assertNotNull(AonePluginManager.getReceiptListener("googleplay"));
    }
}
