package com.valvora.framework.extend.livepush.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 比赛事件(进球、点球、状态、队色): one event as the match server keeps it. The match time is held
 * in seconds; minute and second are its two parts. Natural order is match time, earliest first.
 */
public class EventModel implements Comparable<EventModel>, Serializable {

    private String id = "";//事件ID，未发布时为空
    private String event;//goal / penalty / game_state / color
    private String state;//normal、true / false、比赛状态或队色
    private int teamId;
    private int time;//比赛时间(秒)

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    /**
     * Sets the match time in seconds: 125 gives minute 2, second 5.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public int getMinute() {
        return time / 60;
    }

    public void setMinute(int minute) {
        time = minute * 60 + time % 60;
    }

    public int getSecond() {
        return time % 60;
    }

    public void setSecond(int second) {
        time = time / 60 * 60 + second;
    }

    /**
     * Takes over the other event's fields.
     */
    public void copy(EventModel other) {
        id = other.id;
        event = other.event;
        state = other.state;
        teamId = other.teamId;
        time = other.time;
    }

    /**
     * The form body the match server reads, e.g. "event=goal&state=normal&teamId=101&time=125",
     * followed by "&id=.." once the event has an id.
     */
    public String getParamStr() {
        try {
            String param = "event=" + URLEncoder.encode(event, "UTF-8") + "&state=" + URLEncoder.encode(state, "UTF-8")
                    + "&teamId=" + teamId + "&time=" + time;
            if (!"".equals(id)) {
                param += "&id=" + URLEncoder.encode(id, "UTF-8");
            }
            return param;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int compareTo(EventModel other) {
        return time < other.time ? -1 : (time == other.time ? 0 : 1);
    }
}
