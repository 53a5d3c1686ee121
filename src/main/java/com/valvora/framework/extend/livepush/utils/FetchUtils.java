/*
 * Talks to a live-match backend over HTTP for one game id and keeps the shared GameLiveModel
 * singleton in step with it. A repeating 10-second timer posts a message to a Handler, which
 * fetches match data and merges the score, colours, penalty list, mode, state and clock into the
 * model, then notifies a GameInfoListener. Other methods load the event, background-music,
 * watermark and ad lists into the same singleton, or post, edit and delete events, set the clock
 * and recover a stopped game. Most successful writes restart the timer so fresh heartbeat data
 * arrives at once. Every request carries the signed fragment built by getSign, and failures reach
 * the listener's onError either as the server's message or as text built by handleError.
 */
package com.valvora.framework.extend.livepush.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.valvora.framework.extend.livepush.model.AdModel;
import com.valvora.framework.extend.livepush.model.AdResponseBean;
import com.valvora.framework.extend.livepush.model.BgmModel;
import com.valvora.framework.extend.livepush.model.BgmResponseBean;
import com.valvora.framework.extend.livepush.model.DiyModel;
import com.valvora.framework.extend.livepush.model.DiyResponseBean;
import com.valvora.framework.extend.livepush.model.EventModel;
import com.valvora.framework.extend.livepush.model.EventResponseBean;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.model.HeartGameData;
import com.valvora.framework.extend.livepush.model.HeartResponseBean;
import com.valvora.framework.extend.livepush.model.MusicModel;
import com.valvora.framework.extend.livepush.model.ResponseData;
import com.valvora.framework.http.okhttp.callback.StringCallback;
import com.valvora.framework.http.okhttp.exception.HttpException;
import com.valvora.framework.http.okhttp.exception.IrregularUrlException;
import com.valvora.framework.manager.ManagerFactory;
import com.valvora.framework.manager.impl.AxiosManager;
import com.valvora.framework.utils.BaseCommonUtil;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 获取接口数据并解析
 */
public class FetchUtils {
    /**
     * Always created together by initTimer and replaced on every restart, because a cancelled
     * java.util.Timer or TimerTask cannot be scheduled again.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Set once in the constructor; it receives every error string and every change notification
     * from the callbacks below.
     */
    private GameInfoListener mGameInfoListener = null;

    /**
     * Inserted into the path of every per-game URL, e.g. id 12 gives
     * ".../api/fourth/games/12/events".
     */
    private int mGameId;
    /**
     * Used only by getSign, to read the package version name and the app channel.
     */
    private Context mContext;

    int i = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * ticks raised on the Timer's background thread start the heartbeat request from that thread
     * instead.
     */
    private Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 心跳：拉取比赛数据
                case 0x63:
                    // The heartbeat is a GET whose query string is only the signature fragment;
                    // the Content-Type header is the same on every call in this class.
                    AxiosManager axiosManager = ManagerFactory.getManagerService(AxiosManager.class);
                    HashMap<String, String> header = new HashMap<String, String>();
                    header.put("Content-Type","application/x-www-form-urlencoded");
                    axiosManager.get(GameLiveModel.getInstance().getDomain() + "/api/live/games/" + mGameId + "/data?"+getSign(),null,header, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            handleError(e);
                        }

