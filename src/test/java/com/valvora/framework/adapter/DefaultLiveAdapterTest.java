/*
 * Drives MainActivity with a "live" extra the way the launcher does, and checks what startLive
 * does with it through Robolectric shadows of the application and the activity. Each launch first
 * checks every permission in MPConstant.PERMISSIONMANIFEST. If any is missing, it requests the
 * whole array and posts a LiveResultBean on the Otto bus. Otherwise it fills the shared
 * GameLiveModel singleton from the JSON and starts LivePushActivity for a result. The second test
 * feeds permission answers by hand and checks that the launcher finishes once the live screen
 * returns.
 */
package com.valvora.framework.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.valvora.framework.activity.MainActivity;
import com.valvora.framework.extend.livepush.LiveScreen;
import com.valvora.framework.extend.livepush.activity.LivePushActivity;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.utils.MPConstant;
import com.valvora.framework.extend.livepush.utils.ResourceUitls;
import com.valvora.framework.manager.ManagerFactory;
import com.valvora.framework.manager.impl.dispatcher.DispatchEventManager;
import com.valvora.framework.model.LiveResultBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * startLive as the launcher calls it: permissions first, then the match model and the live screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultLiveAdapterTest {

    /**
     * The model is a process-wide singleton, so values one test leaves in it would carry into the
     * next; tearDown clears them.
     */
    private final GameLiveModel model = GameLiveModel.getInstance();

    @After
    public void tearDown() {
        model.reset();
        // Trial mode is switched off as well as reset, since a trial launch turns it on, so the
        // next test starts outside it.
        model.setGoTrial(false);
    }

    private static ShadowActivity launch(String json) {
        // setup() runs create, start and resume, so startLive has already acted by the time the
        // shadow is returned.
        return shadowOf(Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("live", json)).setup().get());
    }

    @Test
    public void startLiveAsksForMissingPermissionsElseFillsTheModelAndOpensTheLiveScreen() {
        final List<Object> posted = new ArrayList<>();
        // Collects whatever LiveResultBean the launch posts; it is registered only around the
        // first launch.
        Object subscriber = new Object() {
            @Subscribe
            public void onResult(LiveResultBean result) {
                posted.add(result);
            }
        };
        DispatchEventManager events = ManagerFactory.getManagerService(DispatchEventManager.class);
        events.getBus().register(subscriber);
        // String.replace changes every closing brace, so each object in the built JSON gains a
        // qualityMode of 2, which comes back below as the quality_mode extra.
        String json = LiveScreen.json(null, true, "", "#0000FF").replace("}", ",\"qualityMode\":2}");
        // one permission missing: all are asked for, an empty result goes on the bus, nothing starts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MPConstant.PERMISSIONMANIFEST);
        // Granting all permissions and then denying the fourth leaves exactly one missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(MPConstant.PERMISSIONMANIFEST[3]);
        ShadowActivity main = launch(json);
        // Unregistered at once, so the later launches add nothing to posted.
        events.getBus().unregister(subscriber);
        assertEquals(1, main.getLastRequestedPermission().requestCode);
        // The whole manifest array is requested, not just the missing entry.
        assertArrayEquals(MPConstant.PERMISSIONMANIFEST, main.getLastRequestedPermission().requestedPermissions);
        assertEquals(1, posted.size());
        // The first recorded start is the system's permission request, and nothing follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", main.getNextStartedActivity().getAction());
        assertNull(main.getNextStartedActivity());

        // all granted: assets copied, the model filled afresh, the live screen started for result
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MPConstant.PERMISSIONMANIFEST);
        // Stale values set before the launch; the asserts below show that they are replaced, not
        // kept.
        model.setHostColor(Color.GREEN);
        model.setHostGoal(3);
        main = launch(json);
        // The launch is recorded as started for result with this request code.
        assertEquals(0x1112, main.getNextStartedActivityForResult().requestCode);
        Intent started = main.getNextStartedActivity();
        assertEquals(LivePushActivity.class.getName(), started.getComponent().getClassName());
        Bundle extras = started.getExtras();
        // Trial JSON built without a server gives this push URL for game 7.
        assertEquals("rtmp://127.0.0.1/live/game7 2", extras.getString("url_key") + " " + extras.getInt("quality_mode"));
        assertEquals("7 101 Riverside FC 102 Hilltop United City League", model.getGameId() + " " + model.getHostId() + " "
                + model.getHostName() + " " + model.getGuestId() + " " + model.getGuestName() + " " + model.getLeagueName());
        // The score is back to 0-0 despite the host goal of 3 set above; the empty host colour
        // reads as -1, and the guest colour comes from "#0000FF".
        assertEquals("0-0 -1 " + Color.BLUE, model.getGameScoreStr() + " " + model.getHostColor() + " " + model.getGuestColor());
        assertTrue(model.isGoTrial() && model.isMaster() && model.isControllable());
        // whistle.mp3 is copied into the same directory as the watermark file, which is where
        // assets land.
        assertTrue(new File(new File(ResourceUitls.waterMark).getParent(), "whistle.mp3").isFile());

        // JSON that does not read: shown in a toast, nothing starts
        main = launch("not a match");
        // The text that fails to parse is shown as the toast itself.
        assertEquals("not a match", ShadowToast.getTextOfLatestToast());
        assertNull(main.getNextStartedActivity());
    }

    @Test
    public void theLauncherOpensTheLiveScreenOnceAllAreGrantedAndClosesWithIt() {
        // Non-trial JSON with no server and both colours empty.
        String json = LiveScreen.json(null, false, "", "");
        // With every permission denied, creating the launcher only asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(MPConstant.PERMISSIONMANIFEST);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("live", json)).setup().get();
        ShadowActivity main = shadowOf(activity);
        String[] asked = main.getLastRequestedPermission().requestedPermissions;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", main.getNextStartedActivity().getAction());

        // one refused: nothing asked again, no live screen
        int[] answers = new int[asked.length];
        // A new int array is all 0, which is PERMISSION_GRANTED, so the third answer is the only
        // refusal.
        answers[2] = PackageManager.PERMISSION_DENIED;
        // Request code 1 matches the code of the launcher's request asserted in the first test.
        activity.onRequestPermissionsResult(1, asked, answers);
        assertNull(main.getNextStartedActivity());

        // all granted: the live screen opens with this JSON; its end finishes the launcher
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // All zeros: every answer is granted.
        activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
        Intent started = main.getNextStartedActivity();
        assertEquals("rtmp://127.0.0.1/live/game7", started.getStringExtra("url_key"));
        assertFalse(activity.isFinishing());
        // Returning RESULT_OK from the live screen is what finishes the launcher.
        main.receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
