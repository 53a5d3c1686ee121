/*
 * Mutable holder for one heartbeat snapshot of a live match: goals and shootout scores for each
 * side, the clock value and whether it runs, a state string, team colours, the heartbeat time and
 * a list of penalty events. Each setter stores its argument unchanged and each getter returns it,
 * so unset fields read as zero, false or null.
 */
package com.valvora.framework.extend.livepush.model;

import java.util.List;

/**
 * 心跳实时比分数据
 */
public class HeartGameData {
    //主队进球数
    private int hostGoal;
    //客队进球数
    private int guestGoal;
    //主队点球比分(点球大战中)
    private int hostPenalty;
    //客队点球比分(点球大战中)
    private int guestPenalty;
    //当前时间
    private int time;
    //当前时间 是否进行中
    private boolean timeRunning;
    //比赛状态
    private String state;
    //主队颜色
    private String hostColor;
    //客队颜色
    private String guestColor;
    //本次心跳时间
    private long gmtModified;
    //点球集合
    private List<EventModel> penalties;

    public int getHostGoal() {
        return hostGoal;
    }

    public void setHostGoal(int hostGoal) {
        this.hostGoal = hostGoal;
    }

    public int getGuestGoal() {
        return guestGoal;
    }

    public void setGuestGoal(int guestGoal) {
        this.guestGoal = guestGoal;
    }

    /**
     * The shootout score is kept apart from hostGoal; nothing here adds the two or derives either
     * from the penalties list.
     */
    public int getHostPenalty() {
        return hostPenalty;
    }

    public void setHostPenalty(int hostPenalty) {
        this.hostPenalty = hostPenalty;
    }

    public int getGuestPenalty() {
        return guestPenalty;
    }

    public void setGuestPenalty(int guestPenalty) {
        this.guestPenalty = guestPenalty;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Independent of time, so a stopped clock still reports its last value.
     */
    public boolean isTimeRunning() {
        return timeRunning;
    }

    public void setTimeRunning(boolean timeRunning) {
        this.timeRunning = timeRunning;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getHostColor() {
        return hostColor;
    }

    public void setHostColor(String hostColor) {
        this.hostColor = hostColor;
    }

    public String getGuestColor() {
        return guestColor;
    }

    public void setGuestColor(String guestColor) {
        this.guestColor = guestColor;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<EventModel> getPenalties() {
        return penalties;
    }

    /**
     * Keeps the caller's reference, so later edits to that list show through the getter.
     */
    public void setPenalties(List<EventModel> penalties) {
        this.penalties = penalties;
    }
}
