/*
 * Shows a bottom-docked minute and second wheel, preselected from a tick in seconds. On confirm it
 * writes the chosen total straight into the shared GameLiveModel timeline, with no trial-mode
 * check. Each confirm clears the recorded live times, sets the base time, stamps the current time
 * as the new start and then notifies the optional GameInfoListener. Label lists are filled in
 * onCreate, the picker is built in onActivityCreated once the host frame is found, and the window
 * is sized in onResume.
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

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link TimerPicker#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TimerPicker extends DialogFragment {
    private static final String TAG = "TimerPicker";

    private OptionsPickerView pvNoLinkOptions;
    /**
     * Lists start at 0 with step 1, so the returned positions are the values; minutes cover 0 to
     * 129.
     */
    private ArrayList<String> minutes = new ArrayList<>();
    private ArrayList<String> seconds = new ArrayList<>();

    /**
     * Preselected positions, set by show(manager, tag, tick) before the dialog is shown; otherwise
     * both stay 0.
     */
    private int defMinute = 0;
    private int defSecond = 0;

    private FrameLayout mFrameLayout;
    private View mView;

    private GameInfoListener mGameInfoListener = null;

    public TimerPicker() {
        // Required empty public constructor
    }

    /**
     * Cleared before filling so that calling onCreate again on this instance does not double the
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
     * @return A new instance of fragment TimerPicker.
     */
    public static TimerPicker newInstance(String param1) {
        // param1 is not read, and the fragment gets no arguments bundle.
        TimerPicker fragment = new TimerPicker();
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
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation_bottom;
        getDialog().setCanceledOnTouchOutside(true);

        //获取对应id的对象
        mFrameLayout = (FrameLayout) mView.findViewById(R.id.picker_frame);
        // initPicker uses mFrameLayout as the decor view, so the lookup has to come first.
        initPicker();
    }
    private void initPicker() {//条件选择器初始化
        pvNoLinkOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                // For example, 1 minute 5 seconds gives 1*60+5 = 65 seconds.
                int basetime = options1*60+options2;
                // The list is emptied before the new stamp is added so that the stamp becomes
                // entry 0, the start point getTickTime measures elapsed time from.
                gameLiveModel.getLiveTimes().clear();
                gameLiveModel.setBaseTime(basetime);
                gameLiveModel.addLiveTimes();
                if (mGameInfoListener != null) {
                    mGameInfoListener.onTickChanged(basetime, false);
                }
                // The dialog closes whether or not a listener is attached.
                dismiss();
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        }).setDecorView(mFrameLayout).setOutSideCancelable(false).build();

        // Two independent columns; the null third list leaves the picker with two wheels.
        pvNoLinkOptions.setNPicker(minutes, seconds, null);
        pvNoLinkOptions.setSelectOptions(defMinute, defSecond);
        pvNoLinkOptions.setKeyBackCancelable(false);
        pvNoLinkOptions.show();
    }

    /**
     * Converts seconds to wheel positions, e.g. 65 becomes minute 1 and second 5, before handing
     * off to the standard show.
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
        // Width is the full display width and height half the display height.
        p.width = dpMetrics.widthPixels;			//宽度占满屏宽
        p.height = dpMetrics.heightPixels / 2;    //高度占屏高一半

        getDialog().getWindow().setAttributes(p);
    }
    public void setGameInfoListener(GameInfoListener gameInfoListener)
    {
        mGameInfoListener = gameInfoListener;
    }
}
