/*
 * Checks that createRole sends get hero only once for each logged-in user. A call before any login
 * adds no event. Repeated calls for the same user add nothing more. A second login brings exactly
 * one more event, carrying that user's id.
 */
package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;
import java.util.stream.Collectors;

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

        assertEquals(Arrays.asList(first, second),
                TestSupport.events("get hero").stream().map(v -> v.get("userId")).collect(Collectors.toList()));
    }
}
