/*
 * Builds every folder path from one root folder on external storage, each ending in a slash so a
 * file name can be appended directly.
 */
package com.branefen.exhibitionIndustry.constants;

import android.os.Environment;

/**
 * app的常量：SD卡上的文件夹(都以/结尾)与开发者设备
 */
public class AppConstants {

    /**
     * Computed once when the class loads, so the storage root stays fixed for the life of the
     * process.
     */
    private static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GPSHelper/";

    /**
     * 临时图片文件夹
     */
    public static final String SDCARD_TEMP_IMG_PATH = SDCARD_ROOT_PATH + "tempImg/";

    /**
     * 图片缓存文件夹
     */
    public static final String SDCARD_IMG_CACHE_PATH = SDCARD_ROOT_PATH + "imgCache/";

    /**
     * 下载文件夹
     */
    public static final String SDCARD_CACHE_DOWNLOAD_PATH = SDCARD_ROOT_PATH + "download/";

    /**
     * 拍照文件夹
     */
    public static final String SDCARD_CAMERA_PATH = SDCARD_ROOT_PATH + "camera/";

    /**
     * 企业资料文件夹
     */
    public static final String SDCARD_COMPANY_FILE_PATH = SDCARD_ROOT_PATH + "companyFile/";

    /**
     * 开发者设备的ANDROID_ID，这些设备上强制打开日志
     */
    public static final String[] DEV_ANDROID_ID = {};
}
