package com.valvora.framework.model;

/**
 * A match as a page hands it to the live screen (JSON): teams, league, match server, push and
 * share addresses, the device's role, trial mode and the push quality.
 */
public class LiveDataBean {

    private int gameId;
    private int hostId;
    private int guestId;
    private String hostName;
    private String guestName;
    private String domain;
    private String leagueName;
    private String leagueLogo;
    /** Colours as Color.parseColor reads them ("#FF0000"); null or empty when not chosen yet. */
    private String hostColor;
    private String guestColor;
    private String pushUrl;
    private String shareUrl;
    private String shareAbstract;
    private String shareImg;
    private int mid;
    private String stoken;
    private int timediff;
    private boolean master;
    private boolean controllable;
    private boolean goTrial;
    private int qualityMode;

    public int getGameId() {
        return gameId;
    }

    public int getHostId() {
        return hostId;
    }

    public int getGuestId() {
        return guestId;
    }

    public String getHostName() {
        return hostName;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getDomain() {
        return domain;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public String getLeagueLogo() {
        return leagueLogo;
    }

    public String getHostColor() {
        return hostColor;
    }

    public String getGuestColor() {
        return guestColor;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareAbstract() {
        return shareAbstract;
    }

    public String getShareImg() {
        return shareImg;
    }

    public int getMid() {
        return mid;
    }

    public String getStoken() {
        return stoken;
    }

    public int getTimediff() {
        return timediff;
    }

    public boolean isMaster() {
        return master;
    }

    public boolean isControllable() {
        return controllable;
    }

    public boolean isGoTrial() {
        return goTrial;
    }

    public int getQualityMode() {
        return qualityMode;
    }
}
