/*
 * Helpers for the scanning flow and general UI chores. filterSn cuts a scanned string down to its
 * ten-digit SN, and checkSn tests an SN against the prefix rules of one or more named device
 * models. getDeviceNameFromSN goes the other way and maps an SN prefix to a model name. The
 * remaining methods check network availability, throttle repeated clicks through a shared static
 * timestamp, capture a View as a Bitmap or JPEG file and read the app's version code.
 */
package com.branefen.exhibitionIndustry.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.constants.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.solbelio.gullinkambi.DataValidation.FormatValidationTools;
import me.solbelio.gullinkambi.Tools;

/**
 * app中的一些工具方法
 *     desc   : 订制一些有用的工具方法
 */
public class ETools extends Tools {
    private static final String tag = ETools.class.getSimpleName();

    /**
     * 从扫描whitever中解析出SN，如输入abcdefg8420000000，输出8420000000，a-g字母没有规律,要求只有最后十位是数字
     */
    public static String filterSn(String str) {
        String resultStr = str;
        //去除空格
        Pattern p = Pattern.compile("\\s*");
        // The pattern also matches empty text, so find always succeeds and replaceAll simply
        // strips every whitespace character.
        Matcher m = p.matcher(resultStr);
        if (m.find()) {
            resultStr = m.replaceAll("");
        }
        // Only the last ten characters are kept: "abcdefg8420000000" has length 17, so the start
        // is 7 and the tail is "8420000000"; fewer than ten characters gives "".
        int startIndex = resultStr.length() - 10;
        if (startIndex < 0) {
            return "";
        }
        String sn = resultStr.substring(startIndex, resultStr.length());
        // On a ten-character tail this can only match if every character is a digit, so a tail
        // such as "12345a7890" yields "".
        String NumRegex = "\\d{10}";
        Pattern mp = Pattern.compile(NumRegex);
        Matcher mr = mp.matcher(sn);
        boolean flag = mr.find();
        if (!flag) {
            return "";
        } else {
            return sn;
        }
    }

    /**
     * 检查SN的有效性
     *
     * @param sn         要检查的SN
     * @param deviceName 本次扫描的那个设备的名称,多个设备以/分隔
     */
    public static boolean checkSn(String sn, String deviceName) {
        // Several models are separated by /, as in "700/GT703B"; the SN is valid as soon as any
        // one of them accepts it.
        if (deviceName.contains("/")) {
            String[] deviceNames = deviceName.split("/");
            for (String deviceOneName : deviceNames) {
                Logger.d("debug", "多设备，检查设备类型：" + deviceOneName);
                if (checkSingleDeviceSn(sn, deviceOneName)) {
                    return true;
                }
            }
            return false;
        } else {
            Logger.d("debug", "单设备，检查设备类型：" + deviceName);
            return checkSingleDeviceSn(sn, deviceName);
        }
    }

    /**
     * 检查单个设备的SN的有效性
     *
     * @param sn         要检查的SN
     * @param deviceName 本次扫描的那个设备的名称
     */
    private static boolean checkSingleDeviceSn(String sn, String deviceName) {
        Logger.d("debug", String.format("要检查的SN为%s,设备名称为:%s", sn, deviceName));
        // This is tested before trimming, so a blank SN of spaces passes here and is left to the
        // later checks.
        if (sn.isEmpty()) {
            return false;
        }
        // Only the last ten trimmed characters are compared, so scanner prefixes don't matter:
        // "abc1512345678" becomes "1512345678"; shorter SNs keep their untrimmed form.
        int snLength = sn.trim().length();
        if (snLength >= 10) {
            sn = sn.trim().substring(snLength - 10, snLength);
        }
        if (FormatValidationTools.isEmpty(sn)) {
            return false;
        }

        String deviceTypeName = "";
        // Model names may come without the GT prefix, so "700B" becomes "GT700B"; a name not among
        // the listed models returns false.
        if (!deviceName.startsWith("GT")) {
            deviceName = String.format("GT%s", deviceName);
        }
        if (deviceName.equals("GT700")) {
            deviceTypeName = "GT700";
        } else if (deviceName.equals("GT700B")) {
            deviceTypeName = "GT700B";
        } else if (deviceName.equals("GT701")) {
            deviceTypeName = "GT701";
        } else if (deviceName.equals("GT702")) {
            deviceTypeName = "GT702";
        } else if (deviceName.equals("GT703")) {
            deviceTypeName = "GT703";
        } else if (deviceName.equals("GT703B")) {
            deviceTypeName = "GT703B";
        } else if (deviceName.equals("GT706")) {
            deviceTypeName = "GT706";
        } else if (deviceName.equals("GT700F")) {
            deviceTypeName = "GT700F";
        } else if (deviceName.equals("GT705")) {
            deviceTypeName = "GT705";
        } else {
            return false;
        }
        // Each model accepts fixed leading digits: "1512345678" passes GT700B through "15", while
        // GT700 rejects it because it starts with 1.
        if (deviceTypeName.equals("GT700")) {
            return sn.startsWith("8") || sn.startsWith("9") || sn.startsWith("2");
        } else if (deviceTypeName.equals("GT701")) {
            if (sn.startsWith("4")) {
                return true;
            } else {
                return false;
            }
        } else if (deviceTypeName.equals("GT700B")) {
            return sn.startsWith("13") || sn.startsWith("15") || sn.startsWith("25");
        } else if (deviceTypeName.equals("GT703")) {
            return sn.startsWith("3") || sn.startsWith("5");
        } else if (deviceTypeName.equals("GT703B")) {
            return sn.startsWith("14") || sn.startsWith("16") || sn.startsWith("23") || sn.startsWith("69") || sn.startsWith("26") || sn.startsWith("27") || sn.startsWith("29");
        } else if (deviceTypeName.equals("GT702")) {
            return sn.startsWith("7") || sn.startsWith("6");
        } else if (deviceTypeName.equals("GT706")) {
            if (sn.startsWith("12")) {
                return true;
            } else {
                return false;
            }
        } else if (deviceTypeName.equals("GT700F")) {
            if (sn.startsWith("11")) {
                return true;
            } else {
                return false;
            }
        } else if (deviceTypeName.equals("GT705")) {
            return sn.startsWith("19");
        } else {
            return false;
        }
    }

