package com.valvora.framework.extend.livepush.utils;

import android.net.Uri;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the live screen: hashing, URLs and colours.
 */
public class CommonUtils {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The path part of a URL: "rtmp://host/app/stream?x=1" gives "/app/stream".
     */
    public static String getUri(String url) {
        return Uri.parse(url).getPath();
    }

    /**
     * A colour as "#RRGGBB" (alpha dropped): 0xFFFF0000 gives "#FF0000".
     */
    public static String int2Hex2(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
