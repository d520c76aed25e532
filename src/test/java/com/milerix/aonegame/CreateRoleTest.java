package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateRoleTest {

    @Test
    public void theFirstRoleEventIsSentOncePerUser() throws Exception {
        Activity game = TestSupport.initGame();
        AoneGame.createRole(new JSONObject());
        String first = TestSupport.login(game);
        AoneGame.createRole(new JSONObject());
        AoneGame.createRole(new JSONObject());
        String second = TestSupport.login(game);
        AoneGame.createRole(new JSONObject());

        List<Object> users = new ArrayList<Object>();
        for (AppsFlyerLib.Event event : AppsFlyerLib.getInstance().getTrackedEvents()) {
            if (event.name.equals("get hero")) {
                users.add(event.values.get("userId"));
            }
        }
        assertEquals(Arrays.asList(first, second), users);
    }
}
