package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;

import com.milerix.aonegame.model.AoneChannelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initFetchesTheChannelParamsFromTheServer() throws Exception {
        String key = TestSupport.server().data().getJSONObject("params").getString("GooglePlay_PublicKey");
        TestSupport.initGame();
        assertEquals(key, AoneChannelManager.getChannelParams().get("GooglePlay_PublicKey"));
    }
}
