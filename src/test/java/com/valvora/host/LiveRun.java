/*
 * Drives the app end to end under Robolectric without asserting anything. MainActivity gets the
 * JSON as its "live" extra, and the intent it starts is rebuilt as a LivePushActivity. The main
 * looper is then advanced in 100 ms steps, each paired with a real sleep. Afterwards it reports
 * the shown texts, dialog and toast, and renders the window into a PNG. It then lists the pusher's
 * URL, push state and overlay folders and writes a snapshot frame beside that PNG.
 */
package com.valvora.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.valvora.framework.activity.MainActivity;
import com.valvora.framework.extend.livepush.activity.LivePushActivity;
import com.valvora.framework.extend.livepush.utils.MPConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/**
 * The host's runner (README "Start"), not a test: starts the app from its launcher with the match
 * JSON of -Dlive.json, grants the permissions as a user would, runs -Dlive.seconds seconds, then
 * prints the screen's texts and writes its picture to -Dlive.png (default target/live.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRun {

    @Test
    public void run() throws Exception {
        // live.json has no default, so without it the run fails here before anything starts.
        String json = new String(Files.readAllBytes(Paths.get(System.getProperty("live.json"))), StandardCharsets.UTF_8);
        int seconds = Integer.parseInt(System.getProperty("live.seconds", "5"));
        String png = System.getProperty("live.png", "target/live.png");

        Application application = RuntimeEnvironment.getApplication();
        // Granted before MainActivity is built, so any check during its setup already sees these
        // permissions as granted.
        shadowOf(application).grantPermissions(MPConstant.PERMISSIONMANIFEST);
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("live", json)).setup().get();
        // Robolectric only records the intent passed to startActivity. Null means MainActivity
        // started nothing, and the latest toast is printed instead.
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started == null) {
            System.out.println("not started; toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // Replaying the recorded intent hands MainActivity's extras to LivePushActivity; setup()
        // takes it through create, start and resume.
        LivePushActivity live = Robolectric.buildActivity(LivePushActivity.class, started).setup().get();
        // Runs seconds × 10 steps; the default 5 gives 50 steps, so both wall-clock time and
        // looper time move on by 5 s. idleFor runs delayed posts as their time comes due.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        System.out.println("== screen");
        printTexts(live.getWindow().getDecorView());
        // The latest dialog stays latest after dismissal, so isShowing is checked as well as null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());

        View decor = live.getWindow().getDecorView();
        // The size comes from the layout under the w800dp-h480dp-land qualifiers, and NATIVE
        // graphics mode makes draw paint real pixels.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            // the dialog's window over the screen, centred
            View top = dialog.getWindow().getDecorView();
            // For example, an 800-wide screen and a 600-wide dialog give a shift of 100.
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        write(screen, png);

        AlivcLivePusher pusher = live.getLivePusher();
        System.out.println("== push url: " + pusher.getPushUrl() + ", pushing: " + pusher.isNetworkPushing());
        for (Map.Entry<Integer, String> addon : pusher.getDynamicsAddons().entrySet()) {
            // list() gives null when the path is not a folder, and Arrays.toString then prints
            // "null".
            System.out.println("overlay " + addon.getKey() + ": " + addon.getValue() + " " + Arrays.toString(new File(addon.getValue()).list()));
        }
        // The stream's frame: the overlays as the pusher draws them.
        final String stream = png.replaceAll("\\.png$", "") + "-stream.png";
        // "target/live.png" becomes "target/live-stream.png". The pusher calls the listener on
        // this thread once per frame, so count 1 writes one file.
        pusher.snapshot(1, 0, new AlivcSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap frame) {
                write(frame, stream);
            }
        });
    }

    /**
     * Walks the tree depth-first. isShown also requires every ancestor to be visible, so texts
     * inside hidden containers are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Failures are wrapped as RuntimeException because the snapshot callback cannot throw checked
     * exceptions.
     */
    private static void write(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("== wrote " + path);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
