/*
 * Shows a left-anchored, full-height dialog half the screen wide that lists custom watermark
 * entries vertically. A DiyAdapter, built once per fragment, feeds the list and reports taps
 * through mItemClick. mItemClick records the tapped model and position and, for entries whose
 * state is 1, asks the GameInfoListener to show the entry's content. The listener is read at tap
 * time, so setGameInfoListener may be called before or after the dialog appears.
 */
package com.valvora.framework.extend.livepush.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.adapter.DiyAdapter;
import com.valvora.framework.extend.livepush.model.DiyModel;
import com.valvora.framework.extend.livepush.utils.GameInfoListener;

public class DiyDialog extends BaseDialog {

    public static DiyDialog newInstance() {
        DiyDialog fragment = new DiyDialog();
        return fragment;
    }

    private RecyclerView mDiyRecyclerView;

    private DiyAdapter mDiyAdapter;

    /**
     * Index of the last tapped entry; stays 0 until the first tap.
     */
    private int mPosition = 0;

    /**
     * Last tapped entry, or null before any tap.
     */
    private DiyModel mDiyModel = null;

    private GameInfoListener mGameInfoListener = null;

    /**
     * 接口，用于处理自定义水印点击
     */
    public interface ItemClick{
        void onItemClick(DiyModel diyModel, int position);
    }

    /**
     * Callback handed to the adapter. Entries whose state is anything other than 1 are recorded
     * but trigger no listener call. For a state-1 entry the first argument is true when its id is
     * non-null and non-empty, and false otherwise; the content is passed in both cases. A null
     * listener skips the call.
     */
    private ItemClick mItemClick = new ItemClick() {
        @Override
        public void onItemClick(DiyModel diyModel, int position) {
            mDiyModel = diyModel;
            mPosition = position;
            if (diyModel.getState() == 1) {
                if (diyModel.getId() != null && !diyModel.getId().isEmpty()) {
                    if (mGameInfoListener != null){
                        mGameInfoListener.showDiyWatermark(true, diyModel.getContent());
                    }
                }else {
                    if (mGameInfoListener != null){
                        mGameInfoListener.showDiyWatermark(false, diyModel.getContent());
                    }
                }
            }
        }
    };

    public DiyDialog() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation_left;
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.fragment_diy_dialog, container);
        mDiyRecyclerView = (RecyclerView) view.findViewById(R.id.diy_list);

        // The adapter outlives view recreation, so its items and click callback are kept; only the
        // first onCreateView builds it.
        if (mDiyAdapter == null){
            mDiyAdapter = new DiyAdapter(getActivity());
            mDiyAdapter.setOnItemClick(mItemClick);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mDiyRecyclerView.setLayoutManager(layoutManager);
        mDiyRecyclerView.setAdapter(mDiyAdapter);
        // Each onCreateView inflates a new RecyclerView, so the divider is added to that new view,
        // not to the reused adapter.
        mDiyRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        return view;
    }

    @Override
    public void onResume() {
        // Gravity is set before super.onResume() and the size after it, measured against the
        // activity's display.
        getDialog().getWindow().setGravity(Gravity.LEFT);
        super.onResume();
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Half the width and the full height, e.g. a 1080×1920 display gives a 540×1920 dialog.
        params.width = dpMetrics.widthPixels / 2;
        params.height = dpMetrics.heightPixels;
        getDialog().getWindow().setAttributes(params);
    }

    public void setGameInfoListener(GameInfoListener listener){
        mGameInfoListener = listener;
    }

}
