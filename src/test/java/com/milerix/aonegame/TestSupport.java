package com.milerix.aonegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stub.GameServer;

/**
 * Test helpers. Each test class runs in its own JVM (surefire reuseForks=false), so SDK statics and the
 * stand-in server live for one class.
 */
public final class TestSupport {

    private static GameServer server;

    /** Starts the stand-in server once per test class and points the SDK at it. */
    public static GameServer server() {
        if (server == null) {
            server = GameServer.start(0);
        }
        AoneGame.setApiHost("127.0.0.1:" + server.getPort());
        return server;
    }

    /** Builds a game Activity, then inits the SDK on it the way a game does, and waits for the channel config. */
    public static Activity initGame() {
        server();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AoneGame.initAnalytics(game);
        AoneGame.init(game);
        idleUntil(() -> !com.milerix.aonegame.model.AoneChannelManager.getChannelParams().isEmpty());
        return game;
    }

    /** Logs in as a new guest through AoneGame.login with login way "2"; returns the new user id. */
    public static String login(Activity game) throws Exception {
        final String before = AoneGame.getUserId();
        com.milerix.plugin.TestConfig.set(game, "login_way", "2");
        AoneGame.login(game, new AoneLoginListener() {
            public void onLoginSucceed(android.os.Bundle data) { }
            public void onLoginFailed(AoneErrorInfo error) { }
            public void onLoginCanceled() { }
        });
        idleUntil(() -> AoneGame.getUserId() != null && !AoneGame.getUserId().equals(before));
        return AoneGame.getUserId();
    }

    /** Runs the main looper until done holds, for at most 10 seconds. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle(10);
        }
    }

    /** Runs the main looper for about ms milliseconds. */
    public static void idle(long ms) {
        long deadline = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < deadline);
    }
}
