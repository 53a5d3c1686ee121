/*
 * Copies the bundled Valvora asset tree onto external storage, builds paths to the overlay folders
 * and images there, and lists the mp3 files placed in it. copyAll hands the root folder name to
 * copySelf, which recurses through the assets and mirrors each relative asset path under SD_DIR.
 * SD_DIR and waterMark capture the storage directory once, when the class loads. The getters read
 * it again on every call. getResource scans only the top level of the Valvora folder, so it finds
 * mp3 files that copySelf placed there but not in subfolders.
 */
package com.valvora.framework.extend.livepush.utils;

import android.content.Context;
import android.os.Environment;

import com.valvora.framework.extend.livepush.model.MusicModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Builds paths under <external storage>/Valvora and copies bundled assets there. The add-on
 * getters return directories ending in a separator so a file name can be appended. The image
 * getters return file paths with no trailing separator.
 */
public class ResourceUitls {

    private static String SD_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator;
    /**
     * This must stay declared before waterMark, because static initializers run in order and
     * waterMark reads both SD_DIR and this field.
     */
    private static String watermark_filename = MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.WATERMARK;
    /**
     * Resolves to <external storage>/Valvora/watermark.png.
     */
    public static final String waterMark = SD_DIR + watermark_filename;

    /**
     * The asset folder name doubles as the relative storage path, so the copy lands in
     * <storage>/Valvora.
     */
    public static void copyAll(Context cxt) {
        String root = MPConstant.Resources.RESOURCE_PATH;
        copySelf(cxt, root);
    }

    /**
     * 角标
     *
     * @param index 角标序号
     * @return
     */
    public static String getNextDynamicsAddon(int index) {
        // The index is appended as is, so 2 gives .../Valvora/tk2/.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.DYNAMICSADDONS_TICK + index + File.separator;
    }

    /**
     * 比分
     *
     * @return
     */
    public static String getDynamicsAddonVS() {
        // Unlike SD_DIR, the storage directory is looked up again here. The result ends in a
        // separator, for example <storage>/Valvora/score/.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.DYNAMICSADDONS + File.separator;
    }