    /**
     * 根据SN获取设备名称
     *
     * @param sn 要检查的SN
     * @return 返回设备名称,没有匹配的规则时返回null
     */
    public static String getDeviceNameFromSN(String sn) {
        if (FormatValidationTools.isEmpty(sn)) {
            Logger.e(tag, "getDeviceNameFromSN sn不能为空");
            return null;
        }

        int snLength = sn.trim().length();
        if (snLength >= 10) {
            sn = sn.trim().substring(snLength - 10, snLength);
        }

        if (FormatValidationTools.isEmpty(sn)) {
            Logger.e(tag, "getDeviceNameFromSN 错误的prefixStr");
            return null;
        }

        Logger.d(tag, "getDeviceNameFromSN 获取到的prefixStr为:" + sn);
        // 先比两位的前缀(与checkSingleDeviceSn的规则相同)，再比一位的
        if (sn.startsWith("13") || sn.startsWith("15") || sn.startsWith("25")) {
            return "GT700B";
        } else if (sn.startsWith("14") || sn.startsWith("16") || sn.startsWith("23") || sn.startsWith("69") || sn.startsWith("26") || sn.startsWith("27") || sn.startsWith("29")) {
            return "GT703B";
        } else if (sn.startsWith("8") || sn.startsWith("9") || sn.startsWith("2")) {
            return "GT700";
        } else if (sn.startsWith("4")) {
            return "GT701";
        } else if (sn.startsWith("7") || sn.startsWith("6")) {
            return "GT702";
        } else if (sn.startsWith("3") || sn.startsWith("5")) {
            return "GT703";
        } else if (sn.startsWith("12")) {
            // The 12, 11 and 19 prefixes start with 1, which no single-digit rule above uses, so
            // they are still reached after those checks.
            return "GT706";
        } else if (sn.startsWith("11")) {
            return "GT700F";
        } else if (sn.startsWith("19")) {
            return "GT705";
        } else {
            Logger.e(tag, "getDeviceNameFromSN 没有任何已知规则");
            return null;
        }
    }

    /**
     * 检查网络是否可用
     */
    public static boolean checkNetworkEnable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        if (info == null) {
            return false;
        }
        return info.isAvailable();
    }

    /**
     * Shared by every caller of isFastDoubleClick and starting at 0, so the first call counts as a
     * normal click.
     */
    static long lastClickTime;

    /**
     * 判断是否是快速点击
     *
     * @return 如果快速点击,则返回true,否则返回false
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of 800 ms or less counts as a double click and leaves lastClickTime unchanged, so
        // the window runs from the last accepted click; a negative gap, from a clock set back,
        // counts as a new click.
        if (0 <= timeD && timeD <= 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 生成View的截图,如果为空,会进行捕捉异常
     *
     * @param view     View
     * @param filename 文件名
     * @return 返回生成的截图的路径, 如果有异常,则为空文件的路径
     */
    public static String takeScreenshot(View view, String filename) {
        String path = AppConstants.SDCARD_TEMP_IMG_PATH + filename + ".jpg";
        try {
            view.buildDrawingCache();
            view.setDrawingCacheEnabled(true);
            // createBitmap copies the drawing cache, so the result stays valid after the cache is
            // disabled on the next line.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
            view.setDrawingCacheEnabled(false);
            File file = new File(path);
            if (!file.exists())
                file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            // JPEG at quality 100, the highest setting the format takes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Throwable e) {
            // Throwable is caught, so errors such as OutOfMemoryError are also only printed, and
            // the caller cannot tell from the returned path whether the write succeeded.
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Same capture as the file variant, but the Bitmap itself is returned, or null when capturing
     * failed.
     */
    public static Bitmap takeScreenshot(View view) {
        Bitmap bitmap = null;
        try {
            view.buildDrawingCache();
            view.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
            view.setDrawingCacheEnabled(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取本地app版本号
     */
    public static int getLocalVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            // The code is derived from versionName through formatVersionToGLCode, not from
            // PackageInfo.versionCode; if the package lookup fails, the result stays 0.
            String versionName = pi.versionName;
            versionCode = Tools.getInstance().formatVersionToGLCode(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger.d(tag,"获取到的本地Code为:"+versionCode);
        return versionCode;
    }

}