                        @Override
                        public void onResponse(String response,int id) {
                            Gson gson = new Gson();
                            // The response is parsed into a code, a message and a data part
                            // holding a game section and an optional live map.
                            HeartResponseBean resData = gson.fromJson(response, HeartResponseBean.class);
                            // A nonzero code reports the server message and skips every update,
                            // including the hot-value refresh at the end.
                            if(resData.getCode() != 0) {
                                mGameInfoListener.onError(resData.getMessage());
                                return;
                            }
                            if(resData.getData() == null)
                            {
                                mGameInfoListener.onError("暂无数据");
                                return;
                            }

                            // The game section is read before the modification check below, and
                            // all score, colour and state data comes from it.
                            HeartGameData heartGameData = resData.getData().getGame();
                            GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                            //刷新观看热度
                            if(resData.getData().getLive() != null)
                            {
                                // Heat is refreshed on every response that has a live map, whether
                                // or not the game data changed.
                                gameLiveModel.setLiveHot(resData.getData().getLive().get("heat"));
                            }
                            //更新颜色、比分、点球、状态和时间
                            boolean timeChanged = false;
                            // modeChanged leads to onModeChanged, timeChanged rebuilds the clock
                            // baseline, and targetScore is passed as onlyinfo; it turns false only
                            // in the two penalty states.
                            boolean modeChanged = false;
                            boolean targetScore = true;
                            // Everything in this block runs only when the server's modification
                            // stamp differs from the stored one, so repeated polls of an unchanged
                            // game only refresh the hot value. The new stamp is stored first.
                            if(heartGameData.getGmtModified() != gameLiveModel.getLastModified()) {
                                gameLiveModel.setLastModified(heartGameData.getGmtModified());
                                // A null colour keeps the previous one; Color.parseColor accepts
                                // forms such as "#RRGGBB" and throws IllegalArgumentException on
                                // text it cannot parse.
                                if(heartGameData.getHostColor() != null) gameLiveModel.setHostColor(Color.parseColor(heartGameData.getHostColor()));
                                if(heartGameData.getGuestColor() != null) gameLiveModel.setGuestColor(Color.parseColor(heartGameData.getGuestColor()));
                                // Goals and penalty goals are copied unconditionally, so a zero
                                // from the server overwrites a local count.
                                gameLiveModel.setHostGoal(heartGameData.getHostGoal());
                                gameLiveModel.setGuestGoal(heartGameData.getGuestGoal());
                                gameLiveModel.setHostPenaltyGoal(heartGameData.getHostPenalty());
                                gameLiveModel.setGuestPenaltyGoal(heartGameData.getGuestPenalty());
                                //更新点球大战列表
                                if(heartGameData.getPenalties() != null) {
                                    // The penalty list is replaced wholesale rather than merged.
                                    // The server list is sorted in place by its elements' natural
                                    // order before being copied in.
                                    gameLiveModel.getPenaltyEventList().clear();
                                    Collections.sort(heartGameData.getPenalties());
                                    gameLiveModel.getPenaltyEventList().addAll(heartGameData.getPenalties());
                                }

                                // Server states map to mode and state as follows: unstart gives
                                // COMMONTIME and GAMEBEFORE, playing gives COMMONTIME and
                                // GAMELIVING, pause gives COMMONTIME and GAMEPAUSE, penalty gives
                                // PENALTYSHOOTOUT and GAMELIVING, penalty-pause gives
                                // PENALTYSHOOTOUT and GAMEPAUSE, and stop gives GAMEEND. Any other
                                // string changes nothing. A flag is raised only on an actual
                                // transition.
                                switch (heartGameData.getState()) {
                                    case "unstart":
                                        if(gameLiveModel.getLiveMode() != GameLiveMode.COMMONTIME) {
                                            gameLiveModel.setLiveMode(GameLiveMode.COMMONTIME);
                                            modeChanged = true;
                                        }
                                        if(gameLiveModel.getLiveState() != GameLiveState.GAMEBEFORE) {
                                            gameLiveModel.setLiveState(GameLiveState.GAMEBEFORE);
                                            timeChanged = true;
                                        }
                                        break;
                                    case "playing":
                                        if(gameLiveModel.getLiveMode() != GameLiveMode.COMMONTIME) {
                                            gameLiveModel.setLiveMode(GameLiveMode.COMMONTIME);
                                            modeChanged = true;
                                        }
                                        if(gameLiveModel.getLiveState() != GameLiveState.GAMELIVING) {
                                            gameLiveModel.setLiveState(GameLiveState.GAMELIVING);
                                            timeChanged = true;
                                        } else {
                                            // While already live, the clock is resynced only when
                                            // server and local time differ by more than 10. For
                                            // example, server 140 against local 125 differs by 15
                                            // and resyncs, while 130 against 125 differs by 5 and
                                            // does not.
                                            if(Math.abs(heartGameData.getTime() - gameLiveModel.getTickTime()) > 10) {
                                                timeChanged = true;
                                            }
                                        }
                                        break;
                                    case "pause":
                                        if(gameLiveModel.getLiveMode() != GameLiveMode.COMMONTIME) {
                                            gameLiveModel.setLiveMode(GameLiveMode.COMMONTIME);
                                            modeChanged = true;
                                        }
                                        if(gameLiveModel.getLiveState() != GameLiveState.GAMEPAUSE) {
                                            gameLiveModel.setLiveState(GameLiveState.GAMEPAUSE);
                                            timeChanged = true;
                                        }
                                        break;
                                    case "penalty":
                                        // Penalty states clear targetScore, so onGameInfoChanged
                                        // gets onlyinfo false and onTickChanged gets hiddentick
                                        // true.
                                        targetScore = false;
                                        if(gameLiveModel.getLiveMode() != GameLiveMode.PENALTYSHOOTOUT) {
                                            gameLiveModel.setLiveMode(GameLiveMode.PENALTYSHOOTOUT);
                                            modeChanged = true;
                                        }
                                        if(gameLiveModel.getLiveState() != GameLiveState.GAMELIVING) {
                                            gameLiveModel.setLiveState(GameLiveState.GAMELIVING);
                                            timeChanged = true;
                                        }
                                        break;
                                    case "penalty-pause":
                                        targetScore = false;
                                        if(gameLiveModel.getLiveMode() != GameLiveMode.PENALTYSHOOTOUT) {
                                            gameLiveModel.setLiveMode(GameLiveMode.PENALTYSHOOTOUT);
                                            modeChanged = true;
                                        }
                                        if(gameLiveModel.getLiveState() != GameLiveState.GAMEPAUSE) {
                                            gameLiveModel.setLiveState(GameLiveState.GAMEPAUSE);
                                            timeChanged = true;
                                        }
                                        break;
                                    case "stop":
                                        // Stop leaves the mode as it was, so a game stopped during
                                        // a shootout stays in PENALTYSHOOTOUT.
                                        if(gameLiveModel.getLiveState() != GameLiveState.GAMEEND) {
                                            gameLiveModel.setLiveState(GameLiveState.GAMEEND);
                                            timeChanged = true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // The clock rebuild below also sits inside this null check, so
                                // without a listener the model's live times are not reset.
                                if(mGameInfoListener != null) {
                                    if (targetScore) {
                                        // The second argument is false on both branches; only
                                        // onlyinfo varies with the state.
                                        mGameInfoListener.onGameInfoChanged(true, false);
                                    } else {
                                        mGameInfoListener.onGameInfoChanged(false, false);
                                    }
                                    if (modeChanged) {
                                        mGameInfoListener.onModeChanged();
                                    }
                                    if (timeChanged) {
                                        // Resync order: clear the recorded times, set the server
                                        // time and its running flag as the new base, let the model
                                        // add a time entry, then tell the listener the tick.
                                        gameLiveModel.getLiveTimes().clear();
                                        gameLiveModel.setBaseTime(heartGameData.getTime());
                                        gameLiveModel.setBaseTimeRuning(heartGameData.isTimeRunning());
                                        gameLiveModel.addLiveTimes();
                                        mGameInfoListener.onTickChanged(heartGameData.getTime(), !targetScore);
                                    }
                                }
                            }

                            // Runs on every successful response with data, after any game update,
                            // so the view can redraw the heat value.
                            if(mGameInfoListener != null) mGameInfoListener.onRefreshHotValue();
                        }
                    },"",0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The constructor only stores its arguments; nothing is fetched until startHeartFetch or one
     * of the fetch methods is called.
     */
    public FetchUtils(Context context, GameInfoListener gameInfoListener, int gameId)
    {
        mGameInfoListener = gameInfoListener;
        mGameId = gameId;
        mContext = context;
    }

    /**
     * The first tick fires immediately (delay 0), then every 10000 ms. It does not cancel an
     * existing timer, so call it once and use restartHeartFetch afterwards.
     */
    public void startHeartFetch()
    {
        initTimer();
        mTimer.schedule(mTimerTask,0,10000);
    }

    /**
     * Cancels and rebuilds the timer, which also gives an immediate heartbeat; the write methods
     * call this after the server accepts a change.
     */
    public void restartHeartFetch()
    {
        destroyTimer();
        initTimer();
        mTimer.schedule(mTimerTask,0,10000);
    }

    /**
     * Does nothing if no timer exists, because destroyTimer checks both fields for null.
     */
    public void stopHeartFetch()
    {
        destroyTimer();
    }

    /**
     * Loads the game's events and keeps only "goal" and "penalty" entries, sorted by their natural
     * order. A response with no data or no list leaves the existing list untouched, while an empty
     * list clears it.
     */
    public void getGameFetch() {
        AxiosManager axiosManager = ManagerFactory.getManagerService(AxiosManager.class);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type","application/x-www-form-urlencoded");
        axiosManager.get(GameLiveModel.getInstance().getDomain() + "/api/fourth/games/" + mGameId + "/events?"+getSign(),null,header, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handleError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                EventResponseBean resData = gson.fromJson(response, EventResponseBean.class);
                if(resData.getCode() != 0) {
                    mGameInfoListener.onError(resData.getMessage());
                    return;
                }
                if(resData.getData() == null || resData.getData().get("list") == null)
                {
                    return;
                }
                //更新全局变量的event list
                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                // Cleared only after the null checks above, so a failed or empty-data response
                // never wipes the cached events.
                gameLiveModel.getEventList().clear();
                if(resData.getData().get("list") != null) {
                    List<EventModel> resEventList = resData.getData().get("list");
                    for(int len = resEventList.size(),i=0; i < len; i++)
                    {
                        if(("goal".equals(resEventList.get(i).getEvent()) || "penalty".equals(resEventList.get(i).getEvent())))
                        {
                            gameLiveModel.getEventList().add(resEventList.get(i));
                        }
                    }
                    Collections.sort(gameLiveModel.getEventList());
                }
            }
        },"",0);
    }

    /**
     * Asks the server to recover a stopped game; the signature is sent as the POST body. On
     * success the heartbeat restarts so the recovered state is picked up at once.
     */
    public void backtoGameFetch() {
        AxiosManager axiosManager = ManagerFactory.getManagerService(AxiosManager.class);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type","application/x-www-form-urlencoded");
        axiosManager.post(GameLiveModel.getInstance().getDomain() + "/api/fourth/games/" + mGameId + "/recover_from_stop",getSign(),header, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handleError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                ResponseData resData = gson.fromJson(response, ResponseData.class);
                if(resData.getCode() == 0) {
                    restartHeartFetch();
                }
                else {
                    mGameInfoListener.onError(resData.getMessage());
                }
            }
        },"",0);
    }

    /**
     * The tick becomes the first form field ahead of the signature; for example, tick 90 sends
     * "time=90&sign=...". Success restarts the heartbeat so the listener receives the server's
     * clock.
     */
    public void setTickFetch(int tick)
    {
        AxiosManager axiosManager = ManagerFactory.getManagerService(AxiosManager.class);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type","application/x-www-form-urlencoded");
        axiosManager.post(GameLiveModel.getInstance().getDomain() + "/api/fourth/games/" + mGameId + "/time","time="+tick+"&" + getSign(),header, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handleError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                ResponseData resData = gson.fromJson(response, ResponseData.class);
                if(resData.getCode() == 0) {
                    restartHeartFetch();
                }
                else {
                    mGameInfoListener.onError(resData.getMessage());
                }
            }
        },"",0);
    }

    /**
     * Turns each background-music entry into a MusicModel holding its name and URL as the path.
     * Null data keeps the previous list, while a valid response replaces it entirely.
     */
    public void getBgmFetch()
    {
        AxiosManager axiosManager = ManagerFactory.getManagerService(AxiosManager.class);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type","application/x-www-form-urlencoded");
        axiosManager.get(GameLiveModel.getInstance().getDomain() + "/api/live/bgms?"+getSign(),null,header, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handleError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                BgmResponseBean resData = gson.fromJson(response, BgmResponseBean.class);
                if(resData.getCode() != 0) {
                    mGameInfoListener.onError(resData.getMessage());
                    return;
                }
                if(resData.getData() == null)
                {
                    return;
                }
                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                gameLiveModel.getBgmList().clear();
                List<BgmModel> bgms = resData.getData();
                for(int len = bgms.size(),i=0; i < len; i++)
                {
                    MusicModel mm = new MusicModel();
                    mm.setMusicName(bgms.get(i).getName());
                    mm.setPath(bgms.get(i).getUrl());
                    gameLiveModel.getBgmList().add(mm);
                }
            }
        },"",0);
    }

    /**
     * Refills the watermark list from data.list. A response with data but no list leaves the list
     * empty, unlike getGameFetch, which keeps the old events in that case.
     */
    public void getDiyFetch()
    {
        AxiosManager axiosManager = ManagerFactory.getManagerService(AxiosManager.class);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type","application/x-www-form-urlencoded");
        axiosManager.get(GameLiveModel.getInstance().getDomain() + "/api/live/watermarks?"+getSign(),null,header, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handleError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                DiyResponseBean resData = gson.fromJson(response, DiyResponseBean.class);
                if(resData.getCode() != 0) {
                    mGameInfoListener.onError(resData.getMessage());
                    return;
                }
                if(resData.getData() == null)
                {
                    return;
                }
                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                gameLiveModel.getDiyList().clear();
                if(resData.getData().get("list") != null) {
                    List<DiyModel> diys = resData.getData().get("list");
                    for(int len = diys.size(),i=0; i < len; i++)
                        gameLiveModel.getDiyList().add(diys.get(i));
                }
            }
        },"",0);
    }

    /**
     * Works like getDiyFetch for ads: null data keeps the old list, and data without a list
     * empties it.
     */
    public void getAdFetch()
    {
        AxiosManager axiosManager = ManagerFactory.getManagerService(AxiosManager.class);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type","application/x-www-form-urlencoded");
        axiosManager.get(GameLiveModel.getInstance().getDomain() + "/api/live/ads?"+getSign(),null,header, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handleError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                AdResponseBean resData = gson.fromJson(response, AdResponseBean.class);
                if(resData.getCode() != 0) {
                    mGameInfoListener.onError(resData.getMessage());
                    return;
                }
                if(resData.getData() == null)
                {
                    return;
                }
                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                gameLiveModel.getAdList().clear();
                if(resData.getData().get("list") != null) {
                    List<AdModel> ads = resData.getData().get("list");
                    for(int len = ads.size(),i=0; i < len; i++)
                        gameLiveModel.getAdList().add(ads.get(i));
                }
            }
        },"",0);
    }

    //发布比赛事件
    public void postGameFetch(String param, EventModel ev, Runnable action, Runnable finalaction) {
        // param must already be form-encoded, because the signature is appended after "&".
        // finalaction runs exactly when action does not: on a transport error, on a nonzero code,
        // or on success with a null action. On success with an action, only action runs.
        AxiosManager axiosManager = ManagerFactory.getManagerService(AxiosManager.class);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type","application/x-www-form-urlencoded");
        axiosManager.post(GameLiveModel.getInstance().getDomain() + "/api/fourth/games/" + mGameId + "/events",param + "&" + getSign(),header, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handleError(e);
                if(finalaction != null) finalaction.run();
            }

            @Override
            public void onResponse(String response, int id) {
                boolean success = false;
                Gson gson = new Gson();
                ResponseData resData = gson.fromJson(response, ResponseData.class);
                if(resData.getCode() == 0) {
                    if(ev != null) {
                        GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                        //事件已有id：更新列表中的同一事件
                        if(!"".equals(ev.getId())) {
                            int len = gameLiveModel.getEventList().size();
                            for(int i = 0; i < len; i++) {
                                // Events are matched by id, and the first match is overwritten in
                                // place from ev through copy, so existing references to the list
                                // element see the edit.
                                if (gameLiveModel.getEventList().get(i).getId().equals(ev.getId())) {
                                    gameLiveModel.getEventList().get(i).copy(ev);
                                    break;
                                }
                            }
                            // Only the edit path calls onEventListChanged; a newly added event
                            // relies on the caller's action instead.
                            mGameInfoListener.onEventListChanged();
                        }
                        //事件发布
                        else if("goal".equals(ev.getEvent()) || "penalty".equals(ev.getEvent())) {
                            //给event 赋值id
                            // A new goal or penalty gets the id returned in data.id before it is
                            // appended. Other new event types are not added locally.
                            ev.setId(resData.getData().get("id").toString());
                            // Appended at the end without sorting, unlike getGameFetch, which
                            // sorts the whole list.
                            gameLiveModel.getEventList().add(ev);
                        }
                    }
                    if(action != null) {
                        success = true;
                        action.run();
                    }
                    // Restarted after action has run, so the next heartbeat fetches the score and
                    // state produced by the new event right away.
                    restartHeartFetch();
                }
                else {
                    mGameInfoListener.onError(resData.getMessage());
                }
                // success stays false on every path except a zero code with a non-null action.
                if(finalaction != null && !success) finalaction.run();
            }
        },"",0);
    }

    /**
     * Deletes an event on the server, then drops the first local event whose id equals eid. If no
     * id matches, the list is unchanged, but action still runs and the heartbeat still restarts.
     */
    public void deleteGameFetch(String param, String eid, Runnable action) {
        AxiosManager axiosManager = ManagerFactory.getManagerService(AxiosManager.class);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type","application/x-www-form-urlencoded");
        axiosManager.delete(GameLiveModel.getInstance().getDomain() + "/api/fourth/games/" + mGameId + "/events",param + "&" + getSign(),header, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handleError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                ResponseData resData = gson.fromJson(response, ResponseData.class);
                if(resData.getCode() == 0) {
                    GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                    int len = gameLiveModel.getEventList().size();
                    for(int i = 0; i < len; i++) {
                        if (gameLiveModel.getEventList().get(i).getId().equals(eid)) {
                            // The break right after remove keeps the cached len from indexing past
                            // the shortened list.
                            gameLiveModel.getEventList().remove(i);
                            break;
                        }
                    }
                    if(action != null) action.run();
                    restartHeartFetch();
                }
                else {
                    mGameInfoListener.onError(resData.getMessage());
                }
            }
        },"",0);
    }

    /**
     * Posts to the live events endpoint rather than the fourth endpoint. It changes no local model
     * state and does not restart the heartbeat.
     */
    public void postLiveFetch(String param, Runnable action)
    {
        AxiosManager axiosManager = ManagerFactory.getManagerService(AxiosManager.class);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type","application/x-www-form-urlencoded");
        axiosManager.post(GameLiveModel.getInstance().getDomain() + "/api/live/games/" + mGameId + "/events",param + "&" + getSign(),header, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handleError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                ResponseData resData = gson.fromJson(response, ResponseData.class);
                if(resData.getCode() == 0) {
                    if(action != null) action.run();
                }
                else {
                    mGameInfoListener.onError(resData.getMessage());
                }
            }
        },"",0);
    }
    //处理请求异常
    private void handleError(Exception e)
    {
        // Builds the message by plain concatenation: an HttpException with code 404 and message
        // "Not Found" gives "404Not Found", and an IrregularUrlException gives "9" followed by its
        // message. Any other exception is still reported, as an empty string.
        if (mGameInfoListener != null) {
            String err = "";
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                err += httpException.getmErrorCode();
                err += httpException.getmErrorMessage();
            } else if (e instanceof IrregularUrlException) {
                IrregularUrlException irregularUrlException = (IrregularUrlException) e;
                err += "9";
                err += irregularUrlException.getmErrosMeeage();
            }
            mGameInfoListener.onError(err);
        }
    }

    /**
     * The task only posts message code 0x63, so the request itself is started from the handler's
     * thread and not from the Timer thread.
     */
    private void initTimer(){
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0x63;
                mTimerHandler.sendMessage(message);
            }
        };
    }
    /**
     * Timer.cancel discards all scheduled tasks, and nulling both fields lets the next initTimer
     * start fresh.
     */
    private void destroyTimer(){
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer=null;
        }
        if(mTimerTask!=null){
            mTimerTask.cancel();
            mTimerTask=null;
        }
    }

    /**
     * Returns the query fragment "sign=...&app_channel=...&app_version=..." that every request
     * appends. If the package lookup fails, the stack trace is printed and app_version is left
     * empty.
     */
    private String getSign() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String appChannel = BaseCommonUtil.getChannel(mContext);

        GameLiveModel gameLiveModel = GameLiveModel.getInstance();
        // Math.random is in [0,1), so (r*9+1)*100000 truncates to an int in [100000, 999999]; for
        // example, r = 0.5 gives 5.5*100000 = 550000.
        int seed = (int) ((Math.random()*9+1)*100000);
        // The local clock is shifted by the model's time difference; for example, now 1,000,000 ms
        // with a difference of 200 gives 999,800.
        long clockseed = System.currentTimeMillis() - gameLiveModel.getTimediff();
        // The digest covers mid, stoken, seed and clock concatenated as strings. mid, seed and
        // clock are then appended in clear, while stoken appears only inside the digest.
        String sign = CommonUtils.getMD5(gameLiveModel.getMid() + gameLiveModel.getStoken() + seed + clockseed ) + gameLiveModel.getMid() + seed + clockseed;

        return "sign=" + sign + "&app_channel=" + appChannel + "&app_version=" + (packageInfo==null?"":packageInfo.versionName);
    }
}
