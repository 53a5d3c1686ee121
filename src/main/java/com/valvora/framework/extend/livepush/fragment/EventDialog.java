/*
 * Shows a left-anchored, full-height dialog one third of the screen wide that lists events through
 * an EventAdapter. The FetchUtils and GameInfoListener stored by the setters reach the adapter
 * only when onCreateView first builds it. Both must therefore be set before the dialog's view is
 * created for the first time. notifyChanged lets the owner refresh the list and does nothing until
 * the adapter exists.
 */
package com.valvora.framework.extend.livepush.fragment;

import android.os.Bundle;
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
import com.valvora.framework.extend.livepush.adapter.EventAdapter;
import com.valvora.framework.extend.livepush.utils.FetchUtils;
import com.valvora.framework.extend.livepush.utils.GameInfoListener;

public class EventDialog extends BaseDialog {
    private final static String TAG = "EventDialog";

    private RecyclerView mEventView;

    private EventAdapter mEventAdapter;

    private FetchUtils mFetchUtils;

    private GameInfoListener mGameInfoListener = null;

    public static EventDialog newInstance(String param) {
        EventDialog fragment = new EventDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public EventDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation_left;
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.fragment_event_dialog, container);
        mEventView = (RecyclerView) view.findViewById(R.id.event_view);
        LinearLayoutManager mRecyclerViewLayoutMgr = new LinearLayoutManager(getActivity());
        // Built once and kept across view recreation; setter calls made after this point do not
        // reach an adapter that already exists.
        if (mEventAdapter == null){
            mEventAdapter = new EventAdapter(getActivity());
            // A null FetchUtils is not passed on, while the listener is passed even when it is
            // null.
            if(mFetchUtils != null) mEventAdapter.setFetchUtils(mFetchUtils);
            mEventAdapter.setGameInfoListener(mGameInfoListener);
        }
        mEventView.setLayoutManager(mRecyclerViewLayoutMgr);
        mEventView.setAdapter(mEventAdapter);
        // A fresh divider is added to each newly inflated RecyclerView.
        mEventView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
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
        // Integer division gives one third of the width, e.g. 1080 px becomes 360 px; the height
        // is the full screen.
        params.width = dpMetrics.widthPixels / 3;
        params.height = dpMetrics.heightPixels;
        getDialog().getWindow().setAttributes(params);
    }

    public void setFetchUtils(FetchUtils fetchUtils){
        mFetchUtils = fetchUtils;
    }

    public void setGameInfoListener(GameInfoListener listener){
        mGameInfoListener = listener;
    }

    /**
     * Has no effect before onCreateView has built the adapter.
     */
    public void notifyChanged(){
        if (mEventAdapter != null) mEventAdapter.notifyChanged();
    }
}
