/*
 * Opens LivePushActivity through LiveScreen.start with JSON that points at a local MatchServer,
 * then works each dialog through taps on real views. Results are checked in the pusher's state and
 * overlays, in the shared GameLiveModel and, in live mode, in the game data the server returns
 * over HTTP. Work runs off the test thread and on the main looper, so each check spins in waiting,
 * which sleeps and advances the looper until the condition holds or 10 s pass. start sets act,
 * pusher and fm for every helper.
 */
package com.valvora.framework.extend.livepush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePusher;
import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.activity.LivePushActivity;
import com.valvora.framework.extend.livepush.fragment.LivePushFragment;
import com.valvora.framework.extend.livepush.fragment.ScorePicker;
import com.valvora.framework.extend.livepush.fragment.TimerPicker;
import com.valvora.framework.extend.livepush.model.EventModel;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.utils.GameLiveMode;
import com.valvora.framework.extend.livepush.utils.GameLiveState;
import com.valvora.framework.extend.livepush.utils.ResourceUitls;
import com.valvora.stub.MatchServer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The live screen's dialogs (menu, music, ads, custom text, colours, events, pickers, share) as the
 * screen opens them, in trial mode and in live mode against the match server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDialogsTest {

    /**
     * Singleton shared with the screen; the tests seed events and flags in it directly.
     */
    private final GameLiveModel model = GameLiveModel.getInstance();
    /**
     * Started afresh for each test in setUp and stopped in tearDown.
     */
    private MatchServer server;
    private LivePushActivity act;
    private AlivcLivePusher pusher;
    /**
     * Null until start runs, which tells tearDown whether a screen exists.
     */
    private FragmentManager fm;
    /**
     * Time the current wait began, or 0 while no wait is in progress.
     */
    private long waitSince;

    @Before
    public void setUp() throws IOException {
        server = MatchServer.start(0);
        // Cleared so that the count start waits for comes only from this screen's loads.
        model.getBgmList().clear();
        model.getDiyList().clear();
        model.getAdList().clear();
    }

    @After
    public void tearDown() {
        // Skipped when a test failed before start set fm.
        if (fm != null) {
            // stops the screen's heartbeat and clocks
            fm.beginTransaction().remove(fm.findFragmentByTag(LivePushFragment.TAG)).commitNowAllowingStateLoss();
        }
        server.stop();
    }

    @Test
    public void menuInTrialMode() throws Exception {
        // Trial mode with a red host colour and no extra JSON members.
        start(true, "#FF0000", "");
        DialogFragment menu = open(R.id.menu, "MenuDialog");
        // Flash toggles on the back camera, and each tap waits for the icon to follow.
        tap(menu, R.id.menu_flash_layout, R.id.menu_flash_icon, true);
        assertTrue(pusher.isFlash());
        tap(menu, R.id.menu_flash_layout, R.id.menu_flash_icon, false);
        assertFalse(pusher.isFlash());
        // Switches from the back camera to the front one.
        view(menu, R.id.menu_camera_layout).performClick();
        assertEquals(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT, pusher.getCamera());
        // The front camera has no flash, so the tap only shows a toast and flash stays off.
        toast(view(menu, R.id.menu_flash_layout), "前置摄像头无闪光灯");
        assertFalse(pusher.isFlash());
        tap(menu, R.id.menu_quiet_layout, R.id.menu_quiet_icon, true);
        assertTrue(pusher.isMute());
        tap(menu, R.id.menu_quiet_layout, R.id.menu_quiet_icon, false);
        assertFalse(pusher.isMute());
        // Two taps of the same entry show and then hide the zoom bar.
        View zoom = act.findViewById(R.id.zoom_layout);
        view(menu, R.id.menu_zoom_layout).performClick();
        while (waiting(zoom.getVisibility() == View.VISIBLE)) ;
        view(menu, R.id.menu_zoom_layout).performClick();
        while (waiting(zoom.getVisibility() == View.GONE)) ;

        // restoring is refused before the end, then brings an ended match back paused
        toast(view(menu, R.id.menu_backto_layout), "该功能用于误结束比赛后恢复比赛，当前比赛未结束");
        // Ending the match is what lets the restore entry act.
        act.findViewById(R.id.game_over).performClick();
        while (waiting(model.getLiveState() == GameLiveState.GAMEEND)) ;
        view(menu, R.id.menu_backto_layout).performClick();
        while (waiting(act.findViewById(R.id.game_over).getVisibility() == View.VISIBLE)) ;
        // A restored match comes back paused, and the menu has closed itself.
        assertEquals(GameLiveState.GAMEPAUSE, model.getLiveState());
        assertNull(fm.findFragmentByTag("MenuDialog"));

        // swap: the game-info overlay is drawn again
        int info = addon(ResourceUitls.getDynamicsAddonGameInfo());
        toast(menu(R.id.menu_exchange_layout), "主客队已交换");
        assertTrue(model.isHostToGuest());
        assertTrue(addon(ResourceUitls.getDynamicsAddonGameInfo()) > info);

        // colours from the menu: the swapped host shows first, "set" redraws the overlay
        info = addon(ResourceUitls.getDynamicsAddonGameInfo());
        DialogFragment colors = fromMenu(R.id.menu_color_layout, "ColorDialog");
        // After the swap, the host slot shows the other team.
        assertEquals("Hilltop United", text(view(colors, R.id.host_name)));
        view(colors, R.id.red_clothes_host).performClick();
        while (waiting(background(view(colors, R.id.host_color)) == color(R.color.clothes_red))) ;
        view(colors, R.id.setcolor_button).performClick();
        while (waiting(addon(ResourceUitls.getDynamicsAddonGameInfo()) > info)) ;
        // The red picked for the shown host is stored as the model's host colour.
        assertEquals(color(R.color.clothes_red), model.getHostColor());

        // clock reset: the picker starts at the clock and restarts it locally
        model.setBaseTime(125);
        DialogFragment tick = fromMenu(R.id.menu_timereset_layout, "TickPicker");
        assertEquals("2 5", wheels(tick));
        pick(tick, 12, 30);
        // 12 min 30 s is 12 × 60 + 30 = 750 s, and the restart is logged once in liveTimes.
        assertEquals(750, model.getTickTime());
        assertEquals(1, model.getLiveTimes().size());
    }

    @Test
    public void menuInLiveMode() throws Exception {
        // Live mode talks to the server, so the checks read its game data.
        start(false, "#FF0000", "");
        act.findViewById(R.id.game_over).performClick();
        while (waiting(model.getLiveState() == GameLiveState.GAMEEND)) ;
        menu(R.id.menu_backto_layout).performClick();
        while (waiting(model.getLiveState() == GameLiveState.GAMEPAUSE)) ;
        // The restore reaches the server as a pause.
        assertTrue(game().contains("\"state\":\"pause\""));

        // 45 on the minute wheel; the server then holds 45 × 60 = 2700 s.
        pick(fromMenu(R.id.menu_timereset_layout, "TickPicker"), 45, 0);
        while (waiting(game().contains("\"time\":2700,"))) ;

        // events and colours need control
        model.setControllable(false);
        toast(menu(R.id.menu_event_layout), "对不起，您已丢失控制权，请联系本场四官");
        model.setMaster(false);
        toast(menu(R.id.menu_color_layout), "对不起，您不是主机位，没有控制权限");
        // Neither refusal opened its dialog.
        assertNull(fm.findFragmentByTag("EventDialog"));
        assertNull(fm.findFragmentByTag("ColorDialog"));
    }

    @Test
    public void musicDialogPlaysThroughThePusherWithProgress() throws Exception {
        start(true, "#FF0000", "");
        DialogFragment music = fromMenu(R.id.menu_music_layout, "MusicDialog");
        // Two tracks from the server, followed by the local whistle file.
        assertEquals("Warm-up|Anthem|whistle.mp3", rows(music, R.id.music_list, R.id.music_name));
        row(music, R.id.music_list, 1).performClick();
        // Server tracks are played from the server's files path.
        assertEquals(server.getDomain() + "/files/anthem.mp3", pusher.getBGMPath());
        // the stand-in plays 3 s, reporting once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only the playing row shows its check and times; the other rows stay at zero.
        while (waiting(rows(music, R.id.music_list, R.id.music_check, R.id.music_play_time, R.id.music_total_time)
                .equals("INVISIBLE 00:00 00:00|VISIBLE 00:03 00:03|INVISIBLE 00:00 00:00"))) ;
        // Tapping the playing row again stops it and clears the pusher's path.
        row(music, R.id.music_list, 1).performClick();
        assertNull(pusher.getBGMPath());
        while (waiting(rows(music, R.id.music_list, R.id.music_check).equals("INVISIBLE|INVISIBLE|INVISIBLE"))) ;
        row(music, R.id.music_list, 2).performClick();
        // The local track plays from the directory the assets were copied to.
        assertTrue(pusher.getBGMPath(), pusher.getBGMPath().endsWith("/Valvora/whistle.mp3"));
    }

    @Test
    public void adAndCustomTextDialogsSwapTheOverlays() throws Exception {
        start(true, "#FF0000", "");
        DialogFragment ads = fromMenu(R.id.menu_showad_layout, "AdDialog");
        // The first row switches ads off; the second ad is approved and the third refused, as the
        // state labels show.
        assertEquals("不显示广告|Sports drink|Rejected ad", rows(ads, R.id.ad_list, R.id.ad_name));
        assertEquals("已通过|已通过|已拒绝", rows(ads, R.id.ad_list, R.id.ad_state_label));
        String ad = ResourceUitls.getDynamicsAddonAd();
        row(ads, R.id.ad_list, 1).performClick();
        while (waiting(addon(ad) != 0)) ;
        // The four floats the pusher holds for the ad overlay's placement.
        assertArrayEquals(new float[]{0.22f, 0.95f, 0.08f, 0.04f}, pusher.getDynamicsAddonRect(addon(ad)), 1e-6f);
        // The image and a config.json with its width and height are written to the ad folder.
        assertTrue(new File(ad, "ad0.png").isFile());
        String config = new String(Files.readAllBytes(new File(ad, "config.json").toPath()), "UTF-8");
        assertTrue(config, config.contains("\"w\": 200,\n  \"h\": 100,"));
        while (waiting(rows(ads, R.id.ad_list, R.id.ad_check).equals("INVISIBLE|VISIBLE|INVISIBLE"))) ;
        // a rejected ad is not shown, the "no ad" row removes the shown one
        int shownAd = addon(ad);
        // The id is unchanged, so the refused ad did not replace the shown one.
        row(ads, R.id.ad_list, 2).performClick();
        assertEquals(shownAd, addon(ad));
        // Row 0 removes the ad overlay, leaving none.
        row(ads, R.id.ad_list, 0).performClick();
        assertEquals(0, addon(ad));
        ads.dismiss();

        String info = ResourceUitls.getDynamicsAddonGameInfo();
        String diy = ResourceUitls.getDynamicsAddonDiy();
        DialogFragment texts = fromMenu(R.id.menu_diywatermark_layout, "DiyDialog");
        assertEquals("显示比分|Welcome to the match|Waiting for review", rows(texts, R.id.diy_list, R.id.diy_content));
        // Custom text replaces the game-info overlay rather than drawing over it.
        row(texts, R.id.diy_list, 1).performClick();
        assertTrue(addon(diy) != 0 && addon(info) == 0);
        // A text still in review is shown the same way.
        row(texts, R.id.diy_list, 2).performClick();
        assertTrue(addon(diy) != 0 && addon(info) == 0);
        // a redraw of the game info (here the swap) leaves the custom text in place
        menu(R.id.menu_exchange_layout).performClick();
        assertTrue(addon(diy) != 0 && addon(info) == 0);
        // Row 0 brings the score overlay back and removes the custom text.
        row(texts, R.id.diy_list, 0).performClick();
        assertTrue(addon(diy) == 0 && addon(info) != 0);
    }

    @Test
    public void colourDialogOpensOnALiveStartAndPostsBothColours() throws Exception {
        // An empty host colour in live mode is what makes the colour dialog open by itself.
        start(false, "", "");
        DialogFragment colors = shown("ColorDialog");
        assertEquals("Riverside FC", text(view(colors, R.id.host_name)));
        View red = view(colors, R.id.red_clothes_host);
        View blue = view(colors, R.id.blue_clothes_host);
        // Within one side, only the last choice stays checked: blue's swatch turns checked and
        // red's goes back.
        red.performClick();
        while (waiting(swatch(red) == R.mipmap.clothes_red_checked)) ;
        blue.performClick();
        while (waiting(swatch(blue) == R.mipmap.clothes_blue_checked && swatch(red) == R.mipmap.clothes_red)) ;
        assertEquals(color(R.color.clothes_blue), background(view(colors, R.id.host_color)));
        view(colors, R.id.green_clothes_guest).performClick();
        while (waiting(background(view(colors, R.id.guest_color)) == color(R.color.clothes_green))) ;
        // Set posts both colours to the server as hex strings.
        view(colors, R.id.setcolor_button).performClick();
        while (waiting(game().contains("\"hostColor\":\"#1E60E0\",\"guestColor\":\"#20A040\""))) ;
        // The model holds the host colour too, and the dialog then closes.
        assertEquals(color(R.color.clothes_blue), model.getHostColor());
        while (waiting(!colors.isAdded())) ;

        // swapped, the shown host is the guest team: its colour goes to team 102
        menu(R.id.menu_exchange_layout).performClick();
        colors = fromMenu(R.id.menu_color_layout, "ColorDialog");
        assertEquals("Hilltop United", text(view(colors, R.id.host_name)));
        // White for the shown host changes only guestColor on the server; hostColor keeps its
        // blue.
        view(colors, R.id.white_clothes_host).performClick();
        while (waiting(background(view(colors, R.id.host_color)) == color(R.color.clothes_white))) ;
        view(colors, R.id.setcolor_button).performClick();
        while (waiting(game().contains("\"hostColor\":\"#1E60E0\",\"guestColor\":\"#F8F8F8\""))) ;
    }

    @Test
    public void eventDialogEditsAndDeletesWithTrialScoreRules() throws Exception {
        start(true, "#FF0000", "");
        // Shootout mode, in which the list holds both goals and shootout penalties.
        model.setLiveMode(GameLiveMode.PENALTYSHOOTOUT);
        List<EventModel> events = model.getEventList();
        // Times are in seconds: 125 s shows as 2'5, 5400 as 90'0 and 5410 as 90'10.
        events.add(event("1", "goal", "normal", 101, 125));
        events.add(event("2", "penalty", "true", 101, 5400));
        events.add(event("3", "penalty", "false", 102, 5410));
        // The two penalties are also kept in the penalty list, which the shootout score counts.
        model.getPenaltyEventList().addAll(events.subList(1, 3));
        // Seeded to match the events: 1-0 in regular time and 1-0 in the shootout.
        model.setHostGoal(1);
        model.setHostPenaltyGoal(1);
        DialogFragment list = open(R.id.right_menu_event, "EventDialog");
        assertEquals("2'5 主队进球|90'0 主队点战进|90'10 客队点战失", events(list));

        // a goal moves to the guest at a new minute
        DialogFragment picker = edit(list, 0);
        // The wheels start at minute 2, second 5 and option 0 for the goal's kind.
        assertEquals("2 5 0", wheels(picker));
        // Minute 3 and option 1 turn the host goal into a guest goal, so the score goes from 1-0
        // to 0-1 and the shootout part stays 1-0.
        pick(picker, 3, null, 1);
        assertEquals("0-1(1-0)", model.getGameScoreStr());
        while (waiting(events(list).startsWith("3'5 客队进球|"))) ;
        // a goal cannot become a penalty: only its time changes
        ShadowToast.reset();
        // Option 2 is a shootout kind, so only the change of minute to 4 is kept.
        pick(edit(list, 0), 4, null, 2);
        assertEquals("常规进球与点球大战不可互相更改", ShadowToast.getTextOfLatestToast());
        assertEquals("0-1(1-0)", model.getGameScoreStr());
        while (waiting(events(list).startsWith("4'5 客队进球|"))) ;

        // penalties: team and result, result only, team only, and back
        pick(edit(list, 1), null, null, 5);
        assertEquals("0-1(0-0)", model.getGameScoreStr());
        pick(edit(list, 2), null, null, 4);
        assertEquals("0-1(0-1)", model.getGameScoreStr());
        pick(edit(list, 2), null, null, 2);
        assertEquals("0-1(1-0)", model.getGameScoreStr());
        pick(edit(list, 1), null, null, 2);
        assertEquals("0-1(2-0)", model.getGameScoreStr());
        pick(edit(list, 2), null, null, 3);
        assertEquals("0-1(1-0)", model.getGameScoreStr());
        while (waiting(events(list).equals("4'5 客队进球|90'0 主队点战进|90'10 主队点战失"))) ;

        // delete asks first, then undoes the event: a missed penalty leaves the score
        delete(list, 2);
        // Deleting the host miss leaves the score unchanged, and one penalty remains in the
        // penalty list.
        assertEquals("0-1(1-0) 1", model.getGameScoreStr() + " " + model.getPenaltyEventList().size());
        // Deleting the guest goal takes the regular score to 0-0.
        delete(list, 0);
        assertEquals("0-0(1-0)", model.getGameScoreStr());
        while (waiting(events(list).equals("90'0 主队点战进"))) ;
    }

    @Test
    public void eventPickerKeepsItsEventWhenTheScreenIsRecreated() throws Exception {
        start(true, "#FF0000", "");
        // One host goal at 125 s, matched by a host score of 1.
        model.getEventList().add(event("1", "goal", "normal", 101, 125));
        model.setHostGoal(1);
        edit(open(R.id.right_menu_event, "EventDialog"), 0);
        // Recreation builds a new activity, so act, fm and pusher are read again from the resumed
        // LivePushActivity.
        act.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            act = resumed instanceof LivePushActivity ? (LivePushActivity) resumed : act;
        }
        fm = act.getSupportFragmentManager();
        // one live fragment, and it draws on the new screen's pusher
        pusher = act.getLivePusher();
        // Exactly one live fragment exists after recreation, not a restored one plus a new one.
        assertEquals(1, fm.getFragments().stream().filter(f -> f instanceof LivePushFragment).count());
        assertTrue(addon(ResourceUitls.getDynamicsAddonWatermark()) != 0);
        // The picker is found by its tag on the new fragment manager and still shows 2 5 0 for the
        // same event.
        DialogFragment picker = shown("EventAdapter");
        assertEquals("2 5 0", wheels(picker));
        // Option 1 moves the goal to the guest, as in trial mode.
        pick(picker, null, null, 1);
        assertEquals("0-1", model.getGameScoreStr());
    }

    @Test
    public void eventDialogEditsAndDeletesOnTheServerInLiveMode() throws Exception {
        // The event is put on the server before the screen opens, so the screen loads it with a
        // 1-0 score.
        http("POST", "/api/fourth/games/7/events", "event=goal&state=normal&teamId=101&time=125");
        start(false, "#FF0000", "");
        while (waiting(model.getEventList().size() == 1 && model.getGameScoreStr().equals("1-0"))) ;
        DialogFragment list = fromMenu(R.id.menu_event_layout, "EventDialog");
        assertEquals("2'5 主队进球", events(list));
        pick(edit(list, 0), 3, null, 1);
        while (waiting(model.getGameScoreStr().equals("0-1"))) ;
        // The server stores the edit as team 102 at 3 × 60 + 5 = 185 s.
        assertTrue(http("GET", "/api/fourth/games/7/events", null).contains("\"teamId\":102,\"time\":185}"));
        // the list opened from the menu shows the edit
        while (waiting(events(list).equals("3'5 客队进球"))) ;
        // Deleting removes the event from the server data, from the model and from the open list.
        delete(list, 0);
        while (waiting(model.getEventList().isEmpty() && model.getGameScoreStr().equals("0-0"))) ;
        while (waiting(events(list).isEmpty())) ;
    }

    @Test
    public void timerAndScorePickersSetTheClockAndTheScore() throws Exception {
        start(true, "#FF0000", "");
        // The last argument is the clock in seconds: 307 s shows as 5 min 7 s.
        TimerPicker.newInstance("").show(fm, "TimerPicker", 307);
        DialogFragment timer = shown("TimerPicker");
        assertEquals("5 7", wheels(timer));
        // Only the minute changes, so 10 min 7 s is 607 s, logged once in liveTimes.
        pick(timer, 10, null);
        assertEquals("607 1", model.getTickTime() + " " + model.getLiveTimes().size());
        // Opens at 2-1; the wheel values 3 and 0 then set the score.
        ScorePicker.newInstance("").show(fm, "ScorePicker", 2, 1);
        DialogFragment score = shown("ScorePicker");
        assertEquals("2 1", wheels(score));
        pick(score, 3, 0);
        assertEquals("3-0", model.getGameScoreStr());
    }

    @Test
    public void shareDialogHandsTheGameToInstalledAppsAndTheClipboard() throws Exception {
        // Extra JSON members for the share address, image and abstract, each ending in a comma
        // because they go before goTrial.
        start(false, "#FF0000", "\"shareUrl\":\"http://127.0.0.1/g/7\",\"shareImg\":\"http://127.0.0.1/g/7.png\","
                + "\"shareAbstract\":\"Watch live\",");
        DialogFragment share = open(R.id.social_share, "ShareDialog");
        // Trial mode refuses before any app is checked.
        model.setGoTrial(true);
        toast(view(share, R.id.share_wechat_layout), "试用模式暂不支持分享");
        model.setGoTrial(false);
        toast(view(share, R.id.share_wechat_layout), "未安装微信");
        // Neither refusal started anything.
        assertNull(shadowOf(act).getNextStartedActivity());

        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        // Expected target for each entry: the first two name a component, the last two only a
        // package.
        String[] shares = {
                "com.tencent.mm/com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm/com.tencent.mm.ui.tools.ShareToTimeLineUI",
                "com.tencent.mobileqq", "com.tencent.mobileqq"};
        int[] entries = {R.id.share_wechat_layout, R.id.share_wechatmoments_layout, R.id.share_qq_layout, R.id.share_qzone_layout};
        for (int i = 0; i < entries.length; i++) {
            view(share, entries[i]).performClick();
            Intent sent = shadowOf(act).getNextStartedActivity();
            // The intent's component when it sets one, otherwise its package.
            assertEquals(shares[i], sent.getComponent() != null ? sent.getComponent().flattenToString() : sent.getPackage());
            assertEquals("比赛直播：Riverside FC VS Hilltop United", sent.getStringExtra(Intent.EXTRA_SUBJECT));
            // The text puts the abstract, the image and the address on separate lines.
            assertEquals("Watch live\nhttp://127.0.0.1/g/7.png\nhttp://127.0.0.1/g/7", sent.getStringExtra(Intent.EXTRA_TEXT));
        }
        // This entry's app was never installed.
        toast(view(share, R.id.share_weibo_layout), "未安装微博");
        toast(view(share, R.id.share_clipboard_layout), "已复制到剪切板");
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text, leading space included.
        assertEquals(" Riverside FC VS Hilltop United http://127.0.0.1/g/7 Watch live",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Starts the screen on the server (extra: JSON members to add) and waits for its lists. */
    private void start(boolean trial, String hostColor, String extra) {
        // extra goes just before the goTrial member, so it must be empty or end with a comma; the
        // guest colour is always "#0000FF".
        act = LiveScreen.start(LiveScreen.json(server.getDomain(), trial, hostColor, "#0000FF")
                .replace("\"goTrial\"", extra + "\"goTrial\""));
        pusher = act.getLivePusher();
        fm = act.getSupportFragmentManager();
        // Waits until the three lists loaded from the server hold 6 items in total and the match
        // has not begun.
        while (waiting(model.getBgmList().size() + model.getDiyList().size() + model.getAdList().size() == 6
                && model.getLiveState() == GameLiveState.GAMEBEFORE)) ;
    }

    /**
     * One step of a wait, used as {@code while (waiting(condition)) ;}: false once the condition
     * holds, else lets 10 ms pass on the clock and the threads; fails after 10 s.
     */
    private boolean waiting(boolean reached) {
        long now = System.currentTimeMillis();
        if (reached) {
            // Reset so that the next wait gets its own 10 s.
            waitSince = 0;
            return false;
        }
        // The first unmet check starts the clock.
        if (waitSince == 0) {
            waitSince = now;
        }
        assertTrue("condition not reached in 10 s", now - waitSince < 10000);
        try {
            // The real sleep lets the screen's own threads and the server move on.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Robolectric's main looper is paused, so its clock must be advanced by hand for posted
        // and delayed work to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return true;
    }

    /** Taps a button of the screen (handled on its executor thread) and waits for the dialog. */
    private DialogFragment open(int button, String tag) {
        shadowOf(Looper.getMainLooper()).idle(); // what the looper has before a tap, e.g. a closed menu's onDismiss
        act.findViewById(button).performClick();
        return shown(tag);
    }

    /**
     * Waits until the fragment is added and its dialog exists and is showing.
     */
    private DialogFragment shown(String tag) {
        DialogFragment d;
        while (waiting((d = (DialogFragment) fm.findFragmentByTag(tag)) != null && d.getDialog() != null
                && d.getDialog().isShowing())) ;
        return d;
    }

    /** The entry of the menu (opened from the screen's menu button when closed). */
    private View menu(int entry) {
        return view(open(R.id.menu, "MenuDialog"), entry);
    }

    /**
     * Opens the menu, taps the entry and waits for the dialog it opens.
     */
    private DialogFragment fromMenu(int entry, String tag) {
        menu(entry).performClick();
        return shown(tag);
    }

    /** Taps a menu entry and waits for its icon to show the state. */
    private void tap(DialogFragment menu, int entry, int icon, boolean on) {
        view(menu, entry).performClick();
        while (waiting(view(menu, icon).isSelected() == on)) ;
    }

    private static View view(DialogFragment dialog, int id) {
        // Looks inside the fragment's view, not the dialog window.
        return dialog.getView().findViewById(id);
    }

    private void toast(View view, String text) {
        // Cleared first so that an identical earlier toast cannot end the wait.
        ShadowToast.reset();
        view.performClick();
        while (waiting(text.equals(ShadowToast.getTextOfLatestToast()))) ;
    }

    /**
     * A RecyclerView has no holder for a position until that row is laid out, so this waits for
     * one.
     */
    private View row(DialogFragment dialog, int list, int position) {
        RecyclerView.ViewHolder holder;
        while (waiting((holder = ((RecyclerView) view(dialog, list)).findViewHolderForAdapterPosition(position)) != null)) ;
        return holder.itemView;
    }

    /** The rows of a list, "|"-separated, each as the given views: a text, else a visibility. */
    private static String rows(DialogFragment dialog, int list, int... ids) {
        ViewGroup rows = (ViewGroup) view(dialog, list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int j = 0; j < ids.length; j++) {
                View v = rows.getChildAt(i).findViewById(ids[j]);
                // A space separates views within a row and "|" separates rows; any view that is
                // not visible, GONE included, reads as INVISIBLE.
                out.append(j > 0 ? " " : i > 0 ? "|" : "").append(v instanceof TextView ? text(v)
                        : v.getVisibility() == View.VISIBLE ? "VISIBLE" : "INVISIBLE");
            }
        }
        return out.toString();
    }

    private static String events(DialogFragment list) {
        // Each row as its time and its description.
        return rows(list, R.id.event_view, R.id.event_timestamp, R.id.event_info);
    }

    private DialogFragment edit(DialogFragment list, int position) {
        // The row's edit button opens the picker tagged "EventAdapter".
        row(list, R.id.event_view, position).findViewById(R.id.edit_event).performClick();
        return shown("EventAdapter");
    }

    /** Deletes a row: the confirmation must show first. */
    private void delete(DialogFragment list, int position) {
        int before = model.getEventList().size();
        row(list, R.id.event_view, position).findViewById(R.id.del_event).performClick();
        // The latest dialog must be the confirmation, and the event must still be there while it
        // shows.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(before, model.getEventList().size());
        // Confirming is what deletes the event.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (waiting(!confirm.isShowing())) ;
    }

    private static NumberPicker wheel(DialogFragment picker, int index) {
        // Wheels are tagged "options1" to "options3"; a picker without a third wheel gives null
        // for index 2.
        return (NumberPicker) picker.getView().findViewWithTag("options" + (index + 1));
    }

    private static String wheels(DialogFragment picker) {
        String out = wheel(picker, 0).getValue() + " " + wheel(picker, 1).getValue();
        // A two-wheel picker gives two values, a three-wheel picker three.
        return wheel(picker, 2) == null ? out : out + " " + wheel(picker, 2).getValue();
    }

    /** Turns the wheels (null leaves one) and confirms; the picker closes. */
    private void pick(DialogFragment picker, Integer... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                wheel(picker, i).setValue(values[i]);
            }
        }
        // The submit button is found by tag, then the wait lasts until the picker is removed.
        picker.getView().findViewWithTag("submit").performClick();
        while (waiting(!picker.isAdded())) ;
    }

    /** Id of the overlay showing the folder, 0 for none. */
    private int addon(String dir) {
        // Linear scan of the pusher's id-to-folder map for the first entry with this folder.
        for (Map.Entry<Integer, String> addon : pusher.getDynamicsAddons().entrySet()) {
            if (addon.getValue().equals(dir)) {
                return addon.getKey();
            }
        }
        return 0;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int background(View view) {
        // Throws ClassCastException unless the background is a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int swatch(View view) {
        // The resource id the shadow recorded when the drawable was loaded, which tells the
        // checked and unchecked mipmaps apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    private static EventModel event(String id, String event, String state, int teamId, int time) {
        // Built field by field with the values the event dialog reads.
        EventModel em = new EventModel();
        em.setId(id);
        em.setEvent(event);
        em.setState(state);
        em.setTeamId(teamId);
        em.setTime(time);
        return em;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only the package name is set, which is enough for the shadow package manager to list the
        // app as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The match server's answer to a request, e.g. the heartbeat's game. */
    private String http(String method, String path, String body) throws IOException {
        // The path is appended to the server's domain.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getDomain() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            // A body makes the request send output, encoded as UTF-8.
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter matches only at the start of the input, so next() returns the
            // whole body.
            return in.useDelimiter("\\A").next();
        }
    }

    private String game() throws IOException {
        // Game 7's live data, where the asserts look for state, time and colours.
        return http("GET", "/api/live/games/7/data", null);
    }
}
