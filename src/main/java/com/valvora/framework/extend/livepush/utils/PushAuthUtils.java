package com.valvora.framework.extend.livepush.utils;

import com.valvora.framework.extend.livepush.model.GameLiveModel;

/**
 * The push URL of this session (GameLiveModel.getPushUrl()) with its auth query, signed the way
 * LivePushFragment.getAuthString signs one.
 */
public class PushAuthUtils {

    /**
     * Auth time offset (ms) and privacy key of the push service. Neither the match JSON nor the
     * page supplies them, so both stay empty and the URL goes out unsigned, as getAuthString does
     * for an empty time or key.
     */
    private static final String AUTH_TIME = "";
    private static final String PRIVACY_KEY = "";

    /**
     * Call after GameLiveModel holds this session's push URL.
     */
    public static String wrapAuthUrl() {
        String pushUrl = GameLiveModel.getInstance().getPushUrl();
        if (AUTH_TIME.isEmpty() || PRIVACY_KEY.isEmpty()) {
            return pushUrl;
        }
        long time = (System.currentTimeMillis() + Integer.valueOf(AUTH_TIME).intValue()) / 1000;
        String signed = String.format(MPConstant.AlivcLive.mMd5String, CommonUtils.getUri(pushUrl), time, 0, 0, PRIVACY_KEY);
        return pushUrl + String.format(MPConstant.AlivcLive.mAuthString, time, 0, 0, CommonUtils.getMD5(signed));
    }
}
