package com.valvora.framework.extend.livepush.utils;

import com.valvora.framework.extend.livepush.model.EventModel;

/**
 * Most FetchUtils response paths call onError without a null check, so a listener must be
 * supplied.
 */
public interface GameInfoListener {
    void onInfoChanged();
    //比赛时间改变
    void onTickChanged(int tick, boolean target);
    //接口报错
    void onError(String err);
    //模式改变
    void onModeChanged();
    //事件列表改变
    void onEventListChanged();
    /**
     * FetchUtils passes val false in the penalty states, and isdisplay always false.
     */
    void onGameInfoChanged(boolean val, boolean isdisplay);
    //点球状态改变
    void onPenaltyChanged();
    //观看热度刷新
    void onRefreshHotValue();
    //显示隐藏watermark
    void showDiyWatermark(boolean val, String url);
    void showAdWatermark(boolean val, String url, String target, int width, int height);
    //显示隐藏缩放控制
    void showZoomSeekBar(boolean val);
    void showPicker(EventModel m);
    void onBacktoGame();
}
