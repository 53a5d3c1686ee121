/*
 * Drives the live screen end to end under Robolectric in an 800x480 landscape configuration,
 * against a MatchServer started on a free port for each test. Each test builds the screen through
 * LiveScreen, taps buttons, then checks the shared GameLiveModel singleton, the panels shown, the
 * pusher's overlay folders, and the toasts and dialogs. A tap waits only for the fragment's tap
 * executor. Every screen expectation is polled for up to 10 s, because the heartbeat, the HTTP
 * calls and the drawing run on other threads. tearDown destroys the activity, stops the server and
 * resets the singleton, which outlives each test and would otherwise carry scores, lists and zoom
 * into the next one.
 */
package com.valvora.framework.extend.livepush.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePusher;
import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.LiveScreen;
import com.valvora.framework.extend.livepush.activity.LivePushActivity;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.utils.Alignment;
import com.valvora.framework.extend.livepush.utils.CommonUtils;
import com.valvora.framework.extend.livepush.utils.ResourceUitls;
import com.valvora.stub.MatchServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/**
 * The live screen started from the launcher, in trial mode (played locally) and in live mode
 * against the match server stand-in (game 7, host 101, guest 102).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class LivePushFragmentTest {

    /** The panels and buttons whose visibility screen() lists, in this order. */
    private static final int[] SHOWN = {R.id.live_layout, R.id.hot_layout, R.id.play, R.id.pause_layout, R.id.game_continue,
            R.id.game_over, R.id.game_penalty, R.id.common_layout, R.id.goal_layout, R.id.wonderful_layout, R.id.penalty_layout,
            R.id.goback_layout, R.id.interview_layout, R.id.interview_back};
    /**
     * The five highlight buttons on the wonderful panel. Each plays the "+1" tip, so the tests tap
     * each one through tapForTip.
     */
    private static final int[] HIGHLIGHTS = {R.id.wonderful_celebrate, R.id.wonderful_saves, R.id.wonderful_dispute,
            R.id.wonderful_funny, R.id.wonderful_other};
    /**
     * The order is host goal, guest miss, host miss, guest goal, so the shoot-out score ends at
     * 1-1 after all four kicks, as the "(1-1)" expectations need.
     */
    private static final int[] PENALTIES = {R.id.host_penalty_goal, R.id.guest_penalty_lose, R.id.host_penalty_lose,
            R.id.guest_penalty_goal};

    /**
     * This is the process-wide singleton rather than a fresh model, so anything a test changes on
     * it must be undone in tearDown.
     */
    private final GameLiveModel model = GameLiveModel.getInstance();
    private MatchServer server;
    private LivePushActivity live;
    private LivePushFragment fragment;
    private AlivcLivePusher pusher;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a free port. getDomain then supplies the base URL that
        // goes into the match JSON.
        server = MatchServer.start(0);
    }

    @After
    public void tearDown() {
        // The exit test destroys the activity itself, so a second onDestroy is skipped here.
        if (live != null && !live.isDestroyed()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(live);
        }
        server.stop();
        // The singleton keeps the score, the trial flag, the three lists and the zoom between
        // tests, so each is reset here.
        model.reset();
        model.setGoTrial(false);
        model.getBgmList().clear();
        model.getDiyList().clear();
        model.getAdList().clear();
        model.setCurrentZoom(0);
    }

    private void start(boolean trial, String hostColor, String guestColor) {
        // The generated JSON has a single closing brace, so this replace appends exactly one
        // leagueLogo field pointing at the server's /files/league.png. The "logo" overlay the
        // tests expect depends on it.
        live = LiveScreen.start(LiveScreen.json(server.getDomain(), trial, hostColor, guestColor)
                .replace("}", ",\"leagueLogo\":\"" + server.getDomain() + "/files/league.png\"}"));
        // The activity adds the fragment under this tag. The tests then reach its executor, its
        // listeners and its tick counter directly.
        fragment = (LivePushFragment) live.getSupportFragmentManager().findFragmentByTag(LivePushFragment.TAG);
        pusher = live.getLivePusher();
    }

    /** Taps the view and waits until the fragment's tap thread has handled it; the screen is not run. */
    private void tap(int id) throws Exception {
        live.findViewById(id).performClick();
        // get() blocks the test thread until this empty task has run on the tap executor. The main
        // looper is not idled here, so UI changes posted by the tap show up only in a later await.
        fragment.mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }

    /** Taps a button that plays the "+1" tip and waits for the tip. */
    private void tapForTip(int id) throws Exception {
        // The animation count on the "+1" label is taken before the tap, so the wait below notices
        // only an animation started by this tap.
        final ShadowView tip = shadowOf((View) live.findViewById(R.id.plus_one_label));
        final int tips = tip.getAnimations().size();
        tap(id);
        LiveScreen.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check is strictly greater, so an animation left over from an earlier tip
                // does not count.
                return tip.getAnimations().size() > tips;
            }
        });
    }

    /** Score, state, mode and the panels and buttons shown. */
    private String screen() {
        // This builds for example "1-0 GAMELIVING COMMONTIME: live_layout play common_layout":
        // score, state and mode, then the entry names of the shown views in SHOWN order.
        StringBuilder s = new StringBuilder(model.getGameScoreStr() + " " + model.getLiveState() + " " + model.getLiveMode() + ":");
        for (int id : SHOWN) {
            // isShown needs the view and all its ancestors to be visible, so a button inside a
            // hidden panel is left out.
            if (live.findViewById(id).isShown()) {
                s.append(' ').append(live.getResources().getResourceEntryName(id));
            }
        }
        return s.toString();
    }

    /** Runs the screen until actual gives expected; fails with the last value after 10 s. */
    private static void await(final String expected, final Callable<String> actual) throws Exception {
        // When LiveScreen.await times out, its AssertionError is caught and replaced by
        // assertEquals on a fresh value. The failure then shows the expected and actual strings
        // instead of a bare timeout.
        try {
            LiveScreen.await(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return expected.equals(actual.call());
                }
            });
        } catch (AssertionError e) {
            assertEquals(expected, actual.call());
        }
    }

    private void awaitScreen(String expected) throws Exception {
        await(expected, new Callable<String>() {
            @Override
            public String call() {
                return screen();
            }
        });
    }

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    /** The folders of the pusher's overlays, by name, e.g. [gameinfo, tk0, watermark]. */
    private String overlays() {
        // TreeSet sorts the names and drops duplicates, so the order of the pusher's addon map
        // does not affect the comparison.
        TreeSet<String> names = new TreeSet<>();
        for (String dir : pusher.getDynamicsAddons().values()) {
            // Only the folder name is kept, so the check does not depend on where ResourceUitls
            // puts the folders.
            names.add(new File(dir).getName());
        }
        return names.toString();
    }

    private void awaitOverlays(String expected) throws Exception {
        await(expected, new Callable<String>() {
            @Override
            public String call() {
                return overlays();
            }
        });
    }

    /** The interview clock: starts, counts, stops with a tip (in live mode after posting its length). */
    private void interviewClock() throws Exception {
        tap(R.id.interview);
        await("counting", new Callable<String>() {
            @Override
            public String call() {
                // Only 00:01 to 00:09 count, so the clock must have moved past 00:00. Any other
                // text is returned unchanged, so a timeout reports what the label showed.
                return text(R.id.interview).matches("00:0[1-9]") ? "counting" : text(R.id.interview);
            }
        });
        // A second tap on the same button stops the clock and plays the tip. The label then
        // returns to its start text.
        tapForTip(R.id.interview);
        assertEquals("开始采访", text(R.id.interview));
    }

    private static Bitmap gameInfo() {
        // This reads the first game-info frame from disk. The tests compare it before and after an
        // event with sameAs to prove the score was redrawn.
        return BitmapFactory.decodeFile(ResourceUitls.getDynamicsAddonGameInfo() + "gameinfo0.png");
    }

    private String toast() {
        // Idling 100 ms first lets a toast posted from another thread reach the main looper before
        // the latest toast is read.
        LiveScreen.idle(100);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void trialPlaysTheMatchLocally() throws Exception {
        // Both colours are given, so no colour dialog is expected, as the ColorDialog check below
        // confirms.
        start(true, "#FF0000", "#0000FF");
        // the activity's pusher, the fragment with the session's URL, the preview started: trial
        assertEquals("rtmp://127.0.0.1/live/game7", fragment.getArguments().getString("url_key"));
        assertEquals("试用", text(R.id.live_txt));
        awaitScreen("0-0 GAMEBEFORE COMMONTIME: live_layout pause_layout game_continue");
        awaitOverlays("[gameinfo, logo, watermark]");
        // In trial mode the pusher gets no URL: the match plays locally and nothing is pushed.
        assertNull(pusher.getPushUrl());
        assertNull(live.getSupportFragmentManager().findFragmentByTag("ColorDialog"));
        // The delta of 0 makes the rectangle of addon 1 an exact match.
        assertArrayEquals(new float[]{0.75f, 0.19f, 0.35f, 0.4f}, pusher.getDynamicsAddonRect(1), 0);
        assertTrue(new File(ResourceUitls.getDynamicsAddonLogo(), "logo0.png").isFile());

        tap(R.id.game_interview);
        awaitScreen("0-0 GAMEBEFORE COMMONTIME: live_layout interview_layout interview_back");
        tap(R.id.interview_back);
        awaitScreen("0-0 GAMEBEFORE COMMONTIME: live_layout pause_layout game_continue");

        // kick-off: the clock's frames "00:00" and "00:01" are drawn, then rotated once a second
        tap(R.id.game_continue);
        // For slots 0 and 1, the test draws "00:00" and "00:01" on the same template. Each must be
        // pixel-equal to the tick0.png the fragment wrote into that slot's folder.
        Bitmap template = BitmapFactory.decodeResource(live.getResources(), R.mipmap.tick_template_new);
        for (int slot = 0; slot < 2; slot++) {
            assertTrue(CommonUtils.drawTickBitmap(live, template, "00:0" + slot, Alignment.CENTER)
                    .sameAs(BitmapFactory.decodeFile(ResourceUitls.getNextDynamicsAddon(slot) + "tick0.png")));
        }
        awaitScreen("0-0 GAMELIVING COMMONTIME: live_layout play common_layout");
        // A third slot folder is also ready once kick-off has happened, which gives the three-way
        // rotation checked below.
        assertTrue(new File(ResourceUitls.getNextDynamicsAddon(2), "tick0.png").isFile());
        int tick = fragment.gameTick;
        LiveScreen.idle(1100);
        assertTrue(fragment.gameTick > tick);
        // The tick overlay rotates over three folders. With gameTick ticks counted, the active one
        // is tk((gameTick-1)%3); for example gameTick 5 gives tk1.
        assertEquals("[gameinfo, logo, tk" + (fragment.gameTick - 1) % 3 + ", watermark]", overlays());

        tap(R.id.goal);
        awaitScreen("0-0 GAMELIVING COMMONTIME: live_layout play goal_layout goback_layout");
        tap(R.id.goback);
        awaitScreen("0-0 GAMELIVING COMMONTIME: live_layout play common_layout");

        // a goal: +1 tip, score redrawn; a second tap before the tip ends is refused
        Bitmap before = gameInfo();
        // The guest goal is tapped while the host goal's tip is still playing. It is refused with
        // a toast, so only the host goal counts and the score becomes 1-0.
        tap(R.id.goal);
        tap(R.id.host_goal);
        tap(R.id.guest_goal);
        assertEquals("点击太快了", toast());
        awaitScreen("1-0 GAMELIVING COMMONTIME: live_layout play common_layout");
        assertFalse(before.sameAs(gameInfo()));
        tap(R.id.goal);
        tapForTip(R.id.guest_goal);
        awaitScreen("1-1 GAMELIVING COMMONTIME: live_layout play common_layout");
        // Two goals give two events, the host goal and the later guest goal; the refused tap added
        // none.
        assertEquals(2, model.getEventList().size());
        for (int id : HIGHLIGHTS) {
            tap(R.id.wonderful);
            awaitScreen("1-1 GAMELIVING COMMONTIME: live_layout play wonderful_layout goback_layout");
            tapForTip(id);
            awaitScreen("1-1 GAMELIVING COMMONTIME: live_layout play common_layout");
        }

        // pause freezes the clock, play goes on from there; shoot-out and back; game over, which play does not leave
        tap(R.id.play);
        // A pause shows three choices: continue, game over and shoot-out.
        awaitScreen("1-1 GAMEPAUSE COMMONTIME: live_layout pause_layout game_continue game_over game_penalty");
        assertEquals("继续比赛 点球大战", text(R.id.game_continue) + " " + text(R.id.game_penalty));
        tick = fragment.gameTick;
        LiveScreen.idle(1100);
        // The clock is frozen while paused, so gameTick stays the same across 1.1 s.
        assertEquals(tick, fragment.gameTick);
        tap(R.id.play);
        // Resuming continues from the frozen value, so the model's tick time equals the tick taken
        // at the pause.
        assertEquals(tick, model.getTickTime());
        awaitScreen("1-1 GAMELIVING COMMONTIME: live_layout play common_layout");
        tap(R.id.play);
        tap(R.id.game_penalty);
        awaitScreen("1-1(0-0) GAMELIVING PENALTYSHOOTOUT: live_layout play penalty_layout");
        // While the shoot-out runs, the same button carries the label for going back to regular
        // time.
        assertEquals("常规时间", text(R.id.game_penalty));
        before = gameInfo();
        for (int id : PENALTIES) {
            tapForTip(id);
        }
        awaitScreen("1-1(1-1) GAMELIVING PENALTYSHOOTOUT: live_layout play penalty_layout");
        assertEquals(4, model.getPenaltyEventList().size());
        assertFalse(before.sameAs(gameInfo()));
        tap(R.id.play);
        tap(R.id.game_penalty);
        // Leaving the shoot-out returns to COMMONTIME, and the score string drops the bracketed
        // shoot-out score.
        awaitScreen("1-1 GAMELIVING COMMONTIME: live_layout play common_layout");
        tap(R.id.play);
        tap(R.id.game_over);
        awaitScreen("1-1 GAMEEND COMMONTIME: live_layout interview_layout");
        tap(R.id.play);
        // Once the game has ended, play does not change the state or the panels.
        awaitScreen("1-1 GAMEEND COMMONTIME: live_layout interview_layout");

        interviewClock();
    }

    @Test
    public void livePostsEachTapAndTheHeartbeatShowsIt() throws Exception {
        // A host goal at 30 s is posted straight to the server before the screen starts. The first
        // heartbeat should therefore already show 1-0 and one event.
        HttpURLConnection post = (HttpURLConnection) new URL(server.getDomain() + "/api/fourth/games/7/events").openConnection();
        post.setDoOutput(true);
        try (OutputStream body = post.getOutputStream()) {
            body.write("event=goal&state=normal&teamId=101&time=30".getBytes("UTF-8"));
        }
        assertEquals(200, post.getResponseCode());
        // Empty colours make the screen ask for them, which is why ColorDialog is expected to be
        // added below.
        start(false, "", "");
        // pushing on the model's URL; heartbeat, event list, hot value; colours not chosen yet
        awaitScreen("1-0 GAMEBEFORE COMMONTIME: live_layout hot_layout pause_layout game_continue");
        assertEquals("LIVE 1.2万", text(R.id.live_txt) + " " + text(R.id.hot_value));
        assertEquals("rtmp://127.0.0.1/live/game7", pusher.getPushUrl());
        assertEquals(1, model.getEventList().size());
        assertTrue(live.getSupportFragmentManager().findFragmentByTag("ColorDialog").isAdded());
        awaitOverlays("[gameinfo, logo, watermark]");

        tap(R.id.game_continue);
        awaitScreen("1-0 GAMELIVING COMMONTIME: live_layout hot_layout play common_layout");
        // The active tick slot depends on timing, so only the pattern of one digit after "tk" is
        // checked.
        assertTrue(overlays(), overlays().matches("\\[gameinfo, logo, tk\\d, watermark]"));
        tap(R.id.goal);
        tapForTip(R.id.host_goal);
        tap(R.id.goal);
        tapForTip(R.id.guest_goal);
        awaitScreen("2-1 GAMELIVING COMMONTIME: live_layout hot_layout play common_layout");
        for (int id : HIGHLIGHTS) {
            tap(R.id.wonderful);
            tapForTip(id);
        }
        tap(R.id.play);
        awaitScreen("2-1 GAMEPAUSE COMMONTIME: live_layout hot_layout pause_layout game_continue game_over game_penalty");
        tap(R.id.game_penalty);
        awaitScreen("2-1(0-0) GAMELIVING PENALTYSHOOTOUT: live_layout hot_layout play penalty_layout");
        for (int id : PENALTIES) {
            tapForTip(id);
        }
        awaitScreen("2-1(1-1) GAMELIVING PENALTYSHOOTOUT: live_layout hot_layout play penalty_layout");
        // Here the four kicks are read back through getPenaltyList, which builds one PenaltyBean
        // per penalty event.
        assertEquals(4, model.getPenaltyList().size());
        tap(R.id.play);
        // Pausing during the shoot-out keeps the PENALTYSHOOTOUT mode. Ending the game then keeps
        // the bracketed shoot-out score.
        awaitScreen("2-1(1-1) GAMEPAUSE PENALTYSHOOTOUT: live_layout hot_layout pause_layout game_continue game_over game_penalty");
        tap(R.id.game_over);
        awaitScreen("2-1(1-1) GAMEEND PENALTYSHOOTOUT: live_layout hot_layout interview_layout");
        interviewClock();
    }

    @Test
    public void snapshotZoomPushPollDialogsAndExit() throws Exception {
        start(false, "#FF0000", "#0000FF");
        awaitScreen("0-0 GAMEBEFORE COMMONTIME: live_layout hot_layout pause_layout game_continue");
        assertNull(live.getSupportFragmentManager().findFragmentByTag("ColorDialog"));

        tap(R.id.snapshot);
        String saved = toast();
        // The toast carries the saved path after a fixed prefix. The file name part may only
        // contain digits and dashes.
        assertTrue(saved, saved.matches("图片已保存至：/sdcard/Valvora/snapshot-[-0-9]+\\.png"));
        File snapshot = new File(saved.substring("图片已保存至：".length()));
        // The snapshot file is removed, then its two parent folders. File.delete leaves a folder
        // in place if it still has files.
        assertTrue(snapshot.delete());
        snapshot.getParentFile().delete();
        snapshot.getParentFile().getParentFile().delete();

        SeekBar zoom = (SeekBar) live.findViewById(R.id.zoom_seekbar);
        // Progress 55 gives zoom 5 in both the pusher and the model, because the integer division
        // by ten drops the remainder.
        zoom.setProgress(55);
        assertEquals("5 5", pusher.getZoom() + " " + model.getCurrentZoom());
        fragment.setZoomValue();
        LiveScreen.idle(100);
        // setZoomValue moves the bar back from the model's zoom of 5, giving progress 50 (5 × 10).
        assertEquals(50, zoom.getProgress());

        // the poll: push lost -> no LIVE badge and a toast; a poor network offers a reconnect
        pusher.stopPush();
        // Stopping the push simulates a lost stream. After 2.1 s the poll has seen it, hidden the
        // LIVE badge and shown a toast.
        LiveScreen.idle(2100);
        assertEquals("推流中断，请检查网络", toast());
        awaitScreen("0-0 GAMEBEFORE COMMONTIME: hot_layout pause_layout game_continue");
        // The network listener is called directly, as the pusher would on a poor network. The
        // neutral button of the dialog that appears reconnects, and pushing resumes.
        fragment.mPushNetworkListener.onNetworkPoor(pusher);
        AlertDialog dialog = (AlertDialog) latestDialog("网络信号差");
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        LiveScreen.idle(2100);
        assertTrue(pusher.isNetworkPushing());
        awaitScreen("0-0 GAMEBEFORE COMMONTIME: live_layout hot_layout pause_layout game_continue");
        // A system error opens a dialog whose text holds the error code in brackets, followed by
        // the message.
        fragment.mPushErrorListener.onSystemError(pusher, new AlivcLivePushError(3, "camera lost"));
        latestDialog("系统错误[3] camera lost");

        // exit: the screen finishes, and its end stops and releases the pusher
        tap(R.id.exit);
        assertTrue(live.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(live);
        // Destroying the finished activity stops the pusher and clears all its addons.
        assertFalse(pusher.isNetworkPushing());
        assertTrue(pusher.getDynamicsAddons().isEmpty());
    }

    @Test
    public void liveWithoutPushUrlSaysSo() throws Exception {
        // The push URL in the JSON is replaced by an empty string. The screen must then show its
        // dialog and not start pushing.
        live = LiveScreen.start(LiveScreen.json(server.getDomain(), false, "#FF0000", "#0000FF").replace("rtmp://127.0.0.1/live/game7", ""));
        latestDialog("推流地址未正确初始化，请退出直播重新进入");
        assertFalse(live.getLivePusher().isNetworkPushing());
    }

    /**
     * Idles 100 ms, then requires the latest dialog to be showing with exactly this message. It
     * returns the dialog so the caller can press its buttons.
     */
    private static android.app.Dialog latestDialog(String message) {
        LiveScreen.idle(100);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }
}
