package com.valvora.framework.extend.livepush.model;

import java.util.Map;

/**
 * The heartbeat answer: data.game is the match, data.live the live figures ("heat").
 */
public class HeartResponseBean extends ResponseBean<HeartResponseBean.HeartData> {

    /**
     * data of the heartbeat answer.
     */
    public static class HeartData {

        private HeartGameData game;
        private Map<String, Integer> live;

        public HeartGameData getGame() {
            return game;
        }

        public Map<String, Integer> getLive() {
            return live;
        }
    }
}
