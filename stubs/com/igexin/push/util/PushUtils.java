package com.igexin.push.util;

/**
 * Stand-in for the push SDK's helpers: holds the BI data waiting for upload (set by whoever
 * collects it; null or "" when none).
 */
public class PushUtils {

    private static volatile String sBiUploadData;

    public static void setBiUploadData(String data) {
        sBiUploadData = data;
    }

    public static String getBiUploadData() {
        return sBiUploadData;
    }
}
