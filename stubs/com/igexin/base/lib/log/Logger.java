package com.igexin.base.lib.log;

import android.util.Log;

/**
 * Stand-in for the push SDK's logger: writes the line to the Android log.
 */
public class Logger {

    public static void log(String msg) {
        Log.i("PushSDK", msg);
    }
}
