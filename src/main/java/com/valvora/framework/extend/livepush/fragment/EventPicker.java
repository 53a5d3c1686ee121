/*
 * Edits the time and kind of one goal or penalty-shootout event through a three-wheel picker in
 * the lower half of the screen. Callers use show(manager, tag, event), which turns the event's
 * minute, second, team and state into starting wheel positions before the fragment is shown.
 * onCreate then builds the wheel labels, and onActivityCreated builds the picker inside the
 * inflated layout. On confirm, the chosen minute and second are written back to the event, and a
 * change of team or of the scored flag is measured against the shared GameLiveModel. When
 * isGoTrial() is true, the shared scores and penalty list are adjusted here and the
 * GameInfoListener is told; otherwise the event is sent through FetchUtils.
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
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.model.EventModel;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.utils.FetchUtils;
import com.valvora.framework.extend.livepush.utils.GameInfoListener;

import java.util.ArrayList;

/**
 * 事件选择器
 */

public class EventPicker extends DialogFragment {
    private final static String TAG = "EventPicker";
    private FrameLayout mFrameLayout;
    private OptionsPickerView pvNoLinkOptions;
    /**
     * Labels for the three wheels, filled in getNoLinkData; in the minute and second lists a
     * label's index equals the number it shows.
     */
    private ArrayList<String> minutes = new ArrayList<>();
    private ArrayList<String> seconds = new ArrayList<>();
    private ArrayList<String> events = new ArrayList<>();
    /**
     * Starting wheel indexes, set by show(manager, tag, em) or restored from saved state, and
     * applied in initPicker.
     */
    private int defMinute = 0, defSecond = 0, defEvent = 0;
    private View mView;
    /**
     * When the picker is opened through show(manager, tag, em), this is the caller's own object,
     * so the edits made on confirm are visible to the caller.
     */
    private EventModel mEventModel;

    private FetchUtils mFetchUtils;

    private GameInfoListener mGameInfoListener = null;

    /**
     * Each list is cleared before it is filled, so a repeated onCreate does not duplicate entries:
     * 130 minute labels (0 to 129), 60 second labels (0 to 59) and six event labels.
     */
    private void getNoLinkData() {
        minutes.clear();
        for(int i = 0; i < 130; i++) {
            minutes.add(i + "分");
        }
        seconds.clear();
        for(int j = 0; j < 60 ; j++) {
            seconds.add(j + "秒");
        }
        events.clear();
        // The order of these six fixes the index mapping used in show(...) and in the confirm
        // handler: 0 and 1 are regular goals for host and guest; 2 to 5 are shootout goal then
        // lose, host first, then guest.
        events.add(getString(R.string.host_score)); /*0*/
        events.add(getString(R.string.guest_score));/*1*/
        events.add(getString(R.string.host_shootout_goal));/*2*/
        events.add(getString(R.string.host_shootout_lose));/*3*/
        events.add(getString(R.string.guest_shootout_goal));/*4*/
        events.add(getString(R.string.guest_shootout_lose));/*5*/
    }

    public static EventPicker newInstance(String param) {
        EventPicker fragment = new EventPicker();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public EventPicker() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // A picker restored with its activity gets back the event it was showing and its wheels.
        if (savedInstanceState != null) {
            mEventModel = (EventModel) savedInstanceState.getSerializable("event");
            int[] defaults = savedInstanceState.getIntArray("defaults");
            defMinute = defaults[0];
            defSecond = defaults[1];
            defEvent = defaults[2];
        }
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
        getNoLinkData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys and the array order (minute, second, event) must match what onCreate reads
        // back.
        outState.putSerializable("event", mEventModel);
        outState.putIntArray("defaults", new int[]{defMinute, defSecond, defEvent});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in mView because onActivityCreated later looks up the picker frame inside it.
        mView = inflater.inflate(R.layout.fragment_event_picker, container);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation_bottom;
        getDialog().setCanceledOnTouchOutside(true);
        mFrameLayout = (FrameLayout) mView.findViewById(R.id.picker_frame);
        // Needs mView from onCreateView and the wheel lists from onCreate, so it runs only after
        // both.
        initPicker();
    }

