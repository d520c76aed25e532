/*
 * Checks how AoneGame.submitRoleData reports a role to AppsFlyer as "submit role data" events, and
 * how a submitted role later bears on pay. The helpers read back the action value of each such
 * event and build the JSON form a game passes, which carries an action field. The tests show that
 * a login action is reported once per SDK login, that only one event comes from two levelups when
 * one has a non-numeric level, and that paying for a role submitted under another guest fails with
 * a toast.
 */
package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.milerix.aonegame.utils.AoneUiUtils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {

    private static List<Object> actions() {
        // Lists the action value of every "submit role data" event in the order AppsFlyer got
        // them.
        return TestSupport.events("submit role data").stream().map(v -> v.get("action")).collect(Collectors.toList());
    }

    private static JSONObject role(String action) throws Exception {
        // Every value is a string, level and vip included; only the action field varies between
        // calls.
        return new JSONObject().put("aoneRoleId", "r1").put("aoneGroupId", "s1").put("aoneRoleName", "Knight")
                .put("aoneRoleLevel", "12").put("aoneGroupName", "Server 1").put("aoneRoleVip", "2")
                .put("action", action);
    }

    @Test
    public void submitRoleDataKeepsTheRoleAndReportsIt() throws Exception {
        TestSupport.loggedInGame();
        AppsFlyerLib.getInstance().clearTrackedEvents();
        AoneGame.submitRoleData("r1", "Knight", 12, "s1", "Server 1", 2);
        // The event arrives asynchronously, so the looper runs until the first one appears.
        TestSupport.idleUntil(() -> !actions().isEmpty());
        assertEquals("r1", TestSupport.events("submit role data").get(0).get("roleId"));
    }

    @Test
    public void aLoginActionIsSentOncePerLogin() throws Exception {
        Activity game = TestSupport.loggedInGame();
        AppsFlyerLib.getInstance().clearTrackedEvents();
        AoneGame.submitRoleData(role("login"));
        // Waits for the first login event before sending more, so the repeat login is judged
        // against one already reported.
        TestSupport.idleUntil(() -> actions().size() == 1);
        AoneGame.submitRoleData(role("login"));
        // The level is not a number here; together with the valid levelup that follows, only one
        // levelup event is expected.
        AoneGame.submitRoleData(role("levelup").put("aoneRoleLevel", "x"));
        AoneGame.submitRoleData(role("levelup"));
        TestSupport.idleUntil(() -> actions().size() == 2);
        // The extra idle gives any late third event time to show up, so the exact list below
        // proves that only two events were sent.
        TestSupport.idle(300);
        assertEquals(Arrays.asList("login", "levelup"), actions());
        assertEquals("r1", TestSupport.events("submit role data").get(0).get("roleId"));

        // A fresh guest login starts a new login session, so the same role's login action is
        // reported again.
        TestSupport.login(game);
        AoneGame.submitRoleData(role("login"));
        TestSupport.idleUntil(() -> actions().size() == 3);
        assertEquals(Arrays.asList("login", "levelup", "login"), actions());
    }

    @Test
    public void anOrderForARoleOfAnotherUserIsRefused() throws Exception {
        Activity game = TestSupport.loggedInGame();
        AppsFlyerLib.getInstance().clearTrackedEvents();
        AoneGame.submitRoleData("r7", "Mage", 3, "s1", "Server 1", 0);
        TestSupport.idleUntil(() -> !actions().isEmpty());
        // Logs in as a different guest, so role r7 now belongs to the earlier user's submission.
        TestSupport.login(game);
        // Points the coming pay at role r7 on server s1, the role submitted under the previous
        // guest.
        AoneGame.setCpInfo("r7", "s1");

        Recorder results = new Recorder();
        AoneGame.pay(game, TestSupport.payInfo("gems_100", "cp-1", null), results);
        results.await(1);
        assertNotNull(results.error);
        // The refusal shows up both as a pay error and as the localized charge hint in the latest
        // toast.
        assertEquals(game.getString(AoneUiUtils.getResStringId(game, "aone_generation_charge_hint")),
                ShadowToast.getTextOfLatestToast());
    }
}
