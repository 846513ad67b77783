/*
 * Returns an identifier for the device: the telephony device id when it can be read, otherwise the
 * ANDROID_ID setting, and an empty string if neither is available.
 */
package com.branefen.exhibitionIndustry.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.branefen.core_architecture.util.Logger;

/**
 * 设备信息
 */
public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getSimpleName();

    /**
     * 设备的IMEI，拿不到时(没有权限或者没有电话模块)用ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            Logger.e(TAG, "没有读取IMEI的权限:" + e.getMessage());
        }
        // An empty device id also falls back to ANDROID_ID, not only a null one.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The result is never null, so it can go straight into a request parameter.
        return deviceId == null ? "" : deviceId;
    }
}
