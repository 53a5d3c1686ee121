/*
 * Holds one penalty kick's outcome as two flags, whether it scored and whether the host team took
 * it, both false until set.
 */
package com.valvora.framework.extend.livepush.model;

public class PenaltyBean {

    /**
     * 点球是否进球
     */
    private boolean isGoal;
    /**
     * 是否是主队
     */
    private boolean isHost;

    public boolean isGoal() {
        return isGoal;
    }

    public void setGoal(boolean goal) {
        isGoal = goal;
    }

    public boolean isHost() {
        return isHost;
    }

    public void setHost(boolean host) {
        isHost = host;
    }
}