    /**
     * 比赛信息
     *
     * @return
     */
    public static String getDynamicsAddonGameInfo() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.DYNAMICSADDONS_GAMEINFO + File.separator;
    }


    /**
     * 占位区域的显示带
     *
     * @return
     */
    public static String getDynamicsAddonDiy() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.DYNAMICSADDONS_DIY + File.separator;
    }

    /**
     * 占位区域的显示带
     *
     * @return
     */
    public static String getDynamicsAddonDiy160() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.DYNAMICSADDONS_DIY_160 + File.separator;
    }

    /**
     * 占位区域的显示带
     *
     * @return
     */
    public static String getDynamicsAddonDiy240() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.DYNAMICSADDONS_DIY_240 + File.separator;
    }

    /**
     * 广告
     *
     * @return
     */
    public static String getDynamicsAddonAd() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.DYNAMICSADDONS_AD + File.separator;
    }

    /**
     * logo
     *
     * @return
     */
    public static String getDynamicsAddonLogo() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.DYNAMICSADDONS_LOGO + File.separator;
    }

    /**
     * 罚牌
     *
     * @return
     */
    public static String getDynamicsAddonPenalty() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.DYNAMICSADDONS_PENALTY + File.separator;
    }

    /**
     * 水印
     *
     * @return
     */
    public static String getDynamicsAddonWatermark() {
        // This returns the watermark folder, which is distinct from the waterMark file that sits
        // directly in Valvora.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.DYNAMICSADDONS_WATERMARK + File.separator;
    }

    /**
     * 联赛角标
     *
     * @return
     */
    public static String getDynamicsAddonLeague() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.DYNAMICSADDONS_LEAGUE + File.separator;
    }

    /**
     * 网络差
     *
     * @return
     */
    public static String getNetpoorImg() {
        // This is a file path with no trailing separator, <storage>/Valvora/netpoor.png.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.NETPOOR;
    }

    /**
     * 主播离开
     *
     * @return
     */
    public static String getLeaveImg() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + MPConstant.Resources.RESOURCE_PATH + File.separator + MPConstant.Resources.LEAVE;
    }

    /**
     * 将assets里面的素材拷贝至SDCard
     * <p/>
     * 已存在的文件不覆盖(watermark0.png除外)
     *
     * @param root
     */
    public static void copySelf(Context cxt, String root) {
        // One 8 KB buffer is reused across the read loop, and each recursive call allocates its
        // own.
        byte[] buffer = new byte[1024 * 8];
        int length;
        try {
            // AssetManager.list gives an empty array for a plain file, so the else branch treats
            // the path as a file. An empty asset folder also lands there, and open then throws,
            // which the catch below logs.
            String fileNames[] = cxt.getAssets().list(root);// 获取assets目录下的所有文件及目录名
            if (fileNames != null && fileNames.length > 0) {// 如果是目录
                // 复制并创建目录
                File dir = new File(SD_DIR + root);
                if (!dir.exists()) {
                    // The mkdirs result is ignored. If it fails, the child copies fail with an
                    // IOException when they open their output.
                    dir.mkdirs();
                }

                for (String fileName : fileNames) {
                    boolean needCopy = false;
                    File file = new File(SD_DIR + root + File.separator + fileName);
                    if (!file.exists()) {// 不存在
                        needCopy = true;
                    } else {
                        // Existing directories are always re-entered, so assets added inside them
                        // later are still copied.
                        if (file.isDirectory()) {// 目录继续递归
                            needCopy = true;
                        } else {// 文件
                            // The match is on the bare name, so a watermark0.png in any folder is
                            // deleted and copied fresh. Every other existing file is kept.
                            if ("watermark0.png".equals(fileName)) {//动态水印改变
                                file.delete();
                                needCopy = true;
                            }
                        }
                    }
                    if (needCopy) {
                        // Asset paths always use '/', while the storage path in this method uses
                        // File.separator.
                        copySelf(cxt, root + "/" + fileName);
                    }
                }
            } else {// 如果是文件
                // FileOutputStream truncates any existing file. Try-with-resources closes both
                // streams even when a read or write fails.
                try (OutputStream myOutput = new FileOutputStream(SD_DIR + root);
                     InputStream myInput = cxt.getAssets().open(root)) {
                    length = myInput.read(buffer);
                    // read returns -1 at end of stream, which ends the loop.
                    while (length > 0) {
                        myOutput.write(buffer, 0, length);
                        length = myInput.read(buffer);
                    }

                    myOutput.flush();
                }
            }
        } catch (IOException e) {
            // Each recursive call catches its own IOException, so one failed child is logged and
            // its siblings are still copied.
            e.printStackTrace();
        }
    }

    /**
     * 获取sdcard资源
     *
     * @return 资源目录下的mp3列表
     */
    public static ArrayList<MusicModel> getResource() {
        // The method returns an empty list, never null, when the folder is missing or holds no
        // mp3.
        ArrayList<MusicModel> musicList = new ArrayList<>();
        File file = new File(SD_DIR + MPConstant.Resources.RESOURCE_PATH);
        if (file.exists()) {
            File[] files = new File(SD_DIR + MPConstant.Resources.RESOURCE_PATH).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The suffix test is case-sensitive, so a file named song.MP3 is skipped.
                    return name.endsWith(".mp3");
                }
            });
            // listFiles returns null when the path is not a directory or cannot be read.
            if (files == null || files.length <= 0) {
                return musicList;
            }
            for (int i = 0; i < files.length; i++) {
                MusicModel info = new MusicModel();
                // The stored name keeps its .mp3 extension.
                info.setMusicName(files[i].getName());
                info.setPath(files[i].getAbsolutePath());
                musicList.add(info);
            }
        }
        return musicList;
    }

}
