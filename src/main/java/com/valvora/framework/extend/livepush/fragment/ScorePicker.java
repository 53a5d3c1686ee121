/*
 * A bottom half-screen dialog where both teams' scores are set with a two-wheel picker and written
 * into the shared GameLiveModel. Callers use the four-argument show to pass the current scores,
 * which become the wheels' starting positions. onCreate fills the label lists and
 * onActivityCreated builds the picker inside the inflated frame. On confirm it stores the two
 * selected indices as goals, notifies the listener and dismisses.
 */
package com.valvora.framework.extend.livepush.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.utils.GameInfoListener;

import java.util.ArrayList;

public class ScorePicker extends DialogFragment {

    private static final String TAG = ScorePicker.class.getSimpleName();
    private View mView;
    private FrameLayout mFrameLayout;
    private OptionsPickerView pvNoLinkOptions;
    /**
     * The label at index i ends in i, so a wheel's selected index equals the goal count it shows;
     * host runs 0 to 129 and guest 0 to 59.
     */
    private ArrayList<String> hostgoals = new ArrayList<>();
    private ArrayList<String> guestgoals = new ArrayList<>();

    /**
     * Starting positions for the wheels; initPicker reads them, so they must be set before the
     * dialog is created.
     */
    private int defHostGoal = 0;
    private int defGuestGoal = 0;
    private GameInfoListener mGameInfoListener = null;

    private void getNoLinkData() {
        hostgoals.clear();
        for(int i = 0 ; i < 130 ; i++) {
            hostgoals.add("主" + i);
        }
        guestgoals.clear();
        for(int i = 0 ; i < 60 ; i++) {
            guestgoals.add("客" + i);
        }
    }

    /**
     * The param is ignored.
     */
    public static ScorePicker newInstance(String param) {
        ScorePicker fragment = new ScorePicker();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogStyle);
        getNoLinkData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_event_picker, container);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation_bottom;
        getDialog().setCanceledOnTouchOutside(true);

        // The picker is drawn into this frame through setDecorView, so the lookup must come after
        // the view exists and before initPicker.
        mFrameLayout = (FrameLayout) mView.findViewById(R.id.picker_frame);
        initPicker();
    }

    private void initPicker() {
        pvNoLinkOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                // Indices map straight to goals: picking the label at index 3 on the host wheel
                // and index 1 on the guest wheel stores 3 and 1.
                gameLiveModel.setHostGoal(options1);
                gameLiveModel.setGuestGoal(options2);
                if (mGameInfoListener != null) {
                    mGameInfoListener.onInfoChanged();
                }
                dismiss();
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }).setDecorView(mFrameLayout).setOutSideCancelable(false).build();

        // A null third list gives a picker with only two wheels.
        pvNoLinkOptions.setNPicker(hostgoals, guestgoals, null);
        pvNoLinkOptions.setSelectOptions(defHostGoal, defGuestGoal);
        // The picker itself ignores outside taps and back; it closes through confirm, cancel or
        // the dialog's own outside-tap cancel.
        pvNoLinkOptions.setKeyBackCancelable(false);
        pvNoLinkOptions.show();
    }

    /**
     * Stores the starting scores before the normal show, so they are in place when
     * onActivityCreated builds the picker.
     */
    public void show(FragmentManager manager, String tag, int hostGoal, int guestGoal) {
        defHostGoal = hostGoal;
        defGuestGoal = guestGoal;
        show(manager, tag);
    }

    @Override
    public void onResume() {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        super.onResume();

        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Example: a 1080 by 1920 screen gives a 1080 by 960 panel at the bottom.
        params.width = dpMetrics.widthPixels;
        params.height = dpMetrics.heightPixels / 2;

        getDialog().getWindow().setAttributes(params);
    }

    public void setGameInfoListener(GameInfoListener gameInfoListener) {
        mGameInfoListener = gameInfoListener;
    }
}
