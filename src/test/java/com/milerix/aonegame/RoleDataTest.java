package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.milerix.aonegame.utils.AoneUiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {

    private static List<Map<String, Object>> roleEvents() {
        List<Map<String, Object>> values = new ArrayList<Map<String, Object>>();
        for (AppsFlyerLib.Event event : AppsFlyerLib.getInstance().getTrackedEvents()) {
            if (event.name.equals("submit role data")) {
                values.add(event.values);
            }
        }
        return values;
    }

    private static List<Object> actions() {
        List<Object> actions = new ArrayList<Object>();
        for (Map<String, Object> values : roleEvents()) {
            actions.add(values.get("action"));
        }
        return actions;
    }

    private static JSONObject role(String action) throws Exception {
        return new JSONObject().put("aoneRoleId", "r1").put("aoneGroupId", "s1").put("aoneRoleName", "Knight")
                .put("aoneRoleLevel", "12").put("aoneGroupName", "Server 1").put("aoneRoleVip", "2")
                .put("action", action);
    }

    @Test
    public void submitRoleDataKeepsTheRoleAndReportsIt() throws Exception {
        TestSupport.login(TestSupport.initGame());
        AppsFlyerLib.getInstance().clearTrackedEvents();
        AoneGame.submitRoleData("r1", "Knight", 12, "s1", "Server 1", 2);
        TestSupport.idleUntil(() -> !roleEvents().isEmpty());
        assertEquals("r1", roleEvents().get(0).get("roleId"));
        assertEquals(Arrays.asList("r1", "Knight", 12, "s1", "Server 1", 2), Arrays.<Object>asList(AoneGame.getcpRoleID(),
                AoneGame.getCpRoleName(), AoneGame.getCpLevel(), AoneGame.getcpGroupID(), AoneGame.getCpGroupName(),
                AoneGame.getCpRoleVip()));
    }

    @Test
    public void aLoginActionIsSentOncePerLogin() throws Exception {
        Activity game = TestSupport.initGame();
        TestSupport.login(game);
        AppsFlyerLib.getInstance().clearTrackedEvents();
        AoneGame.submitRoleData(role("login"));
        TestSupport.idleUntil(() -> actions().size() == 1);
        AoneGame.submitRoleData(role("login"));
        AoneGame.submitRoleData(role("levelup").put("aoneRoleLevel", "x"));
        AoneGame.submitRoleData(role("levelup"));
        TestSupport.idleUntil(() -> actions().size() == 2);
        TestSupport.idle(300);
        assertEquals(Arrays.asList("login", "levelup"), actions());
        assertEquals("r1", roleEvents().get(0).get("roleId"));

        TestSupport.login(game);
        AoneGame.submitRoleData(role("login"));
        TestSupport.idleUntil(() -> actions().size() == 3);
        assertEquals(Arrays.asList("login", "levelup", "login"), actions());
    }

    @Test
    public void anOrderForARoleOfAnotherUserIsRefused() throws Exception {
        Activity game = TestSupport.initGame();
        TestSupport.login(game);
        AppsFlyerLib.getInstance().clearTrackedEvents();
        AoneGame.submitRoleData("r7", "Mage", 3, "s1", "Server 1", 0);
        TestSupport.idleUntil(() -> !roleEvents().isEmpty());
        TestSupport.login(game);
        AoneGame.setCpInfo("r7", "s1");

        final AoneErrorInfo[] failed = new AoneErrorInfo[1];
        Hashtable<String, String> payInfo = new Hashtable<String, String>();
        payInfo.put("id", "gems_100");
        payInfo.put("cp_ext", "cp-1");
        AoneGame.pay(game, payInfo, new AonePayListener() {
            public void onPaySucceed(Bundle data) { }
            public void onPayFailed(AoneErrorInfo error) { failed[0] = error; }
            public void onPayCanceled() { }
        });
        TestSupport.idleUntil(() -> failed[0] != null);
        assertNotNull(failed[0]);
        assertEquals(game.getString(AoneUiUtils.getResStringId(game, "aone_generation_charge_hint")),
                ShadowToast.getTextOfLatestToast());
    }
}
