/*
 * Shows a bottom-docked dialog with a two-column wheel for minutes and seconds. The wheel is
 * preselected from a tick given in seconds, and on confirm the chosen pair becomes a total number
 * of seconds. When the shared GameLiveModel is in trial mode, that total restarts the model's
 * timeline and is reported to the optional GameInfoListener; otherwise it goes to FetchUtils, if
 * one was set. onCreate fills the label lists, onActivityCreated finds the host frame and builds
 * the picker, and onResume sizes the window.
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
import com.valvora.framework.extend.livepush.utils.FetchUtils;
import com.valvora.framework.extend.livepush.utils.GameInfoListener;

import java.util.ArrayList;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link TickPicker#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TickPicker extends DialogFragment {
    private static final String TAG = "TickPicker";

    private OptionsPickerView pvNoLinkOptions;
    /**
     * Both lists start at 0 and step by 1, so a wheel position equals the number it shows. Minutes
     * run from 0 to 129, so only ticks below 130*60 = 7800 seconds have a matching minute row.
     */
    private ArrayList<String> minutes = new ArrayList<>();
    private ArrayList<String> seconds = new ArrayList<>();

    /**
     * Receives the total only outside trial mode; when null, the chosen value is dropped on that
     * branch.
     */
    private FetchUtils mFetchUtils;

    /**
     * Wheel positions to preselect, written by show(manager, tag, tick); a plain show(manager,
     * tag) leaves them at 0 minutes, 0 seconds.
     */
    private int defMinute = 0;
    private int defSecond = 0;

    private FrameLayout mFrameLayout;
    private View mView;

    private GameInfoListener mGameInfoListener = null;

    public TickPicker() {
        // Required empty public constructor
    }

    /**
     * Clearing first keeps a repeated onCreate on the same instance from appending duplicate
     * labels.
     */
    private void getNoLinkData() {
        minutes.clear();
        for (int i=0; i<130; i++) {
            minutes.add(i+"分");
        }

        seconds.clear();
        for (int i=0; i<60; i++) {
            seconds.add(i+"秒");
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TickPicker.
     */
    public static TickPicker newInstance() {
        TickPicker fragment = new TickPicker();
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
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_event_picker, container);
        return mView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog and its window exist by this callback, so the slide animation and the
        // touch-outside cancel are set here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation_bottom;
        getDialog().setCanceledOnTouchOutside(true);

        //获取对应id的对象
        mFrameLayout = (FrameLayout) mView.findViewById(R.id.picker_frame);
        // The frame must be looked up first, because initPicker passes it to the builder as the
        // decor view the picker is drawn in.
        initPicker();
    }
    private void initPicker() {//条件选择器初始化
        pvNoLinkOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            // Positions equal the shown values, so picking 12 and 30 gives basetime 12*60+30 = 750
            // seconds.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                int basetime = options1*60+options2;
                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                // Clearing liveTimes before addLiveTimes makes the new timestamp entry 0, the one
                // getTickTime measures elapsed time from, so the clock carries on from basetime.
                if(gameLiveModel.isGoTrial())
                {
                    gameLiveModel.getLiveTimes().clear();
                    gameLiveModel.setBaseTime(basetime);
                    gameLiveModel.addLiveTimes();
                    if (mGameInfoListener != null) {
                        mGameInfoListener.onTickChanged(basetime, false);
                    }
                }
                else
                {
                    // Outside trial mode the model is not touched here; the total only goes to
                    // FetchUtils.
                    if (mFetchUtils != null) {
                        mFetchUtils.setTickFetch(basetime);
                    }
                }
                // Reached on both branches, so confirming closes the dialog even when no receiver
                // was set.
                dismiss();

            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        }).setDecorView(mFrameLayout).setOutSideCancelable(false).build();

        // The third column is null and the two lists are independent, giving two unlinked wheels.
        pvNoLinkOptions.setNPicker(minutes, seconds, null);
        pvNoLinkOptions.setSelectOptions(defMinute, defSecond);
        pvNoLinkOptions.setKeyBackCancelable(false);
        pvNoLinkOptions.show();
    }
    /**
     * Splits the tick into wheel positions before showing, e.g. 750 gives 12 and 30; initPicker
     * reads them later in the lifecycle.
     */
    public void show(FragmentManager manager, String tag, int tick) {
        defMinute = tick/60;
        defSecond = tick%60;
        show(manager, tag);

    }
    @Override
    public void onResume() {
        // 设置宽度为屏宽、靠近屏幕底部。
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        super.onResume();

        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);

        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();  //获取对话框当前的参数值
        // Full screen width and half its height, e.g. a 1080x1920 display gives a 1080x960 dialog.
        p.width = dpMetrics.widthPixels;			//宽度占满屏宽
        p.height = dpMetrics.heightPixels / 2;    //高度占屏高一半

        getDialog().getWindow().setAttributes(p);
    }
    public void setFetchUtils(FetchUtils fetchUtils){
        mFetchUtils = fetchUtils;
    }
    public void setGameInfoListener(GameInfoListener gameInfoListener)
    {
        mGameInfoListener = gameInfoListener;
    }
}
