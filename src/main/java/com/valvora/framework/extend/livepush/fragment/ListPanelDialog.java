/*
 * A subclass passes its layout and list id to the constructor and builds its adapter in
 * createAdapter. onCreate sets the frameless style. onActivityCreated sets the slide-in animation
 * and closes the panel on an outside touch. onCreateView fills the list, and onResume places the
 * window on the left, half the screen wide and the full screen high.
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

/**
 * A panel over the left half of the screen holding one list, like DiyDialog: the music and the
 * ad pickers.
 */
abstract class ListPanelDialog extends BaseDialog {

    private final int mLayoutId;
    private final int mListId;
    private RecyclerView.Adapter mAdapter;

    ListPanelDialog(int layoutId, int listId) {
        mLayoutId = layoutId;
        mListId = listId;
    }

    /**
     * Made on the first show only, so the checked row is kept when the panel opens again.
     */
    abstract RecyclerView.Adapter createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation_left;
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(mLayoutId, container);
        RecyclerView list = (RecyclerView) view.findViewById(mListId);
        // When the view is rebuilt on a later show, the same adapter goes into the new
        // RecyclerView, so its state carries over.
        if (mAdapter == null) {
            mAdapter = createAdapter();
        }
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(mAdapter);
        // Each call inflates a new RecyclerView, so adding a divider here never stacks decorations
        // on one list.
        list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        return view;
    }

    @Override
    public void onResume() {
        getDialog().getWindow().setGravity(Gravity.LEFT);
        super.onResume();
        DisplayMetrics dpMetrics = new DisplayMetrics();
        // The size comes from the host activity's display, because the dialog window has not been
        // sized yet.
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Example: a 1920x1080 landscape display gives a panel 960 wide and 1080 high.
        params.width = dpMetrics.widthPixels / 2;
        params.height = dpMetrics.heightPixels;
        getDialog().getWindow().setAttributes(params);
    }
}
