/*
 * Lifecycle stages the heartbeat assigns, except GAMEINIT, which it never sets.
 */
package com.valvora.framework.extend.livepush.utils;

public enum GameLiveState {
    GAMEINIT,
    GAMEBEFORE,
    GAMELIVING,
    GAMEPAUSE,
    GAMEEND
}
