/*
 * Runs the overlay UI of a live-push screen built around an AlivcLivePusher. When the camera
 * preview starts, it either begins pushing or enters a local trial mode. From then on it keeps a
 * scoreboard, a running match clock, watermarks, a league logo and an ad on the stream by
 * rendering bitmaps to files and adding them as dynamic addons. Match state lives in the
 * GameLiveModel singleton. Clicks run by view id on a one-thread executor, which changes that
 * model directly in trial mode or posts events through FetchUtils, while view changes are posted
 * back to the UI thread. The GameInfoListener field is the hub that FetchUtils and the dialogs
 * call to redraw overlays, restart the clock and switch panels.
 */
package com.valvora.framework.extend.livepush.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.activity.LivePushActivity;
import com.valvora.framework.extend.livepush.model.EventModel;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.utils.Alignment;
import com.valvora.framework.extend.livepush.utils.CommonUtils;
import com.valvora.framework.extend.livepush.utils.FetchUtils;
import com.valvora.framework.extend.livepush.utils.GameInfoListener;
import com.valvora.framework.extend.livepush.utils.GameLiveMode;
import com.valvora.framework.extend.livepush.utils.GameLiveState;
import com.valvora.framework.extend.livepush.utils.MPConstant;
import com.valvora.framework.extend.livepush.utils.ResourceUitls;
import com.valvora.framework.extend.livepush.widget.VerticalSeekBar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

/**
 * Implements Runnable so that the fragment itself is the push-status poll. onResume posts it on
 * mHandler, run() posts itself again after each pass, and onPause removes it.
 */
public class LivePushFragment extends Fragment implements Runnable {

    public static final String TAG = "LivePushFragment";

    // 初始化直播推流器
    private AlivcLivePusher mAlivcLivePusher = null;

    // 初始化线程池
    ScheduledExecutorService mExecutorService = new ScheduledThreadPoolExecutor(1,
            new BasicThreadFactory.Builder().namingPattern("funmp-schedule-pool-%d").daemon(true).build());

    // 推流使用的url
    private boolean mAsync = true;
    /**
     * Base push URL read from the arguments. getAuthString is the only reader: it appends the
     * signed auth query to this value. The pusher itself is started with GameLiveModel's push URL,
     * not with this field.
     */
    private String mPushUrl = null;
    /**
     * Signing key for getAuthString. An empty value makes getAuthString return the unsigned base
     * URL.
     */
    private String mPrivacyKey = "";
    /**
     * Offset in milliseconds, kept as a decimal string. getAuthString adds it to the current time
     * when it builds the auth timestamp.
     */
    private String mAuthTime = "";
    /**
     * Holds the last URL that getAuthString produced. onCreate seeds it with the raw push URL.
     */
    private String mTempUrl = null;

    // UI控件
    private LinearLayout mSubTopbarLayout1, mSubTopbarLayout2, mCommonLayout, mGoalLayout, mPenaltyLayout, mWonderfulLayout, mPauseLayout,
            mInterviewLayout, mHotLayout, mMasterLayout, mLiveLayout, mGobackLayout, mZoomLayout;
    /**
     * mPlusOneLabel is the floating label that showPlusOneTip animates after an event is recorded.
     * The other views are panel buttons, each routed through onClickListener by its id.
     */
    private TextView mHotLabel, mHotValue, mMasterLabel, mLiveText, mPlusOneLabel,
            mHostGoal, mGuestGoal,
            mWonderfulCelebrate, mWonderfulSaves, mWonderfulDispute, mWonderfulFunny, mWonderfulOther,
            mHostPenaltyGoal, mGuestPenaltyGoal, mHostPenaltyLose, mGuestPenaltyLose,
            mGameInterview, mGamePenalty, mGameOver, mGameContinue,
            mInterview,
            mGoal, mWonderful, mGoback;
    /**
     * Progress is read as a percentage of the pusher's max zoom, both in setZoomValue and in
     * onSeekBarChangeListener.
     */
    private VerticalSeekBar mZoomSeekBar;
    private ImageView mExit, mShare, mSnapshot, mMenu, mPlay, mEvent, mInterviewBack;
    /**
     * Created once in onPreviewStarted, and only in non-trial mode. It is shown there when a
     * controllable game still has an unset team colour.
     */
    private ColorDialog mColorDialog;
    /**
     * Created on the first menu click and wired to the pusher, so it can start and track
     * background music. BGM progress callbacks are forwarded to it.
     */
    private MusicDialog mMusicDialog;
    /**
     * Created on the first event-button click. onEventListChanged refreshes it through
     * notifyChanged.
     */
    private EventDialog mEventDialog;
    /**
     * Created lazily on the first share click and reused after that.
     */
    private ShareDialog mShareDialog;
    /**
     * Built once, on the first menu click. It keeps the music, colour and event dialog references
     * exactly as they are at that moment.
     */
    private MenuDialog mMenuDialog;
    /**
     * Created by showPicker the first time it is needed. It shares FetchUtils and the listener
     * with the other dialogs.
     */
    private EventPicker mEventPicker;

    // 推流状态检查handler
    private Handler mHandler = new Handler();
    /**
     * Last network-pushing state seen by run(). The LIVE layout is toggled only when this value
     * changes.
     */
    private boolean isPushing = false;
    /**
     * Set once a start-push call returns without throwing, and not reset anywhere in this class.
     * After that, run() shows a warning toast on every poll in which the network is not pushing.
     */
    private boolean isPushingDone = false;
    /**
     * Guards the goal and penalty buttons against repeated taps. A tap sets it before its work
     * starts. In trial mode, the end of showPlusOneTip's animation clears it. In server mode, the
     * fourth runnable passed to postGameFetch clears it. Taps made while it is set only show a
     * toast.
     */
    private boolean tooFash = false;

    // 动态水印
    private boolean showDiy = false;
    /**
     * Addon ids returned by addDynamicsAddons, with 0 meaning none. Slot 1 holds the game info or
     * the custom text, slot 2 the clock frame, slot 3 the fixed watermark, slot 4 the ad and slot
     * 5 the league logo.
     */
    private int dynamicsAddons1 = 0, dynamicsAddons2 = 0, dynamicsAddons3 = 0, dynamicsAddons4 = 0, dynamicsAddons5 = 0;

    // 渲染缓存
    private Bitmap leagueBitmapCache = null, vsBitmapCache = null, penaltyBitmapCache = null;

    /**
     * The match-clock ticker. initTimer creates it, onTickChanged schedules it at a one-second
     * period, and each run posts message 0 to mTimerHandler.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * The interview-duration ticker. intiTimer2 creates it, and each run posts message 1 to
     * mTimerHandler2.
     */
    private Timer mTimer2;
    private TimerTask mTimerTask2;
    /**
     * True while the interview clock is counting, so the next tap on the interview button stops it
     * instead of starting it.
     */
    private boolean timer2Running = false;
    /**
     * Set while an interview start or stop is queued but not yet run on the UI thread. Taps that
     * arrive in that window are ignored.
     */
    private boolean timer2Doing = false;

    // Fetch
    private FetchUtils mFetchUtils;

