/*
 * Shows a full-screen, frameless dialog in which the user picks a jersey color for the host side
 * and for the guest side, from ten swatches each, then commits both choices to the shared
 * GameLiveModel singleton. show() copies the current names and colors out of the model before the
 * dialog is created. onViewCreated() renders those values and routes every swatch and the set
 * button to one click listener. Each click is handled on a background pool thread, which updates
 * the color fields and the selection bookkeeping and then posts the visible changes back to the UI
 * thread. The set button writes the colors into the model, and outside trial mode posts one
 * "color" event per team through FetchUtils; in trial mode it only notifies the GameInfoListener,
 * and then the dialog closes.
 */
package com.valvora.framework.extend.livepush.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.model.EventModel;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.utils.CommonUtils;
import com.valvora.framework.extend.livepush.utils.FetchUtils;
import com.valvora.framework.extend.livepush.utils.GameInfoListener;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

/**
 * Selection state is split in two: hostColor and guestColor hold the chosen ARGB values that the
 * set button sends, while the cur and last fields track which swatch view shows its checked image,
 * so the previous one can be switched back.
 */
public class ColorDialog extends DialogFragment {
    private static final String TAG = "ColorDialog";

    /**
     * Filled only by show() and displayed once in onViewCreated(); later model changes are not
     * reflected while the dialog is open.
     */
    private String hostName;
    private String guestName;
    /**
     * ARGB colors seeded from the model in show(), replaced on each swatch click and read by the
     * set button; 0 is fully transparent, which is what a preview shows if show() was bypassed.
     */
    private int hostColor = 0;
    private int guestColor = 0;
    private Button mSetcolorBtn;
    private TextView mRedHost;
    private TextView mRedGuest;
    private TextView mOrangeHost;
    private TextView mOrangeGuest;
    private TextView mYellowHost;
    private TextView mYellowGuest;
    private TextView mGreenHost;
    private TextView mGreenGuest;
    private TextView mBlueHost;
    private TextView mBlueGuest;
    private TextView mIndigoHost;
    private TextView mIndigoGuest;
    private TextView mVioletHost;
    private TextView mVioletGuest;
    private TextView mBlackHost;
    private TextView mBlackGuest;
    private TextView mGrayHost;
    private TextView mGrayGuest;
    private TextView mWhiteHost;
    private TextView mWhiteGuest;

    /**
     * Swatch views currently marked as checked on each side; null until the first click on that
     * side, which is why the restore step tests for null.
     */
    private TextView curHostColorView;
    private TextView curGuestColorView;
    /**
     * Checked image of the swatch most recently clicked, shared by host and guest clicks alike;
     * the posted UI task reads it when it runs rather than capturing it.
     */
    private int curResourceId;
    /**
     * Plain, unchecked image of the currently selected swatch on each side, kept so the next click
     * on that side can restore the old swatch's normal background.
     */
    private int lastHostResourceId;
    private int lastGuestResourceId;

    private TextView mHostName;
    private TextView mGuestName;
    private TextView mHostColor;
    private TextView mGuestColor;

    /**
     * Both collaborators are optional and injected through the setters at the end; every use
     * checks for null, so an unset one simply skips its step.
     */
    private GameInfoListener mGameInfoListener = null;
    private FetchUtils mFetchUtils;

    /**
     * Five core threads, named by the pattern and marked daemon so they do not keep the process
     * alive; every click is queued here, so clicks in quick succession may run concurrently on
     * different threads.
     */
    ScheduledExecutorService mExecutorService =
            new ScheduledThreadPoolExecutor(5,
                    new BasicThreadFactory.Builder().namingPattern("funmp-schedule-pool-%d").daemon(true).build());

