package com.valvora.framework.extend.livepush;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valvora.framework.activity.MainActivity;
import com.valvora.framework.extend.livepush.activity.LivePushActivity;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.utils.MPConstant;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the live screen the way the program does (MainActivity with the match JSON
 * under "live", then the LivePushActivity it starts), and waits for work on other threads.
 */
public final class LiveScreen {

    private LiveScreen() {
    }

    /** The match JSON of game 7 (host 101, guest 102); domain null leaves it out. */
    public static String json(String domain, boolean trial, String hostColor, String guestColor) {
        return "{\"gameId\":7,\"hostId\":101,\"guestId\":102,\"hostName\":\"Riverside FC\",\"guestName\":\"Hilltop United\","
                + (domain == null ? "" : "\"domain\":\"" + domain + "\",")
                + "\"leagueName\":\"City League\",\"hostColor\":\"" + hostColor + "\",\"guestColor\":\"" + guestColor + "\","
                + "\"pushUrl\":\"rtmp://127.0.0.1/live/game7\",\"master\":true,\"controllable\":true,\"goTrial\":" + trial + "}";
    }

    /** Grants the permissions as a user would, starts the app with the JSON and returns the live screen. */
    public static LivePushActivity start(String json) {
        GameLiveModel.getInstance().setHostToGuest(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MPConstant.PERMISSIONMANIFEST);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("live", json)).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("live screen not started", started);
        LivePushActivity live = Robolectric.buildActivity(LivePushActivity.class, started).setup().get();
        idle(200);
        return live;
    }

    /** Lets the given time pass on the clock and on the threads, running the main looper. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            sleep(50);
        }
        fail("condition not reached in 10 s");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
