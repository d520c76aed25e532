package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.TestConfig;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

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
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AoneGame.initAnalytics(game);
        return initGame(game);
    }

    /** Inits the SDK on a game Activity (after AoneGame.initAnalytics) and waits for the channel config. */
    public static Activity initGame(Activity game) {
        server();
        AoneGame.init(game);
        idleUntil(() -> !AoneChannelManager.getChannelParams().isEmpty());
        return game;
    }

    /** Logs in as a new guest through AoneGame.login with login way "2"; returns the new user id. */
    public static String login(Activity game) throws Exception {
        Recorder listener = new Recorder();
        TestConfig.set(game, "login_way", "2");
        AoneGame.login(game, listener);
        assertEquals(List.of("login ok"), listener.await(1));
        return AoneGame.getUserId();
    }

    /** A game with the SDK inited and a guest logged in. */
    public static Activity loggedInGame() throws Exception {
        Activity game = initGame();
        login(game);
        return game;
    }

    /** Runs start, then builds the screen it started on the game from the started Intent. */
    public static <T extends Activity> T open(Activity game, Class<T> screen, Runnable start) {
        start.run();
        idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Waits for the next screen the SDK started on the game for a result (Robolectric lists plain starts there too,
     * with request code -1: they are skipped) and hands its result back as the game does; returns its Intent.
     */
    public static Intent answer(Activity game, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(game);
        ShadowActivity.IntentForResult started;
        do {
            idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
            started = shadow.getNextStartedActivityForResult();
        } while (started.requestCode < 0);
        AoneGame.onActivityResult(started.requestCode, resultCode, data);
        idle(50);
        return started.intent;
    }

    public static View view(Activity screen, String id) {
        return screen.findViewById(AoneUiUtils.getResId(screen, id));
    }

    public static void click(Activity screen, String id) {
        view(screen, id).performClick();
    }

    public static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** The pay info a game hands AoneGame.pay; purchase_num only if num is not null. */
    public static Hashtable<String, String> payInfo(String id, String cpExt, String num) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("id", id);
        info.put("cp_ext", cpExt);
        if (num != null) {
            info.put("purchase_num", num);
        }
        return info;
    }

    /** The names of the analytics events AppsFlyer got, in order. */
    public static List<String> events() {
        return AppsFlyerLib.getInstance().getTrackedEvents().stream().map(e -> e.name).collect(Collectors.toList());
    }

    /** The values of each analytics event of that name AppsFlyer got, in order. */
    public static List<Map<String, Object>> events(String name) {
        return AppsFlyerLib.getInstance().getTrackedEvents().stream().filter(e -> e.name.equals(name))
                .map(e -> e.values).collect(Collectors.toList());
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