    // 创建实例
    public static LivePushFragment newInstance(String url, String authTime, String privacyKey) {
        // The three values are stored in the argument bundle so they survive fragment recreation.
        // onCreate reads them back under the same three keys, so the keys must stay in step.
        LivePushFragment livePushFragment = new LivePushFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url_key", url);
        bundle.putString("auth_time", authTime);
        bundle.putString("privacy_key", privacyKey);
        livePushFragment.setArguments(bundle);
        return livePushFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fields keep their defaults: a null URL and empty auth time and
        // key.
        if (getArguments() != null) {
            mPushUrl = getArguments().getString("url_key");
            // mTempUrl starts equal to the raw URL until getAuthString signs it.
            mTempUrl = mPushUrl;
            mAuthTime = getArguments().getString("auth_time");
            mPrivacyKey = getArguments().getString("privacy_key");
        }

        // setAlivcLivePusher only stores the reference. The four listeners are therefore
        // registered here only if the pusher was assigned before onCreate runs.
        if (mAlivcLivePusher != null) {
            mAlivcLivePusher.setLivePushInfoListener(mPushInfoListener);
            mAlivcLivePusher.setLivePushErrorListener(mPushErrorListener);
            mAlivcLivePusher.setLivePushNetworkListener(mPushNetworkListener);
            mAlivcLivePusher.setLivePushBGMListener(mPushBGMListener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_live_push, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSubTopbarLayout1 = (LinearLayout) view.findViewById(R.id.sub_topbar_layout_1);
        mSubTopbarLayout2 = (LinearLayout) view.findViewById(R.id.sub_topbar_layout_2);
        mCommonLayout = (LinearLayout) view.findViewById(R.id.common_layout);
        mGoalLayout = (LinearLayout) view.findViewById(R.id.goal_layout);
        mWonderfulLayout = (LinearLayout) view.findViewById(R.id.wonderful_layout);
        mPenaltyLayout = (LinearLayout) view.findViewById(R.id.penalty_layout);
        mPauseLayout = (LinearLayout) view.findViewById(R.id.pause_layout);
        mInterviewLayout = (LinearLayout) view.findViewById(R.id.interview_layout);
        mInterview = (TextView) view.findViewById(R.id.interview);
        mInterviewBack = (ImageView) view.findViewById(R.id.interview_back);
        mHotLayout = (LinearLayout) view.findViewById(R.id.hot_layout);
        mHotLabel = (TextView) view.findViewById(R.id.hot_label);
        mHotValue = (TextView) view.findViewById(R.id.hot_value);
        mMasterLayout = (LinearLayout) view.findViewById(R.id.master_layout);
        mMasterLabel = (TextView) view.findViewById(R.id.master_label);
        mLiveLayout = (LinearLayout) view.findViewById(R.id.live_layout);
        mLiveText = (TextView) view.findViewById(R.id.live_txt);
        // Default badge text. onPreviewStarted replaces it with a trial label in trial mode.
        mLiveText.setText("LIVE");
        mGobackLayout = (LinearLayout) view.findViewById(R.id.goback_layout);
        mExit = (ImageView) view.findViewById(R.id.exit);
        mShare = (ImageView) view.findViewById(R.id.social_share);
        mSnapshot = (ImageView) view.findViewById(R.id.snapshot);
        mMenu = (ImageView) view.findViewById(R.id.menu);

        // When a league logo URL is set, the first sub top bar gets a left margin of 150 px on
        // all-screen devices and 100 px otherwise. Layout-param margins are in pixels.
        if (GameLiveModel.getInstance().getLeagueLogo() != null && !"".equals(GameLiveModel.getInstance().getLeagueLogo())) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSubTopbarLayout1.getLayoutParams();
            if (CommonUtils.isAllScreenDevice(getActivity())) {
                lp.leftMargin = 150;
            } else {
                lp.leftMargin = 100;
            }
            mSubTopbarLayout1.setLayoutParams(lp);
        }

        mPlay = (ImageView) view.findViewById(R.id.play);
        mEvent = (ImageView) view.findViewById(R.id.right_menu_event);
        mHostGoal = (TextView) view.findViewById(R.id.host_goal);
        mGuestGoal = (TextView) view.findViewById(R.id.guest_goal);
        mWonderfulCelebrate = (TextView) view.findViewById(R.id.wonderful_celebrate);
        mWonderfulSaves = (TextView) view.findViewById(R.id.wonderful_saves);
        mWonderfulDispute = (TextView) view.findViewById(R.id.wonderful_dispute);
        mWonderfulFunny = (TextView) view.findViewById(R.id.wonderful_funny);
        mWonderfulOther = (TextView) view.findViewById(R.id.wonderful_other);
        mHostPenaltyGoal = (TextView) view.findViewById(R.id.host_penalty_goal);
        mGuestPenaltyGoal = (TextView) view.findViewById(R.id.guest_penalty_goal);
        mHostPenaltyLose = (TextView) view.findViewById(R.id.host_penalty_lose);
        mGuestPenaltyLose = (TextView) view.findViewById(R.id.guest_penalty_lose);
        mGameInterview = (TextView) view.findViewById(R.id.game_interview);
        mGamePenalty = (TextView) view.findViewById(R.id.game_penalty);
        mGameOver = (TextView) view.findViewById(R.id.game_over);
        mGameContinue = (TextView) view.findViewById(R.id.game_continue);
        mGoal = (TextView) view.findViewById(R.id.goal);
        mWonderful = (TextView) view.findViewById(R.id.wonderful);
        mGoback = (TextView) view.findViewById(R.id.goback);
        mPlusOneLabel = (TextView) view.findViewById(R.id.plus_one_label);
        mZoomLayout = (LinearLayout) view.findViewById(R.id.zoom_layout);
        mZoomSeekBar = (VerticalSeekBar) view.findViewById(R.id.zoom_seekbar);

        // Every clickable view shares onClickListener, which picks its branch from the view id.
        mExit.setOnClickListener(onClickListener);
        mPlay.setOnClickListener(onClickListener);
        mSnapshot.setOnClickListener(onClickListener);
        mShare.setOnClickListener(onClickListener);
        mMenu.setOnClickListener(onClickListener);
        mEvent.setOnClickListener(onClickListener);

        mGamePenalty.setOnClickListener(onClickListener);
        mGameContinue.setOnClickListener(onClickListener);
        mGameOver.setOnClickListener(onClickListener);
        mGameInterview.setOnClickListener(onClickListener);
        mInterviewBack.setOnClickListener(onClickListener);
        mInterview.setOnClickListener(onClickListener);

        mGoal.setOnClickListener(onClickListener);
        mWonderful.setOnClickListener(onClickListener);
        mGoback.setOnClickListener(onClickListener);

        mHostGoal.setOnClickListener(onClickListener);
        mGuestGoal.setOnClickListener(onClickListener);
        mWonderfulCelebrate.setOnClickListener(onClickListener);
        mWonderfulSaves.setOnClickListener(onClickListener);
        mWonderfulDispute.setOnClickListener(onClickListener);
        mWonderfulFunny.setOnClickListener(onClickListener);
        mWonderfulOther.setOnClickListener(onClickListener);
        mHostPenaltyGoal.setOnClickListener(onClickListener);
        mGuestPenaltyGoal.setOnClickListener(onClickListener);
        mHostPenaltyLose.setOnClickListener(onClickListener);
        mGuestPenaltyLose.setOnClickListener(onClickListener);

        mZoomSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        // Users who cannot control the game lose the goal and play buttons here. updateMode shows
        // play again only for controllable users.
        if (!GameLiveModel.getInstance().isControllable()) {
            mGoal.setVisibility(View.GONE);
            mPlay.setVisibility(View.GONE);
        }

        // Non-master sessions replace the master badge text with the slave string resource.
        if (!GameLiveModel.getInstance().isMaster()) {
            mMasterLabel.setText(R.string.slavelabel);
        }

        // All panels start hidden. updateMode and the click branches reveal the right ones once
        // the preview starts or the tick or mode changes.
        mCommonLayout.setVisibility(View.GONE);
        mInterviewLayout.setVisibility(View.GONE);
        mInterviewBack.setVisibility(View.GONE);
        mGoalLayout.setVisibility(View.GONE);
        mWonderfulLayout.setVisibility(View.GONE);
        mPenaltyLayout.setVisibility(View.GONE);
        mPauseLayout.setVisibility(View.GONE);
        mHotLayout.setVisibility(View.GONE);
        mGobackLayout.setVisibility(View.GONE);
        mLiveLayout.setVisibility(View.GONE);
        mZoomLayout.setVisibility(View.GONE);
    }

    /**
     * FetchUtils is created once and reused on later calls, so the game id is the one set when
     * this first runs. Trial mode skips the heartbeat and the game fetch. The BGM, custom-text and
     * ad fetches run in both modes.
     */
    private void initHeartFetch(boolean isTrial) {
        if (mFetchUtils == null) {
            mFetchUtils = new FetchUtils(getContext(), mGameInfoListener, GameLiveModel.getInstance().getGameId());
        }
        if (!isTrial) {
            mFetchUtils.startHeartFetch();
            // Game state is fetched only for controllable sessions, which matches the controls
            // hidden in onViewCreated.
            if (GameLiveModel.getInstance().isControllable()) {
                mFetchUtils.getGameFetch();
            }
        }

        mFetchUtils.getBgmFetch();
        mFetchUtils.getDiyFetch();
        mFetchUtils.getAdFetch();
    }


    /**
     * Sets only visibility and text, so it must run on the UI thread, and every caller posts it
     * through a view. The state decides which panel is shown. For example, GAMELIVING with
     * PENALTYSHOOTOUT for a controllable user shows the penalty panel and hides the common one.
     * GAMEPAUSE for a controllable user shows the pause panel with the end and penalty buttons,
     * and relabels the continue button.
     */
    private void updateMode(GameLiveState liveState, GameLiveMode liveMode, boolean isControllable) {
        switch (liveState) {
            // After the game ends, only the interview panel remains, and its back arrow stays
            // hidden.
            case GAMEEND:
                mPlay.setVisibility(View.GONE);
                mInterviewLayout.setVisibility(View.VISIBLE);
                mInterviewBack.setVisibility(View.GONE);
                mCommonLayout.setVisibility(View.GONE);
                mPenaltyLayout.setVisibility(View.GONE);
                mPauseLayout.setVisibility(View.GONE);
                mWonderfulLayout.setVisibility(View.GONE);
                mGoalLayout.setVisibility(View.GONE);
                mGobackLayout.setVisibility(View.GONE);
                break;
            // Before kick-off, the pause panel works as a start screen. Only the continue button
            // is shown, and only to controllable users.
            case GAMEBEFORE:
                mPlay.setVisibility(View.GONE);
                mInterviewLayout.setVisibility(View.GONE);
                mInterviewBack.setVisibility(View.GONE);
                mCommonLayout.setVisibility(View.GONE);
                mPenaltyLayout.setVisibility(View.GONE);
                mPauseLayout.setVisibility(View.VISIBLE);
                if (isControllable) {
                    mGameContinue.setVisibility(View.VISIBLE);
                } else {
                    mGameContinue.setVisibility(View.GONE);
                }
                mGameOver.setVisibility(View.GONE);
                mGamePenalty.setVisibility(View.GONE);
                mWonderfulLayout.setVisibility(View.GONE);
                mGoalLayout.setVisibility(View.GONE);
                mGobackLayout.setVisibility(View.GONE);
                break;
            case GAMEPAUSE:
                mPlay.setVisibility(View.GONE);
                mInterviewLayout.setVisibility(View.GONE);
                mInterviewBack.setVisibility(View.GONE);
                mCommonLayout.setVisibility(View.GONE);
                mPenaltyLayout.setVisibility(View.GONE);
                // Non-controllable users still see the pause panel, but with all three action
                // buttons hidden.
                if (isControllable) {
                    mPauseLayout.setVisibility(View.VISIBLE);
                    mGameOver.setVisibility(View.VISIBLE);
                    mGamePenalty.setVisibility(View.VISIBLE);
                    mGameContinue.setText(R.string.gamecontinue);
                } else {
                    mPauseLayout.setVisibility(View.VISIBLE);
                    mGameOver.setVisibility(View.GONE);
                    mGamePenalty.setVisibility(View.GONE);
                    mGameContinue.setVisibility(View.GONE);
                }
                mWonderfulLayout.setVisibility(View.GONE);
                mGoalLayout.setVisibility(View.GONE);
                mGobackLayout.setVisibility(View.GONE);
                break;
            case GAMELIVING:
                if (isControllable) {
                    mPlay.setVisibility(View.VISIBLE);
                    // OVERTIME shares the common panel with normal time. Any other mode matches no
                    // case and leaves both panels as they were.
                    switch (liveMode) {
                        case PENALTYSHOOTOUT:
                            mCommonLayout.setVisibility(View.GONE);
                            mPenaltyLayout.setVisibility(View.VISIBLE);
                            break;
                        case OVERTIME:
                        case COMMONTIME:
                            mPenaltyLayout.setVisibility(View.GONE);
                            mCommonLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    // Observers get the common panel without the goal button, which leaves the
                    // highlight and other shared actions.
                    mPlay.setVisibility(View.GONE);
                    mCommonLayout.setVisibility(View.VISIBLE);
                    mGoal.setVisibility(View.GONE);
                }
                mInterviewLayout.setVisibility(View.GONE);
                mInterviewBack.setVisibility(View.GONE);
                mPauseLayout.setVisibility(View.GONE);
                mWonderfulLayout.setVisibility(View.GONE);
                mGoalLayout.setVisibility(View.GONE);
                mGobackLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置 AlivcLivePusher
     *
     * @param alivcLivePusher
     */
    public void setAlivcLivePusher(AlivcLivePusher alivcLivePusher) {
        // Only keeps the reference. It does not register the listeners that onCreate attaches.
        mAlivcLivePusher = alivcLivePusher;
    }

    /**
     * Posts to the seek bar so the update runs on the UI thread. With a max zoom of 10 and a
     * current zoom of 3, progress becomes 3 * 100 / 10 = 30. Integer division truncates any
     * remainder.
     */
    public void setZoomValue() {
        if (mZoomSeekBar != null && mAlivcLivePusher != null) {
            mZoomSeekBar.post(new Runnable() {
                @Override
                public void run() {
                    int progress = GameLiveModel.getInstance().getCurrentZoom() * 100 / mAlivcLivePusher.getMaxZoom();
                    mZoomSeekBar.setProgress(progress);
                }
            });
        }
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                if (mAlivcLivePusher != null) {
                    // Maps the percentage back to a zoom step with truncation. Progress 45 with a
                    // max zoom of 10 gives 450 / 100 = 4. The result is also saved in
                    // GameLiveModel, so setZoomValue can restore it later.
                    int scaleFactor = (mAlivcLivePusher.getMaxZoom() * progress / 100);
                    mAlivcLivePusher.setZoom(scaleFactor);
                    GameLiveModel.getInstance().setCurrentZoom(scaleFactor);
                }
            } catch (IllegalStateException e) {
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Falls back to the hosting LivePushActivity's pusher. If that is also null the click
            // is dropped, so every button, exit included, does nothing until a pusher exists.
            if (mAlivcLivePusher == null) {
                if (getActivity() != null) {
                    mAlivcLivePusher = ((LivePushActivity) getActivity()).getLivePusher();
                }
                if (mAlivcLivePusher == null) {
                    return;
                }
            }
            final int id = view.getId();
            // The view id is captured as final for the background task. The executor has one
            // thread, so branches run one at a time in click order, and view changes inside them
            // are posted back to the UI thread.
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (id == R.id.exit) {
                            getActivity().finish();
                        } else if (id == R.id.social_share) {
                            if (mShareDialog == null) {
                                mShareDialog = ShareDialog.newInstance();
                            }
                            mShareDialog.show(getFragmentManager(), "ShareDialog");
                        } else if (id == R.id.snapshot) {
                            // The callback writes the PNG first, then registers it with MediaStore
                            // and sends a media-scan broadcast. The same timestamped name is
                            // rebuilt for each step, so all three steps refer to one file.
                            mAlivcLivePusher.snapshot(1, 0, new AlivcSnapshotListener() {
                                @Override
                                public void onSnapshot(Bitmap bmp) {
                                    String timestamp = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SS").format(new Date());
                                    CommonUtils.saveBitmap(bmp, MPConstant.Resources.getSnapshotPath(),
                                            "snapshot-" + timestamp + ".png", Bitmap.CompressFormat.PNG);
                                    try {
                                        // insertImage reads the file saved just above, so the save
                                        // must come first. Its FileNotFoundException is caught as
                                        // an IOException, and the success toast is shown even
                                        // after that failure.
                                        MediaStore.Images.Media.insertImage(getContext().getContentResolver(), MPConstant.Resources.getSnapshotPath() +
                                                "snapshot-" + timestamp + ".png", "snapshot-" + timestamp + ".png", "from livepush.example");
                                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(MPConstant.Resources.getSnapshotPath() +
                                                "snapshot-" + timestamp + ".png"))));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    showToast(getString(R.string.image_save_to) + MPConstant.Resources.getSnapshotPath() +
                                            "snapshot-" + timestamp + ".png");
                                }
                            });
                        } else if (id == R.id.menu) {
                            // The music dialog is created here and handed to the menu, so BGM
                            // progress has a target only after the menu has been opened once.
                            if (mMenuDialog == null) {
                                mMenuDialog = MenuDialog.newInstance("");
                                if (mMusicDialog == null) {
                                    mMusicDialog = MusicDialog.newInstance();
                                    mMusicDialog.setAlivcLivePusher(mAlivcLivePusher);
                                }
                                mMenuDialog.setMusicDialog(mMusicDialog);
                                mMenuDialog.setColorDialog(mColorDialog);
                                mMenuDialog.setEventDialog(mEventDialog);
                                mMenuDialog.setGameInfoListener(mGameInfoListener);
                                mMenuDialog.setFetchUtils(mFetchUtils);
                            }
                            mMenuDialog.show(getFragmentManager(), "MenuDialog");
                        } else if (id == R.id.right_menu_event) {
                            if (mEventDialog == null) {
                                mEventDialog = EventDialog.newInstance("");
                                mEventDialog.setFetchUtils(mFetchUtils);
                                mEventDialog.setGameInfoListener(mGameInfoListener);
                            }
                            mEventDialog.show(getFragmentManager(), "EventDialog");
                        } else if (id == R.id.play || id == R.id.game_continue) {
                            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                            if (gameLiveModel.isGoTrial()) {
                                // The recorded live times are cleared and the base time is set to
                                // the current tick before the state changes.
                                gameLiveModel.getLiveTimes().clear();
                                gameLiveModel.setBaseTime(gameTick);
                                switch (gameLiveModel.getLiveState()) {
                                    case GAMEEND:
                                        gameLiveModel.setLiveState(GameLiveState.GAMEEND);
                                        break;
                                    case GAMEBEFORE:
                                        gameLiveModel.setLiveMode(GameLiveMode.COMMONTIME);
                                        gameLiveModel.setLiveState(GameLiveState.GAMELIVING);
                                        gameLiveModel.setBaseTimeRuning(true);
                                        break;
                                    case GAMEPAUSE:
                                        gameLiveModel.setLiveState(GameLiveState.GAMELIVING);
                                        gameLiveModel.setBaseTimeRuning(true);
                                        break;
                                    case GAMELIVING:
                                        gameLiveModel.setLiveState(GameLiveState.GAMEPAUSE);
                                        gameLiveModel.setBaseTimeRuning(false);
                                        break;
                                }
                                gameLiveModel.addLiveTimes();
                                mGameInfoListener.onTickChanged(gameTick, gameLiveModel.getLiveMode() == GameLiveMode.PENALTYSHOOTOUT);
                            } else {
                                EventModel em = new EventModel();
                                em.setEvent("game_state");
                                switch (gameLiveModel.getLiveState()) {
                                    case GAMEEND:
                                        // An ended game maps to the same requests as a paused one:
                                        // penalty when the mode is shootout, playing otherwise.
                                        em.setState(gameLiveModel.getLiveMode() == GameLiveMode.PENALTYSHOOTOUT ? "penalty" : "playing");
                                        break;
                                    case GAMEBEFORE:
                                        em.setState("playing");
                                        break;
                                    case GAMEPAUSE:
                                        em.setState(gameLiveModel.getLiveMode() == GameLiveMode.PENALTYSHOOTOUT ? "penalty" : "playing");
                                        break;
                                    case GAMELIVING:
                                        // Pressing play during live play asks for a pause, and
                                        // asks for penalty-pause during a shootout.
                                        em.setState(gameLiveModel.getLiveMode() == GameLiveMode.PENALTYSHOOTOUT ? "penalty-pause" : "pause");
                                        break;
                                }
                                em.setTime(gameLiveModel.getTickTime());
                                if (mFetchUtils != null) {
                                    mFetchUtils.postGameFetch(em.getParamStr(), em, null, null);
                                }
                            }
                        } else if (id == R.id.game_penalty) {
                            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                            if (gameLiveModel.isGoTrial()) {
                                gameLiveModel.addLiveTimes();
                                switch (gameLiveModel.getLiveMode()) {
                                    case PENALTYSHOOTOUT:
                                        gameLiveModel.setLiveMode(GameLiveMode.COMMONTIME);
                                        gameLiveModel.setLiveState(GameLiveState.GAMELIVING);
                                        mGameInfoListener.onTickChanged(gameTick, false);
                                        break;
                                    case COMMONTIME:
                                        gameLiveModel.setLiveMode(GameLiveMode.PENALTYSHOOTOUT);
                                        gameLiveModel.setLiveState(GameLiveState.GAMELIVING);
                                        // Passing onlyinfo false and onlypenalty true draws the
                                        // penalty panel and reuses the cached score banner. Then
                                        // onTickChanged with hiddentick false refreshes the clock
                                        // and the panels.
                                        mGameInfoListener.onGameInfoChanged(false, true);
                                        mGameInfoListener.onTickChanged(gameTick, false);
                                        break;
                                }
                                mGameInfoListener.onModeChanged();
                            } else {
                                EventModel em = new EventModel();
                                em.setEvent("game_state");
                                switch (gameLiveModel.getLiveMode()) {
                                    case PENALTYSHOOTOUT:
                                        em.setState("playing");
                                        break;
                                    case COMMONTIME:
                                        em.setState("penalty");
                                        break;
                                }
                                // The server request asks for the opposite of the current mode:
                                // playing from a shootout, penalty from normal time.
                                em.setTime(gameLiveModel.getTickTime());
                                if (mFetchUtils != null) {
                                    mFetchUtils.postGameFetch(em.getParamStr(), em, null, null);
                                }
                            }
                        } else if (id == R.id.game_over) {
                            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                            if (gameLiveModel.isGoTrial()) {
                                gameLiveModel.setLiveState(GameLiveState.GAMEEND);
                                final GameLiveMode glm = gameLiveModel.getLiveMode();
                                final GameLiveState gls = gameLiveModel.getLiveState();
                                final boolean ic = gameLiveModel.isControllable();
                                mPauseLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateMode(gls, glm, ic);
                                    }
                                });
                            } else {
                                EventModel em = new EventModel();
                                em.setEvent("game_state");
                                em.setState("stop");
                                em.setTime(gameLiveModel.getTickTime());
                                if (mFetchUtils != null) {
                                    mFetchUtils.postGameFetch(em.getParamStr(), em, null, null);
                                }
                            }
                        } else if (id == R.id.game_interview) {
                            mInterviewLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPauseLayout.setVisibility(View.GONE);
                                    mInterviewLayout.setVisibility(View.VISIBLE);
                                    mInterviewBack.setVisibility(View.VISIBLE);
                                }
                            });
                        } else if (id == R.id.interview_back) {
                            mInterviewBack.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPauseLayout.setVisibility(View.VISIBLE);
                                    mInterviewLayout.setVisibility(View.GONE);
                                    mInterviewBack.setVisibility(View.GONE);
                                }
                            });
                        } else if (id == R.id.interview) {
                            if (!timer2Doing) {
                                timer2Doing = true;
                                if (timer2Running) {
                                    mInterview.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                                            int location[] = new int[2];
                                            mInterview.getLocationOnScreen(location);
                                            if (gameLiveModel.isGoTrial()) {
                                                showPlusOneTip(location[0], location[1], false);
                                            } else {
                                                // interviewTime holds whole seconds counted by
                                                // mTimerHandler2, so it is sent without any
                                                // conversion.
                                                String param = "event=custom&state=interview&time=" + interviewTime;
                                                if (mFetchUtils != null) {
                                                    final int tx = location[0], ty = location[1];
                                                    mFetchUtils.postLiveFetch(param, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showPlusOneTip(tx, ty, false);
                                                        }
                                                    });
                                                }
                                            }
                                            mInterview.setText(R.string.start_interview);
                                            mInterview.setTextColor(getResources().getColor(R.color.white_text));
                                            mInterview.setTextSize(20);
                                            destroyTimer2();
                                            timer2Running = false;
                                            timer2Doing = false;
                                            // The back arrow returns after stopping unless the
                                            // game has ended. In GAMEEND the interview panel is
                                            // the last screen and has no back arrow.
                                            if (gameLiveModel.getLiveState() != GameLiveState.GAMEEND) {
                                                mInterviewBack.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                } else {
                                    // The count is reset before the start is posted, so the first
                                    // tick, which fires at once, shows 00:00.
                                    interviewTime = 0;
                                    mInterview.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (GameLiveModel.getInstance().getLiveState() != GameLiveState.GAMEEND) {
                                                mInterviewBack.setVisibility(View.GONE);
                                            }
                                            mInterview.setTextColor(getResources().getColor(R.color.clothes_red));
                                            mInterview.setTextSize(14);
                                            // intiTimer2 cancels any old timer before it makes a
                                            // new one. The schedule uses a delay of 0 and a period
                                            // of 1000 ms.
                                            intiTimer2();
                                            mTimer2.schedule(mTimerTask2, 0, 1000);
                                            timer2Running = true;
                                            timer2Doing = false;
                                        }
                                    });
                                }
                            }
                        } else if (id == R.id.goal) {
                            mGoal.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCommonLayout.setVisibility(View.GONE);
                                    mGoalLayout.setVisibility(View.VISIBLE);
                                    mGobackLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        } else if (id == R.id.host_goal) {
                            if (tooFash) {
                                showToast("点击太快了");
                            } else {
                                tooFash = true;
                                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                                EventModel em = new EventModel();
                                em.setEvent("goal");
                                em.setState("normal");
                                em.setTeamId(gameLiveModel.getHostId());
                                em.setTime(gameLiveModel.getTickTime());

                                if (gameLiveModel.isGoTrial()) {
                                    em.setId("" + System.currentTimeMillis());
                                    gameLiveModel.getEventList().add(em);
                                    // Goal tips use the button's x and y inside its parent, while
                                    // penalty tips use coordinates from getLocationOnScreen. Both
                                    // are passed to showPlusOneTip as animation offsets.
                                    showPlusOneTip(mHostGoal.getX(), mHostGoal.getY(), true);
                                    gameLiveModel.plusHostGoal(1);
                                    // onlyinfo true rebuilds the score banner, and keeps the
                                    // penalty panel if one has already been drawn.
                                    mGameInfoListener.onGameInfoChanged(true, false);
                                } else {
                                    if (mFetchUtils != null) {
                                        // The first runnable shows the tip. The second resets
                                        // tooFash, which is the only path that clears the guard in
                                        // server mode when the tip does not play.
                                        mFetchUtils.postGameFetch(em.getParamStr() + "&p1Id=&p2Id=", em, new Runnable() {
                                            @Override
                                            public void run() {
                                                showPlusOneTip(mHostGoal.getX(), mHostGoal.getY(), true);
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {
                                                tooFash = false;
                                            }
                                        });
                                    }
                                }
                            }
                        } else if (id == R.id.guest_goal) {
                            if (tooFash) {
                                showToast("点击太快了");
                            } else {
                                tooFash = true;
                                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                                EventModel em = new EventModel();
                                em.setEvent("goal");
                                em.setState("normal");
                                em.setTeamId(gameLiveModel.getGuestId());
                                em.setTime(gameLiveModel.getTickTime());

                                if (gameLiveModel.isGoTrial()) {
                                    em.setId("" + System.currentTimeMillis());
                                    gameLiveModel.getEventList().add(em);
                                    showPlusOneTip(mGuestGoal.getX(), mGuestGoal.getY(), true);
                                    gameLiveModel.plusGuestGoal(1);
                                    mGameInfoListener.onGameInfoChanged(true, false);
                                } else {
                                    if (mFetchUtils != null) {
                                        mFetchUtils.postGameFetch(em.getParamStr() + "&p1Id=&p2Id=", em, new Runnable() {
                                            @Override
                                            public void run() {
                                                showPlusOneTip(mGuestGoal.getX(), mGuestGoal.getY(), true);
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {
                                                tooFash = false;
                                            }
                                        });
                                    }
                                }
                            }
                        } else if (id == R.id.host_penalty_goal) {
                            if (tooFash) {
                                showToast("点击太快了");
                            } else {
                                tooFash = true;
                                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                                EventModel em = new EventModel();
                                em.setEvent("penalty");
                                em.setState("true");
                                em.setTeamId(gameLiveModel.getHostId());
                                em.setTime(gameLiveModel.getTickTime());

                                int location[] = new int[2];
                                mHostPenaltyGoal.getLocationOnScreen(location);

                                if (gameLiveModel.isGoTrial()) {
                                    em.setId("" + System.currentTimeMillis());
                                    gameLiveModel.getEventList().add(em);
                                    showPlusOneTip(location[0], location[1], false);
                                    gameLiveModel.plusHostPenaltyGoal(1);
                                    gameLiveModel.getPenaltyEventList().add(em);
                                    mGameInfoListener.onGameInfoChanged(false, false);
                                } else {
                                    if (mFetchUtils != null) {
                                        // The coordinates are copied into finals so the success
                                        // runnable can use them after this branch has returned.
                                        final int tx = location[0], ty = location[1];
                                        mFetchUtils.postGameFetch(em.getParamStr(), em, new Runnable() {
                                            @Override
                                            public void run() {
                                                showPlusOneTip(tx, ty, false);
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {
                                                tooFash = false;
                                            }
                                        });
                                    }
                                }
                            }
                        } else if (id == R.id.host_penalty_lose) {
                            if (tooFash) {
                                showToast("点击太快了");
                            } else {
                                tooFash = true;
                                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                                EventModel em = new EventModel();
                                em.setEvent("penalty");
                                em.setState("false");
                                em.setTeamId(gameLiveModel.getHostId());
                                em.setTime(gameLiveModel.getTickTime());

                                int location[] = new int[2];
                                mHostPenaltyLose.getLocationOnScreen(location);

                                if (gameLiveModel.isGoTrial()) {
                                    em.setId("" + System.currentTimeMillis());
                                    gameLiveModel.getEventList().add(em);
                                    showPlusOneTip(location[0], location[1], false);
                                    gameLiveModel.getPenaltyEventList().add(em);
                                    mGameInfoListener.onGameInfoChanged(false, true);
                                } else {
                                    if (mFetchUtils != null) {
                                        final int tx = location[0], ty = location[1];
                                        mFetchUtils.postGameFetch(em.getParamStr(), em, new Runnable() {
                                            @Override
                                            public void run() {
                                                showPlusOneTip(tx, ty, false);
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {
                                                tooFash = false;
                                            }
                                        });
                                    }
                                }
                            }
                        } else if (id == R.id.guest_penalty_goal) {
                            if (tooFash) {
                                showToast("点击太快了");
                            } else {
                                tooFash = true;
                                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                                EventModel em = new EventModel();
                                em.setEvent("penalty");
                                em.setState("true");
                                em.setTeamId(gameLiveModel.getGuestId());
                                em.setTime(gameLiveModel.getTickTime());

                                int location[] = new int[2];
                                mGuestPenaltyGoal.getLocationOnScreen(location);

                                if (gameLiveModel.isGoTrial()) {
                                    em.setId("" + System.currentTimeMillis());
                                    gameLiveModel.getEventList().add(em);
                                    showPlusOneTip(location[0], location[1], false);
                                    gameLiveModel.plusGuestPenaltyGoal(1);
                                    gameLiveModel.getPenaltyEventList().add(em);
                                    mGameInfoListener.onGameInfoChanged(false, false);
                                } else {
                                    if (mFetchUtils != null) {
                                        final int tx = location[0], ty = location[1];
                                        mFetchUtils.postGameFetch(em.getParamStr(), em, new Runnable() {
                                            @Override
                                            public void run() {
                                                showPlusOneTip(tx, ty, false);
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {
                                                tooFash = false;
                                            }
                                        });
                                    }
                                }
                            }
                        } else if (id == R.id.guest_penalty_lose) {
                            if (tooFash) {
                                showToast("点击太快了");
                            } else {
                                tooFash = true;
                                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                                EventModel em = new EventModel();
                                em.setEvent("penalty");
                                em.setState("false");
                                em.setTeamId(gameLiveModel.getGuestId());
                                em.setTime(gameLiveModel.getTickTime());

                                int location[] = new int[2];
                                mGuestPenaltyLose.getLocationOnScreen(location);

                                if (gameLiveModel.isGoTrial()) {
                                    em.setId("" + System.currentTimeMillis());
                                    gameLiveModel.getEventList().add(em);
                                    showPlusOneTip(location[0], location[1], false);
                                    gameLiveModel.getPenaltyEventList().add(em);
                                    mGameInfoListener.onGameInfoChanged(false, true);
                                } else {
                                    if (mFetchUtils != null) {
                                        final int tx = location[0], ty = location[1];
                                        mFetchUtils.postGameFetch(em.getParamStr(), em, new Runnable() {
                                            @Override
                                            public void run() {
                                                showPlusOneTip(tx, ty, false);
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {
                                                tooFash = false;
                                            }
                                        });
                                    }
                                }
                            }
                        } else if (id == R.id.wonderful) {
                            mGoal.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCommonLayout.setVisibility(View.GONE);
                                    mWonderfulLayout.setVisibility(View.VISIBLE);
                                    mGobackLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        } else if (id == R.id.wonderful_celebrate) {
                            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                            if (gameLiveModel.isGoTrial()) {
                                showPlusOneTip(mWonderfulCelebrate.getX(), mWonderfulCelebrate.getY(), true);
                            } else {
                                String param = "event=wonderful&state=celebrate&time=" + gameLiveModel.getTickTime();
                                if (mFetchUtils != null) {
                                    mFetchUtils.postLiveFetch(param, new Runnable() {
                                        @Override
                                        public void run() {
                                            showPlusOneTip(mWonderfulCelebrate.getX(), mWonderfulCelebrate.getY(), true);
                                        }
                                    });
                                }
                            }
                        } else if (id == R.id.wonderful_saves) {
                            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                            if (gameLiveModel.isGoTrial()) {
                                showPlusOneTip(mWonderfulSaves.getX(), mWonderfulSaves.getY(), true);
                            } else {
                                // The saves button sends state "save".
                                String param = "event=wonderful&state=save&time=" + gameLiveModel.getTickTime();
                                if (mFetchUtils != null) {
                                    mFetchUtils.postLiveFetch(param, new Runnable() {
                                        @Override
                                        public void run() {
                                            showPlusOneTip(mWonderfulSaves.getX(), mWonderfulSaves.getY(), true);
                                        }
                                    });
                                }
                            }
                        } else if (id == R.id.wonderful_dispute) {
                            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                            if (gameLiveModel.isGoTrial()) {
                                showPlusOneTip(mWonderfulDispute.getX(), mWonderfulDispute.getY(), true);
                            } else {
                                String param = "event=wonderful&state=dispute&time=" + gameLiveModel.getTickTime();
                                if (mFetchUtils != null) {
                                    mFetchUtils.postLiveFetch(param, new Runnable() {
                                        @Override
                                        public void run() {
                                            showPlusOneTip(mWonderfulDispute.getX(), mWonderfulDispute.getY(), true);
                                        }
                                    });
                                }
                            }
                        } else if (id == R.id.wonderful_funny) {
                            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                            if (gameLiveModel.isGoTrial()) {
                                showPlusOneTip(mWonderfulFunny.getX(), mWonderfulFunny.getY(), true);
                            } else {
                                String param = "event=wonderful&state=funny&time=" + gameLiveModel.getTickTime();
                                if (mFetchUtils != null) {
                                    mFetchUtils.postLiveFetch(param, new Runnable() {
                                        @Override
                                        public void run() {
                                            showPlusOneTip(mWonderfulFunny.getX(), mWonderfulFunny.getY(), true);
                                        }
                                    });
                                }
                            }
                        } else if (id == R.id.wonderful_other) {
                            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                            if (gameLiveModel.isGoTrial()) {
                                showPlusOneTip(mWonderfulOther.getX(), mWonderfulOther.getY(), true);
                            } else {
                                // The generic highlight button sends state "normal".
                                String param = "event=wonderful&state=normal&time=" + gameLiveModel.getTickTime();
                                if (mFetchUtils != null) {
                                    mFetchUtils.postLiveFetch(param, new Runnable() {
                                        @Override
                                        public void run() {
                                            showPlusOneTip(mWonderfulOther.getX(), mWonderfulOther.getY(), true);
                                        }
                                    });
                                }
                            }
                        } else if (id == R.id.goback) {
                            backToCommon();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    /**
     * onPreviewStarted is where a session begins, and its work is posted to the main looper
     * because SDK callbacks may arrive on another thread. The other callbacks either do nothing or
     * show a toast.
     */
    AlivcLivePushInfoListener mPushInfoListener = new AlivcLivePushInfoListener() {
        @Override
        public void onPreviewStarted(AlivcLivePusher pusher) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                    // Trial session: fetches without the heartbeat, draws the scoreboard, sets
                    // GAMEBEFORE and then posts the panel update, the trial badge text and the
                    // visible badge.
                    if (gameLiveModel.isGoTrial()) {
                        initHeartFetch(true);
                        mGameInfoListener.onGameInfoChanged(true, false);
                        gameLiveModel.setLiveState(GameLiveState.GAMEBEFORE);
                        final GameLiveMode glm = gameLiveModel.getLiveMode();
                        final GameLiveState gls = gameLiveModel.getLiveState();
                        final boolean ic = gameLiveModel.isControllable();
                        mPlay.post(new Runnable() {
                            @Override
                            public void run() {
                                updateMode(gls, glm, ic);
                                mLiveText.setText("试用");
                                mLiveLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        // Live session: starts the heartbeat and game fetches. Then it pushes to
                        // GameLiveModel's URL, or shows an error dialog when that URL is empty.
                        initHeartFetch(false);
                        if (!"".equals(gameLiveModel.getPushUrl())) {
                            try {
                                // mAsync is initialised to true and not changed in this class, so
                                // the asynchronous start is the branch taken.
                                if (mAsync) {
                                    mAlivcLivePusher.startPushAysnc(GameLiveModel.getInstance().getPushUrl());
                                } else {
                                    mAlivcLivePusher.startPush(GameLiveModel.getInstance().getPushUrl());
                                }
                                // Reached only when the start call does not throw. From here on,
                                // run() reports every poll in which the network is not pushing.
                                isPushingDone = true;
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showDialog("推流地址未正确初始化，请退出直播重新进入");
                        }

                        if (mColorDialog == null) {
                            mColorDialog = ColorDialog.newInstance();
                            mColorDialog.setGameInfoListener(mGameInfoListener);
                            mColorDialog.setFetchUtils(mFetchUtils);
                        }
                        // -1 marks a team colour that is not set. A controllable session with
                        // either colour missing opens the colour picker as soon as pushing starts.
                        if (gameLiveModel.isControllable() && (gameLiveModel.getHostColor() == -1 || gameLiveModel.getGuestColor() == -1)) {
                            mColorDialog.show(getFragmentManager(), "ColorDialog");
                        }
                    }
                    // add watermark
                    if (dynamicsAddons3 == 0) {
                        dynamicsAddons3 = mAlivcLivePusher.addDynamicsAddons(ResourceUitls.getDynamicsAddonWatermark(), 0.1f, 0.95f, 0.12f, 0.04f);
                    }
                    // render logo
                    if (dynamicsAddons5 == 0 && gameLiveModel.getLeagueLogo() != null && !"".equals(gameLiveModel.getLeagueLogo())) {
                        Runnable getAndSaveImageRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    URL imgUrl = new URL(gameLiveModel.getLeagueLogo());
                                    HttpURLConnection urlConn = (HttpURLConnection) imgUrl.openConnection();
                                    urlConn.setDoInput(true);
                                    urlConn.connect();
                                    InputStream is = urlConn.getInputStream();
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    is.close();
                                    // The bitmap is written as logo0.png into the logo addon
                                    // folder first, and then that folder is registered as an
                                    // addon.
                                    CommonUtils.saveBitmap(bitmap, ResourceUitls.getDynamicsAddonLogo(), "logo0.png", Bitmap.CompressFormat.PNG);
                                    dynamicsAddons5 = mAlivcLivePusher.addDynamicsAddons(ResourceUitls.getDynamicsAddonLogo(), 0.06f, 0.1f, 0.06f, 0.06f);
                                } catch (MalformedURLException e1) {
                                    e1.printStackTrace();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        };
                        new Thread(getAndSaveImageRunnable).start();
                    }
                }
            });
        }

        @Override
        public void onPreviewStoped(AlivcLivePusher pusher) {

        }

        @Override
        public void onPushStarted(AlivcLivePusher pusher) {

        }

        @Override
        public void onFirstAVFramePushed(AlivcLivePusher alivcLivePusher) {

        }

        @Override
        public void onPushPauesed(AlivcLivePusher pusher) {

        }

        @Override
        public void onPushResumed(AlivcLivePusher pusher) {

        }

        @Override
        public void onPushStoped(AlivcLivePusher pusher) {

        }

        @Override
        public void onPushRestarted(AlivcLivePusher pusher) {

        }

        @Override
        public void onFirstFramePreviewed(AlivcLivePusher pusher) {

        }

        @Override
        public void onDropFrame(AlivcLivePusher pusher, int countBef, int countAft) {
            // Shows the frame counts before and after the drop in a toast.
            showToast("丢帧, 丢帧前：" + countBef + ", 丢帧后：" + countAft);
        }

        @Override
        public void onAdjustBitRate(AlivcLivePusher pusher, int curBr, int targetBr) {

        }

        @Override
        public void onAdjustFps(AlivcLivePusher pusher, int curFps, int targetFps) {

        }
    };

    /**
     * 发生错误的回调
     */
    AlivcLivePushErrorListener mPushErrorListener = new AlivcLivePushErrorListener() {
        @Override
        public void onSystemError(AlivcLivePusher livePusher, AlivcLivePushError error) {
            // System errors are shown in a blocking dialog together with the error's string form.
            showDialog("系统错误" + error.toString());
        }

        @Override
        public void onSDKError(AlivcLivePusher livePusher, AlivcLivePushError error) {
            // A null error from the SDK is ignored here.
            if (error != null) {
                showDialog("SD卡错误" + error.toString());
            }
        }

    };
    /**
     * 网络状态相应的回调
     */
    AlivcLivePushNetworkListener mPushNetworkListener = new AlivcLivePushNetworkListener() {


        @Override
        public void onNetworkPoor(AlivcLivePusher pusher) {
            // Poor network opens the dialog that includes the reconnect button.
            showNetWorkDialog("网络信号差");
        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher pusher) {
            showToast("网络恢复");
        }

        @Override
        public void onReconnectStart(AlivcLivePusher pusher) {

        }

        @Override
        public void onReconnectFail(AlivcLivePusher pusher) {
            showDialog("重连失败，请退出直播重新进入.");
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher pusher) {

        }

        @Override
        public void onSendDataTimeout(AlivcLivePusher pusher) {
            showDialog("发送数据超时");
        }

        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
            // The pusher's last error is appended to the connection-failure message.
            showDialog("连接失败，请退出直播重新进入~" + pusher.getLastError());
        }

        @Override
        public void onConnectionLost(AlivcLivePusher pusher) {

        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            // Warns the user, then returns a freshly signed URL built by getAuthString from the
            // configured offset. The same call also updates mTempUrl.
            showDialog("直播即将过期，请更换url");
            return getAuthString(mAuthTime);
        }

        @Override
        public void onSendMessage(AlivcLivePusher pusher) {

        }

        @Override
        public void onPacketsLost(AlivcLivePusher pusher) {
            showToast("直播丢包");
        }
    };

    /**
     * BGM相关的回调
     */
    private AlivcLivePushBGMListener mPushBGMListener = new AlivcLivePushBGMListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onStoped() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onResumed() {

        }

        @Override
        public void onProgress(final long progress, final long duration) {
            // BGM progress is moved onto the UI thread before the music dialog's progress view is
            // updated.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMusicDialog != null) {
                        mMusicDialog.updateProgress(progress, duration);
                    }
                }
            });
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onDownloadTimeout() {
            showToast("下载超时");
        }

        @Override
        public void onOpenFailed() {
            showToast("BGM失败");
        }
    };

    // fetch utils callback
    private GameInfoListener mGameInfoListener = new GameInfoListener() {

        @Override
        public void onInfoChanged() {

        }

        @Override
        public void onTickChanged(int tick, final boolean hiddentick) {
            // gameTick is reset to the given tick. States other than live play stop the ticker.
            // During live play, the frames for tick and tick+1 are drawn into folder tick % 3 and
            // (tick + 1) % 3 before the ticker starts. Tick 125 writes 02:05 into folder 2 and
            // 02:06 into folder 0. The first timer run adds folder 2 and draws 127 into folder 1.
            if (getActivity() != null) {
                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                gameTick = tick;
                switch (gameLiveModel.getLiveState()) {
                    case GAMEEND:
                    case GAMEBEFORE:
                    case GAMEPAUSE:
                        destroyTimer();
                        break;
                    case GAMELIVING:
                        // The template is decoded fresh on each call. Each frame is drawn onto it
                        // as zero-padded mm:ss, centred.
                        Bitmap templateBitmap = BitmapFactory.decodeResource(
                                getResources(), R.mipmap.tick_template_new);
                        int min = gameTick / 60;
                        int sec = gameTick % 60;
                        int min2 = (gameTick + 1) / 60;
                        int sec2 = (gameTick + 1) % 60;
                        Bitmap minBitmap = CommonUtils.drawTickBitmap(getContext(), templateBitmap,
                                (min < 10 ? "0" + min : "" + min) + ":" + (sec < 10 ? "0" + sec : "" + sec), Alignment.CENTER);
                        // All three folders use the file name tick0.png. mTimerHandler writes two
                        // ticks ahead, so the folder being written is never the one it has just
                        // added.
                        CommonUtils.saveBitmap(minBitmap, ResourceUitls.getNextDynamicsAddon(gameTick % 3),
                                "tick0.png", Bitmap.CompressFormat.PNG);
                        // initTimer cancels any running ticker first, so repeated tick updates
                        // replace the timer instead of adding another. The first run fires with no
                        // delay.
                        initTimer();
                        mTimer.schedule(mTimerTask, 0, 1000);
                        Bitmap minBitmap2 = CommonUtils.drawTickBitmap(getContext(), templateBitmap,
                                (min2 < 10 ? "0" + min2 : "" + min2) + ":" + (sec2 < 10 ? "0" + sec2 : "" + sec2), Alignment.CENTER);
                        CommonUtils.saveBitmap(minBitmap2, ResourceUitls.getNextDynamicsAddon((gameTick + 1) % 3),
                                "tick0.png", Bitmap.CompressFormat.PNG);
                        break;
                }

                // Mode, state and control flag are read here and posted as finals, so the UI
                // update uses values from this callback.
                final GameLiveMode glm = gameLiveModel.getLiveMode();
                final GameLiveState gls = gameLiveModel.getLiveState();
                final boolean ic = gameLiveModel.isControllable();
                mPlay.post(new Runnable() {
                    @Override
                    public void run() {
                        updateMode(gls, glm, ic);
                    }
                });
            }
        }

        // Re-runs updateMode and relabels the penalty button. During a shootout it shows the
        // normal-mode text, otherwise the shootout text.
        @Override
        public void onModeChanged() {
            if (getActivity() != null) {
                final GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                final GameLiveMode glm = gameLiveModel.getLiveMode();
                final GameLiveState gls = gameLiveModel.getLiveState();
                final boolean ic = gameLiveModel.isControllable();
                mGamePenalty.post(new Runnable() {
                    @Override
                    public void run() {
                        updateMode(gls, glm, ic);
                        mGamePenalty.setText(GameLiveModel.getInstance().getLiveMode() == GameLiveMode.PENALTYSHOOTOUT ? getString(R.string.normalmode) : getString(R.string.shootout));
                    }
                });
            }
        }

        // The picker is created once, gets FetchUtils only if that already exists, and is shown
        // with the event to edit.
        @Override
        public void showPicker(EventModel em) {
            if (getActivity() != null) {
                if (mEventPicker == null) {
                    mEventPicker = new EventPicker();
                    if (mFetchUtils != null) {
                        mEventPicker.setFetchUtils(mFetchUtils);
                    }
                    mEventPicker.setGameInfoListener(mGameInfoListener);
                }
                mEventPicker.show(getFragmentManager(), "EventAdapter", em);
            }
        }

        // An empty message gets a generic server-unavailable toast. A null message reaches
        // showToast, which ignores null text.
        @Override
        public void onError(String err) {
            if (getActivity() != null) {
                if (!"".equals(err)) {
                    showToast(err);
                } else {
                    showToast("服务器暂时无响应");
                }
            }
        }

        // Refreshes whichever event and menu dialogs have been created so far.
        @Override
        public void onEventListChanged() {
            if (mEventDialog != null) {
                mEventDialog.notifyChanged();
            }
            if (mMenuDialog != null) {
                mMenuDialog.notifyChanged();
            }
        }

        @Override
        public void onPenaltyChanged() {

        }

        // Builds the scoreboard from three cached bitmaps and writes it to the game-info addon
        // folder. The league banner is drawn once and kept. onlypenalty keeps an existing score
        // banner. onlyinfo keeps an existing penalty panel. The penalty panel is drawn only in
        // shootout mode, and outside it the last cached panel, or null, is passed on.
        @Override
        public void onGameInfoChanged(boolean onlyinfo, boolean onlypenalty) {
            if (getActivity() != null) {
                final GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                if (mAlivcLivePusher != null) {
                    // The old overlay is removed first, so only one game-info addon is on the
                    // stream; a custom watermark in slot 1 stays.
                    if (dynamicsAddons1 != 0 && !showDiy) {
                        mAlivcLivePusher.removeDynamicsAddons(dynamicsAddons1);
                    }
                    if (leagueBitmapCache == null) {
                        String leagueNameWithEllipsis = gameLiveModel.getLeagueNameWithEllipsis(22);
                        int llen = leagueNameWithEllipsis.length();
                        Bitmap leagueTemplateBitmap;
                        // The template width follows the ellipsised league name: 3 characters use
                        // the 108 template, 5 use 220, 10 use 330, and 12 or more use the widest
                        // one.
                        if (llen < 4) {
                            leagueTemplateBitmap = BitmapFactory.decodeResource(
                                    getResources(), R.mipmap.league_template_new108);
                        } else if (llen < 8) {
                            leagueTemplateBitmap = BitmapFactory.decodeResource(
                                    getResources(), R.mipmap.league_template_new220);
                        } else if (llen < 12) {
                            leagueTemplateBitmap = BitmapFactory.decodeResource(
                                    getResources(), R.mipmap.league_template_new330);
                        } else {
                            leagueTemplateBitmap = BitmapFactory.decodeResource(
                                    getResources(), R.mipmap.league_template_new);
                        }
                        leagueBitmapCache = CommonUtils.drawLeagueBitmap(getContext(), leagueTemplateBitmap, leagueNameWithEllipsis);
                    }
                    if (vsBitmapCache == null || !onlypenalty) {
                        vsBitmapCache = CommonUtils.drawVSBitmap(
                                getContext(),
                                BitmapFactory.decodeResource(getResources(), R.mipmap.score_template_new),
                                gameLiveModel.getHostNameWithEllipsis(6),
                                gameLiveModel.getGuestNameWithEllipsis(6),
                                gameLiveModel.getHostColor(),
                                gameLiveModel.getGuestColor(),
                                gameLiveModel.getGameScoreStr());
                    }

                    if ((penaltyBitmapCache == null || !onlyinfo)
                            && gameLiveModel.getLiveMode() == GameLiveMode.PENALTYSHOOTOUT) {
                        penaltyBitmapCache = CommonUtils.drawPenaltyBitmap(getContext(),
                                BitmapFactory.decodeResource(getResources(), R.mipmap.penalty_template_new),
                                BitmapFactory.decodeResource(getResources(), R.mipmap.point_red),
                                BitmapFactory.decodeResource(getResources(), R.mipmap.point_green),
                                gameLiveModel.getPenaltyList());
                    }
                    // Combines the info template with the three parts. A null penalty part is
                    // possible when no shootout has been drawn.
                    Bitmap gameInfoBitmap = CommonUtils.drawGameInfoBitmap(
                            BitmapFactory.decodeResource(getResources(), R.mipmap.info_template),
                            leagueBitmapCache,
                            vsBitmapCache,
                            penaltyBitmapCache);
                    CommonUtils.saveBitmap(gameInfoBitmap, ResourceUitls.getDynamicsAddonGameInfo(), "gameinfo0.png", Bitmap.CompressFormat.PNG);
                    // While the custom text is showing, the file is still updated but not added.
                    // Hiding the custom text later calls this method to add it.
                    if (!showDiy) {
                        dynamicsAddons1 = mAlivcLivePusher.addDynamicsAddons(ResourceUitls.getDynamicsAddonGameInfo(), 0.75f, 0.19f, 0.35f, 0.4f);
                    }
                }
            }
        }

        @Override
        public void onRefreshHotValue() {
            // The hot-value layout appears once the value is above zero. This method does not hide
            // it again.
            if (getActivity() != null) {
                mHotValue.post(new Runnable() {
                    @Override
                    public void run() {
                        if (GameLiveModel.getInstance().getLiveHot() > 0) {
                            mHotLayout.setVisibility(View.VISIBLE);
                        }
                        mHotValue.setText(GameLiveModel.getInstance().getLiveHotString());
                    }
                });
            }
        }

        // Shows or hides the zoom bar, and syncs its position with the current zoom when shown.
        @Override
        public void showZoomSeekBar(final boolean isshow) {
            mZoomLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (isshow) {
                        mZoomLayout.setVisibility(View.VISIBLE);
                        if (mAlivcLivePusher != null) {
                            setZoomValue();
                        }
                    } else {
                        mZoomLayout.setVisibility(View.GONE);
                    }
                }
            });
        }


        // Showing the custom text replaces both the game info and the clock: slots 1 and 2 are
        // removed, and the ticker stops re-adding slot 2 while showDiy is true. The template
        // follows the text length: above 8 the full size, 6 to 8 the 240 variant, 5 or fewer the
        // 160 variant. "ABCDEFG" has 7 characters, which gives dx 0.825 and a size of 0.1875.
        @Override
        public void showDiyWatermark(boolean isshow, String diycontent) {
            showDiy = isshow;
            if (isshow) {
                if (dynamicsAddons1 != 0) {
                    mAlivcLivePusher.removeDynamicsAddons(dynamicsAddons1);
                }
                if (dynamicsAddons2 != 0) {
                    mAlivcLivePusher.removeDynamicsAddons(dynamicsAddons2);
                }
                Bitmap diyTemplateBitmap;
                String targetpath;
                float dx = 0.8f, dy = 0.11f, dw = 0.25f, dh = 0.25f;
                int diylength = diycontent.length();
                // The width and height arguments shrink with the template: 0.25, then 0.1875, then
                // 0.125. Each smaller step moves x further right.
                if (diylength > 8) {
                    diyTemplateBitmap = BitmapFactory.decodeResource(
                            getResources(),
                            R.mipmap.diy_template);
                    targetpath = ResourceUitls.getDynamicsAddonDiy();
                } else if (diylength > 5) {
                    diyTemplateBitmap = BitmapFactory.decodeResource(
                            getResources(),
                            R.mipmap.diy_template_240);
                    dx = 0.825f;
                    dw = 0.1875f;
                    dh = 0.1875f;
                    targetpath = ResourceUitls.getDynamicsAddonDiy240();
                } else {
                    diyTemplateBitmap = BitmapFactory.decodeResource(
                            getResources(),
                            R.mipmap.diy_template_160);
                    dx = 0.85f;
                    dw = 0.125f;
                    dh = 0.125f;
                    targetpath = ResourceUitls.getDynamicsAddonDiy160();
                }
                Bitmap resultDiyBitmap = CommonUtils.drawDiyBitmap(getContext(),
                        diyTemplateBitmap, diycontent);
                CommonUtils.saveBitmap(resultDiyBitmap, targetpath,
                        "diy0.png", Bitmap.CompressFormat.PNG);
                dynamicsAddons1 = mAlivcLivePusher.addDynamicsAddons(targetpath, dx, dy, dw, dh);
            } else {
                // Hiding removes the custom text and then rebuilds the full scoreboard. The clock
                // returns on the next tick because showDiy is now false.
                if (dynamicsAddons1 != 0) {
                    mAlivcLivePusher.removeDynamicsAddons(dynamicsAddons1);
                    dynamicsAddons1 = 0;
                }
                mGameInfoListener.onGameInfoChanged(false, false);
            }
        }

        // The old ad is removed first. The new picture is then downloaded on a new thread, saved
        // as ad0.png with a config.json beside it, and added. A false flag just removes the
        // current ad.
        @Override
        public void showAdWatermark(boolean isshow, final String pic, String id, final int width, final int height) {
            if (isshow) {
                if (dynamicsAddons4 != 0) {
                    mAlivcLivePusher.removeDynamicsAddons(dynamicsAddons4);
                    dynamicsAddons4 = 0;
                }
                Runnable getAndSaveImageRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL imgUrl = new URL(pic);
                            HttpURLConnection urlConn = (HttpURLConnection) imgUrl.openConnection();
                            urlConn.setDoInput(true);
                            urlConn.connect();
                            InputStream is = urlConn.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            is.close();
                            CommonUtils.saveBitmap(bitmap, ResourceUitls.getDynamicsAddonAd(), "ad0.png", Bitmap.CompressFormat.PNG);
                            // The config text is written literally, and only the picture's width
                            // and height are inserted into it.
                            String configString = "{\n" +
                                    "  \"pid\": 2,\n" +
                                    "  \"fid\": 2,\n" +
                                    "  \"du\": 2.04,\n" +
                                    "  \"type\": 2,\n" +
                                    "  \"x\": 320.0,\n" +
                                    "  \"y\": 320.0,\n" +
                                    "  \"w\": " + width + ",\n" +
                                    "  \"h\": " + height + ",\n" +
                                    "  \"a\": 0.0,\n" +
                                    "  \"fx\": 0.0,\n" +
                                    "  \"fy\": 0.0,\n" +
                                    "  \"fw\": 0.0,\n" +
                                    "  \"fh\": 0.0,\n" +
                                    "  \"n\": \"ad\",\n" +
                                    "  \"c\": 1.0,\n" +
                                    "  \"kerneframe\": 51,\n" +
                                    "  \"pExtend\": 1,\n" +
                                    "  \"extendSection\":0,\n" +
                                    "  \"frameArry\": [\n" +
                                    "    {\"time\":0,\"pic\":0}\n" +
                                    "  ],\n" +
                                    "\n" +
                                    "  \"timeArry\": [\n" +
                                    "    {\"beginTime\": 0.0,\"endTime\":2.04, \"shrink\":1, \"minTime\":1.02, \"maxTime\": 0.0}\n" +
                                    "  ]\n" +
                                    "}\n";
                            // append is false, so each ad replaces the previous config.json
                            // instead of adding to it.
                            FileWriter fw = new FileWriter(ResourceUitls.getDynamicsAddonAd() + "config.json", false);
                            fw.write(configString);
                            fw.close();
                            // The ad height is fixed at 0.04 and its width keeps the picture's
                            // aspect. A 300×100 picture gives width 300 * 0.04 / 100 = 0.12, and x
                            // becomes 0.18 + 0.06 = 0.24.
                            float adx = 0.18f, ady = 0.95f, adw = (float) (width * 0.04 / height), adh = 0.04f;
                            adx = adx + adw / 2f;
                            dynamicsAddons4 = mAlivcLivePusher.addDynamicsAddons(ResourceUitls.getDynamicsAddonAd(), adx, ady, adw, adh);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                new Thread(getAndSaveImageRunnable).start();
            } else {
                if (dynamicsAddons4 != 0) {
                    mAlivcLivePusher.removeDynamicsAddons(dynamicsAddons4);
                    dynamicsAddons4 = 0;
                }
            }

        }

        // Trial mode only: returns to the paused game. Server mode does nothing here.
        @Override
        public void onBacktoGame() {
            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
            if (gameLiveModel.isGoTrial()) {
                gameLiveModel.setLiveState(GameLiveState.GAMEPAUSE);
                final GameLiveMode glm = gameLiveModel.getLiveMode();
                final GameLiveState gls = gameLiveModel.getLiveState();
                final boolean ic = gameLiveModel.isControllable();
                mPauseLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        updateMode(gls, glm, ic);
                    }
                });
            }
        }
    };

    /**
     * Posts to the UI thread, so the executor task and the animation listener can both call it.
     */
    private void backToCommon() {
        mGoback.post(new Runnable() {
            @Override
            public void run() {
                mGoalLayout.setVisibility(View.GONE);
                mWonderfulLayout.setVisibility(View.GONE);
                mGobackLayout.setVisibility(View.GONE);
                mCommonLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Animates the label up by 100 px while it fades out over one second. x and y are used as
     * offsets from the label's own layout position. AnimationSet(false) lets each animation keep
     * its own interpolator.
     */
    private void showPlusOneTip(final float x, final float y, final boolean toCommon) {
        mPlusOneLabel.post(new Runnable() {
            @Override
            public void run() {
                mPlusOneLabel.setVisibility(View.VISIBLE);
                TranslateAnimation translate = new TranslateAnimation(x, x, y, y - 100);
                translate.setDuration(1000);
                AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
                alpha.setDuration(1000);
                // fillAfter keeps the label transparent after the fade, until the end listener
                // hides it.
                alpha.setFillAfter(true);
                AnimationSet set = new AnimationSet(false);
                set.addAnimation(translate);
                set.addAnimation(alpha);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mPlusOneLabel.setVisibility(View.GONE);
                        if (toCommon) {
                            backToCommon();
                        }
                        // This is where trial-mode taps release the tooFash guard. In server mode
                        // it also runs if the success runnable shows the tip.
                        tooFash = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mPlusOneLabel.startAnimation(set);
            }
        });
    }

    // ticker
    int gameTick = 0;
    /**
     * Created on the thread that constructs the fragment, so its messages are handled on that
     * thread's looper, which the view work here needs. Each message 0 advances the match clock by
     * one second.
     */
    private Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                switch (msg.what) {
                    case 0:
                        // set ticker
                        if (mAlivcLivePusher != null) {
                            // The previous clock frame is removed even while the custom text is
                            // showing. With the custom text shown, nothing is added back.
                            if (dynamicsAddons2 != 0) {
                                mAlivcLivePusher.removeDynamicsAddons(dynamicsAddons2);
                            }
                            // Vertical placement of the clock: 0.137 on all-screen devices, 0.147
                            // otherwise.
                            float top = 0.147f;
                            if (CommonUtils.isAllScreenDevice(getActivity())) {
                                top = 0.137f;
                            }
                            if (!showDiy) {
                                dynamicsAddons2 = mAlivcLivePusher.addDynamicsAddons(ResourceUitls.getNextDynamicsAddon(gameTick % 3), 0.75f,
                                        top, 0.108f, 0.0628f);
                            }
                            Bitmap templateBitmap = BitmapFactory.decodeResource(
                                    getResources(), R.mipmap.tick_template_new);
                            // Draws two ticks ahead. At gameTick 125 it draws 02:07 into folder
                            // 127 % 3 = 1, while folder 2 has just been added.
                            int min = (gameTick + 2) / 60;
                            int sec = (gameTick + 2) % 60;
                            Bitmap minBitmap = CommonUtils.drawTickBitmap(getContext(), templateBitmap,
                                    (min < 10 ? "0" + min : "" + min) + ":" + (sec < 10 ? "0" + sec : "" + sec), Alignment.CENTER);
                            CommonUtils.saveBitmap(minBitmap, ResourceUitls.getNextDynamicsAddon((gameTick + 2) % 3),
                                    "tick0.png", Bitmap.CompressFormat.PNG);
                        }
                        // The count advances even when no pusher is set, so the clock keeps time
                        // without showing frames.
                        gameTick++;
                        break;
                }
            }
        }
    };

    // interview ticker
    int interviewTime = 0;
    /**
     * Each message 1 shows the current interview seconds as mm:ss on the button and then
     * increments them. The interview stop code reads this count.
     */
    private Handler mTimerHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                switch (msg.what) {
                    case 1:
                        // set ticker
                        mInterview.post(new Runnable() {
                            @Override
                            public void run() {
                                int min = interviewTime / 60;
                                int sec = interviewTime % 60;
                                // 75 seconds gives min 1 and sec 15, shown as 01:15.
                                mInterview.setText((min < 10 ? "0" + min : "" + min) + ":" + (sec < 10 ? "0" + sec : "" + sec));
                            }
                        });
                        interviewTime++;
                        break;
                }
            }
        }
    };

    /**
     * A cancelled Timer cannot take new tasks, and a TimerTask can be scheduled only once, so both
     * are made fresh. The caller schedules the task.
     */
    public void initTimer() {
        destroyTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // what = 0 matches the only case that mTimerHandler handles.
                Message message = new Message();
                message.what = 0;
                mTimerHandler.sendMessage(message);
            }
        };
    }

    /**
     * Safe to call repeatedly. Null fields mean no ticker is active.
     */
    public void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    /**
     * Same pattern as initTimer, but for the interview clock. It does not schedule the task.
     */
    public void intiTimer2() {
        destroyTimer2();
        mTimer2 = new Timer();
        mTimerTask2 = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                // what = 1 matches the only case that mTimerHandler2 handles.
                message.what = 1;
                mTimerHandler2.sendMessage(message);
            }
        };
    }

    /**
     * Stops the interview ticker and clears both references, so intiTimer2 can create new ones.
     */
    public void destroyTimer2() {
        if (mTimer2 != null) {
            mTimer2.cancel();
            mTimer2 = null;
        }
        if (mTimerTask2 != null) {
            mTimerTask2.cancel();
            mTimerTask2 = null;
        }
    }

    /**
     * Shuts down the executor, both tickers and the heartbeat. shutdown lets tasks already queued
     * finish. The pusher and its addons are left unchanged here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
        }
        destroyTimer();
        destroyTimer2();
        if (mFetchUtils != null) {
            mFetchUtils.stopHeartFetch();
        }
    }

    /**
     * Compares the SDK's network-pushing flag with the last value seen, and shows or hides the
     * LIVE badge only on a change. It reposts itself every REFRESH_INTERVAL, even with no pusher
     * or after an exception.
     */
    @Override
    public void run() {
        if (mAlivcLivePusher != null) {
            try {
                boolean isNetworkPushing = mAlivcLivePusher.isNetworkPushing();
                if (isPushing && !isNetworkPushing) {
                    mLiveLayout.setVisibility(View.GONE);
                    isPushing = isNetworkPushing;
                } else if (!isPushing && isNetworkPushing) {
                    mLiveLayout.setVisibility(View.VISIBLE);
                    isPushing = isNetworkPushing;
                }
                if (!isNetworkPushing && isPushingDone) {
                    showToast("推流中断，请检查网络");
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        mHandler.postDelayed(this, MPConstant.AlivcLive.REFRESH_INTERVAL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts polling at once. onPause removes the pending post.
        mHandler.post(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this Runnable from mHandler, so no poll touches views while the fragment is
        // paused.
        mHandler.removeCallbacks(this);
    }

    /**
     * Can be called from any thread. The activity is checked before posting and again inside the
     * post, because the fragment may detach in between.
     */
    public void showToast(final String text) {
        if (getActivity() == null || text == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Same behaviour as showToast: a short, centred toast posted to the main looper.
     */
    private void showToastShort(final String text) {
        if (getActivity() == null || text == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Shows an error-titled alert whose OK button only dismisses it. Null messages and a detached
     * fragment are ignored.
     */
    private void showDialog(final String message) {
        if (getActivity() == null || message == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(getString(R.string.dialog_error_title));
                    dialog.setMessage(message);
                    dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Like showDialog, with a reconnect button that calls reconnectPushAsync(null). An
     * IllegalStateException from that call is ignored.
     */
    private void showNetWorkDialog(final String message) {
        if (getActivity() == null || message == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(getString(R.string.dialog_error_title));
                    dialog.setMessage(message);
                    dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    dialog.setNeutralButton("重连", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (mAlivcLivePusher != null) {
                                try {
                                    mAlivcLivePusher.reconnectPushAsync(null);
                                } catch (IllegalStateException e) {
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * 获取auth字符串
     *
     * @param time 鉴权时间偏移
     * @return 拼接的auth字符串
     */
    private String getAuthString(String time) {
        // Signs the push URL. With time "60000", the timestamp is (now in ms + 60000) / 1000
        // seconds. The MD5 input is "<uri>-<ts>-0-0-<key>", and "?auth_key=<ts>-0-0-<md5>" is
        // appended to mPushUrl. An empty time or key returns the raw URL.
        String temp;
        if (!time.isEmpty() && !mPrivacyKey.isEmpty()) {
            // time must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException. The sum is computed as a long.
            long tempTime = (System.currentTimeMillis() + Integer.valueOf(time).intValue()) / 1000;
            // The path part that CommonUtils.getUri takes from the base URL is what gets hashed.
            String tempprivacyKey = String.format("%1$s-%2$d-%3$d-%4$d-%5$s", CommonUtils.getUri(mPushUrl), tempTime, 0, 0, mPrivacyKey);
            temp = String.format("?auth_key=%1$d-%2$d-%3$d-%4$s", tempTime, 0, 0, CommonUtils.getMD5(tempprivacyKey));
            mTempUrl = mPushUrl + temp;
            return mTempUrl;
        } else {
            mTempUrl = mPushUrl;
            return mTempUrl;
        }
    }

}
