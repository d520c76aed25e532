/*
 * Drives the SDK end to end inside a Robolectric test, with a local stub server standing in for
 * the game server. The user and pay plug-ins are built by reflection from their class names, and
 * each step is triggered by a reflective call or a simulated tap. Progress is tracked by counting
 * the results UserWrapper and IAPWrapper have collected, with the main looper pumped in between so
 * posted callbacks run. The steps run in the order a game would call them: init, login, role data,
 * then payment.
 */
package com.milerix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.milerix.aonegame.AoneGame;

import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import org.cocos2dx.plugin.IAPWrapper;
import org.cocos2dx.plugin.UserWrapper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.GameServer;

/**
 * The host's part of a cocos2d-x game: loads the SDK's two plug-ins by name, inits, logs in as a guest,
 * submits role data, pays for one product and prints every result the host receives.
 * Run it with: mvn -B -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        // The SDK is pointed at the port read back from the server with getPort, not at the 0
        // passed here.
        GameServer server = GameServer.start(0);
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            AoneGame.setApiHost("127.0.0.1:" + server.getPort());

            Object user = load("org.cocos2dx.plugin.UserAonegame", game);
            Object iap = load("org.cocos2dx.plugin.IAPAonegame", game);

            user.getClass().getMethod("configDeveloperInfo", Hashtable.class).invoke(user, new Hashtable<String, String>());
            // Init's outcome arrives asynchronously, so waiting for the first user result keeps
            // login from starting before init has answered.
            waitFor(() -> UserWrapper.getResults().size() >= 1);

            user.getClass().getMethod("login").invoke(user);
            // Lets posted main-thread work run, so the start of the login screen is recorded
            // before getNextStartedActivity reads it.
            idle();
            // The login screen opens; the player taps quick registration.
            Intent screen = shadowOf(game).getNextStartedActivity();
            // The started screen is built from the same intent, so its extras, such as the login
            // way, reach its onCreate.
            Activity login = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
            // The button id is looked up by its resource name, the same way the SDK's screens find
            // their views.
            login.findViewById(login.getResources().getIdentifier("aone_login_quick", "id", login.getPackageName())).performClick();
            waitFor(() -> UserWrapper.getResults().size() >= 2);

            JSONObject role = new JSONObject().put("aoneRoleId", "r1").put("aoneRoleName", "Knight").put("aoneRoleLevel", "12")
                    .put("aoneGroupId", "s1").put("aoneGroupName", "Server 1").put("aoneRoleVip", "2").put("action", "login");
            // No result is awaited for role data; idle only gives the request time to be sent and
            // answered.
            user.getClass().getMethod("submitRoleData", JSONObject.class).invoke(user, role);
            idle();

            Hashtable<String, String> product = new Hashtable<String, String>();
            product.put("id", "gems_100");
            product.put("cp_ext", "example-order-1");
            iap.getClass().getMethod("payForProduct", Hashtable.class).invoke(iap, product);
            // The pay result is the first entry IAPWrapper collects, so one result means the
            // payment has finished.
            waitFor(() -> IAPWrapper.getResults().size() >= 1);

            System.out.println("ExampleGame user results: " + UserWrapper.getResults());
            for (AppsFlyerLib.Event event : AppsFlyerLib.getInstance().getTrackedEvents()) {
                System.out.println("ExampleGame analytics event: " + event.name + " " + event.values);
            }
            System.out.println("ExampleGame pay results: " + IAPWrapper.getResults());
        } finally {
            // Stopping in finally frees the server even when a step throws.
            server.stop();
        }
    }

    /**
     * The named class needs a public constructor that takes a single Context.
     */
    private static Object load(String className, Context context) throws Exception {
        return Class.forName(className).getConstructor(Context.class).newInstance(context);
    }

    /**
     * Twenty rounds of idle, each followed by a 10 ms sleep, give background threads about 200 ms
     * to post their work to the main looper.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns as soon as the condition holds, or after 10 seconds without failing, so on timeout
     * the printed results show how far the run got.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
