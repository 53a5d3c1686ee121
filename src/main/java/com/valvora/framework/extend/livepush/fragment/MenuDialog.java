/*
 * A right-side panel of live-push controls shown over the streaming activity, with every row click
 * routed through one onClick switch. Some rows act in place on the pusher or on the shared
 * GameLiveModel singleton (flash, camera, mute, zoom, home/away swap). Other rows open a
 * sub-dialog, which is created on first use and cached in a field, and then dismiss this menu. The
 * pusher is not passed in; it is fetched lazily from the hosting LivePushActivity on the first
 * click. Toggle state is kept in fields so the icons can be restored each time the view is
 * rebuilt, and the menuShowing flag, cleared in onDismiss, stops show from adding the dialog
 * twice.
 */
package com.valvora.framework.extend.livepush.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePusher;
import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.activity.LivePushActivity;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.utils.FetchUtils;
import com.valvora.framework.extend.livepush.utils.GameInfoListener;
import com.valvora.framework.extend.livepush.utils.GameLiveState;

public class MenuDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = MenuDialog.class.getSimpleName();

    /**
     * Null until the first click, when onClick pulls it from the host activity.
     */
    private AlivcLivePusher mAlivcLivePusher = null;
    /**
     * Each sub-dialog below is built on first use in onClick or injected through a setter, and is
     * reused from then on, so it keeps the listener and FetchUtils it was given when it was
     * created.
     */
    private MusicDialog mMusicDialog;
    private DiyDialog mDiyDialog;
    private AdDialog mAdDialog;
    private ColorDialog mColorDialog;
    private TickPicker mTickPicker;
    private EventDialog mEventDialog;
    private FetchUtils mFetchUtils;

    private LinearLayout mMenuFlashLayout, mMenuCameraLayout, mMenuBacktoLayout, mMenuMusicLayout, mMenuQuietLayout,
            mMenuColorLayout, mMenuEventLayout, mMenuExchangeLayout, mMenuTimeresetLayout, mMenuShowadLayout,
            mMenuZoomLayout, mMenuDiyWatermarkLayout;
    private ImageView mMenuFlashIcon, mMenuQuietIcon, mMenuZoomIcon, mMenuDiyWattermarkIcon;
    /**
     * These four toggles outlive the view: onViewCreated copies them into the icons' selected
     * state each time the menu is shown again.
     */
    private boolean isFlashOn = false;
    /**
     * Tracked locally rather than read from the pusher; it flips between the front and back ids on
     * each camera click and decides whether the flash row acts.
     */
    private int mCameraId = 0;
    private boolean isQuiet = false;
    private boolean showZoom = false;
    private boolean showDiy = false;
    private GameInfoListener mGameInfoListener = null;
    /**
     * Set after a successful show and cleared in onDismiss; while it is true a second show call
     * does nothing.
     */
    private boolean menuShowing = false;

    /**
     * The param string is not stored; the arguments bundle stays empty.
     */
    public static MenuDialog newInstance(String param) {
        MenuDialog menuDialog = new MenuDialog();
        Bundle args = new Bundle();
        menuDialog.setArguments(args);
        return menuDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window animation and outside-tap cancel are set here because they need the dialog's
        // window, which exists by this point.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation_right;
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FLAG_FULLSCREEN on the dialog's own window hides the status bar while the panel is in
        // front.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.fragment_menu_dialog, container, false);

        // Every row's layout gets this fragment as its click listener; icons are kept only for the
        // four rows whose selected state shows a toggle.
        mMenuFlashLayout = (LinearLayout) view.findViewById(R.id.menu_flash_layout);
        mMenuFlashIcon = (ImageView) view.findViewById(R.id.menu_flash_icon);
        mMenuFlashLayout.setOnClickListener(this);

        mMenuCameraLayout = (LinearLayout) view.findViewById(R.id.menu_camera_layout);
        mMenuCameraLayout.setOnClickListener(this);

        mMenuBacktoLayout = (LinearLayout) view.findViewById(R.id.menu_backto_layout);
        mMenuBacktoLayout.setOnClickListener(this);

        mMenuMusicLayout = (LinearLayout) view.findViewById(R.id.menu_music_layout);
        mMenuMusicLayout.setOnClickListener(this);

        mMenuQuietLayout = (LinearLayout) view.findViewById(R.id.menu_quiet_layout);
        mMenuQuietIcon = (ImageView) view.findViewById(R.id.menu_quiet_icon);
        mMenuQuietLayout.setOnClickListener(this);

        mMenuColorLayout = (LinearLayout) view.findViewById(R.id.menu_color_layout);
        mMenuColorLayout.setOnClickListener(this);

        mMenuEventLayout = (LinearLayout) view.findViewById(R.id.menu_event_layout);
        mMenuEventLayout.setOnClickListener(this);

        mMenuExchangeLayout = (LinearLayout) view.findViewById(R.id.menu_exchange_layout);
        mMenuExchangeLayout.setOnClickListener(this);

        mMenuTimeresetLayout = (LinearLayout) view.findViewById(R.id.menu_timereset_layout);
        mMenuTimeresetLayout.setOnClickListener(this);

        mMenuShowadLayout = (LinearLayout) view.findViewById(R.id.menu_showad_layout);
        mMenuShowadLayout.setOnClickListener(this);

        mMenuZoomLayout = (LinearLayout) view.findViewById(R.id.menu_zoom_layout);
        mMenuZoomIcon = (ImageView) view.findViewById(R.id.menu_zoom_icon);
        mMenuZoomLayout.setOnClickListener(this);

        mMenuDiyWatermarkLayout = (LinearLayout) view.findViewById(R.id.menu_diywatermark_layout);
        mMenuDiyWattermarkIcon = (ImageView) view.findViewById(R.id.menu_diywatermark_icon);
        mMenuDiyWatermarkLayout.setOnClickListener(this);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are new each time the dialog is shown, so the toggles are restored from the
        // fields.
        mMenuFlashIcon.setSelected(isFlashOn);
        mMenuQuietIcon.setSelected(isQuiet);
        mMenuZoomIcon.setSelected(showZoom);
        mMenuDiyWattermarkIcon.setSelected(showDiy);
    }

    public void setGameInfoListener(GameInfoListener gameInfoListener) {
        mGameInfoListener = gameInfoListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // If the activity has no pusher yet, the click is dropped for every row, including rows
        // that never use the pusher.
        if (mAlivcLivePusher == null) {
            if (getActivity() != null) {
                // The cast requires the host to be a LivePushActivity.
                mAlivcLivePusher = ((LivePushActivity) getActivity()).getLivePusher();
            }
            if (mAlivcLivePusher == null) return;
        }
        if (id == R.id.menu_flash_layout) {//闪光灯
            // Flash is tried only when the locally tracked id is the back camera; otherwise a
            // toast is shown and nothing changes.
            if (mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId()) {
                // The icon's selected state stands for the current flash state. It is read twice
                // here and flipped only in the posted runnable, so both reads see the old value.
                // Example: icon unselected, so setFlash(true) runs, isFlashOn becomes true, and
                // then the icon turns selected.
                mAlivcLivePusher.setFlash(!mMenuFlashIcon.isSelected());
                isFlashOn = !mMenuFlashIcon.isSelected();
                mMenuFlashIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        mMenuFlashIcon.setSelected(!mMenuFlashIcon.isSelected());
                    }
                });
            } else {
                showToast("前置摄像头无闪光灯");
            }

        } else if (id == R.id.menu_camera_layout) {//摄像头
            if (mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()) {
                mCameraId = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId();
            } else {
                mCameraId = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
            }
            // switchCamera toggles the pusher's camera, so mCameraId is flipped in the same click
            // to keep the flash check matching it.
            mAlivcLivePusher.switchCamera();

        } else if (id == R.id.menu_backto_layout) {//误结束后恢复比赛
            // Restoring works only once the state is GAMEEND. Trial games resume through the
            // listener and others through a server call, and the menu closes either way, even if
            // neither handler is set.
            if (GameLiveModel.getInstance().getLiveState() == GameLiveState.GAMEEND) {
                if (GameLiveModel.getInstance().isGoTrial()) {
                    if (mGameInfoListener != null) {
                        mGameInfoListener.onBacktoGame();
                    }
                } else {
                    if (mFetchUtils != null) {
                        mFetchUtils.backtoGameFetch();
                    }
                }
                dismiss();
            } else {
                showToast("该功能用于误结束比赛后恢复比赛，当前比赛未结束");
            }
        } else if (id == R.id.menu_music_layout) {//播放音乐
            if (mMusicDialog == null) {
                mMusicDialog = MusicDialog.newInstance();
                // The music dialog takes the pusher once, at creation.
                mMusicDialog.setAlivcLivePusher(mAlivcLivePusher);
            }
            mMusicDialog.show(getFragmentManager(), "MusicDialog");
            dismiss();

        } else if (id == R.id.menu_quiet_layout) {//静音
            // Same read-before-toggle order as flash: the new mute value is the inverse of the
            // icon state before the posted flip.
            isQuiet = !mMenuQuietIcon.isSelected();
            mAlivcLivePusher.setMute(isQuiet);
            mMenuQuietIcon.post(new Runnable() {
                @Override
                public void run() {
                    mMenuQuietIcon.setSelected(!mMenuQuietIcon.isSelected());
                }
            });

        } else if (id == R.id.menu_event_layout) {//滚动事件
            // Event and colour edits require control of the game; isMaster picks which refusal
            // toast is shown.
            if(!GameLiveModel.getInstance().isControllable()) {
                if (GameLiveModel.getInstance().isMaster()) {
                    showToast("对不起，您已丢失控制权，请联系本场四官");
                } else {
                    showToast("对不起，您不是主机位，没有控制权限");
                }
                return;
            }
            if (mEventDialog == null) {
                mEventDialog = EventDialog.newInstance("");
                mEventDialog.setFetchUtils(mFetchUtils);
                mEventDialog.setGameInfoListener(mGameInfoListener);
            }
            mEventDialog.show(getFragmentManager(), "EventDialog");
            dismiss();

        } else if (id == R.id.menu_color_layout) {//球服颜色
            if(!GameLiveModel.getInstance().isControllable()) {
                if (GameLiveModel.getInstance().isMaster()) {
                    showToast("对不起，您已丢失控制权，请联系本场四官");
                } else {
                    showToast("对不起，您不是主机位，没有控制权限");
                }
                return;
            }
            if (mColorDialog == null) {
                mColorDialog = ColorDialog.newInstance();
                mColorDialog.setGameInfoListener(mGameInfoListener);
            }
            mColorDialog.show(getFragmentManager(), "ColorDialog");
            dismiss();

        } else if (id == R.id.menu_exchange_layout) {//交换主客队
            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
            // Flips the home/away display flag on the shared model, then asks the listener to
            // redraw with both arguments false.
            if (gameLiveModel.isHostToGuest()) {
                gameLiveModel.setHostToGuest(false);
            } else {
                gameLiveModel.setHostToGuest(true);
            }
            if (mGameInfoListener != null) {
                mGameInfoListener.onGameInfoChanged(false, false);
            }
            showToast(getString(R.string.exchange_finish));
            dismiss();
        } else if (id == R.id.menu_timereset_layout) {//修改时间
            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
            if (mTickPicker == null) {
                mTickPicker = TickPicker.newInstance();
                mTickPicker.setFetchUtils(mFetchUtils);
                mTickPicker.setGameInfoListener(mGameInfoListener);
            }
            // The picker opens on the model's current tick time.
            mTickPicker.show(getFragmentManager(), "TickPicker", gameLiveModel.getTickTime());
            dismiss();

        } else if (id == R.id.menu_showad_layout) {//播放广告
            if (mAdDialog == null) {
                mAdDialog = AdDialog.newInstance();
                mAdDialog.setGameInfoListener(mGameInfoListener);
            }
            mAdDialog.show(getFragmentManager(), "AdDialog");
            dismiss();

        } else if (id == R.id.menu_zoom_layout) {//调焦视焦
            // Zoom only shows or hides a seek bar through the listener and leaves the menu open,
            // as the flash, camera and mute rows do.
            showZoom = !mMenuZoomIcon.isSelected();
            mMenuZoomIcon.post(new Runnable() {
                @Override
                public void run() {
                    mMenuZoomIcon.setSelected(!mMenuZoomIcon.isSelected());
                }
            });
            if (mGameInfoListener != null) {
                mGameInfoListener.showZoomSeekBar(showZoom);
            }
        } else if (id == R.id.menu_diywatermark_layout) {//DIY水印
            if (mDiyDialog == null) {
                mDiyDialog = DiyDialog.newInstance();
                mDiyDialog.setGameInfoListener(mGameInfoListener);
            }
            mDiyDialog.show(getFragmentManager(), "DiyDialog");
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag lets a later show call go through again.
        menuShowing = false;
        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips the call when show is made a second time before the first dismiss.
        if (!menuShowing) {
            super.show(manager, tag);
            menuShowing = true;
        }
    }

    @Override
    public void onResume() {
        // Gravity is set before super.onResume so the window is anchored to the right edge.
        getDialog().getWindow().setGravity(Gravity.RIGHT);
        super.onResume();

        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);

        // right-side panel: half the screen width plus a fixed margin, full height
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Example: on a 1920-pixel-wide screen the panel is 960 + 300 = 1260 pixels wide.
        params.width = dpMetrics.widthPixels / 2 + 300;
        params.height = dpMetrics.heightPixels;

        getDialog().getWindow().setAttributes(params);
    }

    /**
     * These setters let the host inject sub-dialog instances; one set before its row is first
     * clicked replaces the instance onClick would otherwise build.
     */
    public void setMusicDialog(MusicDialog musicDialog) {
        mMusicDialog = musicDialog;
    }

    public void setDiyDialog(DiyDialog diyDialog) {
        mDiyDialog = diyDialog;
    }

    public void setAdDialog(AdDialog adDialog) {
        mAdDialog = adDialog;
    }

    public void setColorDialog(ColorDialog colorDialog) {
        mColorDialog = colorDialog;
    }

    public void setTickPicker(TickPicker tickPicker) {
        mTickPicker = tickPicker;
    }

    public void setEventDialog(EventDialog eventDialog) {
        mEventDialog = eventDialog;
    }

    /**
     * Passed on to the event and tick dialogs when they are created, and used by the backto row;
     * with it null, a non-trial backto closes the menu without a server call.
     */
    public void setFetchUtils(FetchUtils fetchUtils) {
        mFetchUtils = fetchUtils;
    }

    /**
     * Forwards only if the event dialog has been created.
     */
    public void notifyChanged() {
        if (mEventDialog != null) {
            mEventDialog.notifyChanged();
        }
    }
}