    private void initPicker(){
        // Wheel indexes arrive as options1 to options3. Minute and second labels are indexed by
        // value, so their indexes are stored directly as the time.
        pvNoLinkOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                mEventModel.setMinute(options1);
                mEventModel.setSecond(options2);
                int changeResult = 0;//0 没改变 1为换队 2为改进球状态 3为两者都改
                // A goal accepts only options 0 and 1, and a penalty only options 2 to 5. Any
                // other pairing leaves changeResult at 0 and shows the toast. The new minute and
                // second are still kept, and the rest of the handler still runs.
                if("goal".equals(mEventModel.getEvent()) && options3 < 2){//进球事件
                    int teamId;
                    if(options3 == 1){
                        teamId = gameLiveModel.getGuestId();
                    } else {
                        teamId = gameLiveModel.getHostId();
                    }
                    // Example: a goal recorded for the host and moved to option 1 takes the guest
                    // id, so changeResult becomes 1.
                    if(mEventModel.getTeamId() != teamId) changeResult = 1;
                    mEventModel.setTeamId(teamId);
                } else if("penalty".equals(mEventModel.getEvent()) && options3 > 1){ //点球大战事件
                    // Each case adds 1 when the team differs and 2 when the scored flag flips. For
                    // example, a missed host kick changed to a guest goal (case 4) yields 3.
                    switch (options3){
                        case 2:
                            if(mEventModel.getTeamId() != gameLiveModel.getHostId()) changeResult++;
                            if(mEventModel.getState().equals("false")) changeResult += 2;
                            mEventModel.setTeamId(gameLiveModel.getHostId());
                            mEventModel.setState("true");
                            break;
                        case 3:
                            if(mEventModel.getTeamId() != gameLiveModel.getHostId()) changeResult++;
                            if(mEventModel.getState().equals("true")) changeResult += 2;
                            mEventModel.setTeamId(gameLiveModel.getHostId());
                            mEventModel.setState("false");
                            break;
                        case 4:
                            if(mEventModel.getTeamId() != gameLiveModel.getGuestId()) changeResult++;
                            if(mEventModel.getState().equals("false")) changeResult += 2;
                            mEventModel.setTeamId(gameLiveModel.getGuestId());
                            mEventModel.setState("true");
                            break;
                        case 5:
                            if(mEventModel.getTeamId() != gameLiveModel.getGuestId()) changeResult++;
                            if(mEventModel.getState().equals("true")) changeResult += 2;
                            mEventModel.setTeamId(gameLiveModel.getGuestId());
                            mEventModel.setState("false");
                            break;
                    }
                } else {
                    Toast.makeText(getContext(), "常规进球与点球大战不可互相更改", Toast.LENGTH_LONG).show();
                }
                // The shared scores are edited here only when isGoTrial() is true; otherwise the
                // change is posted through FetchUtils below.
                if(gameLiveModel.isGoTrial()){
                    switch (mEventModel.getEvent()){
                        case "goal":
                            // A moved goal is taken from one side and given to the other, based on
                            // the new team id; host to guest gives host −1 and guest +1.
                            if(changeResult == 1){
                                if(mEventModel.getTeamId() == gameLiveModel.getHostId()){
                                    gameLiveModel.plusHostGoal(1);
                                    gameLiveModel.plusGuestGoal(-1);
                                } else {
                                    gameLiveModel.plusHostGoal(-1);
                                    gameLiveModel.plusGuestGoal(1);
                                }
                                if (mGameInfoListener != null) mGameInfoListener.onGameInfoChanged(true, false);
                            }
                            break;
                        case "penalty":
                            if(changeResult > 0){
                                // Team change only: penalty goals move between the sides only if
                                // the kick counts as scored; a miss changes no score.
                                if(changeResult == 1){
                                    if("true".equals(mEventModel.getState())){
                                        if(mEventModel.getTeamId() == gameLiveModel.getHostId()){
                                            gameLiveModel.plusHostPenaltyGoal(1);
                                            gameLiveModel.plusGuestPenaltyGoal(-1);
                                        } else {
                                            gameLiveModel.plusHostPenaltyGoal(-1);
                                            gameLiveModel.plusGuestPenaltyGoal(1);
                                        }
                                    }
                                } else if(changeResult == 2){
                                    if("true".equals(mEventModel.getState())){
                                        if(mEventModel.getTeamId() == gameLiveModel.getHostId()){
                                            gameLiveModel.plusHostPenaltyGoal(1);
                                        } else {
                                            gameLiveModel.plusGuestPenaltyGoal(1);
                                        }
                                    } else {
                                        if(mEventModel.getTeamId() == gameLiveModel.getHostId()){
                                            gameLiveModel.plusHostPenaltyGoal(-1);
                                        } else {
                                            gameLiveModel.plusGuestPenaltyGoal(-1);
                                        }
                                    }
                                } else if(changeResult == 3){
                                    if("true".equals(mEventModel.getState())){
                                        if(mEventModel.getTeamId() == gameLiveModel.getHostId()){
                                            gameLiveModel.plusHostPenaltyGoal(1);
                                        } else {
                                            gameLiveModel.plusGuestPenaltyGoal(1);
                                        }
                                    } else {
                                        if(mEventModel.getTeamId() == gameLiveModel.getHostId()){
                                            gameLiveModel.plusGuestPenaltyGoal(-1);
                                        } else {
                                            gameLiveModel.plusHostPenaltyGoal(-1);
                                        }
                                    }
                                }
                                EventModel theEventModel;
                                // Copies state, team, minute and second onto the entry in the
                                // shared penalty list with the same id. It stops at the first
                                // match and changes nothing if no entry matches.
                                for (int i = 0, len = gameLiveModel.getPenaltyEventList().size(); i < len; i++){
                                    theEventModel = gameLiveModel.getPenaltyEventList().get(i);
                                    if(theEventModel.getId().equals(mEventModel.getId())){
                                        theEventModel.setState(mEventModel.getState());
                                        theEventModel.setTeamId(mEventModel.getTeamId());
                                        theEventModel.setMinute(mEventModel.getMinute());
                                        theEventModel.setSecond(mEventModel.getSecond());
                                        break;
                                    }
                                }
                                // Reached only for a penalty with changeResult above 0, after the
                                // counters and list entry are updated.
                                if (mGameInfoListener != null) mGameInfoListener.onGameInfoChanged(false, false);
                            }
                            break;
                    }
                    // Called in this mode whatever changeResult is, so the listener also hears of
                    // time-only edits and of edits that showed the mismatch toast.
                    if (mGameInfoListener != null) mGameInfoListener.onEventListChanged();
                } else {
                    if(mFetchUtils != null){
                        // Sends the event's parameter string and the event itself; dismiss()
                        // follows on the same path.
                        mFetchUtils.postGameFetch(mEventModel.getParamStr(), mEventModel, null, null);
                    } else {
                        Toast.makeText(getContext(), "暂时不可修改", Toast.LENGTH_LONG).show();
                    }
                }
                // Confirm closes the picker on every path, including after a toast.
                dismiss();
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }).setDecorView(mFrameLayout)
                .setOutSideCancelable(false)
                .build();

        // setNPicker gives three independent wheels, so any combination of minute, second and
        // event can be chosen.
        pvNoLinkOptions.setNPicker(minutes,seconds, events);//三级选择器
        // Positions come from show(...) or from restored state; otherwise all three start at 0.
        pvNoLinkOptions.setSelectOptions(defMinute, defSecond, defEvent);

        // The picker itself ignores the back key and outside taps; both its confirm and cancel
        // buttons dismiss the dialog.
        pvNoLinkOptions.setKeyBackCancelable(false);

        pvNoLinkOptions.show();
    }

    /**
     * Sets the starting wheel positions and mEventModel, which the confirm handler reads, before
     * the fragment is shown. An event that is neither a goal nor a penalty leaves defEvent at its
     * previous value.
     */
    public void show(FragmentManager manager, String tag, EventModel em){
        defMinute = em.getMinute();
        defSecond = em.getSecond();
        GameLiveModel gameLiveModel = GameLiveModel.getInstance();

        switch (em.getEvent()){
            case "goal":
                if(em.getTeamId() == gameLiveModel.getHostId()){
                    defEvent = 0;
                } else {
                    defEvent = 1;
                }
                break;
            case "penalty":
                if(em.getTeamId() == gameLiveModel.getHostId()){
                    // Example: a missed host kick, whose state is not "true", starts the event
                    // wheel at 3.
                    defEvent = "true".equals(em.getState()) ? 2:3;
                } else {
                    defEvent = "true".equals(em.getState()) ? 4:5;
                }
                break;
        }
        mEventModel = em;
        show(manager, tag);
    }

    @Override
    public void onResume() {
        // Anchored to the bottom at full width and half height, e.g. a 1080×1920 display gives
        // 1080×960.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        super.onResume();
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = dpMetrics.widthPixels;
        params.height = dpMetrics.heightPixels / 2;
        getDialog().getWindow().setAttributes(params);
    }

    public void setFetchUtils(FetchUtils fetchUtils){
        mFetchUtils = fetchUtils;
    }

    public void setGameInfoListener(GameInfoListener listener){
        mGameInfoListener = listener;
    }
}
