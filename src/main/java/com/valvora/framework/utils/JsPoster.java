package com.valvora.framework.utils;

import com.taobao.weex.bridge.JSCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands a page its result: a map with "status" (0 success, -1 failed), "message" and "data".
 * A null callback gets nothing.
 */
public class JsPoster {

    public static void postSuccess(Object data, JSCallback callback) {
        post(0, "success", data, callback);
    }

    public static void postFailed(String message, JSCallback callback) {
        post(-1, message, null, callback);
    }

    private static void post(int status, String message, Object data, JSCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        result.put("message", message);
        result.put("data", data);
        callback.invoke(result);
    }
}
