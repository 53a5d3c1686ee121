/*
 * Match phase: regular time, overtime or penalty shootout.
 */
package com.valvora.framework.extend.livepush.utils;

public enum GameLiveMode {
    COMMONTIME,
    OVERTIME,
    PENALTYSHOOTOUT
}
