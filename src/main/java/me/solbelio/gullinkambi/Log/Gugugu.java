package me.solbelio.gullinkambi.Log;

import android.util.Log;

/**
 * Android Log 禁用工具。
 */
public class Gugugu {
    /**
     * 日志开关。
     */
    private static boolean LOG = true;
    /**
     * Log 的内容前缀。
     */
    private static final String MSG = "(msg)";
    /**
     * Log 默认的 TAG，同时也加在内容之前。
     */
    private static final String TAG = "Gullinkambi"+" = > ";

    /**
     * 控制日志可见性。
     *
     * @param isLog 是否可见。
     */
    public static void setLog(boolean isLog) {
        LOG = isLog;
    }

    /**
     * 提供 Error 级别的日志记录。
     *
     * @param tag 记录 Log 的 TAG。
     * @param msg 记录 Log 的内容。
     */
    public static void e(String tag, String msg) {
        if (LOG)
            Log.e(tag, TAG + MSG + msg);
    }

    /**
     * 提供带有默认 TAG 的 Error 级别的日志记录。
     *
     * @param msg 记录 Log 的内容。
     */
    public static void e(String msg) {
        e(TAG, msg);
    }

    /**
     * 提供 Debug 级别的日志记录。
     *
     * @param tag 记录 Log 的 TAG。
     * @param msg 记录 Log 的内容。
     */
    public static void d(String tag, String msg) {
        if (LOG)
            Log.d(tag, TAG + MSG + msg);
    }

    /**
     * 提供带有默认 TAG 的 Debug 级别的日志记录。
     *
     * @param msg 记录 Log 的内容。
     */
    public static void d(String msg) {
        d(TAG, msg);
    }
}