    /**
     * Passes no arguments; all displayed state is loaded later by show(), so the dialog is meant
     * to be opened through that method.
     */
    public static ColorDialog newInstance() {
        ColorDialog fragment = new ColorDialog();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists only after onCreate(), so the window animation and the
        // cancel-on-outside-touch behaviour are set here rather than there.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation_top;
        getDialog().setCanceledOnTouchOutside(true); // 外部点击取消
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied in onCreate() so it is in place before the dialog is built; STYLE_NO_FRAME drops
        // the standard frame and the custom theme supplies the look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogStyle2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_color_dialog, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSetcolorBtn = (Button) view.findViewById(R.id.setcolor_button);
        mRedHost = (TextView) view.findViewById(R.id.red_clothes_host);
        mRedGuest = (TextView) view.findViewById(R.id.red_clothes_guest);
        mOrangeHost = (TextView) view.findViewById(R.id.orange_clothes_host);
        mOrangeGuest = (TextView) view.findViewById(R.id.orange_clothes_guest);
        mYellowHost = (TextView) view.findViewById(R.id.yellow_clothes_host);
        mYellowGuest = (TextView) view.findViewById(R.id.yellow_clothes_guest);
        mGreenHost = (TextView) view.findViewById(R.id.green_clothes_host);
        mGreenGuest = (TextView) view.findViewById(R.id.green_clothes_guest);
        mBlueHost = (TextView) view.findViewById(R.id.blue_clothes_host);
        mBlueGuest = (TextView) view.findViewById(R.id.blue_clothes_guest);
        mIndigoHost = (TextView) view.findViewById(R.id.indigo_clothes_host);
        mIndigoGuest = (TextView) view.findViewById(R.id.indigo_clothes_guest);
        mVioletHost = (TextView) view.findViewById(R.id.violet_clothes_host);
        mVioletGuest = (TextView) view.findViewById(R.id.violet_clothes_guest);
        mBlackHost = (TextView) view.findViewById(R.id.black_clothes_host);
        mBlackGuest = (TextView) view.findViewById(R.id.black_clothes_guest);
        mGrayHost = (TextView) view.findViewById(R.id.gray_clothes_host);
        mGrayGuest = (TextView) view.findViewById(R.id.gray_clothes_guest);
        mWhiteHost = (TextView) view.findViewById(R.id.white_clothes_host);
        mWhiteGuest = (TextView) view.findViewById(R.id.white_clothes_guest);

        mHostName = (TextView) view.findViewById(R.id.host_name);
        mGuestName = (TextView) view.findViewById(R.id.guest_name);
        mHostColor = (TextView) view.findViewById(R.id.host_color);
        mGuestColor = (TextView) view.findViewById(R.id.guest_color);

        // These values were copied in show(); if the fragment were shown another way, the names
        // would be null and both previews would use color 0.
        mHostName.setText(hostName);
        mGuestName.setText(guestName);
        mHostColor.setBackgroundColor(hostColor);
        mGuestColor.setBackgroundColor(guestColor);

        // 设置按钮
        mSetcolorBtn.setOnClickListener(onClickListener);
        // All twenty swatches share the set button's listener, which dispatches on the clicked
        // view's id.
        mRedHost.setOnClickListener(onClickListener);
        mRedGuest.setOnClickListener(onClickListener);
        mOrangeHost.setOnClickListener(onClickListener);
        mOrangeGuest.setOnClickListener(onClickListener);
        mYellowHost.setOnClickListener(onClickListener);
        mYellowGuest.setOnClickListener(onClickListener);
        mGreenHost.setOnClickListener(onClickListener);
        mGreenGuest.setOnClickListener(onClickListener);
        mBlueHost.setOnClickListener(onClickListener);
        mBlueGuest.setOnClickListener(onClickListener);
        mIndigoHost.setOnClickListener(onClickListener);
        mIndigoGuest.setOnClickListener(onClickListener);
        mVioletHost.setOnClickListener(onClickListener);
        mVioletGuest.setOnClickListener(onClickListener);
        mBlackHost.setOnClickListener(onClickListener);
        mBlackGuest.setOnClickListener(onClickListener);
        mGrayHost.setOnClickListener(onClickListener);
        mGrayGuest.setOnClickListener(onClickListener);
        mWhiteHost.setOnClickListener(onClickListener);
        mWhiteGuest.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        // Centers the dialog window; the size is then forced to the full display just below.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        super.onResume();

        // 设置全屏
        DisplayMetrics dpMetrics = new DisplayMetrics();
        // Reads the default display's size in pixels from the host activity's window manager and
        // applies it as the dialog's width and height, so the dialog covers the whole screen each
        // time it resumes.
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = dpMetrics.widthPixels;
        params.height = dpMetrics.heightPixels;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Only captures the clicked id on the calling thread; all work, including resource lookups and
     * model updates, happens in the task queued on mExecutorService.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final int id = view.getId();

            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Snapshot the current selection before the branch below overwrites it, so the
                    // posted UI task can restore the previous swatch. Example: the host clicks
                    // red, then blue; on the second click this captures the red view and the plain
                    // red image, the branch makes blue current, and the UI task checks blue and
                    // resets red to its plain image.
                    TextView lastHostColorView = curHostColorView;
                    TextView lastGuestColorView = curGuestColorView;
                    int tempLastHostRid = lastHostResourceId;
                    int tempLastGuestRid = lastGuestResourceId;

                    try {
                        // Any IllegalArgumentException or IllegalStateException raised in this
                        // block is caught below and only printed.
                        if (id == R.id.setcolor_button) { // 设置按钮
                            GameLiveModel gameLiveModel = GameLiveModel.getInstance();

                            EventModel hostem = new EventModel();
                            hostem.setEvent("color");
                            // When isHostToGuest is true, the dialog's host color is stored as the
                            // model's guest color and the other way round; otherwise both are
                            // stored as picked.
                            if (gameLiveModel.isHostToGuest()) {
                                gameLiveModel.setHostColor(guestColor);
                                gameLiveModel.setGuestColor(hostColor);
                                // The color goes through CommonUtils.int2Hex2 before being placed
                                // in the event's state.
                                hostem.setState(CommonUtils.int2Hex2(hostColor));
                                hostem.setTeamId(gameLiveModel.getHostId());
                            } else {
                                gameLiveModel.setHostColor(hostColor);
                                gameLiveModel.setGuestColor(guestColor);
                                hostem.setState(CommonUtils.int2Hex2(guestColor));
                                hostem.setTeamId(gameLiveModel.getGuestId());
                            }
                            // Both events are stamped with the model's tick time, read separately
                            // for each event.
                            hostem.setTime(gameLiveModel.getTickTime());
                            // Posted only outside trial mode and only if a FetchUtils was
                            // supplied, with the event's own parameter string and no callbacks.
                            if (!gameLiveModel.isGoTrial() && mFetchUtils != null) {
                                mFetchUtils.postGameFetch(hostem.getParamStr(), hostem, null, null);
                            }

                            // Traced across both branches, the two events always send the host id
                            // with the dialog's host color and the guest id with the dialog's
                            // guest color; isHostToGuest only changes which of the two is sent
                            // first.
                            EventModel guestem = new EventModel();
                            guestem.setEvent("color");
                            if (gameLiveModel.isHostToGuest()) {
                                guestem.setState(CommonUtils.int2Hex2(guestColor));
                                guestem.setTeamId(gameLiveModel.getGuestId());
                            } else {
                                guestem.setState(CommonUtils.int2Hex2(hostColor));
                                guestem.setTeamId(gameLiveModel.getHostId());
                            }
                            guestem.setTime(gameLiveModel.getTickTime());
                            if (!gameLiveModel.isGoTrial() && mFetchUtils != null) {
                                mFetchUtils.postGameFetch(guestem.getParamStr(), guestem, null, null);
                            }

                            // In trial mode nothing is posted; the listener is told instead, with
                            // the two flags fixed at true and false.
                            if (gameLiveModel.isGoTrial() && mGameInfoListener != null)
                                mGameInfoListener.onGameInfoChanged(true, false);

                            // Closes the dialog after both events or the listener call; from here
                            // on the picked colors live only in the model.
                            dismiss();
                        } else {
                            // At most one of these flags is set, depending on which swatch id
                            // matched; an id not listed leaves both false, and nothing is redrawn.
                            boolean isHost = false, isGuest = false;

                            // Each branch records the swatch view, its checked image, its plain
                            // image for later restoring, and the color resource looked up through
                            // getResources(), which throws IllegalStateException if the fragment
                            // is no longer attached.
                            if (id == R.id.red_clothes_host) {
                                curHostColorView = mRedHost;
                                curResourceId = R.mipmap.clothes_red_checked;
                                lastHostResourceId = R.mipmap.clothes_red;
                                hostColor = getResources().getColor(R.color.clothes_red);
                                isHost = true;
                            } else if (id == R.id.orange_clothes_host) {
                                curHostColorView = mOrangeHost;
                                curResourceId = R.mipmap.clothes_orange_checked;
                                lastHostResourceId = R.mipmap.clothes_orange;
                                hostColor = getResources().getColor(R.color.clothes_orange);
                                isHost = true;
                            } else if (id == R.id.yellow_clothes_host) {
                                curHostColorView = mYellowHost;
                                curResourceId = R.mipmap.clothes_yellow_checked;
                                lastHostResourceId = R.mipmap.clothes_yellow;
                                hostColor = getResources().getColor(R.color.clothes_yellow);
                                isHost = true;
                            } else if (id == R.id.green_clothes_host) {
                                curHostColorView = mGreenHost;
                                curResourceId = R.mipmap.clothes_green_checked;
                                lastHostResourceId = R.mipmap.clothes_green;
                                hostColor = getResources().getColor(R.color.clothes_green);
                                isHost = true;
                            } else if (id == R.id.blue_clothes_host) {
                                curHostColorView = mBlueHost;
                                curResourceId = R.mipmap.clothes_blue_checked;
                                lastHostResourceId = R.mipmap.clothes_blue;
                                hostColor = getResources().getColor(R.color.clothes_blue);
                                isHost = true;
                            } else if (id == R.id.indigo_clothes_host) {
                                curHostColorView = mIndigoHost;
                                curResourceId = R.mipmap.clothes_indigo_checked;
                                lastHostResourceId = R.mipmap.clothes_indigo;
                                hostColor = getResources().getColor(R.color.clothes_indigo);
                                isHost = true;
                            } else if (id == R.id.violet_clothes_host) {
                                curHostColorView = mVioletHost;
                                curResourceId = R.mipmap.clothes_violet_checked;
                                lastHostResourceId = R.mipmap.clothes_violet;
                                hostColor = getResources().getColor(R.color.clothes_violet);
                                isHost = true;
                            } else if (id == R.id.black_clothes_host) {
                                curHostColorView = mBlackHost;
                                curResourceId = R.mipmap.clothes_black_checked;
                                lastHostResourceId = R.mipmap.clothes_black;
                                hostColor = getResources().getColor(R.color.clothes_black);
                                isHost = true;
                            } else if (id == R.id.gray_clothes_host) {
                                curHostColorView = mGrayHost;
                                curResourceId = R.mipmap.clothes_gray_checked;
                                lastHostResourceId = R.mipmap.clothes_gray;
                                hostColor = getResources().getColor(R.color.clothes_gray);
                                isHost = true;
                            } else if (id == R.id.white_clothes_host) {
                                curHostColorView = mWhiteHost;
                                curResourceId = R.mipmap.clothes_white_checked;
                                lastHostResourceId = R.mipmap.clothes_white;
                                hostColor = getResources().getColor(R.color.clothes_white);
                                isHost = true;
                            } else if (id == R.id.red_clothes_guest) {
                                curGuestColorView = mRedGuest;
                                curResourceId = R.mipmap.clothes_red_checked;
                                lastGuestResourceId = R.mipmap.clothes_red;
                                guestColor = getResources().getColor(R.color.clothes_red);
                                isGuest = true;
                            } else if (id == R.id.orange_clothes_guest) {
                                curGuestColorView = mOrangeGuest;
                                curResourceId = R.mipmap.clothes_orange_checked;
                                lastGuestResourceId = R.mipmap.clothes_orange;
                                guestColor = getResources().getColor(R.color.clothes_orange);
                                isGuest = true;
                            } else if (id == R.id.yellow_clothes_guest) {
                                curGuestColorView = mYellowGuest;
                                curResourceId = R.mipmap.clothes_yellow_checked;
                                lastGuestResourceId = R.mipmap.clothes_yellow;
                                guestColor = getResources().getColor(R.color.clothes_yellow);
                                isGuest = true;
                            } else if (id == R.id.green_clothes_guest) {
                                curGuestColorView = mGreenGuest;
                                curResourceId = R.mipmap.clothes_green_checked;
                                lastGuestResourceId = R.mipmap.clothes_green;
                                guestColor = getResources().getColor(R.color.clothes_green);
                                isGuest = true;
                            } else if (id == R.id.blue_clothes_guest) {
                                curGuestColorView = mBlueGuest;
                                curResourceId = R.mipmap.clothes_blue_checked;
                                lastGuestResourceId = R.mipmap.clothes_blue;
                                guestColor = getResources().getColor(R.color.clothes_blue);
                                isGuest = true;
                            } else if (id == R.id.indigo_clothes_guest) {
                                curGuestColorView = mIndigoGuest;
                                curResourceId = R.mipmap.clothes_indigo_checked;
                                lastGuestResourceId = R.mipmap.clothes_indigo;
                                guestColor = getResources().getColor(R.color.clothes_indigo);
                                isGuest = true;
                            } else if (id == R.id.violet_clothes_guest) {
                                curGuestColorView = mVioletGuest;
                                curResourceId = R.mipmap.clothes_violet_checked;
                                lastGuestResourceId = R.mipmap.clothes_violet;
                                guestColor = getResources().getColor(R.color.clothes_violet);
                                isGuest = true;
                            } else if (id == R.id.black_clothes_guest) {
                                curGuestColorView = mBlackGuest;
                                curResourceId = R.mipmap.clothes_black_checked;
                                lastGuestResourceId = R.mipmap.clothes_black;
                                guestColor = getResources().getColor(R.color.clothes_black);
                                isGuest = true;
                            } else if (id == R.id.gray_clothes_guest) {
                                curGuestColorView = mGrayGuest;
                                curResourceId = R.mipmap.clothes_gray_checked;
                                lastGuestResourceId = R.mipmap.clothes_gray;
                                guestColor = getResources().getColor(R.color.clothes_gray);
                                isGuest = true;
                            } else if (id == R.id.white_clothes_guest) {
                                curGuestColorView = mWhiteGuest;
                                curResourceId = R.mipmap.clothes_white_checked;
                                lastGuestResourceId = R.mipmap.clothes_white;
                                guestColor = getResources().getColor(R.color.clothes_white);
                                isGuest = true;
                            }

                            // Views may only be changed on the UI thread, so the redraw is posted
                            // through the preview view; it reads hostColor, curHostColorView and
                            // curResourceId when it runs, not when it is posted.
                            if (isHost) {
                                mHostColor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHostColor.setBackgroundColor(hostColor);

                                        curHostColorView.setBackgroundResource(curResourceId);
                                        // Skipped when the same swatch is clicked again, because
                                        // that view has just been given its checked image and
                                        // resetting it would undo that.
                                        if (lastHostColorView != null && lastHostColorView != curHostColorView)
                                            lastHostColorView.setBackgroundResource(tempLastHostRid);
                                    }
                                });
                            } else if (isGuest) {
                                mGuestColor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mGuestColor.setBackgroundColor(guestColor);

                                        // Same redraw for the guest side, using the guest snapshot
                                        // taken at the start of the task.
                                        curGuestColorView.setBackgroundResource(curResourceId);
                                        if (lastGuestColorView != null && lastGuestColorView != curGuestColorView)
                                            lastGuestColorView.setBackgroundResource(tempLastGuestRid);
                                    }
                                });
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        // The failed click is dropped and any later steps in this task are
                        // skipped, so if the set button fails before dismiss() the dialog stays
                        // open.
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void show(FragmentManager manager, String tag) {
        // Reloads the names and colors from the model each time the dialog is shown, before
        // super.show() commits it, so the fields are ready when onViewCreated() later reads them.
        GameLiveModel gameLiveModel = GameLiveModel.getInstance();

        hostName = gameLiveModel.getHostName();
        hostColor = gameLiveModel.getHostColor();
        guestName = gameLiveModel.getGuestName();
        guestColor = gameLiveModel.getGuestColor();

        super.show(manager, tag);
    }

    /**
     * Used only in trial mode, where the set button reports through it instead of posting events;
     * it has to be set before the user presses set to have any effect.
     */
    public void setGameInfoListener(GameInfoListener listener) {
        mGameInfoListener = listener;
    }

    /**
     * Without it the set button still updates the model and dismisses the dialog, but posts no
     * events.
     */
    public void setFetchUtils(FetchUtils fetchUtils) {
        mFetchUtils = fetchUtils;
    }
}
