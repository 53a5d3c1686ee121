package com.valvora.framework.extend.livepush.utils;

import com.valvora.framework.extend.livepush.model.EventModel;

/**
 * Most FetchUtils response paths call onError without a null check, so a listener must be
 * supplied.
 */
public interface GameInfoListener {
    void onInfoChanged();
    //比赛时间改变
    void onTickChanged(int tick, boolean hiddentick);
    //接口报错
    void onError(String err);
    //模式改变
    void onModeChanged();
    //事件列表改变
    void onEventListChanged();
    /**
     * FetchUtils passes onlyinfo false in the penalty states, and onlypenalty always false.
     */
    void onGameInfoChanged(boolean onlyinfo, boolean onlypenalty);
    //点球状态改变
    void onPenaltyChanged();
    //观看热度刷新
    void onRefreshHotValue();
    //显示隐藏watermark
    void showDiyWatermark(boolean isshow, String diycontent);
    void showAdWatermark(boolean isshow, String pic, String id, int width, int height);
    //显示隐藏缩放控制
    void showZoomSeekBar(boolean isshow);
    void showPicker(EventModel em);
    void onBacktoGame();
}
