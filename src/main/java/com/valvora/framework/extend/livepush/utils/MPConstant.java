/*
 * Holds the fixed values for the live push feature: the permissions it requests, string keys,
 * format patterns, gesture thresholds, folder and file names for overlay resources, and API path
 * fragments. The Resources names are joined by ResourceUitls into paths under the external storage
 * directory. The one path built here, getSnapshotPath, starts instead from a fixed /sdcard root.
 * Every member is a static constant except getSnapshotPath, so the nested classes act only as
 * namespaces.
 */
package com.valvora.framework.extend.livepush.utils;

import android.Manifest;

import java.io.File;

/**
 * 直播推流的一些常量
 */
public class MPConstant {
    /**
     * 应用需要的全部权限
     */
    public static final String[] PERMISSIONMANIFEST = {
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Groups the push timing, request codes, string keys, auth format patterns and fling
     * thresholds.
     */
    public static class AlivcLive {
        /** 刷新间隔(ms) */
        public static final long REFRESH_INTERVAL = 2000;
        /** 推流requestCode */
        public static final int REQ_CODE_PUSH = 0x1112;

        public static final String URL_KEY = "url_key";
        /**
         * QUALITY_MODE_KEY ("quality_mode_key") and QUALITYMODE ("quality_mode") are different
         * strings, so a value stored under one cannot be read back with the other.
         */
        public static final String QUALITY_MODE_KEY = "quality_mode_key";
        public static final String ORIENTATION_KEY = "orientation_key";
        public static final String VIDEO_ONLY_KEY = "video_only_key";
        public static final String AUDIO_ONLY_KEY = "audio_only_key";
        public static final String PRIVACY_KEY = "privacy_key";
        public static final String QUALITYMODE = "quality_mode";

        public static final String IS_MASTER = "is_master";

        public static final String CAMERA_ID = "camera_id";
        public static final String FLASH_ON = "flash_on";

        // 混流参数
        public static final String MIX_EXTERN = "mix_extern";
        public static final String MIX_MAIN = "mix_main";
        public static final String ASYNC_KEY = "async_key";

        // 鉴权参数
        public static final String AUTH_TIME = "auth_time";
        /**
         * Takes three integer arguments and then one string, so String.format(mAuthString, 1, 2,
         * 3, "x") gives "?auth_key=1-2-3-x".
         */
        public static final String mAuthString = "?auth_key=%1$d-%2$d-%3$d-%4$s";
        /**
         * Takes five arguments, a string, three integers and a string, so
         * String.format(mMd5String, "a", 1, 2, 3, "b") gives "a-1-2-3-b". Passing a non-integer
         * where %d stands throws IllegalFormatConversionException.
         */
        public static final String mMd5String = "%1$s-%2$d-%3$d-%4$d-%5$s";

        /** vod requestCode */
        public static final int REQ_CODE_VOD = 0x1113;

        //////////////////////////////// gesture  ///////////////////////////////////////////
        public static final int FLING_MIN_DISTANCE = 50;
        public static final int FLING_MIN_VELOCITY = 0;
    }

    /**
     * Four string keys, a color and a name for each of host and guest.
     */
    public static class GameInfo {
        public static final String HOSTCOLOR = "hostcolor";
        public static final String GUESTCOLOR = "guestcolor";
        public static final String HOSTNAME = "hostname";
        public static final String GUESTNAME = "guestname";
    }

    /**
     * Names of folders and files under the RESOURCE_PATH root. ResourceUitls turns the folder
     * names into directory paths that end in a separator.
     */
    public static class Resources {
        public static final String SDCARD = "sdcard";
        /**
         * ResourceUitls uses this both as the asset folder that copyAll copies from and as the
         * folder created under external storage, so renaming it changes both sides.
         */
        public static final String RESOURCE_PATH = "Valvora";
        // 动态插件的名称常量
        public static final String DYNAMICSADDONS = "score";
        /**
         * ResourceUitls.getNextDynamicsAddon appends an index to this name, giving sibling folders
         * such as tk0 and tk2.
         */
        public static final String DYNAMICSADDONS_TICK = "tk";
        public static final String DYNAMICSADDONS_GAMEINFO = "gameinfo";
        // DIY占位区域的显示带
        public static final String DYNAMICSADDONS_DIY = "diy";
        /**
         * The 160 and 240 variants are separate folders beside diy, not subfolders of it.
         */
        public static final String DYNAMICSADDONS_DIY_160 = "diy160";
        public static final String DYNAMICSADDONS_DIY_240 = "diy240";
        public static final String DYNAMICSADDONS_AD = "ad";
        public static final String DYNAMICSADDONS_LOGO = "logo";
        public static final String DYNAMICSADDONS_PENALTY = "penalty";

        // watermark
        public static final String DYNAMICSADDONS_WATERMARK = "watermark"; // 水印目录
        public static final String DYNAMICSADDONS_LEAGUE = "league"; //联赛角标
        /**
         * This file sits directly in the Valvora folder, not in the watermark folder above, so
         * ResourceUitls.waterMark resolves to Valvora/watermark.png.
         */
        public static final String WATERMARK = "watermark.png"; // 水印
        public static final String NETPOOR = "netpoor.png"; // 网络差时显示
        public static final String LEAVE = "leave.png"; // 主播离开时显示

        // 动态插件中的名称常量
        public static final String DYNAMICSADDONS_JSON_FILENAME = "config.json";

        /**
         * Bare file names with no directory part. Each can be appended to a ResourceUitls add-on
         * getter result, since that result already ends in a separator.
         */
        public static final String DYNAMICSADDONS_FILENAME_GAMEINFO = "gameinfo0.png";
        public static final String DYNAMICSADDONS_FILENAME_LOGO = "logo0.png";
        public static final String DYNAMICSADDONS_FILENAME_TK = "tick0.png";
        public static final String DYNAMICSADDONS_FILENAME_DIY = "diy0.png";
        public static final String DYNAMICSADDONS_FILENAME_AD = "ad0.png";

        public static String getSnapshotPath() {
            // Where the separator is '/', this gives "/sdcard/Valvora/". It is a fixed absolute
            // path, not the external storage directory that ResourceUitls reads.
            return File.separator + SDCARD + File.separator + RESOURCE_PATH + File.separator;
        }
    }

    /**
     * Relative paths that each begin with a slash. API_HOST_LIVE and API_HOST_GAME also end with
     * one, so a further segment can be appended directly.
     */
    public static class LiveUrls {
        public static final String API_HOST_LIVE = "/api/live/games/";
        public static final String API_HOST_DIY = "/api/live/watermarks";
        public static final String API_HOST_GAME = "/api/fourth/games/";
        public static final String API_HOST_ADS = "/api/live/ads";
        public static final String API_HOST_BGM = "/api/live/bgms";
        public static final String API_EVENTS = "/events";
        public static final String API_TIME = "/time";
        public static final String API_DATA = "/data";
        public static final String API_BACKTO = "/recover_from_stop";
        public static final String API_ANCHOR = "/anchor";
    }
}
